package com.dorritro.btmobile.lib.bean.response

/** One description entry of a firmware package; valueType 3 is the text shown to the user. */
data class OtherExplain(val valueType: Int = 0, val textDescription: String = "")
