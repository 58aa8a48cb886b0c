/*
 * Shares a screenshot image to Facebook or Twitter through ShareSDK and reports the outcome to a
 * ShareListener. Each method checks that the platform client is valid, strips "/bt_root" from the
 * file path, builds ShareParams and attaches a PlatformActionListener. That listener forwards
 * completion to onShareStart, errors to onShareError and cancellation to onShareResult. The
 * Facebook method does this on a new thread wrapped in try/catch and maps thrown exceptions to
 * code -2, while the Twitter method runs on the caller's thread without a catch. A missing client
 * is reported as -404 for Facebook and -1 for Twitter.
 */
package com.dorritro.btmobile.lib.tools

import android.util.Log

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.twitter.Twitter

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.tools.listener.ShareListener

import java.util.HashMap

object ShareTool {
    /**
     * 分享Facebook图片
     */
    fun shareFacebookImage(bean: ScreenBean, listener: ShareListener) {
        try {
            val facebookPlatform = ShareSDK.getPlatform(Facebook.NAME)
            if (facebookPlatform.isClientValid()) {
                // Setup and the share call run on a fresh thread, so shareFacebookImage returns
                // right after start().
                object : Thread() {
                    override fun run() {
                        super.run()
                        try {
                            val sp = Platform.ShareParams()
                            // replace removes every case-sensitive occurrence of "/bt_root"; for
                            // example "/bt_root/pics/a.png" becomes "/pics/a.png". A null path
                            // throws here and is reported as -2 by the inner catch.
                            sp.setImagePath(bean.fileUri.path!!.replace("/bt_root", "", false))
                            sp.setShareType(Platform.SHARE_IMAGE)
                            // The listener is attached before share is called so that callbacks
                            // for this share reach it.
                            facebookPlatform.setPlatformActionListener(object : PlatformActionListener {
                                override fun onComplete(
                                    platform: Platform?,
                                    i: Int,
                                    hashMap: HashMap<String, Any>?
                                ) {
                                    Log.i(
                                        "ShareSDK",
                                        "${facebookPlatform.name} onComplete: code:$i"
                                    )
                                    listener.onShareStart()
                                }

                                override fun onError(
                                    platform: Platform?,
                                    i: Int,
                                    throwable: Throwable?
                                ) {
                                    Log.i(
                                        "ShareSDK",
                                        "${facebookPlatform.name} onError: code:$i,error:${throwable!!.message}"
                                    )
                                    // throwable!! throws if the SDK passes null; only the message
                                    // is rewrapped in a new Throwable, so the original stack trace
                                    // is not passed on.
                                    listener.onShareError(i, Throwable(throwable.message))
                                }

                                override fun onCancel(platform: Platform?, i: Int) {
                                    Log.i("ShareSDK", "${facebookPlatform.name} onCancel: code:$i")
                                    listener.onShareResult(i)
                                }
                            })
                            facebookPlatform.share(sp)
                        } catch (tr: Throwable) {
                            // Any exception inside the thread, including a null path, reaches the
                            // listener as code -2.
                            Log.i("ShareSDK","${facebookPlatform.name} catch:  $tr")
                            listener.onShareError(-2, Throwable(tr.message))
                        }
                    }
                }.start()
            } else {
                listener.onShareError(-404, Throwable("未安装Facebook"))
            }
        } catch (t: Throwable) {
            // Covers failures on the calling thread, such as getPlatform or starting the thread,
            // also reported as -2.
            Log.e("ShareSDK", "FacebookShare shareImage catch: $t")
            listener.onShareError(-2, Throwable(t.message))
        }
    }

    /**
     * 分享Twitter图片
     */
    fun shareTwitterImage(bean: ScreenBean, listener: ShareListener) {
        val p = ShareSDK.getPlatform(Twitter.NAME)
        if (p.isClientValid) {
            val sp = Platform.ShareParams()
            // Same path rewrite as the Facebook method, but no share type is set here, and a null
            // path throws straight to the caller because nothing here catches it.
            sp.setImagePath(bean.fileUri.path!!.replace("/bt_root", "", false))
            p.setPlatformActionListener(object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform?,
                    i: Int,
                    hashMap: HashMap<String, Any>?
                ) {
                    Log.i("ShareSDK","onComplete: code:$i, thread: ${Thread.currentThread().name}")
                    listener.onShareStart()
                }

                override fun onError(
                    platform: Platform?,
                    i: Int,
                    throwable: Throwable?
                ) {
                    Log.i("ShareSDK","onError: code:$i,error:${throwable!!.message}")
                    listener.onShareError(i, Throwable(throwable.message))
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    Log.i("ShareSDK","onCancel: code:$i")
                    listener.onShareResult(i)
                }
            })
            p.share(sp)
        } else {
            // A missing Twitter client is reported as -1 rather than the -404 used for Facebook,
            // so listeners see a different code for each platform.
            listener.onShareError(-1, Throwable("未安装Twitter"))
        }
    }

}
