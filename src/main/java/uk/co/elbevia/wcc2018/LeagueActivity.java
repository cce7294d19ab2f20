/*
 * Runs a single-season cricket league screen: it loads and shuffles the league teams, restores or
 * resets the season position, shows the table and the current week's fixtures, and launches each
 * match in turn. The position is held in the static League as week, match and fixture counters.
 * saveCurrentPrefs mirrors it to default shared preferences and also pushes a session to the cloud
 * when a user is signed in and the network rules allow. Playing a fixture sets the static
 * returningFromMatch flag before another activity starts; onResume consumes that flag, reads the
 * result from shared preferences, updates the table and advances the counters. Once the current
 * fixture already holds a result, a play-off dialog shows round one, drawing it from the top four
 * table rows if no draw was saved yet.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.CloudSaver;
import uk.co.elbevia.wcc2018.entities.CompetitionEntry;
import uk.co.elbevia.wcc2018.entities.Fixture;
import uk.co.elbevia.wcc2018.entities.FixtureList;
import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.LeagueTableRow;
import uk.co.elbevia.wcc2018.entities.PlayOffUtils;
import uk.co.elbevia.wcc2018.entities.ResultSummary;
import uk.co.elbevia.wcc2018.entities.SessionUser;
import uk.co.elbevia.wcc2018.entities.Team;

public class LeagueActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Static so it survives this activity being recreated while a match runs; set true just before
     * a match or squad screen starts and cleared at the end of every onResume, so only the resume
     * that follows a launched match records a result.
     */
    private static boolean returningFromMatch;
    /**
     * The user's chosen team, readable by other screens through getCurrentTeam; set from the
     * spinner, from shared preferences once the season is under way, or to the first shuffled team
     * as a default.
     */
    private static String teamName;
    /**
     * Team names for the league in shuffled order, also backing the team spinner.
     */
    private static ArrayList<String> cupTeams;
    /**
     * A separate, unattached inflation of the same layout, used only by showFixtures to find
     * fixture text views by tag and read their ids.
     */
    private View root;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Static season model holding the table, fixtures and the week, match and fixture counters
     * that the rest of the activity reads and advances.
     */
    private static League league;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = LayoutInflater.from(this).inflate(R.layout.activity_league, null);
        setContentView(R.layout.activity_league);
        initFirebaseUser();

        // Get the Category Teams to be used in the League
        cupTeams = (new Team()).loadTeams(getBaseContext(), "LEAGUE");

        // Shuffling means the default team, cupTeams.get(0), differs from run to run.
        Collections.shuffle(cupTeams);

        // Check List is populated properly
        if (cupTeams.size() > 0) {
            // Set Default Team just to generate default styled table
            teamName = cupTeams.get(0);
        } else
            // Fall back if teams did not load properly
            startActivity((new Intent(LeagueActivity.this, SplashScreenActivity.class)));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both extras are read without a null check on the bundle, so the intent must carry
        // extras; a missing key reads as false.
        boolean newGame  = this.getIntent().getExtras().getBoolean("NEW");
        boolean homeAndAway  = this.getIntent().getExtras().getBoolean("IPL");

        league = new League(false);
        // A new game resets only when League.inProgress reports a saved season: loadLeague then
        // gets both flags true and all three counters are zeroed and saved. Otherwise loadLeague
        // gets the NEW and IPL extras as given and the counters come back from shared preferences,
        // defaulting to 0. Both branches end in setUpLeague.
        if(newGame && league.inProgress(getBaseContext())){
            league.loadLeague(getBaseContext(), cupTeams, true, true);
            league.setCurrentWeekNumber(0);
            league.setCurrentMatchNumber(0);
            league.setCurrentFixtureNumber(0);

            // Save Initial Screen Prefs
            saveCurrentPrefs();

            setUpLeague();
        } else {
            league.loadLeague(getBaseContext(), cupTeams, newGame, homeAndAway);
            league.setCurrentWeekNumber(sharedPreferences.getInt("currentWeek",0));
            league.setCurrentMatchNumber(sharedPreferences.getInt("currentMatch",0));
            league.setCurrentFixtureNumber(sharedPreferences.getInt("currentFixtureNumber",0));

            setUpLeague();
        }
    }

    /**
     * Wires the screen once the season position is known: offers the team spinner only at week 0
     * match 0, draws the table and this week's fixtures, and hooks up the play, back and top
     * players buttons.
     */
    private void setUpLeague() {
        // Reset League Season Fixtures Pointer if Exceeds available Fixtures
        try {
            // Called only for its exception: a week number past the fixture list throws here, and
            // all counters go back to 0 so the lookups below stay in range.
            league.getCurrentWeeksFixtures();
        } catch (IndexOutOfBoundsException iobEx) {
            league.setCurrentWeekNumber(0);
            league.setCurrentMatchNumber(0);
            league.setCurrentFixtureNumber(0);
        }

        // At week 0 match 0 the user may still pick a team; later the saved choice is shown
        // instead.
        if(league.getCurrentWeekNumber() == 0 && league.getCurrentMatchNumber() == 0) {
            Spinner spinner = (Spinner) this.findViewById(R.id.spLeaguePickTeam);

            ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cupTeams);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            spinner.setOnItemSelectedListener(this);
        } else { // Season already under way so hide Team -- User has already chosen
            hideTeamSpinner();
        }

        // Populate League Table
        showLeague();
        showFixtures(league.getCurrentWeeksFixtures());

        final Button play = (Button)this.findViewById(R.id.btnLeaguePlay);
        play.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result other than NA or No Result on the current fixture means the counters
                // have stopped on a played fixture, which is where onResume leaves them after the
                // final week, so the button opens the play-offs instead of a match.
                Fixture currentFixture = league.getCurrentWeeksFixtures().getFixtureArrayList().get(league.getCurrentMatchNumber());
                String result = currentFixture.getResult();
                if(!result.equalsIgnoreCase("NA") && !result.equalsIgnoreCase("No Result"))
                    showPlayOffDialog();
                else
                    playMatch();
            }
        });

        final Button back = (Button)this.findViewById(R.id.btnBack);
        back.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Reopening the screen with the current fixture already played shows the play-off dialog
        // straight away.
        Fixture currentFixture = league.getCurrentWeeksFixtures().getFixtureArrayList().get(league.getCurrentMatchNumber());
        String result = currentFixture.getResult();
        if(!result.equalsIgnoreCase("NA") && !result.equalsIgnoreCase("No Result")) {
            play.setEnabled(true);
            showPlayOffDialog();
        }

        final Button top = (Button) findViewById(R.id.btnViewLeagueTopPlayers);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returningFromMatch is cleared so coming back from the top players screen does
                // not record a result.
                Intent topPlayers = new Intent(LeagueActivity.this, TopPlayersActivity.class);
                returningFromMatch = false;
                topPlayers.putExtra("LEAGUE", true);
                topPlayers.putExtra("WORLDCUP", false);
                startActivity(topPlayers);
            }
        });

    }

    /**
     * Caches the signed-in user; null when nobody is signed in, and saveCurrentPrefs then skips
     * the cloud save.
     */
    private void initFirebaseUser() {
        mFirebaseAuth   = FirebaseAuth.getInstance();
        mFirebaseUser   = mFirebaseAuth.getCurrentUser();
    }

    /**
     * Used once the season has started: the spinner is removed and the label shows teamName
     * reloaded from shared preferences, falling back to England when nothing was saved.
     */
    private void hideTeamSpinner() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        TextView team = (TextView) this.findViewById(R.id.tvLeagueTeam);
        Spinner spinner = (Spinner) this.findViewById(R.id.spLeaguePickTeam);

        spinner.setVisibility(View.GONE);
        teamName = sharedPreferences.getString("teamName", "England");
        team.setText(teamName);
    }

    /**
     * Static so other screens can read the chosen team without a reference to this activity.
     */
    public static String getCurrentTeam() { return teamName; }

    /**
     * Takes the label of the selected spinner row as the user's team; if the view is null the
     * first shuffled team is used instead.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        TextView selectedText = (TextView) view;
        if(selectedText != null) {
            if (selectedText.getText() != null)
                teamName = ((TextView) view).getText().toString();
        } else {
            if(cupTeams.size() > 0)
                teamName = cupTeams.get(0);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(this, "You Must Select a Team", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs after onCreate too, but acts only when returningFromMatch is set. It reads the last
     * match details from shared preferences, with defaults of No Result, 0 for both net run rates,
     * empty team names and a random UUID for the summary, stores them on the current fixture and,
     * for a real result, updates the table and moves the counters on.
     */
    @Override
    public void onResume() {
        // Record the result of the match just played
        if(returningFromMatch) {
            SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
            String result = sharedPreferences.getString("lastResult", "No Result");
            Float homeNRR = sharedPreferences.getFloat("homeNRR", 0);
            Float awayNRR = sharedPreferences.getFloat("awayNRR", 0);
            String homeTeam = sharedPreferences.getString("homeTeam", "");
            String awayTeam = sharedPreferences.getString("awayTeam", "");
            String summaryUuid = sharedPreferences.getString("summaryUuid", UUID.randomUUID().toString());

            Log.d("WCC2018", "Match Number: " + league.getCurrentMatchNumber() + "   Result: " + result );
            Fixture currentFixture = league.getCurrentWeeksFixtures().getFixtureArrayList().get(league.getCurrentMatchNumber());
            Log.d("WCC2018", "HomeTeam " + currentFixture.getHomeTeam() +" (" + homeNRR.toString()  + ") "  + " vs " + currentFixture.getAwayTeam() + " (" + awayNRR.toString() + ")");

            // The summary is attached only when get reports that it loaded one for this id.
            ResultSummary summary = new ResultSummary(UUID.fromString(summaryUuid));
            if(summary.get(getBaseContext())) {
                currentFixture.setSummary(summary);
            }

            currentFixture.setResult(result);
            currentFixture.update(getBaseContext());

            // A No Result leaves the table and counters unchanged, so the same fixture stays
            // current and can be played again.
            if(!result.equalsIgnoreCase("No Result")) {
                league.updateLeague(getBaseContext(), currentFixture, homeTeam, awayTeam, homeNRR, awayNRR);
                league.setCurrentFixtureNumber(league.getCurrentFixtureNumber() + 1);

                // Four matches per week (numbers 0 to 3) and weeks 0 to 14. Example: after week 2
                // match 3 the position becomes week 3 match 0; after week 14 match 3 nothing
                // advances and the play button is turned off, leaving the played fixture current.
                if (league.getCurrentMatchNumber() < 3) {
                    league.setCurrentMatchNumber(league.getCurrentMatchNumber() + 1);
                } else {
                    if (league.getCurrentWeekNumber() < 14) {
                        league.setCurrentWeekNumber(league.getCurrentWeekNumber() + 1);
                        league.setCurrentMatchNumber(0);
                    } else
                        ((Button) findViewById(R.id.btnLeaguePlay)).setEnabled(false);
                }

                // Save Current Season Progress
                saveCurrentPrefs();

                // The team has been played with now, so the spinner is hidden and the saved team
                // name shown.
                hideTeamSpinner();
                showLeague();

                // Check needs to be AFTER / BELOW league.updateLeague()
                try {
                    // Called only for its exception: a week number that has run past the fixture
                    // list is stepped back by one and play is disabled, so the fixture lookups
                    // below use the last existing week.
                    league.getCurrentWeeksFixtures();
                } catch (IndexOutOfBoundsException iobEx) {
                    league.setCurrentWeekNumber(league.getCurrentWeekNumber() - 1);
                    ((Button) findViewById(R.id.btnLeaguePlay)).setEnabled(false);
                }
                showFixtures(league.getCurrentWeeksFixtures());

                // If the fixture now current already has a result, the season is over and the
                // play-off dialog opens.
                Fixture nextFixture = league.getCurrentWeeksFixtures().getFixtureArrayList().get(league.getCurrentMatchNumber());
                String nextFixtureResult = nextFixture.getResult();
                if(!nextFixtureResult.equalsIgnoreCase("NA") && !nextFixtureResult.equalsIgnoreCase("No Result")) {
                    showPlayOffDialog();
                }
            }
        }

        // Cleared on every resume so a later resume, such as one after returning from another
        // screen, does not record the same result twice.
        returningFromMatch = false;
        super.onResume();
    }

    /**
     * Writes the season position and chosen team, resets round to 1, matchNumber to 0 and
     * RESTARTNEXTCOMPETITION to false, and uses commit, which stores the values before returning.
     */
    private void saveCurrentPrefs() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("teamName", teamName);
        editor.putInt("currentWeek", league.getCurrentWeekNumber());
        editor.putInt("currentMatch", league.getCurrentMatchNumber());
        editor.putInt("currentFixtureNumber", league.getCurrentFixtureNumber());
        editor.putString("teamName", teamName);
        editor.putInt("round", 1);
        editor.putInt("matchNumber", 0);
        editor.putBoolean("RESTARTNEXTCOMPETITION", false);
        editor.commit();

        // && binds tighter than ||, so the cloud save runs when Wi-Fi is on, or on any network
        // when the WifiOnlyTransfer preference is off; that preference defaults to true, which
        // means Wi-Fi only.
        boolean isWifiOnly = sharedPreferences.getBoolean("WifiOnlyTransfer", true);
        if(mFirebaseUser != null) {
            if (NetworkUtils.onNetwork(getBaseContext()) && !isWifiOnly || NetworkUtils.isWifiOn(getBaseContext())) {
                saveToCloud();
            }
        }
    }

    private void saveToCloud() {
        // Bundles the user id, team, competition type LEAGUE and the league into a SessionUser and
        // hands it to CloudSaver to send.
        SessionUser sessionUser = new SessionUser(getBaseContext(), mFirebaseUser.getUid(), teamName, "LEAGUE", league);
        new CloudSaver().execute(sessionUser);
    }

    // Save League Table to JSON and send to Cloud using an HTTP POST
    private void saveLeagueToCloud() {
        // Save to Cloud using Volley
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // The table is serialised to a JSON string for this user, competition LEAGUE and team, and
        // sent as the raw POST body.
        final String mRequestBody = league.getJSONTableString(getBaseContext(), mFirebaseUser.getUid(), "LEAGUE", teamName);
        String url = "http://www.league-host.example/CricketSim/PostLeagueTable.svc/postLeagueTable";

        // Success and failure are only logged under the WC2018 tag; nothing on screen or in the
        // league changes.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("WC2018", "SUCCESS: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WC2018", "ERROR: " + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the body as UTF-8 to match the declared content type; a null body
                    // sends no bytes.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "text/plain; charset=utf-8";
            }
        };
        // A new queue is created on each call, and the tag lets requests carrying it be cancelled
        // together through the queue.
        stringRequest.setTag("WCC2018");
        requestQueue.add(stringRequest);
    }

    // Save Season Fixture List to JSON and send to Cloud using an HTTP POST
    private void saveFixturesToCloud() {
        // Save to Cloud using Volley
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Same request shape as saveLeagueToCloud, but the body is the season's fixture list as
        // JSON and it posts to the fixture list path.
        final String mRequestBody = league.getJSONSeasonFixtureList(mFirebaseUser.getUid(), teamName, "LEAGUE");
        String url = "http://www.league-host.example/CricketSim/PostLeagueTable.svc/postFixtureList";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("WC2018", "SUCCESS: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WC2018", "ERROR: " + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "text/plain; charset=utf-8";
            }
        };
        stringRequest.setTag("WCC2018");
        requestQueue.add(stringRequest);
    }

    /**
     * Title is the MATCHTYPE extra plus World League, e.g. ODI World League when no type was
     * passed. A new adapter is built from the current league table on each call, so calling this
     * after updateLeague shows the new standings.
     */
    private void showLeague() {
        TextView title = (TextView)findViewById(R.id.tvLeagueTitle);
        String leagueTitle = getIntent().getExtras().getString("MATCHTYPE", "ODI") + " World League";
        title.setText(leagueTitle);

        // Show League Table
        RecyclerView rvLeague = (RecyclerView) this.findViewById(R.id.rvLeagueTable);
        rvLeague.setHasFixedSize(true);

        RecyclerView.LayoutManager rvLeagueLayoutManager = new LinearLayoutManager(this.getBaseContext());
        rvLeague.setLayoutManager(rvLeagueLayoutManager);

        RecyclerView.Adapter rvLeagueAdapter = new LeagueTableAdapter(this.getBaseContext(), league.getLeagueTable(), false);
        rvLeague.setAdapter(rvLeagueAdapter);
    }

    /**
     * Each fixture's position in the week's list picks its text views: position 0 uses the views
     * tagged tvFixtureHomeTeam0 and tvFixtureAwayTeam0, and so on, so the layout needs a tagged
     * pair for every fixture in the week. Tags are found in root and the ids reused on the shown
     * layout, since both inflations share ids. The fixture at the current match number is marked,
     * e.g. "* Home" and "Away * ".
     */
    private void showFixtures(FixtureList fixtures) {
        Integer matchNum = 0;
        for(Fixture fixture : fixtures.getFixtureArrayList()) {
            // Highlight Winners in Bold Text
            Log.d("WCC2018", matchNum.toString() + "  <tvFixtureHomeTeam" + matchNum.toString() + "> " + fixture.getResult());
            int homeTextId = ((TextView)root.findViewWithTag("tvFixtureHomeTeam" + matchNum.toString())).getId();
            int awayTextId = ((TextView)root.findViewWithTag("tvFixtureAwayTeam" + matchNum.toString())).getId();
            TextView homeTextView = ((TextView)this.findViewById(homeTextId));
            TextView awayTextView = ((TextView)this.findViewById(awayTextId));

            // Reset Typeface so no Bold Text
            homeTextView.setTypeface(homeTextView.getTypeface(), Typeface.NORMAL);
            awayTextView.setTypeface(awayTextView.getTypeface(), Typeface.NORMAL);

            // A result equal to a team name bolds that team; NA resets both to the default
            // typeface; any other result, such as No Result, leaves both normal.
            if(!fixture.getResult().equalsIgnoreCase("NA")) {
                if (fixture.getHomeTeam().equalsIgnoreCase(fixture.getResult()))
                    homeTextView.setTypeface(homeTextView.getTypeface(), Typeface.BOLD);

                if(fixture.getAwayTeam().equalsIgnoreCase(fixture.getResult()))
                    awayTextView.setTypeface(awayTextView.getTypeface(), Typeface.BOLD);

            } else {
                homeTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                awayTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            // Show Fixtures for Week
            if(league.getCurrentMatchNumber() == matchNum) {
                ((TextView) this.findViewById(homeTextId)).setText("* " + fixture.getHomeTeam());
                ((TextView) this.findViewById(awayTextId)).setText(fixture.getAwayTeam() + " * ");
            } else {
                ((TextView) this.findViewById(homeTextId)).setText(fixture.getHomeTeam());
                ((TextView) this.findViewById(awayTextId)).setText(fixture.getAwayTeam());
            }

            // matchNum follows the list position and is what the current match number is compared
            // against.
            matchNum++;
        }
    }

    /**
     * Tosses a coin, checks whether the user's team is in the current fixture and saves progress
     * before leaving. A user match goes through the start dialog and squad selection. Any other
     * match launches the match screen directly as computer only, passing the skill, match type and
     * progress extras through from this activity's intent.
     */
    private void playMatch() {
        Random random = new Random();
        Intent match = new Intent(LeagueActivity.this, MainActivity.class);

        // Decide which team bats first
        boolean toss;
        // nextInt(1000) yields 0 to 999, so toss is true for draws 501 to 999 and false for 0 to
        // 500; the start dialog shows true as the home team batting first.
        if(random.nextInt(1000) > 500)
            toss = true;
        else
            toss = false;

        Log.d("WCC2018", "playMatch : matchNumber=" + league.getCurrentMatchNumber() + " round=" + league.getCurrentWeekNumber());
        // Get Home Team Name and Away Team Name
        Fixture currentFixture = league.getCurrentWeeksFixtures().getFixtureArrayList().get(league.getCurrentMatchNumber());
        String homeTeam = currentFixture.getHomeTeam();
        String awayTeam = currentFixture.getAwayTeam();

        // Computer Only Match unless the user's team is playing
        boolean computerOnly = true;
        // Team names are compared case-insensitively.
        if(homeTeam.equalsIgnoreCase(teamName) || awayTeam.equalsIgnoreCase(teamName))
            computerOnly = false;

        // Save current stuff
        saveCurrentPrefs();

        // User's team is playing so show the match start dialog, otherwise play a Computer Only Match
        if(!computerOnly) {
            showSummaryDialog(homeTeam, awayTeam, toss, pickRandomPitchType());
        } else {
            // Set before startActivity so the next onResume records this match.
            returningFromMatch = true;

            match.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            match.putExtra("MATCHTYPE", getIntent().getExtras().getString("MATCHTYPE", "ODI"));
            match.putExtra("PROGRESSSTEPS", getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
            match.putExtra("PITCHTYPE", pickRandomPitchType().toString());
            // WONTOSS is always true; the toss outcome travels in BATTINGFIRST.
            match.putExtra("WONTOSS", true);
            match.putExtra("BATTINGFIRST", toss);
            match.putExtra("TEAM", teamName);
            match.putExtra("HOMETEAM", homeTeam);
            match.putExtra("AWAYTEAM", awayTeam);
            match.putExtra("COMPUTERONLY", computerOnly);
            match.putExtra("TOURNAMENT", false);
            match.putExtra("LEAGUE", true);
            match.putExtra("WEEK", league.getCurrentWeekNumber());
            match.putExtra("MATCH", league.getCurrentMatchNumber());
            startActivity(match);
        }
    }

    /**
     * Starts squad selection for a user match with the same extras as a computer-only match but
     * COMPUTERONLY false, and flags returningFromMatch so the result is recorded when this
     * activity resumes.
     */
    private void pickSquad(String homeTeam, String awayTeam, boolean wonToss, GamePlay.PitchType pitchType) {
        Intent squad = new Intent(LeagueActivity.this, SquadGoals.class);

        squad.putExtra("TEAM", teamName);
        squad.putExtra("LEAGUE", true);
        squad.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
        squad.putExtra("MATCHTYPE", getIntent().getExtras().getString("MATCHTYPE", "ODI"));
        squad.putExtra("PROGRESSSTEPS", getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
        squad.putExtra("WONTOSS", true);
        squad.putExtra("BATTINGFIRST", wonToss);
        squad.putExtra( "PITCHTYPE", pitchType.toString());
        squad.putExtra("HOMETEAM", homeTeam);
        squad.putExtra("AWAYTEAM", awayTeam);
        squad.putExtra("COMPUTERONLY", false);
        squad.putExtra("TOURNAMENT", false);
        squad.putExtra("LEAGUE", true);
        squad.putExtra("WEEK", league.getCurrentWeekNumber());
        squad.putExtra("MATCH", league.getCurrentMatchNumber());

        // Set Flag to display result
        returningFromMatch = true;
        startActivity(squad);
    }

    /**
     * Not cancellable, so Start Game is the only way out. It passes the same toss and pitch on to
     * pickSquad, so the pitch type shown here is the one the match uses.
     */
    private void showSummaryDialog(String homeTeam, String awayTeam, boolean wonToss, GamePlay.PitchType pitchType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater dialogInflater = LayoutInflater.from(this);
        final View dialogView = dialogInflater.inflate(R.layout.gamestart_dialog, null);

        dialogBuilder.setView(dialogView);
        ((TextView)dialogView.findViewById(R.id.tvStartDialogHome)).setText(homeTeam);
        ((TextView)dialogView.findViewById(R.id.tvStartDialogAway)).setText(awayTeam);

        String batting;
        if(wonToss)
            batting = homeTeam + "\r\nare Batting First";
        else
            batting = awayTeam + "\r\nare Batting First";

        ((TextView)dialogView.findViewById(R.id.tvStartDialogBattingFirst)).setText(batting);
        ((TextView)dialogView.findViewById(R.id.tvStartDialogPitchType)).setText("Pitch Type: " + pitchType.toString());

        dialogBuilder.setCancelable(false)
                .setPositiveButton("Start Game", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("WCC2018", "pickTeams()");
                        pickSquad(homeTeam, awayTeam, wonToss, pitchType);
                    }
                });

        //Creating dialog box
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Round one of the play-offs comes from PlayOffUtils if it has been saved; otherwise it is
     * drawn from the league table and saved, so later opens show the same teams.
     */
    private void showPlayOffDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater dialogInflater = LayoutInflater.from(this);
        final View dialogView = dialogInflater.inflate(R.layout.playoff_dialog, null);

        dialogBuilder.setView(dialogView);
        ArrayList<LeagueTableRow> table = league.getLeagueTable();
        PlayOffUtils playOffUtils = new PlayOffUtils();
        StringBuilder sbTeams = new StringBuilder();

        ArrayList<CompetitionEntry> entries = playOffUtils.loadActiveTeamsForRound(getBaseContext(), 1);
        if(entries == null ||entries.isEmpty() ) {
            ArrayList<CompetitionEntry> playOffEntries = new ArrayList<>();

            // Takes the first four rows in the order getLeagueTable returns: rows 0 and 1 form
            // match 0, and rows 2 and 3 form match 1. Each entry is in round 1 with result No
            // Result. The table needs at least four rows.
            for(int i = 0; i < 2; i++) {
                sbTeams.append(table.get((i*2)).getTeamName() + "\r\n");
                CompetitionEntry team = new CompetitionEntry();
                team.setTeamName(table.get((i*2)).getTeamName());
                team.setResult("No Result");
                team.setRoundNumber(1);
                team.setMatchNumber(i);
                playOffEntries.add(team);

                sbTeams.append(table.get((i*2) + 1).getTeamName() + "\r\n");
                team = new CompetitionEntry();
                team.setTeamName(table.get((i*2) + 1).getTeamName());
                team.setResult("No Result");
                team.setRoundNumber(1);
                team.setMatchNumber(i);
                playOffEntries.add(team);
            }

            playOffUtils.saveInitialDrawData(getBaseContext(), playOffEntries);
            // Progress is saved again, which also writes round 1 and matchNumber 0.
            saveCurrentPrefs();

        } else {
            Iterator<CompetitionEntry> iterator = entries.iterator();
            while(iterator.hasNext()) {
                CompetitionEntry team = iterator.next();
                sbTeams.append(team.getTeamName() + "\r\n");
            }
        }

        ((TextView)dialogView.findViewById(R.id.tvPlayOffTeams)).setText("Teams" + "\r\n\r\n" + sbTeams.toString());

        // Cancellable, so the user can dismiss it and stay on the table; the play button opens it
        // again.
        dialogBuilder.setCancelable(true)
                .setPositiveButton("Go To Play-Offs", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("WCC2018", "pickTeams()");
                        Intent playOffs =  new Intent(LeagueActivity.this, PlayOffActivity.class);
                        playOffs.putExtra("TEAM", teamName);
                        playOffs.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
                        playOffs.putExtra("MATCHTYPE", getIntent().getExtras().getString("MATCHTYPE", "ODI"));
                        playOffs.putExtra("PROGRESSSTEPS", getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));

                        // Cleared so returning from the play-offs does not record a league result.
                        returningFromMatch = false;
                        startActivity(playOffs);
                    }
                });

        //Creating dialog box
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Each PitchType constant is equally likely; the FLAT starting value is always overwritten.
     */
    private GamePlay.PitchType pickRandomPitchType() {
        GamePlay.PitchType pitchType = GamePlay.PitchType.FLAT;

        int random = (new Random()).nextInt(GamePlay.PitchType.values().length);
        pitchType =  GamePlay.PitchType.values()[random];

        return pitchType;
    }
}
