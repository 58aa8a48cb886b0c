package user.net.callback

import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.UserInfoBean
import com.dorritro.lms.sdk.listener.IUserCallback
import com.dorritro.module.user.model.LoginViewModel

/**
 * Handles the SDK's user-info reply after login. The passed-in account is stored alongside the
 * profile fields from the reply.
 */
class UserLoginCallback(
    val viewModel: LoginViewModel,
    val account:String
) : IUserCallback {
    override fun callback(bean: UserInfoBean) {
        // A failed result is ignored, so nothing is saved or handed on.
        if (bean.result){
            val mPersonInfoBean = bean.mPersonInfoBean
            // Double-checked creation, so concurrent callbacks build only one UserInfoManager
            // before saving.
            if (UserInfoManager.instance == null) {
                synchronized(UserInfoManager::class) {
                    if (UserInfoManager.instance == null) {
                        UserInfoManager.instance = UserInfoManager()
                    }
                }
            }
            //保存用户信息
            UserInfoManager.instance!!.saveUserInfo(
                token = LMS.getInstance().token,
                dorritroId = mPersonInfoBean.dorritroId,
                username = viewModel.username,
                account = account,
                nickName = mPersonInfoBean.userName,
                picUrl = mPersonInfoBean.url
            )
            // Handed on only after the profile has been saved.
            viewModel.userInfo.i(mPersonInfoBean)
        }
    }
}
