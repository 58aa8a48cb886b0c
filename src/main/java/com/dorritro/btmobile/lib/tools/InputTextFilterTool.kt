package com.dorritro.btmobile.lib.tools

import android.text.InputFilter

/** Holder of the emoji input filter for feedback and message inputs. */
class InputTextFilterTool {
    val mInputFilter: InputFilter = InputTextFilterMInputFilter()
}
