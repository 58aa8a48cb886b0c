/*
 * Gives each subclass one ViewModel of the class it names and wires that ViewModel into this
 * fragment's lifecycle. onViewCreated creates the ViewModel and registers it as an observer of the
 * fragment lifecycle. onActivityCreated then connects its error, finally and tip events to
 * observers tied to the view lifecycle. onDestroy unregisters it. The class also offers two
 * dialogs: an error message and a single token-expiry prompt that leads to the login route.
 */
package com.dorritro.btmobile.lib.ktbase

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ui.dialog.ConsumeKeyFragmentListener
import app.ui.dialog.ErrorObserver
import app.ui.dialog.FragmentMessageObserver
import app.ui.dialog.FragmentRefreshObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 描述：单一ViewModel基类
 */
abstract class BaseViewModelFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own name.
     */
    override val TAG = this::class.java.simpleName

    /**
     * Holds the last token dialog so tokenTip can tell whether one is still visible.
     */
    private var tipDialog: TipDialog? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var viewModel: VM

    /**
     * Returning null skips ViewModel creation and all event wiring, and viewModel stays
     * uninitialized.
     */
    abstract fun getViewModelClass(): Class<VM>?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewModel is only assigned here, so onActivityCreated checks that it is initialized
        // before reading it.
        getViewModelClass()?.let {
            // ViewModelProvider(this) scopes the instance to this fragment, so a recreated view
            // gets the same ViewModel back.
            viewModel = ViewModelProvider(this).get(it)
            lifecycle.addObserver(viewModel)
        }

        // The assignment comes before super, so any viewModel access from the parent's
        // onViewCreated finds it set.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment's view is the owner, so these observers stay active only as long as
        // this fragment's view does.
        if (this::viewModel.isInitialized) {
            viewModel.errorEvent.observe(viewLifecycleOwner, ErrorObserver(this))
            viewModel.finallyEvent.observe(viewLifecycleOwner, FragmentRefreshObserver(this))
            viewModel.tipEvent.observe(viewLifecycleOwner, FragmentMessageObserver(this))
        }
    }

    open fun onPrepare() {}

    override fun onDestroy() {
        super.onDestroy()
        if (this::viewModel.isInitialized) {
            // Mirrors the addObserver in onViewCreated; the guard covers subclasses whose
            // getViewModelClass returned null.
            lifecycle.removeObserver(viewModel)
        }
    }

    open fun showMsgDialog(text: String, requestUrl: String) {
        // Each call builds a new dialog, so repeated calls stack dialogs.
        val builder = MsgDialog.Builder(requireContext())
            .setMessage(text)
            .setIconRes(R.drawable.ic_tip_error_svg)
        builder.build().show()
    }

    /**
     * token失效提示，确认后跳转登录页
     */
    fun tokenTip(str: String) {
        // Drops repeated calls while a token dialog is already on screen, so only one is shown at
        // a time.
        if (tipDialog?.isShowing == true) {
            return
        }
        tipDialog = TipDialog.Builder(requireActivity())
            .setMessage(str)
            .setConfirm(R.string.app_i_known) {
                // Confirming routes to the login page with action set to login.
                ARouter.getInstance().build("/user/login").withString("action", "login").navigation()
            }
            .build()
        tipDialog!!.setOnKeyListener(ConsumeKeyFragmentListener.INSTANCE)
        tipDialog!!.show()
    }
}
