/*
 * Shows a merchant report as daily, weekly and monthly tabs. onCreate adds placeholder tabs, then
 * starts an AsyncTask. The task's background step reads the merchant and date from the launch
 * intent and fills a TabPagerAdapter with one MerchantReportFragment per period. Its completion
 * step gives the adapter to the ViewPager and links the TabLayout to it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity

import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.activities.BaseActivity
import com.ralvarix.omnichat.constants.IntentKeys
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter.TabPagerAdapter
import com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport.MerchantReportFragment
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant
import java.util.Calendar

class MerchantReportActivity : BaseActivity(), MerchantReportFragment.OnFragmentInteractionListener {
    enum class ReportPeriod {
        DAILY, MONTHLY, WEEKLY
    }

    /**
     * Set during the background step of onCreate's task and handed to the ViewPager in its
     * completion step; null until then.
     */
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Merchant and report date come from the launch intent extras. Either stays null when its
     * extra is absent, and that null is passed unchanged to all three fragments.
     */
    var merchant: Merchant? = null
    var date: Calendar? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_merchant_report
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.merchant_report)
    }

    override fun isDisplayHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placeholder tabs show labels while the task runs; setupWithViewPager later replaces them
        // with the adapter's page titles.
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)!!
        val viewPager = findViewById<ViewPager>(R.id.viewPager)!!
        tabLayout.addTab(tabLayout.newTab().setText(R.string.daily))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.weekly))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.monthly))
        applyTabMargins(tabLayout)
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                val pendingIntent = intent
                if (pendingIntent != null) {
                    merchant = pendingIntent.getSerializableExtra(IntentKeys.MERCHANT) as Merchant?
                    date = pendingIntent.getSerializableExtra(IntentKeys.DATE) as Calendar?
                }
                // Fragments are added in daily, weekly, monthly order, matching the placeholder
                // tabs and the order of titles the adapter reports.
                pagerAdapter = TabPagerAdapter(supportFragmentManager, this@MerchantReportActivity)
                if (pagerAdapter != null) {
                    pagerAdapter!!.addFragment(
                        MerchantReportFragment.Factory.newInstance(
                            merchant,
                            ReportPeriod.DAILY,
                            date
                        ), R.string.daily
                    )
                }
                if (pagerAdapter != null) {
                    pagerAdapter!!.addFragment(
                        MerchantReportFragment.Factory.newInstance(
                            merchant,
                            ReportPeriod.WEEKLY,
                            date
                        ), R.string.weekly
                    )
                }
                if (pagerAdapter != null) {
                    pagerAdapter!!.addFragment(
                        MerchantReportFragment.Factory.newInstance(
                            merchant,
                            ReportPeriod.MONTHLY,
                            date
                        ), R.string.monthly
                    )
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                viewPager.adapter = pagerAdapter
                // With three pages, a limit of 3 covers both neighbours of any page, so all three
                // fragments stay created while swiping.
                viewPager.offscreenPageLimit = 3
                tabLayout.setupWithViewPager(viewPager)
                // Reapplied because setupWithViewPager removes the placeholder tabs and creates
                // new tab views without the earlier margins.
                applyTabMargins(tabLayout)
            }
        }.execute()
    }

    companion object {
        @JvmStatic
        fun applyTabMargins(tabLayout: TabLayout) {
            val slidingTabStrip = tabLayout.getChildAt(0)
            if (slidingTabStrip is ViewGroup) {
                val viewGroup = slidingTabStrip
                for (i in 0 until viewGroup.childCount) {
                    val tabView = viewGroup.getChildAt(i)
                    if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                        (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 30
                        (tabView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 30
                    }
                }
                tabLayout.requestLayout()
            }
        }
    }
}
