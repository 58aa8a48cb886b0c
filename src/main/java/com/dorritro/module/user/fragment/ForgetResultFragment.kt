/*
 * Last step of the password reset flow, showing the result page with the title logo and the
 * toolbar menu hidden. The toolbar back action goes up in the navigation graph. The button's taps
 * are handled by ForgetResultCloseListener, which is given this fragment.
 */
package com.dorritro.module.user.fragment

import android.view.View
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import user.listener.ForgetResultCloseListener
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R

/**
 * 忘记密码结果界面
 */
class ForgetResultFragment : BaseFragment() {

    override fun onShow() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forget_result
    }

    override fun initViews() {

        showTitleIcon(R.mipmap.ic_title_logo)
        toolbarMenuLayout.visibility = View.GONE

        toolbarListener = object : ToolbarListener {
            override fun onClick() {
                // Toolbar back: when `navigateUp()` on the nav controller returns false, the hosting
                // activity finishes.
                if (!NavHostFragment.findNavController(this@ForgetResultFragment).navigateUp()) {
                    requireActivity().finish()
                }
            }
        }

        // The listener is built with the fragment itself rather than the button, so it can reach
        // the fragment when the button is tapped.
        requireView().findViewById<Button>(R.id.forget_password_btn).setOnClickListener(ForgetResultCloseListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearViews() {
    }

    companion object {
        const val defaultValue = 0
    }

}
