/*
 * Start page with two buttons. One opens the Bluetooth device list for a result with request code
 * 101, and the other opens the registration route. The register button is visible only while no
 * user is logged in. Visibility is re-checked on every resume, so coming back from another screen
 * reflects any change in login state.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import kotlinx.android.synthetic.main.fragment_scan.*

class MainScanFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan
    }

    override fun initViews() {
        fragment_scan_bluetooth_btn.setOnClickListener(this)
        fragment_scan_create_account_btn.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onShow() {
    }

    override fun onResume() {
        super.onResume()
        val userInfoManager = UserInfoManager.getInstance()
        if (userInfoManager.isLoggedIn()) {
            // GONE removes the button from the layout entirely, rather than just hiding it and
            // keeping its space.
            fragment_scan_create_account_btn.visibility = View.GONE
        } else {
            fragment_scan_create_account_btn.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Matches by view equality. A null v, or any other view, falls through without navigating.
        when (v) {
            fragment_scan_bluetooth_btn -> {
                ARouter.getInstance().build("/ble/list/activity")
                    .navigation(requireActivity(), 101)
            }
            fragment_scan_create_account_btn -> {
                // This navigation uses the fragment's context and no request code, so nothing is
                // returned to this page.
                ARouter.getInstance().build("/user/register")
                    .navigation(requireContext())
            }
        }
    }
}
