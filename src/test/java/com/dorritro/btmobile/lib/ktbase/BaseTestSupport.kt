/*
 * Provides the test-only screens and helpers that the ktbase tests share. ShellActivity and
 * ShellVmActivity are minimal subclasses of the base activities. They inflate the shared toolbar
 * layout and expose protected state, such as the menu animator and the tip dialog, as public
 * values for the tests to read. ShellVmActivity also records each request error as "code:text" and
 * counts onReady calls. The free functions run pending main-looper work, fetch the latest dialog,
 * and lay out and tap a RecyclerView row.
 */
package com.dorritro.btmobile.lib.ktbase

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A screen on the base activity with the shared toolbar, as the app's screens are built. */
class ShellActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so the base activity's setup runs with an
        // AppCompat theme that has no action bar.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId() = R.layout.toolbar_base
    override fun initView() {}
    override fun initData() {}
    /**
     * This reads true only while the base activity holds a non-null menu animator.
     */
    val blinking get() = menuAnimator != null
    fun bluetoothTip() = showBluetoothConnectTip()
    val tip get() = tipDialog
}

/**
 * Runs every task that is due on the main looper; tasks delayed into the future still need
 * idleFor.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Lays a list out on a phone-sized area and taps the row at [position]. */
fun RecyclerView.layoutAndClick(position: Int) {
    // Without an exact measure and layout, the RecyclerView has no child views,
    // findViewHolderForAdapterPosition returns null, and the `!!` throws.
    measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 600, 2000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** A view-model screen on the base classes. */
class ShellVmActivity : BaseViewModelActivity<BaseViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
    var errors = mutableListOf<String>()
    var readyCount = 0
    override fun getViewModelClass() = BaseViewModel::class.java
    override fun getLayoutId() = R.layout.toolbar_base
    override fun initView() {}
    override fun initData() {}
    override fun onReady() { readyCount++ }
    /**
     * Each error is recorded before the base handling runs, so tests can assert on it even if the
     * base class shows a dialog.
     */
    override fun showRequestError(text: String, requestUrl: String, code: Int) {
        errors.add("$code:$text")
        super.showRequestError(text, requestUrl, code)
    }
}
