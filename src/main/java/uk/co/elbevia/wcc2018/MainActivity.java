/*
 * Runs one cricket match as a four-tab scorecard (Summary, Batting, Bowling, Fielding) under a
 * banner ad. onCreate links the tabs to a ViewPager. setUpInitialPlayers then reads the match
 * settings from the launching intent's extras, loads both squads from the local database or from
 * JSON assets, and builds a GamePlay. The teams, the GamePlay and the list adapters sit in public
 * static fields, so the tab fragments and this activity share one match state; gamePlay.batting
 * and gamePlay.bowling are indices into matchTeams. Leaving through the back confirmation writes a
 * result name and a summary UUID to default shared preferences. When there is a result, it also
 * saves a result summary and both scorecards, and league games store net run rates as well.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.ResultSummary;

/**
 * The interaction callbacks of all four fragments arrive at the single onFragmentInteraction
 * method; the match state lives in the static fields below, which setUpInitialPlayers replaces on
 * every setup or reset.
 */
public class MainActivity extends AppCompatActivity implements
        SummaryFragment.OnFragmentInteractionListener,
        BattingFragment.OnFragmentInteractionListener,
        BowlingFragment.OnFragmentInteractionListener,
        FieldingFragment.OnFragmentInteractionListener
{

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * mAdapter and mBowlingAdapter are refreshed when the Batting tab is selected, and
     * mBowlAdapter and mBowlBowlingAdapter when the Bowling tab is. They are assigned outside this
     * class and must be non-null by then, because onTabSelected calls notifyDataSetChanged on them
     * directly.
     */
    public static RecyclerView.Adapter mAdapter;
    public static RecyclerView.Adapter mBowlingAdapter;
    public static RecyclerView.Adapter mBowlAdapter;
    public static RecyclerView.Adapter mBowlBowlingAdapter;

    /**
     * Shared match engine state; its batting and bowling fields index matchTeams and decide whose
     * totals each tab shows and each save records.
     */
    public static GamePlay gamePlay;
    /**
     * After setUpInitialPlayers, index 0 holds the side batting first. When BATTINGFIRST is true,
     * the list may still hold extra teams from teams.json beyond index 1.
     */
    public static ArrayList<MatchTeam> matchTeams;
    public static ArrayList<MatchPlayer> bowlersList;

    /**
     * Given -1 once the match setup in onCreate has finished.
     */
    public static int newBatter;
    /**
     * Base context held statically; it must be assigned before setUpInitialPlayers runs, because
     * the JSON squad loader saves each team through it.
     */
    public static Context mainContext;

    /**
     * Taken from the WEEK and MATCH extras, each -1 when its extra is absent.
     */
    public static Integer weekNumber;
    public static Integer matchNumber;
    /**
     * fromLeague selects the team-record save path and the net run rates on exit. isWorldCup takes
     * precedence over it when the competition type is chosen.
     */
    public static boolean fromLeague;
    public static boolean isWorldCup;


    private AdView mAdView;



    /**
     * Builds the layout, the ad and the tabs, then loads the match. The order at the end matters:
     * mainContext is set before setUpInitialPlayers because saving teams during setup uses it, and
     * newBatter is reset only after setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Mobile Ads is initialised before the banner below requests its first ad.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.tabbed_scorecard_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Create the adapter that will return a fragment for each of the sections.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Tab positions 0 to 3 are the values the listener below tests: position 1 refreshes the
        // batting figures and position 2 the bowling figures.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Summary"));
        tabLayout.addTab(tabLayout.newTab().setText("Batting"));
        tabLayout.addTab(tabLayout.newTab().setText("Bowling"));
        tabLayout.addTab(tabLayout.newTab().setText("Fielding"));


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Set up the ViewPager with the tab adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The page count comes from the tab count, which is 4 here, so a tab added above also adds
        // a page.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
        Log.d("WCC2018", "BEFORE");
        // ViewPager treats a limit below 1 as 1, so the page on each side of the current one stays
        // loaded.
        mViewPager.setOffscreenPageLimit(0);
        Log.d("WCC2018", "AFTER");

        // Sync runs both ways: swiping the pager updates the selected tab through this listener,
        // and tapping a tab moves the pager in onTabSelected.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, then refreshes that tab's lists and totals.
                // These views are refreshed only here in this class.
                mViewPager.setCurrentItem(tab.getPosition());
                Log.d("MainActivity", "Tab Selected");
                if (tab.getPosition() == 0)
                {
                    Log.d("WCC2018", "IN summary fragment");
                }
                if (tab.getPosition() == 1)
                {
                    // Refreshes both batting-tab lists and shows the runs and wickets of the team
                    // at gamePlay.batting. The text views are looked up in the activity's whole
                    // view tree, so the Batting page must already be inflated or findViewById
                    // returns null.
                    mAdapter.notifyDataSetChanged();
                    mBowlingAdapter.notifyDataSetChanged();
                    ((TextView)findViewById(R.id.tvTotalRuns)).setText(Integer.valueOf(matchTeams.get(gamePlay.batting).getTotalRuns()).toString());
                    ((TextView)findViewById(R.id.tvTotalWickets)).setText(Integer.valueOf(matchTeams.get(gamePlay.batting).getTotalWickets()).toString());

                }
                if (tab.getPosition() == 2)
                {
                    // The same refresh for the Bowling tab, except that the totals shown belong to
                    // the team at gamePlay.bowling.
                    mBowlAdapter.notifyDataSetChanged();
                    mBowlBowlingAdapter.notifyDataSetChanged();
                    ((TextView)findViewById(R.id.tvBowlingTotalRuns)).setText(Integer.valueOf(matchTeams.get(gamePlay.bowling).getTotalRuns()).toString());
                    ((TextView)findViewById(R.id.tvBowlingTotalWickets)).setText(Integer.valueOf(matchTeams.get(gamePlay.bowling).getTotalWickets()).toString());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                Log.d("MainActivity", "Tab Unselected");

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("MainActivity", "Tab Reselected");

            }
        });

        // Set here, before setUpInitialPlayers, because getPlayersForTeam saves each team it
        // parses through mainContext.
        mainContext = getBaseContext();

        setUpInitialPlayers();

        newBatter = -1;

    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Restarts the match from the same intent extras, which replaces the current teams and
     * GamePlay, then rebuilds the pager on the Summary tab.
     */
    private void resetEverything()
    {

        setUpInitialPlayers();

        setAdapter(0);
    }

    /**
     * Swaps in a fresh four-page PagerAdapter and jumps to tabPosition; resetEverything passes 0,
     * the Summary page.
     */
    private void setAdapter(int tabPosition)
    {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), 4);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(tabPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a numbered PlaceholderFragment for each of four pages, titled Summary, Batting,
     * Bowling and Fielding.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {

        public SectionsPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Summary";
                case 1:
                    return "Batting";
                case 2:
                    return "Bowling";
                case 3:
                    return "Fielding";
            }
            // Positions outside 0 to 3 have no title.
            return null;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
    {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework recreates fragments through this public no-argument constructor, so any
         * state has to travel in the arguments bundle, as newInstance arranges.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Reads the section number from the arguments that newInstance set; an instance built
            // without them has null arguments here and throws.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));

            return rootView;
        }
    }

    /**
     * Rebuilds the whole match from the intent extras. It reads the settings, loads the two teams,
     * zeroes their match figures and assigns toss and human control. It then moves the side
     * batting first to index 0, and creates and configures a new GamePlay. The extras bundle must
     * exist, TEAM, HOMETEAM and AWAYTEAM must be present, and both team names need at least three
     * characters for the title.
     */
    public void setUpInitialPlayers()
    {


        final boolean wonToss = getIntent().getExtras().getBoolean("WONTOSS");
        boolean battingFirst = getIntent().getExtras().getBoolean("BATTINGFIRST");
        String myTeamName = getIntent().getExtras().getString("TEAM");
        String homeTeamName = getIntent().getExtras().getString("HOMETEAM");
        String awayTeamName = getIntent().getExtras().getString("AWAYTEAM");
        boolean computerOnly = getIntent().getExtras().getBoolean("COMPUTERONLY");
        // SKILL, MATCHTYPE, PROGRESSSTEPS and PITCHTYPE fall back to MINOR, ODI, BALLBYBALL and
        // FLAT when absent.
        String paramSkillLevel = getIntent().getExtras().getString("SKILL", "MINOR");
        String matchType = getIntent().getExtras().getString("MATCHTYPE", "ODI");
        String progressSteps = getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL");
        String pitchType = getIntent().getExtras().getString("PITCHTYPE", "FLAT");
        League.SkillLevel skillLevel;
        // Any unrecognised skill string also maps to MINOR.
        switch (paramSkillLevel)
        {
            case "MINOR":
                skillLevel = League.SkillLevel.MINOR;
                break;
            case "FIRSTCLASS":
                skillLevel = League.SkillLevel.FIRSTCLASS;
                break;
            case "INTERNATIONAL":
                skillLevel = League.SkillLevel.INTERNATIONAL;
                break;
            default:
                skillLevel = League.SkillLevel.MINOR;
                break;
        }
        weekNumber = getIntent().getExtras().getInt("WEEK", -1);
        matchNumber = getIntent().getExtras().getInt("MATCH", -1);
        fromLeague = getIntent().getExtras().getBoolean("LEAGUE", false);
        isWorldCup = getIntent().getExtras().getBoolean("WORLDCUP", false);

        // getTeamsList appends one MatchTeam per entry in teams.json. Only the first two are used,
        // renamed to the home and away sides, so the asset must list at least two teams.
        matchTeams = new ArrayList<>(2);
        getTeamsList();
        matchTeams.get(0).setTeamName(homeTeamName);
        matchTeams.get(1).setTeamName(awayTeamName);

        // With both flags set, WORLDCUP wins over LEAGUE. The type is set before the squads load
        // so that players built from JSON copy it.
        if (fromLeague && !isWorldCup)
        {
            matchTeams.get(0).setCompetitionType("LEAGUE");
            matchTeams.get(1).setCompetitionType("LEAGUE");
        }
        else if (isWorldCup)
        {
            matchTeams.get(0).setCompetitionType("WORLDCUP");
            matchTeams.get(1).setCompetitionType("WORLDCUP");
        }
        else
        {
            matchTeams.get(0).setCompetitionType("MISC");
            matchTeams.get(1).setCompetitionType("MISC");
        }


        // At this point index 0 is home and index 1 is away; the batting-order swap happens later.
        getPlayersForTeamName(0, homeTeamName);
        getPlayersForTeamName(1, awayTeamName);


        // subList(0, 2) limits the reset to the two match teams even if getTeamsList left more
        // entries. Every player, whether loaded from the database or from JSON, starts the match
        // with zero batting and bowling figures.
        for(MatchTeam team : matchTeams.subList(0, 2))
        {
            for (MatchPlayer player : team.getPlayers())
            {
                player.setBatRuns(0);
                player.setBallsFaced(0);
                player.setFours(0);
                player.setSixes(0);
                player.setBowlMaidens(0);
                player.setBowlOvers(0.0);
                player.setBowlRuns(0);
                player.setBowlWickets(0);
                // Both teams share one competition type, so team 0's value is used for every
                // player.
                player.setCompetitionType(matchTeams.get(0).getCompetitionType());

            }
        }

        // A human playing against a Worlds Finest home side faces first-class skill.
        if (!computerOnly && homeTeamName.equalsIgnoreCase("Worlds Finest"))
        {
            // This replaces any SKILL value, including INTERNATIONAL.
            skillLevel = League.SkillLevel.FIRSTCLASS;
        }

        // The user's team is matched to home by name, ignoring case; with computerOnly set,
        // neither side is human.
        boolean userIsHome = myTeamName.equalsIgnoreCase(homeTeamName);

        // Toss and human flags are set while index 0 is still home, and they stay with the team
        // objects through the swap below.
        matchTeams.get(0).setWonToss(wonToss);
        matchTeams.get(0).setHuman(!computerOnly && userIsHome);
        matchTeams.get(1).setWonToss(!wonToss);
        matchTeams.get(1).setHuman(!computerOnly && !userIsHome);
        // When BATTINGFIRST is false, the away side moves to index 0, because index 0 is the side
        // batting first. For example, home England and away India give [India, England].
        if (!battingFirst)
        {
            MatchTeam home = new MatchTeam();
            MatchTeam away = new MatchTeam();
            home = matchTeams.get(0);
            away = matchTeams.get(1);

            // The new list has exactly two entries, so any extra teams from getTeamsList are
            // dropped on this path only.
            matchTeams = new ArrayList<>(2);


            matchTeams.add(away);
            matchTeams.add(home);
        }

        // GamePlay is created once matchTeams has its final order; setupInitialPlayers runs before
        // the match type, overs, progress mode and pitch are assigned below.
        gamePlay = new GamePlay();

        gamePlay.homeTeam = homeTeamName;
        gamePlay.awayTeam = awayTeamName;

        gamePlay.skillLevel = skillLevel;

        gamePlay.setupInitialPlayers();

        // Case is ignored: T20 gives 20 overs, ODI gives 50, and any other string gives a test
        // match with 120.
        if (matchType.equalsIgnoreCase("T20"))
        {
            gamePlay.matchType = GamePlay.MatchType.T20;
            gamePlay.matchOvers = 20;
        }
        else if (matchType.equalsIgnoreCase("ODI"))
        {
            gamePlay.matchType = GamePlay.MatchType.ODI;
            gamePlay.matchOvers = 50;
        }
        else
        {
            gamePlay.matchType = GamePlay.MatchType.TESTMATCH;
            gamePlay.matchOvers = 120;
        }

        // Only BALLBYBALL, in any case, gives ball-by-ball play; every other value advances by the
        // over.
        if (progressSteps.equalsIgnoreCase("BALLBYBALL"))
        {
            gamePlay.progressSteps = GamePlay.ProgressSteps.BALLBYBALL;
        }
        else
        {
            gamePlay.progressSteps = GamePlay.ProgressSteps.OVER;
        }


        // Normalises the name so that, for example, "Slow " becomes SLOW. A name that matches no
        // case leaves pitchType as GamePlay set it.
        String localPitchType = pitchType.toUpperCase().replace(" ","");

        switch (localPitchType)
        {
            case "DEAD":
                    gamePlay.pitchType = GamePlay.PitchType.DEAD;
                break;
            case "FLAT":
                gamePlay.pitchType = GamePlay.PitchType.FLAT;
                break;
            case "DUSTY":
                gamePlay.pitchType = GamePlay.PitchType.DUSTY;
                break;
            case "FAST":
                gamePlay.pitchType = GamePlay.PitchType.FAST;
                break;
            case "GREEN":
                gamePlay.pitchType = GamePlay.PitchType.GREEN;
                break;
            case "SEAMING":
                gamePlay.pitchType = GamePlay.PitchType.SEAMING;
                break;
            case "SLOW":
                gamePlay.pitchType = GamePlay.PitchType.SLOW;
                break;
        }



        // The title uses the first three letters of each name, so "England" vs "Australia" gives
        // "Eng vs Aus" followed by the pitch. A name shorter than three characters throws
        // StringIndexOutOfBoundsException.
        setTitle(homeTeamName.substring(0,3) + " vs " + awayTeamName.substring(0,3) + "     Pitch: " + gamePlay.pitchType.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The action_settings item restarts the match. leave_match shows the exit dialog and, having
     * no return, then also reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            resetEverything();
            return true;
        }

        if (id == R.id.leave_match)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never leaves directly. It asks for confirmation in a dialog that tapping outside or
     * pressing back cannot dismiss, so one of its two buttons must be chosen.
     */
    @Override
    public void onBackPressed()
    {

        Log.d("WCC2018", "back button pressed");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Exit This Match?");
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // On Exit, the winner's name goes to lastResult and the saved summary's UUID to
                // summaryUuid in default shared preferences.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getBaseContext()).edit();

                // One-off matches are neither tournament nor league games; saveOneOff stores them.
                // All other matches go through saveTeams, which also updates the team records.
                final boolean tournament = getIntent().getExtras().getBoolean("TOURNAMENT", false);

                // With no matchResult, nothing is saved and lastResult stays "No Result", while
                // summaryUuid receives a fresh random UUID that no save here returned.
                String result = "No Result";
                UUID uuid = UUID.randomUUID();
                if (gamePlay.matchResult != null) {
                    switch (gamePlay.matchResult) {
                        // AWAYWIN names the team at gamePlay.batting as the winner, and HOMEWIN
                        // the team at gamePlay.bowling.
                        case AWAYWIN:

                            if (!(tournament || fromLeague))
                            {
                                uuid = saveOneOff();
                            }
                            else
                            {
                                uuid = saveTeams(gamePlay.matchResult);
                            }

                            result = matchTeams.get(gamePlay.batting).getTeamName();
                            break;
                        case HOMEWIN:
                            if (!(tournament || fromLeague)) {
                                uuid = saveOneOff();
                            }
                            else
                            {
                                uuid = saveTeams(gamePlay.matchResult);
                            }
                            result = matchTeams.get(gamePlay.bowling).getTeamName();
                            break;
                        case TIE:

                            // A tie is settled by superOverResult, which must be non-null here.
                            // HOMEWIN names the team at gamePlay.bowling, and any other value
                            // names the team at gamePlay.batting. The team-record save then
                            // receives the super over result in place of the tie.
                            if (gamePlay.superOverResult.equals(GamePlay.MatchResult.HOMEWIN))
                            {
                                result = matchTeams.get(gamePlay.bowling).getTeamName();
                            }
                            else
                            {
                                result = matchTeams.get(gamePlay.batting).getTeamName();
                            }


                            if (!(tournament || fromLeague))
                            {
                                uuid = saveOneOff();
                            }
                            else
                            {
                                uuid = saveTeams(gamePlay.superOverResult);
                            }
                            break;
                    }
                }

                editor.putString("lastResult", result);

                editor.putString("summaryUuid", uuid.toString());
                // commit writes synchronously, so the values are stored before the activity
                // finishes below.
                editor.commit();

                // Net run rates are stored only for league matches, not tournament ones, whether
                // or not the match had a result.
                if (fromLeague)
                {
                    calculateNetRunRates();
                }

                // Calls the superclass directly to finish the activity; calling this class's
                // onBackPressed would only show the dialog again.
                MainActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("Continue playing", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User cancelled the dialog
            }
        });
        builder.show();


    }

    /**
     * Builds a ResultSummary with the figures sorted into home and away by name, saves it, writes
     * both scorecards under the returned UUID and returns that UUID. No team records are updated
     * on this path.
     */
    private UUID saveOneOff()
    {
        ResultSummary resultSummary = new ResultSummary();
        resultSummary.setBattingFirst(matchTeams.get(0).getTeamName());

        // Home is found by comparing the home name with the team at gamePlay.bowling. If that is
        // England at home, England's totals fill the home fields and the gamePlay.batting team's
        // totals fill the away fields; otherwise the batting team is taken as home.
        if (gamePlay.homeTeam.equalsIgnoreCase(matchTeams.get(gamePlay.bowling).getTeamName())) {
            resultSummary.setHomeRuns(matchTeams.get(gamePlay.bowling).getTotalRuns());
            resultSummary.setHomeWickets(matchTeams.get(gamePlay.bowling).getTotalWickets());
            resultSummary.setHomeOvers(matchTeams.get(gamePlay.bowling).getOvers());
            resultSummary.setAwayRuns(matchTeams.get(gamePlay.batting).getTotalRuns());
            resultSummary.setAwayWickets(matchTeams.get(gamePlay.batting).getTotalWickets());
            resultSummary.setAwayOvers(matchTeams.get(gamePlay.batting).getOvers());
        }
        else
        {
            resultSummary.setHomeRuns(matchTeams.get(gamePlay.batting).getTotalRuns());
            resultSummary.setHomeWickets(matchTeams.get(gamePlay.batting).getTotalWickets());
            resultSummary.setHomeOvers(matchTeams.get(gamePlay.batting).getOvers());
            resultSummary.setAwayRuns(matchTeams.get(gamePlay.bowling).getTotalRuns());
            resultSummary.setAwayWickets(matchTeams.get(gamePlay.bowling).getTotalWickets());
            resultSummary.setAwayOvers(matchTeams.get(gamePlay.bowling).getOvers());
        }
        resultSummary.setPitchType(gamePlay.pitchType);
        resultSummary.setSkillLevel(gamePlay.skillLevel);
        // The UUID returned by save links this summary to the scorecards written next.
        UUID uuid = resultSummary.save(getBaseContext());
        writeScorecard(uuid);

        return uuid;
    }

    /**
     * Records a league or World Cup result. It sets both teams' competition type and marks one WON
     * and the other LOST through updateStats. It then saves a ResultSummary and both scorecards as
     * saveOneOff does, and returns the summary's UUID. For a tie, matchResult is the super over
     * result.
     */
    private UUID saveTeams(GamePlay.MatchResult matchResult)
    {
        //Record results in team table.
        if (isWorldCup)
        {
            matchTeams.get(gamePlay.batting).setCompetitionType("WORLDCUP");
            matchTeams.get(gamePlay.bowling).setCompetitionType("WORLDCUP");
        }
        else
        {
            matchTeams.get(gamePlay.batting).setCompetitionType("LEAGUE");
            matchTeams.get(gamePlay.bowling).setCompetitionType("LEAGUE");
        }

        // As getResult reports them, AWAYWIN is a win for the side batting second (index 1) and
        // HOMEWIN for the side batting first (index 0), whichever of them is at home. Any result
        // other than AWAYWIN or HOMEWIN records the batting team as the winner.
        switch(matchResult)
        {
            case AWAYWIN:

                // The winner is found by name. If index 1 is India and India is at
                // gamePlay.batting, India gets WON. If the index 1 name matches neither team, no
                // stats are updated.
                if (matchTeams.get(1).getTeamName().equalsIgnoreCase(matchTeams.get(gamePlay.batting).getTeamName()))
                {
                    matchTeams.get(gamePlay.batting).updateStats(getBaseContext(), "WON");
                    matchTeams.get(gamePlay.bowling).updateStats(getBaseContext(), "LOST");
                }
                else if (matchTeams.get(1).getTeamName().equalsIgnoreCase(matchTeams.get(gamePlay.bowling).getTeamName()))
                {
                    matchTeams.get(gamePlay.bowling).updateStats(getBaseContext(), "WON");
                    matchTeams.get(gamePlay.batting).updateStats(getBaseContext(), "LOST");
                }
                break;
            case HOMEWIN:
                // The same check, made against index 0, for a home win.
                if (matchTeams.get(0).getTeamName().equalsIgnoreCase(matchTeams.get(gamePlay.batting).getTeamName()))
                {
                    matchTeams.get(gamePlay.batting).updateStats(getBaseContext(), "WON");
                    matchTeams.get(gamePlay.bowling).updateStats(getBaseContext(), "LOST");
                }
                else if (matchTeams.get(0).getTeamName().equalsIgnoreCase(matchTeams.get(gamePlay.bowling).getTeamName()))
                {
                    matchTeams.get(gamePlay.bowling).updateStats(getBaseContext(), "WON");
                    matchTeams.get(gamePlay.batting).updateStats(getBaseContext(), "LOST");
                }
                break;
            default:
                matchTeams.get(gamePlay.batting).updateStats(getBaseContext(), "WON");
                matchTeams.get(gamePlay.bowling).updateStats(getBaseContext(), "LOST");
                break;
        }
        // From here the code matches saveOneOff, apart from extra error-level logging of the teams
        // and scores.
        ResultSummary resultSummary = new ResultSummary();
        resultSummary.setBattingFirst(matchTeams.get(0).getTeamName());
        Log.e("WCC2018", "Home: " + gamePlay.homeTeam + "   Away: " + gamePlay.awayTeam);
        Log.e("WCC2018", "Bowling: " + matchTeams.get(gamePlay.bowling).getTeamName() + " Batting: " + matchTeams.get(gamePlay.batting).getTeamName());
        // This logs gamePlay.matchResult rather than the matchResult argument, so a tie logs the
        // tie value even when a super over decided the winner.
        Log.e("WCC2018", "Result: " + gamePlay.matchResult.toString());
        if (gamePlay.superOverResult != null)
        {
            Log.e("WCC2018", "Super Over: " + gamePlay.superOverResult.toString());
        }

        if (gamePlay.homeTeam.equalsIgnoreCase(matchTeams.get(gamePlay.bowling).getTeamName())) {
            resultSummary.setHomeRuns(matchTeams.get(gamePlay.bowling).getTotalRuns());
            resultSummary.setHomeWickets(matchTeams.get(gamePlay.bowling).getTotalWickets());
            resultSummary.setHomeOvers(matchTeams.get(gamePlay.bowling).getOvers());
            resultSummary.setAwayRuns(matchTeams.get(gamePlay.batting).getTotalRuns());
            resultSummary.setAwayWickets(matchTeams.get(gamePlay.batting).getTotalWickets());
            resultSummary.setAwayOvers(matchTeams.get(gamePlay.batting).getOvers());

            Log.e("WCC2018", "Home batted first.");
            Log.e("WCC2018", "Home: " + resultSummary.getHomeRuns() + " / " + resultSummary.getHomeWickets());
            Log.e("WCC2018", "Away: " + resultSummary.getAwayRuns() + " / " + resultSummary.getAwayWickets());
        }
        else
        {
            resultSummary.setHomeRuns(matchTeams.get(gamePlay.batting).getTotalRuns());
            resultSummary.setHomeWickets(matchTeams.get(gamePlay.batting).getTotalWickets());
            resultSummary.setHomeOvers(matchTeams.get(gamePlay.batting).getOvers());
            resultSummary.setAwayRuns(matchTeams.get(gamePlay.bowling).getTotalRuns());
            resultSummary.setAwayWickets(matchTeams.get(gamePlay.bowling).getTotalWickets());
            resultSummary.setAwayOvers(matchTeams.get(gamePlay.bowling).getOvers());

            Log.e("WCC2018", "Home batted Second.");
            Log.e("WCC2018", "Home: " + resultSummary.getHomeRuns() + " / " + resultSummary.getHomeWickets());
            Log.e("WCC2018", "Away: " + resultSummary.getAwayRuns() + " / " + resultSummary.getAwayWickets());
        }
        resultSummary.setPitchType(gamePlay.pitchType);
        resultSummary.setSkillLevel(gamePlay.skillLevel);
        UUID uuid = resultSummary.save(getBaseContext());
        writeScorecard(uuid);

        return uuid;
    }

    /**
     * Both teams write their scorecards under the same summary UUID; Crashlytics.log adds a line
     * to the log attached to later crash reports.
     */
    private void writeScorecard(UUID summaryUuid)
    {
        Crashlytics.log("TEST for crashlytics");
        matchTeams.get(gamePlay.batting).writeScorecard( summaryUuid, getBaseContext());
        matchTeams.get(gamePlay.bowling).writeScorecard( summaryUuid, getBaseContext());

    }

    /**
     * Net run rate is runs per over scored minus runs per over conceded, so the two values are
     * exact negatives. For example, 210 runs in 42 overs is 5.0 and 240 in 40 is 6.0, which gives
     * -1.0 to the first team and 1.0 to the second. The gamePlay.bowling team is stored as
     * homeTeam with homeNRR, the gamePlay.batting team as awayTeam. Divisions are in double, so
     * zero overs give Infinity or NaN rather than an exception.
     */
    private void calculateNetRunRates()
    {
        Double firstNRR = ((double)matchTeams.get(gamePlay.batting).getTotalRuns() / (double)matchTeams.get(gamePlay.batting).getOvers()) -
                ((double)matchTeams.get(gamePlay.bowling).getTotalRuns() / (double)matchTeams.get(gamePlay.bowling).getOvers());

        Double secondNRR = ((double)matchTeams.get(gamePlay.bowling).getTotalRuns() / (double)matchTeams.get(gamePlay.bowling).getOvers()) -
                ((double)matchTeams.get(gamePlay.batting).getTotalRuns() / (double)matchTeams.get(gamePlay.batting).getOvers());

        SharedPreferences.Editor p = PreferenceManager.getDefaultSharedPreferences(this).edit();

        Log.d("WCC2018", "total1: " + matchTeams.get(gamePlay.batting).getTotalRuns() + ", " + matchTeams.get(gamePlay.batting).getTotalOvers());
        Log.d("WCC2018", "total2: " + matchTeams.get(gamePlay.bowling).getTotalRuns() + ", " + matchTeams.get(gamePlay.bowling).getTotalOvers());
        p.putString("homeTeam",matchTeams.get(gamePlay.bowling).getTeamName());
        p.putString("awayTeam", matchTeams.get(gamePlay.batting).getTeamName());
        p.putFloat("homeNRR", secondNRR.floatValue());
        p.putFloat("awayNRR", firstNRR.floatValue());
        p.commit();
    }

    /**
     * Handles every fragment's interaction listener by logging the URI, which must not be null.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d("WCC2018","Fragment Interaction : " + uri.toString());
    }

    /**
     * Reads teams/teams.json, shaped as {"cricket":{"team":[{"name":...}]}}, and appends one named
     * MatchTeam per entry. List index equals entry index here, so matchTeams must be empty on
     * entry.
     */
    private void getTeamsList()
    {
        String json = null;
        try {
            InputStream is = getAssets().open("teams/teams.json");
            // The whole asset is read into one buffer sized by available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read failure matchTeams stays empty, so the next get(0) in setUpInitialPlayers
            // throws.
            return;
        }
        
        try
        {
            JSONObject object = new JSONObject(json);
            JSONObject cricket = object.getJSONObject("cricket");
            JSONArray teamsList = cricket.getJSONArray("team");
            for (int team = 0; team < teamsList.length(); team++)
            {
                JSONObject thisTeam = teamsList.getJSONObject(team);
                matchTeams.add(new MatchTeam());
                matchTeams.get(team).setTeamName(thisTeam.getString("name"));
            }
        }
        catch (JSONException e)
        {
            // A JSON error keeps the teams added before it.
            e.printStackTrace();
        }

    }

    /**
     * Fills the squad at index team. If the team is stored in the database and loadPlayers yields
     * a non-null list, boosts are applied and the method returns. Otherwise the squad comes from a
     * JSON asset named after teamName.
     */
    private void getPlayersForTeamName(int team, String teamName)
    {
        if (matchTeams.get(team).isOnDatabase(getBaseContext()))
        {
            getPlayersForTeam(team);
            if (matchTeams.get(team).getPlayers() != null)
            {
                matchTeams.get(team).processBoosts();
                return;
            }
        }


        String json = null;
        try {
            InputStream is;
            // The file name is the name in lower case with all whitespace removed: "New Zealand"
            // opens teams/newzealand.json, or worldcup/teams/wc_newzealand.json for World Cup
            // matches.
            if (!getIntent().getExtras().getBoolean("WORLDCUP", false)) {
                is = getAssets().open("teams/" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            }
            else
            {
                is = getAssets().open("worldcup/teams/wc_" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            }

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            getPlayersForTeam( team, json);
        }
        catch (IOException ex)
        {
            // A missing asset leaves the team's players as they were.
            ex.printStackTrace();

        }
    }

    /**
     * Loads the stored squad; the caller checks getPlayers for null afterwards.
     */
    private void getPlayersForTeam(int team)
    {
        matchTeams.get(team).loadPlayers(getBaseContext());
    }

    /**
     * Parses {"team":{"name":...,"player":[...]}} into MatchPlayers with career figures, morale
     * and fitness of 90 and match flags cleared. The team name from the file replaces the one the
     * caller set. Two lists share the same player objects: the players list is sorted by
     * BatTypeComparator, and the team list keeps file order.
     */
    private void getPlayersForTeam(int team, String teamJson)
    {

        try
        {
            JSONObject object = new JSONObject(teamJson);
            JSONObject theTeam = object.getJSONObject("team");

            matchTeams.get(team).setTeamName(theTeam.getString("name"));

            ArrayList<MatchPlayer> teamPlayerList = new ArrayList<>();
            ArrayList<Player> copyList = new ArrayList<>();
            JSONArray playerList = theTeam.getJSONArray("player");
            for (int player = 0; player < playerList.length(); player++)
            {
                JSONObject thisPlayer = playerList.getJSONObject(player);
                MatchPlayer p = new MatchPlayer();
                p.setFirstName(thisPlayer.getString("firstName"));
                p.setLastName(thisPlayer.getString("surname"));
                p.setTeamName(matchTeams.get(team).getTeamName());
                Log.d("WCC2018", p.getFirstName() + " " + p.getLastName());
                p.setBatAve(thisPlayer.getDouble("batAve"));
                p.setBowlAve(thisPlayer.getDouble("bowlAve"));
                p.setHighScore(thisPlayer.getInt("highScore"));
                p.setBatRuns(thisPlayer.getInt("batRuns"));
                p.setNumWickets(thisPlayer.getInt("numWickets"));
                p.setBowlRuns(thisPlayer.getInt("bowlRuns"));
                // valueOf throws IllegalArgumentException for a string with no matching constant,
                // and the JSONException handler below does not catch it.
                p.setLeftRight(Player.Hand.valueOf(thisPlayer.getString("leftRight")));
                p.setBatType(Player.BatType.valueOf(thisPlayer.getString("batType")));
                p.setBowlType(Player.BowlType.valueOf(thisPlayer.getString("bowType")));
                p.setAggression(thisPlayer.getInt("aggression"));
                // numInnings, numMatches and numNotOut are optional and count as 0 when they are
                // missing or null.
                if (!thisPlayer.isNull("numInnings"))
                {
                    p.setCareerInnings(thisPlayer.getInt("numInnings"));
                    p.setNumInnings(thisPlayer.getInt("numInnings"));
                }
                else
                {
                    p.setCareerInnings(0);
                    p.setNumInnings(0);
                }

                if (!thisPlayer.isNull("numMatches"))
                {
                    p.setNumMatches(thisPlayer.getInt("numMatches"));
                }
                else
                {
                    p.setNumMatches(0);
                }

                int notOut = 0;
                if (!thisPlayer.isNull("numNotOut"))
                {
                    notOut = thisPlayer.getInt("numNotOut");
                }
                // Career outs are innings minus not-outs: 50 innings with 8 not out gives 42.
                p.setCareerOuts(p.getCareerInnings() - notOut);

                // Career totals start equal to the file's batting runs, wickets and runs conceded.
                p.setCareerRuns(p.getBatRuns());
                p.setCareerWickets(p.getNumWickets());
                p.setCareerConceded(p.getBowlRuns());



                p.setInjuryType(Player.InjuryType.None);
                p.setMorale(90);
                p.setFitness(90);

                p.setOut(false);
                p.setBatting(false);
                p.setOnStrike(false);
                p.setJustBowled(false);

                //Zero averages will divide by zero so must be changed.
                if (p.getBowlAve() < 0.5) //Should account for rounding errors.
                {
                    p.setBowlAve(100.0);
                }
                p.setInTeam(true);
                p.setCompetitionType(matchTeams.get(team).getCompetitionType());


                teamPlayerList.add(p);
                copyList.add(p);
            }

            // Only the players list is sorted; the teamPlayers list keeps file order.
            Collections.sort(teamPlayerList, Player.BatTypeComparator);
            matchTeams.get(team).setPlayers(teamPlayerList);
            matchTeams.get(team).setTeamPlayers(copyList);

        }
        catch (JSONException e)
        {
            Log.d("WCC2018","Failed on parsing team:\r\n" + e.getMessage());
            e.printStackTrace();
        }

        // This save sits after the catch, so it runs whether or not parsing completed, and it uses
        // the static mainContext set in onCreate.
        matchTeams.get(team).save(mainContext, true);

    }

    /**
     * Builds every team and squad from a single asset, teams/players.json, shaped as
     * {"cricket":[{"team":{"name":...,"player":[...]}}]}, and appends to matchTeams with list
     * index equal to entry index. Unlike the per-team loader, it requires numInnings and
     * numNotOut. It sets no career, morale or fitness values, and it neither sorts nor saves the
     * squad.
     */
    private void readJSONTeamList()
    {
        String json = null;
        try {
            InputStream is = getAssets().open("teams/players.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }

        try
        {
            JSONObject object = new JSONObject(json);
            JSONArray cricket = object.getJSONArray("cricket");
            for (int team = 0; team < cricket.length(); team++)
            {
                JSONObject thisTeam = cricket.getJSONObject(team);
                JSONObject theTeam = thisTeam.getJSONObject("team");

                matchTeams.add(new MatchTeam());
                matchTeams.get(team).setTeamName(theTeam.getString("name"));

                ArrayList<MatchPlayer> teamPlayerList = new ArrayList<>();
                JSONArray playerList = theTeam.getJSONArray("player");
                for (int player = 0; player < playerList.length(); player++)
                {
                    JSONObject thisPlayer = playerList.getJSONObject(player);
                    MatchPlayer p = new MatchPlayer();
                    p.setFirstName(thisPlayer.getString("firstName"));
                    p.setLastName(thisPlayer.getString("surname"));
                    p.setTeamName(matchTeams.get(team).getTeamName());
                    p.setBatAve(thisPlayer.getDouble("batAve"));
                    p.setBowlAve(thisPlayer.getDouble("bowlAve"));
                    p.setHighScore(thisPlayer.getInt("highScore"));
                    p.setBatRuns(thisPlayer.getInt("batRuns"));
                    p.setNumWickets(thisPlayer.getInt("numWickets"));
                    p.setBowlRuns(thisPlayer.getInt("bowlRuns"));
                    p.setLeftRight(Player.Hand.valueOf(thisPlayer.getString("leftRight")));
                    p.setBatType(Player.BatType.valueOf(thisPlayer.getString("batType")));
                    p.setBowlType(Player.BowlType.valueOf(thisPlayer.getString("bowType")));
                    p.setNumInnings(thisPlayer.getInt("numInnings"));
                    int notOut = thisPlayer.getInt("numNotOut");
                    // Outs are innings minus not-outs, so 30 innings with 5 not out gives 25.
                    p.setNumOuts(p.getNumInnings() - notOut);
                    p.setAggression(thisPlayer.getInt("aggression"));
                    p.setOut(false);
                    p.setBatting(false);
                    p.setOnStrike(false);
                    p.setJustBowled(false);
                    teamPlayerList.add(p);
                }
                matchTeams.get(team).setPlayers(teamPlayerList);


            }
        }
        catch (JSONException e)
        {
            // A parse error keeps the teams added so far, including the failing one, whose squad
            // list is never set.
            e.printStackTrace();
        }

    }
}
