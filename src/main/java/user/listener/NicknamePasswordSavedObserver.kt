/*
 * After a combined nickname and password update, stores the fragment's new nickname and the
 * Encryption.encodeKey form of its new password, then hands the Resp to updateResultAndExit.
 */
package user.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.module.user.fragment.PersonUserFragment

class NicknamePasswordSavedObserver(private val fragment: PersonUserFragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // A value that is not a Resp throws ClassCastException.
        val resp = t as Resp<Any>
        SPUtils.getInstance().put("nickname", fragment.newName, false)//保存名称到本地
        SPUtils.getInstance().put("password", Encryption.encodeKey(fragment.newPassword), false)//保存密码到本地
        fragment.updateResultAndExit(resp)
    }
}
