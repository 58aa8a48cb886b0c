/*
 * Person settings screen with two tabs over a ViewPager driven by PersonPagerAdapter. A tab tap
 * moves the pager to that position. The single save button posts a PersonSendEvent on the default
 * EventBus whose code depends on the selected tab, so saving is handled by whatever subscribes to
 * that event. The launch intent must carry extras, and a "Tab" value of "Preferences" opens the
 * second page.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.adapter.PersonPagerAdapter
import kotlinx.android.synthetic.main.activity_person.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/setting/person")
class PersonActivity : BaseActivity(),View.OnClickListener {
    lateinit var adapter:PersonPagerAdapter

    override fun initView() {
        showTitleIcon(R.mipmap.ic_title_logo)
        adapter=PersonPagerAdapter(this,supportFragmentManager)
        person_save.setOnClickListener(this)
        person_viewpager.adapter=adapter
        person_tab.addTab(person_tab.newTab().setText(R.string.person_basics))
        person_tab.addTab(person_tab.newTab().setText(R.string.app_preferences))
        person_tab.setupWithViewPager(person_viewpager)
        person_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The assertion throws if a null tab is ever passed in.
                person_viewpager.currentItem = tab?.position!!
            }
        })
        // Throws if the activity is started with no extras at all, even though the "Tab" value
        // itself is optional.
        val intent=intent.extras!!
        val intentData=intent.getString("Tab")
        // A missing key or any other value leaves the pager on its first page.
        if (intentData=="Preferences"){
            person_viewpager.currentItem=1
        }

        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg_color))
    }
    override fun getLayoutId()= R.layout.activity_person

    override fun initData() {}

    override fun onClick(v: View?) {

        // The double-click guard comes before the view check, so it throttles every click routed
        // here.
        if(CheckDoubleClick.isDoubleClick()){
            return
        }
      if (v == person_save){
          // The event code follows the selected tab: position 0 posts 1 and any other position
          // posts 2.
          if (person_tab.selectedTabPosition==0){
              EventBus.getDefault().post(PersonSendEvent(1))
          }
          else{
              EventBus.getDefault().post(PersonSendEvent(2))

          }
      }
    }


}
