package cn.norberio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per category, over the activity's own fragment list. Pages are keyed by their
 * category, so a page keeps its fragment when an earlier one is deleted.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).getArguments().getInt("cls");
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }

    public void delThis(int position) {
        fragments.remove(position);
    }
}
