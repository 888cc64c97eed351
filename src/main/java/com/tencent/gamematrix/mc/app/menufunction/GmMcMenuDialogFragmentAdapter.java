/*
 * Feeds a fixed list of ready-made fragments to a ViewPager2 and gives each page a stable id taken
 * from its fragment's hashCode at construction. getItemId and containsItem both read that id list,
 * which lets the pager match saved pages to current ones. A null list gives an adapter with no
 * pages.
 */
package com.tencent.gamematrix.mc.app.menufunction;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tencent.gamematrix.gubase.log.api.GULog;

import java.util.ArrayList;
import java.util.List;

public class GmMcMenuDialogFragmentAdapter extends FragmentStateAdapter {
    private static final String TAG = "GmMcMenuDialogFragmentAdapter";

    private List<Fragment> mFragmentList;

    /**
     * Ids line up with mFragmentList by index and are filled once in the constructor, so later
     * changes to the shared list do not update them.
     */
    List<Integer> pageIds = new ArrayList<>();

    public GmMcMenuDialogFragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
        super(fragmentActivity);
        if (list == null) {
            mFragmentList = new ArrayList<>();
        } else {
            mFragmentList = list;
        }
        for (Fragment fragment : mFragmentList) {
            pageIds.add(fragment.hashCode());
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        GULog.i(TAG, "createFragment position: " + position + ", pageSize: " + pageIds.size());
        if (mFragmentList != null && position < mFragmentList.size()) {
            return mFragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < pageIds.size()) {
            return pageIds.get(position);
        }
        // Any position outside the id list maps to id 0.
        return 0;
    }

    /**
     * A long outside int range is rejected: 4294967296 casts to 0, fails the equality test, and so
     * never matches a page whose id is 0.
     */
    @Override
    public boolean containsItem(long itemId) {
        // ids are stored as Integer, so compare against the int value
        return itemId == (int) itemId && pageIds.contains((int) itemId);
    }
}
