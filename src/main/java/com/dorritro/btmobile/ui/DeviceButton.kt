/*
 * Shows a two-line label whose colors switch to pressed variants on touch down and back to normal
 * on up or cancel. Both strings come from XML attributes and are written into the inflated text
 * views once, in the constructor.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class DeviceButton : LinearLayout {
    private var text = ""
    private var secondText = ""
    /**
     * Assigned right after inflate in the constructor, so onTouchEvent always finds them
     * initialized.
     */
    private lateinit var contentText: TextView
    private lateinit var secondContentText: TextView
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs,R.styleable.DeviceButton).apply {
            for (i in 0 until indexCount){
                when(val index = getIndex(i)){
                    R.styleable.DeviceButton_device_btn_text -> text = "${getString(index)}"
                    R.styleable.DeviceButton_device_btn_second_text -> secondText = "${getString(index)}"
                }
            }

            recycle()
        }
        inflate(context, R.layout.ui_device_button_view,this)
        contentText = findViewById(R.id.device_content_text)
        secondContentText = findViewById(R.id.device_second_content_text)
        contentText.text = text
        secondContentText.text = secondText
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Move events fall through without changing any colors.
        if (event.action == MotionEvent.ACTION_DOWN) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.ui_device_btn_press))
            secondContentText.setTextColor(ContextCompat.getColor(context, R.color.ui_device_btn_press_second))
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.ui_device_btn_normal))
            secondContentText.setTextColor(ContextCompat.getColor(context, R.color.ui_device_btn_normal_second))
        }
        // LinearLayout's default handling returns true only for a clickable view. If it returns
        // false on ACTION_DOWN, later UP and CANCEL events are not delivered here and the pressed
        // colors stay.
        return super.onTouchEvent(event)
    }
}
