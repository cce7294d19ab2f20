/*
 * Supplies the two pages of the IPL auction screen, squad first and free agents second, with the
 * page count set by the caller.
 */
package uk.co.elbevia.wcc2018;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class IPLAuctionPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public IPLAuctionPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new IPLSquadFragment();
            case 1:
                return new IPLFreeAgentsFragment();
            default:
                // Positions other than 0 and 1 return null.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
