package user.net.callback

import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.UserInfoBean
import com.dorritro.lms.sdk.listener.IUserCallback
import com.dorritro.module.user.model.LoginViewModel

/**
 * Handles the SDK's user-info reply after login. The login password is stored alongside the
 * profile fields from the reply.
 */
class UserLoginCallback(
    val viewModel: LoginViewModel,
    val password:String
) : IUserCallback {
    override fun callback(bean: UserInfoBean) {
        // A failed result is ignored, so nothing is saved or handed on.
        if (bean.result){
            val mPersonInfoBean = bean.mPersonInfoBean
            //保存用户信息
            UserInfoManager.getInstance().saveUserInfo(
                token = LMS.getInstance().token,
                userId = mPersonInfoBean.dorritroId,
                username = viewModel.username,
                password = password,
                nickname = mPersonInfoBean.userName,
                headIcon = mPersonInfoBean.url
            )
            // Handed on only after the profile has been saved.
            viewModel.getUserInfo().postValue(mPersonInfoBean)
        }
    }
}
