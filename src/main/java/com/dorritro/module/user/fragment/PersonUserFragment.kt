/*
 * Shows the user's email, nickname and password, and sends changes to PersonViewModel when a
 * PersonSendEvent with action 1 arrives over EventBus. initViews loads the stored nickname and the
 * decoded password from SPUtils, locks the fields, attaches the edit buttons and observes the
 * three view-model results through observers from user.listener. The name button unlocks nickname
 * editing. The password button opens UpdatePasswordActivity, whose result fills the password field
 * and verifyCode. On save, the field values are compared with the stored ones to choose a
 * combined, name-only or password-only update. Public callbacks such as refreshUserInfo and
 * updateResultAndExit then return the screen to read-only.
 */
package com.dorritro.module.user.fragment

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity
import com.dorritro.module.user.model.PersonViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import user.listener.NicknamePasswordSavedObserver
import user.listener.NicknameSavedObserver
import user.listener.PasswordSavedObserver
import android.view.View

class PersonUserFragment : BaseViewModelFragment<PersonViewModel>(), View.OnClickListener {
    /** 本地原先存的用户昵称 */
    var savedNickname = ""
    /** 本地原先存的密码 */
    var savedPassword = ""

    /** 用户输入的新昵称 */
    var newName = ""
    /** 用户输入的新密码 */
    var newPassword = ""
    /** 用户输入的新密码的验证码 */
    var verifyCode = ""

    override fun getLayoutId(): Int = R.layout.fragment_person_user

    override fun initViews() {
        savedNickname = SPUtils.getInstance().getString("nickname", "")
        // The password is stored encoded and decoded here, so the field and savedPassword hold the
        // same decoded value that getClickEvent compares.
        savedPassword = Encryption.decodeKey(SPUtils.getInstance().getString("password", ""))

        EventBus.getDefault().register(this)
        // Both fields start locked. Only the name button enables the nickname field, and the
        // password field is filled from UpdatePasswordActivity rather than typed.
        requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
        requireView().findViewById<EditText>(R.id.person_password_edit).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusable = false
        // Enabling focus in touch mode also makes a view focusable, so after these two lines the
        // container can take focus. The same pair is reapplied after each save event.
        requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusableInTouchMode = true
        requireView().findViewById<ImageView>(R.id.person_name_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.person_password_btn).setOnClickListener(this)

        // The email comes from UserInfoManager only when logged in; otherwise the field is
        // cleared.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            requireView().findViewById<TextView>(R.id.person_email_edit).text = UserInfoManager.getInstance().getEmail()
        } else {
            requireView().findViewById<TextView>(R.id.person_email_edit).text = ""
        }

        requireView().findViewById<EditText>(R.id.person_name_edit).setText(savedNickname)
        requireView().findViewById<EditText>(R.id.person_password_edit).setText(savedPassword)

        // Observers are bound to viewLifecycleOwner, so they stop with the view, as the EventBus
        // registration does in onDestroyView.
        viewModel.updateNameResult.observe(viewLifecycleOwner, NicknameSavedObserver(this))
        viewModel.updatePassResult.observe(viewLifecycleOwner, PasswordSavedObserver(this))
        viewModel.updateNamePassResult.observe(viewLifecycleOwner, NicknamePasswordSavedObserver(this))
    }

    /**
     * Delivered on the main thread because it reads and changes views. Only action 1 is handled
     * here; PersonSystemFragment handles action 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getClickEvent(event: PersonSendEvent) {
        if (event.action == 1) {
            //先验证有没有登录
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                // When not logged in, nothing is sent, but the focus reset at the end of this
                // branch still runs.
                tokenTip(getString(R.string.http_code401))
            } else {
                newName = requireView().findViewById<EditText>(R.id.person_name_edit).text.toString()
                newPassword = requireView().findViewById<EditText>(R.id.person_password_edit).text.toString()

                // Order matters because the case where both values changed is checked first. A new
                // name and a new password go out as one updateNamePass call with verifyCode. A
                // changed name alone calls updateName, a changed password alone calls updatePass,
                // and no change only shows success.
                when {
                    !TextUtils.equals(newPassword, savedPassword)
                            && !TextUtils.equals(newName, savedNickname) -> {
                        showLoading(getString(R.string.person_update_tip))
                        viewModel.updateNamePass(newName, newPassword, verifyCode)
                    }
                    !TextUtils.equals(newName, savedNickname) -> {
                        showLoading(getString(R.string.updata_to_update))
                        viewModel.updateName(newName)
                    }
                    !TextUtils.equals(newPassword, savedPassword) -> {
                        showLoading(getString(R.string.updata_to_update))
                        viewModel.updatePass(newPassword, verifyCode)
                    }
                    else -> {
                        Log.w("123", "没有内容变化,不需要更改")
                        showSuccessMsg(getString(R.string.person_update_success))
                    }
                }
            }

            // Runs whether or not an update was sent, putting the container back into its focus
            // setup from initViews.
            requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusable = false
            requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusableInTouchMode = true
        }
    }


    override fun onClick(v: View) {
        // Rapid repeat taps are dropped before any view work.
        if (CheckDoubleClick.isDoubleClick()) return
        // Matches by view identity against freshly looked-up buttons, since both buttons share
        // this listener.
        when (v) {
            requireView().findViewById<ImageView>(R.id.person_name_btn) -> {
                if (UserInfoManager.getInstance().isLoggedIn()) {
                    // Clears the field instead of keeping the old name, and hides the button until
                    // disableEditing shows it again.
                    requireView().findViewById<EditText>(R.id.person_name_edit).setText("")
                    requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.person_name_btn).visibility = View.GONE
                    KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.person_name_edit))
                } else {
                    tokenTip(getString(R.string.http_code401))
                    return
                }
            }
            requireView().findViewById<ImageView>(R.id.person_password_btn) -> {
                // Opening the password screen ends any nickname editing first: it locks the field,
                // restores its button and hides the keyboard, but keeps the typed text.
                requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
                requireView().findViewById<ImageView>(R.id.person_name_btn).visibility = View.VISIBLE
                if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.person_name_edit))
                }

                if (UserInfoManager.getInstance().isLoggedIn()) {
                    // Request code 100 is matched in onActivityResult, which accepts only result
                    // code 200 with pass and code extras.
                    startActivityForResult(Intent(requireContext(), UpdatePasswordActivity::class.java), 100)

                } else {
                    tokenTip(getString(R.string.http_code401))
                    return
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getViewModelClass(): Class<PersonViewModel> = PersonViewModel::class.java

    /**
     * Restores the read-only state from initViews and makes both edit buttons visible.
     */
    fun disableEditing() {
        requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
        requireView().findViewById<EditText>(R.id.person_password_edit).isEnabled = false
        requireView().findViewById<ImageView>(R.id.person_name_btn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.person_password_btn).visibility = View.VISIBLE
    }

    override fun onShow() {

    }

    /** 昵称保存后：记下新昵称并恢复只读 */
    fun refreshUserInfo() {
        // Reads the stored nickname back from SPUtils rather than copying newName.
        savedNickname = SPUtils.getInstance().getString("nickname", "")
        disableEditing()
    }

    /**
     * 展示更新结果
     */
    fun updateResultAndExit(resp: Resp<Any>) {
        // Ends the loading shown in getClickEvent and locks the fields. The dialog uses only
        // resp.msg and shows the success icon for every response passed in.
        hideLoading()
        disableEditing()
        MsgDialog.Builder(requireContext())
            .setMessage(resp.msg)
            .setIcon(com.dorritro.btmobile.lib.R.drawable.ic_tip_success_svg)
            .setClickListener(object : MsgDialog.OnClickListener {
                override fun onClick(dialog: DialogInterface) {
                    //修改成功回到登录界面
                    ARouter.getInstance().build("/user/login").withString("action", "login").navigation()
                }
            })
            .create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the UpdatePasswordActivity request with result 200. The returned pass fills
        // the field, so it differs from savedPassword on the next save, and code becomes
        // verifyCode, or empty when absent.
        if (requestCode == 100 && resultCode == 200) {
            requireView().findViewById<EditText>(R.id.person_password_edit).setText(data!!.getStringExtra("pass"))
            verifyCode = data.getStringExtra("code") ?: ""
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
