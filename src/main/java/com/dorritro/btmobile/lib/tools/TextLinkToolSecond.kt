/*
 * Builds spanned text in which only the part after the prefix and its separating space is styled.
 */
package com.dorritro.btmobile.lib.tools

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.dorritro.btmobile.lib.R

/** "<prefix> <link>" with the link part underlined in the accent colour; the TextView's own click opens the page. */
class TextLinkToolSecond(private val context: Context) {
    fun buildLinkText(link: String, prefix: String): CharSequence {
        val text = SpannableString("$prefix $link")
        // Skips the prefix and its one space. For prefix "Go" and link "abc" the text is "Go abc",
        // start is 3, and both spans cover 3 to 6.
        val start = prefix.length + 1
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the link unstyled.
        text.setSpan(UnderlineSpan(), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_text_base)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Gives the same result as buildLinkText.
     */
    fun getLogInText(link: String, prefix: String): CharSequence = buildLinkText(link, prefix)
}
