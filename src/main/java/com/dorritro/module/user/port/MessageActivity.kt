/*
 * Screen reached through its route path that shows two contact pages, online first and phone
 * second, in a NoScrollViewPager with an AppTabSecondView above it. initView creates the adapter,
 * attaches it to the pager, writes the two tab labels and selects tab 0 to match the pager's
 * starting page. From then on, tapping a tab sets the pager's current item. Only the tab drives
 * the pager here; nothing shown pushes pager changes back to the tab.
 */
package com.dorritro.module.user.port

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.AppTabSecondView
import com.dorritro.btmobile.ui.widget.NoScrollViewPager
import com.dorritro.module.user.R
import com.dorritro.module.user.port.fragment.MessageOnlineFragment
import com.dorritro.module.user.port.fragment.MessagePhoneFragment

@Route(path = "/setting/message/port")
class MessageActivity : BaseActivity() {

    /**
     * 页面表格适配器
     */
    lateinit var adapter : MessagePagerAdapter

    override fun getLayoutId() = R.layout.activity_message_port



    override fun initView() {
        setTitleRes(R.string.message_msg)
        
        // The adapter needs the activity's fragment manager so the two page fragments are owned
        // and restored by this activity.
        adapter = MessagePagerAdapter(this, supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.message_viewpager).adapter = adapter

        // A limit of 3 is more than the two pages, so both fragments stay created once the pager
        // is laid out.
        findViewById<NoScrollViewPager>(R.id.message_viewpager).offscreenPageLimit = 3

        val tabTitle1 = getString(R.string.message_online)
        val tabTitle2 = getString(R.string.message_phone)
        findViewById<AppTabSecondView>(R.id.message_tab).apply {
            (findViewById<TextView>(com.dorritro.btmobile.ui.R.id.app_tab_second_item1_text)).setText(tabTitle1)
            (findViewById<TextView>(com.dorritro.btmobile.ui.R.id.app_tab_second_item2_text)).setText(tabTitle2)
            // Index 0 matches the pager's initial currentItem, so the highlighted tab and the
            // shown page agree at start.
            this.updateSelection(0)
        }
        findViewById<AppTabSecondView>(R.id.message_tab).setOnItemListener(object : AppTabSecondView.OnItemListener {
            override fun onItemSelected(position: Int) {
                // Tab positions map one-to-one onto page indexes: 0 is online and 1 is phone.
                findViewById<NoScrollViewPager>(R.id.message_viewpager).currentItem = position
            }
        })
    }

    override fun initData() {
    }

    /**
     * 页面适配器
     * @property titles Array<String>
     * @constructor
     */
    inner class MessagePagerAdapter(
        context: Context,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The length of this array sets getCount, and its order must match the branches in
         * getItem.
         */
        val titles = arrayOf(
                context.getString(R.string.message_online),
                context.getString(R.string.message_phone)
        )

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            // Any position other than 0 falls through to the phone page, so a third title would
            // show a second phone page.
            return if (position == 0) {
                MessageOnlineFragment()
            } else {
                MessagePhoneFragment()
            }
        }
    }


}
