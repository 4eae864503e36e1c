/*
 * Feeds a pager one fragment per page, taking the page count and titles from a title list and the
 * pages from a fragment list matched to it by index.
 */
package com.elvono.designerplatform.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvono.designerplatform.ui.fragment.BaseFragment;

import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> baseFragments;
    private List<String> mStringList;

    public TabAdapter(FragmentManager fm, List<BaseFragment> baseFragments, List<String> mStringList) {
        super(fm);
        this.baseFragments = baseFragments;
        this.mStringList = mStringList;
    }

    @Override
    public Fragment getItem(int position) {

        return baseFragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The count comes from the title list, so the fragment list needs at least as many
        // entries, or getItem throws IndexOutOfBoundsException for later pages.
        return mStringList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mStringList.get(position);
    }

    public void setPageTitle(int position, String title) {
        // Out-of-range positions are ignored; a valid one replaces the title in the stored list in
        // place, and notifyDataSetChanged makes the pager read the titles again.
        if(position < 0 || position >= mStringList.size()) {
            return;
        }
        mStringList.set(position, title);
        notifyDataSetChanged();
    }
}
