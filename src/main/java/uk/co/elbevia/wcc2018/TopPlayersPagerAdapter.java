/*
 * Supplies the top-players pager with a fresh batters fragment for page 0 and a fresh bowlers
 * fragment for page 1. The page count is whatever number the caller passed in.
 */
package uk.co.elbevia.wcc2018;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TopPlayersPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public TopPlayersPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TopBattersFragment();
            case 1:
                return new TopBowlersFragment();
        }
        // Positions other than 0 and 1 return null.
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
