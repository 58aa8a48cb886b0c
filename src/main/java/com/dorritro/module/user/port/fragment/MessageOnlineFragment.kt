/*
 * Online contact page whose Facebook and Twitter images open the brand's social pages. Both images
 * share one onClick, which tells them apart by comparing the clicked view with each lookup. When
 * the network's app is installed, an app deep link is built. That link falls back to the web URL
 * if the package lookup fails or, for Facebook, if nothing resolves the link. The intent is
 * started only if some activity resolves it. When the app is absent, a browser intent is started
 * directly.
 */
package com.dorritro.module.user.port.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R

class MessageOnlineFragment : BaseFragment(), View.OnClickListener  {


    override fun getLayoutId(): Int {
       return R.layout.fragment_online
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.fragment_message_facebook).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragment_message_twitter).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The comparison is by reference against the view found in this fragment's layout, so only
        // the two wired images match.
        if (view == requireView().findViewById<ImageView>( R.id.fragment_message_facebook)) {

            // The app links are tried only when AppUtils.isAppInstalled returns true for the Facebook
            // package; otherwise the web page opens directly.
            if (AppUtils.isAppInstalled("com.facebook.katana")) {
                Log.w("123", "facebook已存在")
                val context = requireContext()
                val packageManager = context.packageManager
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    val versionCode = packageManager
                        .getPackageInfo("com.facebook.katana", 0).versionCode

                    if (versionCode >= 3002850) {
                        val uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/"+"ExampleBrandPage")
                        intent.setData(uri)

                    } else {
                        intent.setData(Uri.parse("fb://page/ExampleBrandPage"))
                    }
                    if (intent.resolveActivity(context.packageManager) == null) {
                        intent.setData(Uri.parse("https://www.facebook.com/ExampleBrandPage"))
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // The package may vanish between the install check and this lookup, so the web
                    // page is used instead.
                    intent.setData(Uri.parse("https://www.facebook.com/ExampleBrandPage"))
                }
                // If nothing resolves the intent, the click does nothing.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                }
            } else {
                Log.w("123", "facebook不存在")
                val uri = Uri.parse("https://www.facebook.com/ExampleBrandPage")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }  else if (view == requireView().findViewById<ImageView>(R.id.fragment_message_twitter)) {



            if (AppUtils.isAppInstalled("com.twitter.android")) {
                Log.w("123", "twitter已存在")
                val context = requireContext()
                // This holds an Intent, not a Uri, and the catch block below may replace it with a
                // web intent.
                var uri = Intent(Intent.ACTION_VIEW)
                try {
                    val packageInfo = context.packageManager.getPackageInfo("com.twitter.android", 0)

                    if (packageInfo != null) {
                        //id为官方ID
                        uri.setData(Uri.parse("twitter://user?user_id=000000000000000000"))
                        // Only the app deep-link intent gets the new-task flag; the web intents do
                        // not.
                        uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    } else {

                        /**
                         * 没有安装Twitter
                         */
                        uri = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.twitter.com/" + "Example_Brand")
                        )

                    }

                } catch (e: PackageManager.NameNotFoundException) {
                    // A missing package gives the web profile intent instead of the deep link.
                    Log.w("123", "twitter打开错误:"+e.message)
                    /**
                     * 没有安装Twitter
                     */
                    uri = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.twitter.com/" + "Example_Brand")
                    )

                }
                if (uri.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(uri)
                }
            } else {
                Log.w("123", "twitter不存在")
                val uri = Uri.parse("https://twitter.com/Example_Brand")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)


            }

        }
    }

    override fun clearViews() {
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onShow() {

    }
}
