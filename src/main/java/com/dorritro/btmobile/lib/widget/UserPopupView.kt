package com.dorritro.btmobile.lib.widget

/** The toolbar user menu popup (built by UserPopupClickListener). */
class UserPopupView
