package app.util

import android.text.Editable

/** 输入框内容（去掉首尾空白） */
val Editable.getContent: String get() = toString().trim()
