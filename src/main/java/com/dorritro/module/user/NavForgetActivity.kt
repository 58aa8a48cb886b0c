/*
 * Hosts a navigation graph in a fragment container and sends the back key through that graph
 * before the activity closes.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation

/**
 * 导航方式项目宿主页
 */
@Route(path = "/user/nav/forget")
class NavForgetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_forget)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_forget)!!.requireView()
        val navController = Navigation.findNavController(fragment)
        // navigateUp returns false at the graph's start destination, so back closes the activity
        // only there; elsewhere it returns one screen.
        if (!navController.navigateUp()) {
            finish()
        }
    }

}
