/*
 * Sets up a two-tab pager of the competition's top batters and bowlers. One listener each way
 * keeps the selected tab and the shown page in step.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The best batters and bowlers of the competition, in two tabs. The WORLDCUP extra chooses the
 * World Cup's figures over the league's.
 */
public class TopPlayersActivity extends AppCompatActivity {

    /**
     * Static so the tab fragments can read it without the intent. It is set before the pager
     * adapter is attached, and it keeps its last value until the activity is created again.
     */
    public static boolean isWorldCup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_players);
        isWorldCup = getIntent().getBooleanExtra("WORLDCUP", false);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Batters"));
        tabLayout.addTab(tabLayout.newTab().setText("Bowlers"));
        final ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new TopPlayersPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
