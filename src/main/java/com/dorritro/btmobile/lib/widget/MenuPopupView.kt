package com.dorritro.btmobile.lib.widget

/** The main menu popup (built by the main screens). */
class MenuPopupView
