package app.util

import android.text.Editable

/** The trimmed text of an input (`edit.text.getContent`). */
val Editable?.getContent: String
    get() = this?.toString()?.trim() ?: ""
