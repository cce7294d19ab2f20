/*
 * Supplies the fragments of a tabbed pager: positions 0 to 3 give new Summary, Batting, Bowling
 * and Fielding fragments, and the tab count comes from the constructor.
 */
package uk.co.elbevia.wcc2018;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this, so the pager asks getItem only for positions below it.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SummaryFragment();
            case 1:
                return new BattingFragment();
            case 2:
                return new BowlingFragment();
            case 3:
                return new FieldingFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
