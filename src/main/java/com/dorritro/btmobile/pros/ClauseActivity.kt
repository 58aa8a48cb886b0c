package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import app.ui.activity.listener.ClauseContinueListener
import app.ui.activity.listener.ClauseExitListener
import app.ui.activity.listener.ClausePolicyThemeOneListener
import app.ui.activity.listener.ClausePolicyThemeTwoListener
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import kotlinx.android.synthetic.main.activity_clause.*
import java.util.Calendar

@Route(path = "/app/clause")
class ClauseActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_clause
    }

    override fun initView() {
        showTitle = false
        // titleBack is hidden only when the base class provides a toolbar.
        if (toolbar != null)
            titleBack.visibility = View.GONE
        showTitleIcon(R.mipmap.ic_title_logo)
        menuLay.visibility = View.GONE
        // The range runs from 2020 to the device's current year, which is read from Calendar at
        // view setup.
        clause_year_txt.text = getString(
            R.string.version_year,
            "2020-" + Calendar.getInstance().get(Calendar.YEAR)
        )
        clause_agree_btn.setOnClickListener(ClauseContinueListener(this))
        clause_disagree_btn.setOnClickListener(ClauseExitListener(this))
        clause_item.setOnClickListener(ClausePolicyThemeOneListener(this))
        clause_item2.setOnClickListener(ClausePolicyThemeTwoListener(this))
    }

    override fun initData() {

    }
}
