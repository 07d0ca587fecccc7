/*
 * Serves pages from a fragment list supplied by the caller, keeping that list by reference, so
 * later changes to it show through. The count is the list size, or 0 for a null list. saveState
 * returns null, so no adapter state is saved.
 */
package com.lanlevio.agp.fragment;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public HomePagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With a null list getCount is 0, so the blank Fragment is only a fallback.
        return fragments == null ? new Fragment() : fragments.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
