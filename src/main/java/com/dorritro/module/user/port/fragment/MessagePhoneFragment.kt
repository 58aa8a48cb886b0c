/*
 * Phone contact page where tapping either the phone icon or the number text opens the dialer. The
 * dialer is prefilled with a fixed service number through ACTION_DIAL, so the user still places
 * the call.
 */
package com.dorritro.module.user.port.fragment

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R

class MessagePhoneFragment : BaseFragment() {


    override fun getLayoutId(): Int {
       return R.layout.fragment_phone
    }

    override fun initViews() {
        // Both views call the same dialPhone, so either tap gives the same result.
        requireView().findViewById<ImageView>(R.id.phone_tag_img).setOnClickListener { dialPhone() }
        requireView().findViewById<TextView>(R.id.phone_content_text).setOnClickListener { dialPhone() }
    }

    /**
     * Builds a tel: URI from the fixed number and starts the dial intent from this fragment.
     */
    fun dialPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
            //客服电话
        val data = Uri.parse("tel:" + "5550100")
        intent.setData(data)
        startActivity(intent)

    }

    override fun clearViews() {
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onShow() {

    }
}
