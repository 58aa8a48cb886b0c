/*
 * Ignores the received value: saves the fragment's newName locally, then hides loading, refreshes
 * the user info and shows a success message.
 */
package user.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.PersonUserFragment

class NicknameSavedObserver(private val fragment: PersonUserFragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        SPUtils.getInstance().put("nickname", fragment.newName, false)//保存名称到本地

        fragment.hideLoading()
        fragment.refreshUserInfo()
        fragment.showSuccessMsg(fragment.getString(R.string.person_update_success))
    }
}
