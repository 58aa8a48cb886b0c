/*
 * Supplies the two pages of the personal screen to a ViewPager. titles holds the tab labels, read
 * from string resources when the adapter is built. getCount follows the size of titles, and
 * getItem creates a new fragment for the requested position.
 */
package com.dorritro.module.user.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.PersonSystemFragment
import com.dorritro.module.user.fragment.PersonUserFragment

/**
 * Description:FragmentPagerAdapter 个人页（基础信息、应用偏好）
 */
class PersonPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm)  {
    var titles: Array<String> = arrayOf()
    init {
        titles = arrayOf(context.getString(R.string.person_basics), context.getString(R.string.app_preferences))
    }


    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 gives PersonUserFragment, and every other position, here only 1, gives
        // PersonSystemFragment. If a third title were added, that page would also show
        // PersonSystemFragment.
        return if(position==0){
            PersonUserFragment()
        }else{
            PersonSystemFragment()
        }

    }
}
