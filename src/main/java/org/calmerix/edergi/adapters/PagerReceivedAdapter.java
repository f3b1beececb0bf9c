/*
 * Supplies one ReceivedFragment page per purchased entry and passes the entry's name and its id,
 * turned into a string, to ReceivedFragment.newInstance. The page count and tab titles come from
 * the same list. As a FragmentStatePagerAdapter it can destroy off-screen pages and recreate them
 * through getItem.
 */
package org.calmerix.edergi.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.calmerix.edergi.fragments.ReceivedFragment;
import org.calmerix.edergi.models.PurchasedAdditData;

public class PagerReceivedAdapter extends FragmentStatePagerAdapter {

    private Activity context;
    private ArrayList<PurchasedAdditData.PurchasedAdditList> arrayList;

    public PagerReceivedAdapter(FragmentManager fm, ArrayList<PurchasedAdditData.PurchasedAdditList> arrayList1, Activity context) {
        super(fm);
        this.context = context;
        // The list reference is kept as given, so later changes to it change the page count and
        // titles seen here.
        arrayList=arrayList1;

    }
    @Override
    public Fragment getItem(final int position) {
        return ReceivedFragment.newInstance(arrayList.get(position).getName(), String.valueOf(arrayList.get(position).getId()));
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
