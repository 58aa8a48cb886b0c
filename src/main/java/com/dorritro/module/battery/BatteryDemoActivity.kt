/*
 * ARouter route "/battery/demo" opens an activity that only calls the superclass onCreate and sets
 * no content view.
 */
package com.dorritro.module.battery

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

@Route(path = "/battery/demo")
class BatteryDemoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


}
