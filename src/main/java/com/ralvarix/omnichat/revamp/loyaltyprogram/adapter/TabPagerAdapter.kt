/*
 * Backs a ViewPager with fragments and titles kept in two parallel lists, in the order they are
 * added; each title is resolved from a string resource when it is added.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager, private val context: Context) :
    FragmentPagerAdapter(fm) {

    /**
     * The same index in both lists is one page; addTab appends to both, so they stay the same
     * length.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    private fun addTab(fragment: Fragment, title: String) {
        titles.add(title)
        fragments.add(fragment)
    }

    fun addFragment(fragment: Fragment, titleResId: Int) {
        addTab(fragment, context.getString(titleResId))
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
