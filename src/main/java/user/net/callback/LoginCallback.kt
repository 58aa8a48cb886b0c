/*
 * Turns the SDK login reply into LiveData updates on LoginViewModel. A code of 2000 is parsed as
 * ResponseLogin, its access token is saved under token, and the result is posted to
 * getLoginResult. Any other code becomes an HttpErrException on errorEvent.
 */
package user.net.callback

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.lms.sdk.bean.LoginBean
import com.dorritro.lms.sdk.listener.ILoginCallback
import com.dorritro.lms.sdk.utils.StringUtils
import com.dorritro.module.user.model.LoginViewModel

class LoginCallback(val viewModel: LoginViewModel) : ILoginCallback {

    override fun callback(bean: LoginBean) {
        if (bean.code == 2000){
            val login = Gson().fromJson(bean.data,ResponseLogin::class.java)
            // The false argument makes SPUtils write with apply rather than commit, so the save
            // does not block.
            SPUtils.getInstance().put("token", login.access_token, false)
            Log.i("123", "access_token saved")
            // postValue is used so this works when the SDK calls back off the main thread.
            viewModel.getLoginResult().postValue(login)
        }else{
            XLog.e("登录失败: "+bean)
            // httpError stays 408 only on the 100001 branch; every other code replaces it with its
            // own text.
            var httpError = "408"
            // For example, 499 gives lms_setting_http_error, 100001 or 408 give http_time_out, and
            // any other code such as 500 is looked up by StringUtils.getResString using its text.
            val errorCode: String = if (bean.code == 100001) {
                //超时错误
                Utils.getApp().getString(R.string.http_time_out)
            } else {
                httpError = bean.code.toString()
                if (httpError.contentEquals("499")) {
                    Utils.getApp().getString(R.string.lms_setting_http_error)
                } else if (httpError.contentEquals("408")) {
                    Utils.getApp().getString(R.string.http_time_out)
                } else {
                    StringUtils.getResString(Utils.getApp(), httpError)
                }
            }
            viewModel.errorEvent.postValue(
                BaseRepository.HttpErrException(errorCode, httpError, "")
            )
        }
    }
}
