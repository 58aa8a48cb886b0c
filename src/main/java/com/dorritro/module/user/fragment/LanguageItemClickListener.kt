/*
 * Handles a click in the language selection dialog by storing the clicked row index as the
 * fragment's pending selectedLanguageIndex and showing the row text in the language field.
 */
package com.dorritro.module.user.fragment

import android.content.DialogInterface
import android.widget.TextView
import com.dorritro.btmobile.ui.dialog.SelectTableDialog
import com.dorritro.module.user.R

class LanguageItemClickListener(private val fragment: PersonSystemFragment) : SelectTableDialog.OnItemClickListener{
    override fun onItemClick(dialog: DialogInterface, which: Int, str: String) {
        fragment.selectedLanguageIndex = which
        fragment.requireView().findViewById<TextView>(R.id.person_language_edit).text = str
    }
}
