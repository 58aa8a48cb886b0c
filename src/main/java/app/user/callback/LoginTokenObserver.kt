/*
 * Reacts to a login token response by reading the trimmed password from its field and asking the
 * view model for user info with it; the response body is not used.
 */
package app.user.callback

import android.util.Log
import android.widget.EditText

import androidx.lifecycle.Observer

import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.module.user.LoginActivity
import com.dorritro.module.user.R

class LoginTokenObserver(private val activity: LoginActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val body = t as ResponseLogin
        Log.w("123", "获取token")

        val password = activity.findViewById<EditText>(R.id.login_password_text).text.trim().toString()
        val vm = activity.viewModel
        vm.getInfo(password)
    }
}
