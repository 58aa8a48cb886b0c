/*
 * Supplies the four top-level pages to a view pager. The fixed title array sets both the page
 * count and the tab labels, and getItem builds a new fragment for each position, so the two must
 * stay the same length.
 */
package com.dorritro.btmobile.pros.port.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.port.fragment.MainBatteryFragment
import com.dorritro.btmobile.pros.port.fragment.MainScanFragment
import com.dorritro.btmobile.pros.port.fragment.MainSearchFragment
import com.dorritro.btmobile.pros.port.fragment.MainSettingFragment

class MainPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * getCount returns this array's length, so adding a page here without a matching case in
     * getItem makes the new position fall through to the scan page.
     */
    var pageTitles: Array<String> = emptyArray()

    init {
        pageTitles = arrayOf(
            context.getString(R.string.person_basics),
            context.getString(R.string.app_preferences),
            context.getString(R.string.app_preferences),
            context.getString(R.string.app_preferences)
        )
    }

    override fun getCount(): Int {
        return pageTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // position must be below pageTitles.size, or the array access throws.
        return pageTitles[position]
    }

    /**
     * Maps positions 0 to 3 to distinct fragments; any other position gets another scan page. For
     * example, position 5 returns MainScanFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MainScanFragment()
            1 -> MainBatteryFragment()
            2 -> MainSearchFragment()
            3 -> MainSettingFragment()
            else -> MainScanFragment()
        }
    }

}
