/*
 * Shows a label and a value side by side. The constructor takes result_v_name and result_v_value
 * from XML, falling back to "value" and "0". It then inflates the result layout and fills both
 * text views. Afterwards only setResult changes what is shown, and it touches only the value.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class ResultNumberView : LinearLayout {

    constructor(context: Context):this(context,null)
    private lateinit var nameText: TextView
    private lateinit var valueText: TextView

    private var resultName: String = "value"
    private var resultValue: String = "0"

    /**
     * Both lateinit text views are assigned only here, and the one-argument constructor delegates
     * to this one, so they are set before setResult can run.
     */
    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        val array : TypedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.ResultNumberView
        )
        val n = array.indexCount
        for (i in 0 until  n){
            val index = array.getIndex(i)
            when(index){
                R.styleable.ResultNumberView_result_v_name -> {
                    resultName = array.getString(index).toString()
                }
                R.styleable.ResultNumberView_result_v_value -> {
                    resultValue = array.getString(index).toString()
                }
            }
        }
        array.recycle()
        LinearLayout.inflate(getContext(), R.layout.ui_result_view, this)
        nameText = findViewById<TextView>(R.id.result_name_text)
        valueText = findViewById<TextView>(R.id.result_value_text)
        nameText.text = resultName
        valueText.text = resultValue
    }
    /**
     * Replaces only the value text; the name set at construction stays.
     */
    fun setResult(value :String){
        valueText.text = value
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):this(context,attributeSet)

}
