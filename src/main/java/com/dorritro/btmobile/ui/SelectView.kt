/*
 * A step row with a head flag, an index, a name and an optional choice text with an image. The row
 * is configured once from XML attributes. The theme attribute picks between two color palettes.
 * applyActiveColors and applyDefaultColors switch the head, index and name between highlighted and
 * normal colors. The choice text colors are set only at construction. A tap on the choice text
 * goes to the listener, and callers update the text through the setters.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class SelectView : LinearLayout {

    constructor(context: Context):this(context,null)

    private lateinit var selectText: TextView
    private lateinit var indexText: TextView
    private lateinit var indexHeadText: TextView
    private lateinit var nameText: TextView
    private lateinit var selectImg: android.widget.ImageView
    var listener: OnSelectClickListener? = null

    private var indexValue: String = "1"
    private var nameValue: String = "name"
    private var selectValue: String = ""
    /**
     * Only the value 1 selects the first palette; 0, 2 or any other number uses the black_* colors
     * everywhere below.
     */
    private var theme = 1;//0 黑色 1白色
    /**
     * If this stays false, the choice text and its image are both hidden, so setSelectText has no
     * visible effect.
     */
    private var showSelect = false

    companion object{
        val defaultType = 0
    }

    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        val array : TypedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.SelectView
        )
        val n = array.indexCount
        for (i in 0 until  n){
            val index = array.getIndex(i)
            when(index){
                R.styleable.SelectView_select_v_index -> {
                    indexValue = array.getString(index).toString()
                }
                R.styleable.SelectView_select_v_name -> {
                    nameValue = array.getString(index).toString()
                }
                R.styleable.SelectView_select_v_select -> {
                    selectValue = array.getString(index).toString()
                }
                R.styleable.SelectView_select_v_select_show -> {//是否可选
                    showSelect = array.getBoolean(index,false)
                }
                R.styleable.SelectView_select_v_active -> {
                    array.getBoolean(index,false)
                }
                R.styleable.SelectView_select_v_theme -> {
                    // The attribute is read as an integer, and the default of 1 matches the
                    // field's initial value.
                    theme = array.getInt(index,1)
                }

            }
        }
        // The attribute values are copied out before recycling, and the constructor does not use
        // the array after this.
        array.recycle()
        LinearLayout.inflate(getContext(), R.layout.ui_select_view, this)
        indexHeadText = findViewById<TextView>(R.id.select_index_head_text)
        indexText = findViewById<TextView>(R.id.select_index_text)
        nameText = findViewById<TextView>(R.id.select_name_text)
        selectText = findViewById<TextView>(R.id.select_choice_text)
        selectImg = findViewById<android.widget.ImageView>(R.id.select_choice_img)
        indexText.text = indexValue
        nameText.text = nameValue
        selectText.text = selectValue
        // The choice text and image share one flag, so they always show or hide together.
        selectText.visibility = if(showSelect) VISIBLE else GONE
        selectImg.visibility = if(showSelect) VISIBLE else GONE
        // Only the text gets a click handler, so a tap on the image alone is not forwarded.
        selectText.setOnClickListener { listener?.onSelect() }
        // This runs after the view lookups and after theme is read, since it writes to those views
        // and branches on theme.
        applyDefaultColors()
        // The choice text and hint colors are fixed here by theme, and neither apply method
        // changes them later.
        if(theme == 1){
            selectText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_input_color))
            selectText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_input_hint_color))
        }else{
            selectText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_input_black_color))
            selectText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_input_hint_black_color))
        }
    }

    /**
     * Only the head, index and name are recolored, and the palette follows the theme value fixed
     * at construction.
     */
    fun applyActiveColors() {
        if(theme == 1){
            indexHeadText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_flag_active_color))
            indexText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_index_active_color))
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_name_active_color))
        }else{
            indexHeadText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_flag_black_active_color))
            indexText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_index_black_active_color))
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_name_black_active_color))
        }
    }

    /**
     * The constructor already calls this, so calling it later returns the row to its normal look
     * after applyActiveColors.
     */
    fun applyDefaultColors() {
        if(theme == 1){
            indexHeadText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_flag_color))
            indexText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_index_color))
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_name_color))
        }else{
            indexHeadText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_flag_black_color))
            indexText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_index_black_color))
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_step_name_black_color))
        }
    }

    fun setSelectText(str: String){
        selectText.text = str
    }

    fun setNameText(str: String){
        nameText.text = str
    }

    /**
     * The Int is treated as a string resource id, and Context.getString throws
     * Resources.NotFoundException when no string has that id.
     */
    fun setNameText(value: Int){
        setNameText(getContext().getString(value))
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):this(context,attributeSet)

    /**
     * The default onSelect does nothing, so implementers override it only to react to taps.
     */
    interface OnSelectClickListener{
        fun onSelect(){

        }
    }
}
