/*
 * Base fragment that inflates the layout a subclass names, sets up an optional toolbar by fixed
 * child ids, and then calls initViews. The flags titleText, showBackButton and showTitle are read
 * only while onViewCreated runs, so subclasses must set them before that point. It also offers a
 * loading spinner, tip dialogs for Bluetooth and for HTTP 401, and success or error message
 * dialogs. onDestroyView drops pending handler work and empties the views map. onShow runs each
 * time the fragment is unhidden.
 */
package com.dorritro.btmobile.lib.ktbase

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.kaopiz.kprogresshud.KProgressHUD
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class BaseFragment : RxFragment(){
    /**
     * Emptied by clearViews when the view is destroyed. Nothing in this class adds entries to it.
     */
    val views: MutableMap<Int, View> = mutableMapOf()

    open val TAG = BaseFragment::class.java.simpleName

    /**
     * Bound to the main looper. onDestroyView removes everything posted here, so queued work does
     * not run against a destroyed view.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Read only in onViewCreated. An empty value hides the title TextView even when showTitle is
     * true.
     */
    protected var titleText: String = "title"

    protected var showBackButton: Boolean = true

    protected var showTitle: Boolean = true

    /**
     * When set, a tap on the back image calls this listener instead of finishing the host
     * activity.
     */
    var toolbarListener: ToolbarListener? = null

    protected var bluetoothTipDialog: TipDialog? = null

    protected var tokenTipDialog: TipDialog? = null

    /**
     * Progress显示框
     */
    protected var progressHud: KProgressHUD? = null

    /**
     * 返回内容布局View
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    protected abstract fun initViews()

    /**
     * Called only from onHiddenChanged when hidden becomes false, not on the fragment's first
     * display.
     */
    protected abstract fun onShow()

    var toolbar: Toolbar? = null
    var toolbarTitle: TextView? = null
    /**
     * These lateinit fields are assigned only when the layout contains toolbar_lay. Reading them
     * without that toolbar throws UninitializedPropertyAccessException.
     */
    lateinit var toolbarMenuLayout: View
    lateinit var titleIcon: ImageView
    lateinit var toolbarMenuText: TextView

    protected lateinit var toolbarBackImg: ImageView
    protected lateinit var toolbarMenuImg: ImageView
    protected lateinit var toolbarBackText: TextView

    /**
     * Needs the toolbar to be present, because toolbarTitle is null without it and the !! would
     * throw. Hides the text title and shows the icon in its place.
     */
    fun showTitleIcon(iconRes:Int){
        this.toolbarTitle!!.visibility = View.GONE
        this.titleIcon.visibility=View.VISIBLE
        this.titleIcon.setImageResource(iconRes)
    }

    /**
     * The dialog is built once and reused on later calls. Confirm routes to the BLE list activity
     * with action "test".
     */
    open fun showBluetoothConnectTip(){
        if (bluetoothTipDialog == null){
            val builder = TipDialog.Builder(requireContext())
            builder.setCancelable(false)
            builder.setMessage(getString(R.string.bluetooth_connect_tip))
            builder.setConfirm(getString(R.string.app_confirm)) {
                val routeBuilder = ARouter.getInstance().build("/ble/list/activity")
                routeBuilder.withString("action", "test")
                routeBuilder.navigation(requireContext())
            }
            builder.setCancel(getString(R.string.app_cancel))
            bluetoothTipDialog = builder.create()
        }
        // Dismissing before show means a repeat call re-shows the same single instance instead of
        // stacking dialogs.
        if (bluetoothTipDialog!!.isShowing)bluetoothTipDialog!!.dismiss()
        bluetoothTipDialog!!.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token matches every callback and message in this handler.
        handler.removeCallbacksAndMessages(null)
        clearViews()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)onShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxPermissions(requireActivity())

        toolbar = requireView().findViewById(R.id.toolbar_lay)
        if (null != toolbar) {
            toolbarBackImg = toolbar!!.findViewById(R.id.toolbar_back_img)
            toolbarBackText = toolbar!!.findViewById(R.id.toolbar_menu_left)
            toolbarTitle = toolbar!!.findViewById(R.id.toolbar_title)
            titleIcon = toolbar!!.findViewById(R.id.toolbar_icon)
            toolbarMenuLayout = toolbar!!.findViewById<LinearLayout>(R.id.toolbar_menu_lay)
            toolbarMenuText = toolbar!!.findViewById(R.id.toolbar_menu_text)
            toolbarMenuImg = toolbar!!.findViewById(R.id.toolbar_menu_img)
            // Clears the platform navigation icon, so toolbarBackImg is the only back control.
            toolbar!!.setNavigationIcon(null)

            if (showBackButton){
                toolbarBackImg.visibility = View.VISIBLE
                toolbarBackImg.setOnClickListener {
                    if (toolbarListener != null) {
                        toolbarListener!!.onClick()
                    } else {
                        requireActivity().finish()
                    }
                }
            }else{
                toolbarBackImg.visibility = View.GONE
            }

            if (showTitle){
                toolbarTitle!!.visibility = View.VISIBLE
                if (TextUtils.isEmpty(titleText)){
                    toolbarTitle!!.visibility = View.GONE
                }else{
                    toolbarTitle!!.text = titleText
                    // Blanks the toolbar's own title so it does not repeat the custom TextView.
                    // The cast on the next line requires the host to be an AppCompatActivity.
                    toolbar!!.title = ""
                    (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
                }
            }else{
                toolbarTitle!!.visibility = View.GONE
            }

            // The menu image, left text and menu text start hidden, with no click listener.
            // Subclasses can reveal them in initViews, which runs after this setup.
            toolbarMenuImg.visibility = View.GONE
            toolbarMenuImg.setOnClickListener(null)
            toolbarBackText.visibility = View.GONE
            toolbarMenuText.visibility = View.GONE
        }
        // Runs whether or not a toolbar was found.
        initViews()
    }

    /**
     * Returns early while a token dialog is showing. Otherwise it builds a fresh dialog on every
     * call, so at most one is visible at a time. Confirm routes to "/user/login" with action
     * "login".
     */
    open fun showTokenTip(){
        if (tokenTipDialog != null){
            if (tokenTipDialog!!.isShowing)return
        }
        val builder = TipDialog.Builder(requireContext())
        builder.setMessageRes(R.string.http_code401)
        builder.setCancelable(false)
        builder.setConfirmRes(R.string.app_i_known) {
            val routeBuilder = ARouter.getInstance().build("/user/login")
            routeBuilder.withString("action", "login")
            routeBuilder.navigation()
        }
        tokenTipDialog = builder.create().apply {
            // the back key must not close this dialog
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        tokenTipDialog!!.show()
    }

    open fun clearViews() {
        this.views.clear()
    }

    /**
     * Dismisses any visible HUD and replaces it with a new one. An empty message gives a spinner
     * with no label. The HUD is shown only while the activity is neither finishing nor destroyed.
     */
    fun showLoading(message: String) {
        if (null != progressHud){
            if(progressHud!!.isShowing){
                progressHud!!.dismiss()
            }
        }
        if(message.isEmpty()){
            progressHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
        }else{
            progressHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(false)
        }
        if (!this.requireActivity().isFinishing && !this.requireActivity().isDestroyed){
            if (!progressHud!!.isShowing){
                progressHud!!.show()
            }
        }
    }

    /**
     * Does nothing when no HUD exists or it is already hidden. The instance is kept for reuse.
     */
    fun hideLoading() {
        if (null != progressHud){
            if(progressHud!!.isShowing){
                progressHud!!.dismiss()
            }
        }
    }

    fun showSuccessMsg(msg: String){
        val builder = MsgDialog.Builder(requireContext())
        builder.setMessage(msg)
        builder.setIconRes(R.drawable.ic_tip_success_svg)
        builder.build().show()
    }

    /**
     * Passes no callback, so tapping the dialog only closes it.
     */
    fun showErrorMsgStr(msg: String) = showErrorMsg(msg)

    /**
     * Looks the id up in the fragment's view each time and ignores the views map. Returns null
     * before the view exists or after it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Resolves the string resource and delegates to showErrorMsg with the same optional callback.
     */
    fun showErrorMsgRes(@StringRes msgRes: Int, function: (() -> Unit)? = null){
        showErrorMsg(getString(msgRes),function)
    }

    /**
     * The optional function runs from the dialog's click listener. When it is null, the click
     * triggers nothing extra.
     */
    fun showErrorMsg(msg: String, function: (() -> Unit)? = null){
        val builder = MsgDialog.Builder(requireContext())
        builder.setMessage(msg)
        builder.setIconRes(R.drawable.ic_tip_error_svg)
        builder.setClickListener(object : MsgDialog.OnClickListener {
            override fun onClick(dialog: DialogInterface) {
                function?.invoke()
            }
        })
        builder.build().show()
    }

    interface ToolbarListener{
        fun onClick()
    }

    companion object {
        const val NONE = 0

    }
}
