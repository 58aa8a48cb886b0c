package com.dorritro.btmobile.lib.bean.json

/** A statement (terms, privacy, components): the page address in htmlContent. */
data class StatementJson(val htmlContent: String? = null)
