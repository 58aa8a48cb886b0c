package com.dorritro.btmobile.lib.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dorritro.btmobile.lib.R

/**
 * A single Toast is reused across calls. Each call inflates a fresh view with the new text and
 * sets it on that Toast.
 */
object ToastTools {
    var toast: Toast? = null

    fun showShort(context: Context, textStr: String) = showToast(context, textStr)

    fun showToast(context: Context, textStr:String){
        val inflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val  view: View = inflater.inflate(R.layout.toast_tip, null)
        val tiptext = view.findViewById<TextView>(R.id.toast_tip_text)
        tiptext.text = textStr

        // Only the first call creates the Toast, using the application context of the context passed in at that point.
        if (toast == null) {

            toast = Toast(context.applicationContext)//生成一个toast

            toast!!.duration = Toast.LENGTH_SHORT//显示时长

            toast?.setGravity(Gravity.CENTER, 0, 0)//居中方式显示，三个参数:int gravity, int xOffset, int yOffset（相对gravity的屏幕偏移
            toast?.setView(view)
        }else{
            toast!!.duration = Toast.LENGTH_SHORT//显示时长
            toast?.setGravity(Gravity.CENTER, 0, 0)//居中方式显示，三个参数:int gravity, int xOffset, int yOffset（相对gravity的屏幕偏移

            toast?.setView(view)

        }

        // Showing the shared instance again replaces its text rather than creating a second toast.
        toast?.show()


    }
}
