package com.dorritro.module.battery

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Only forwards onCreate to AppCompatActivity and adds nothing else.
 */
class BatteryDemoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


}
