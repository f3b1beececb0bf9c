/*
 * Supplies one HomeFragment page per tab entry and passes the entry's name and its id, turned into
 * a string, to HomeFragment.newInstance. The same list also gives the page count and the titles.
 * As a FragmentStatePagerAdapter it can destroy off-screen pages and recreate them through
 * getItem.
 */
package org.calmerix.edergi.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.calmerix.edergi.fragments.HomeFragment;
import org.calmerix.edergi.models.TabExampleData;

public class PagerAdapters extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<TabExampleData.ResultTable> arrayList;

    public PagerAdapters(FragmentManager fm, ArrayList<TabExampleData.ResultTable> arrayList, Context context) {
        super(fm);
        this.context = context;
        this.arrayList = arrayList;
    }
    @Override
    public Fragment getItem(final int position) {
        // Each call builds a new fragment from the entry at that position rather than returning a
        // cached one.
        return HomeFragment.newInstance(arrayList.get(position).getName(), String.valueOf(arrayList.get(position).getId()));
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return arrayList.get(position).getName();
    }
}
