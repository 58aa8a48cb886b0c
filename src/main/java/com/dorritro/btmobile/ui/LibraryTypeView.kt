/*
 * Shows a tappable selector row with a hint and a current value, both read from XML attributes and
 * applied after inflation. Taps on the row container go to the public listener, and setSelectText
 * only replaces the shown value.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class LibraryTypeView : LinearLayout{
    /**
     * Shown by the TextView whenever its text is empty.
     */
    private var hint = "Select"
    private var text = ""

    var listener: OnSelectClickListener? = null

    constructor(context: Context) : this(context, null)

    /**
     * Changes only the text; passing an empty string makes the hint visible again.
     */
    fun setSelectText(text:String){
        findViewById<TextView>(R.id.library_type_select).text = text
    }

    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.LibraryTypeView).apply {
            for (i in 0 until indexCount){
                when (val index = getIndex(i)){
                    R.styleable.LibraryTypeView_library_type_v_hint -> hint = "${getString(index)}"
                    R.styleable.LibraryTypeView_library_type_v_name -> text = "${getString(index)}"
                }
            }

            recycle()
        }

        inflate(context, R.layout.ui_library_type_view,this)

        findViewById<TextView>(R.id.library_type_select).hint = hint
        findViewById<TextView>(R.id.library_type_select).text = text
        // The listener is read at click time, so it can be assigned after construction; if none is
        // set, the tap does nothing.
        findViewById<LinearLayout>(R.id.library_type_select_lay).setOnClickListener {
            listener?.onSelectClick()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    interface OnSelectClickListener{
        fun onSelectClick()
    }

    companion object{
        const val DEFAULT_INDEX = 0
    }
}
