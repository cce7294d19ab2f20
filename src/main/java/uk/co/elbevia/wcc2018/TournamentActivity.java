/*
 * Runs a knockout cup: the player picks a team, a shuffled draw is built, and matches are played
 * one at a time until a champion is shown. The static teamOrder list holds every draw entry in
 * round-then-match order, so the entries at matchNumber*2 and matchNumber*2+1 always form the next
 * fixture. The same entries are mirrored as rows of the competition table, and the progress
 * counters are kept in default shared preferences. playMatch starts either the player's squad
 * screen or a computer-only match and sets returningFromMatch. onResume then reads lastResult from
 * preferences, and updateMatches moves the winner on, saves and redraws.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import uk.co.elbevia.wcc2018.entities.CompetitionEntry;
import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.Team;

/**
 * All tournament state lives in static fields, so it is shared by every instance and outlives the
 * activity being recreated while the process runs.
 */
public class TournamentActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static ArrayList<String> cupTeams;
    /**
     * Set when no tournament is in progress, from the NEW extra or from an empty saved team name;
     * onCreate then offers a fresh draw.
     */
    private static boolean newCup = false;
    /**
     * Name of the player's team, compared case-insensitively with draw entries to decide which
     * fixture the user manages and which slot to emphasise.
     */
    private static String myTeam;
    /**
     * Index of the next fixture, counted from 0 across all rounds; fixture k uses the teamOrder
     * entries at 2k and 2k+1.
     */
    private static int matchNumber = 0;
    /**
     * Read from preferences and passed to the squad screen as WEEK; setUpPrefs always stores it as
     * 1.
     */
    private static int round = 0;
    /**
     * "No Result" means there is nothing to apply; any other value is taken as the winning team's
     * name.
     */
    private static String lastResult;
    /**
     * True only while a match started from this screen is running, so onResume knows it should
     * read that match's result.
     */
    private static boolean returningFromMatch = false;
    /**
     * Entries added by updateMatches land at the index equal to their match number; for example,
     * the winner of fixture 2 becomes round 2, match 10, at index 10.
     */
    private static ArrayList<CompetitionEntry> teamOrder;
    private static ArrayList<CompetitionEntry> roundTwoOrder;
    private static ArrayList<CompetitionEntry> finalOrder;
    /**
     * A separately inflated copy of the layout, used only to find draw slots by tag; its views are
     * never displayed.
     */
    private static View root;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflator = LayoutInflater.from(this);
        // The tag lookup in showCompetitionDraw runs against this detached copy, while the visible
        // views come from setContentView below.
        root = inflator.inflate(R.layout.activity_tournament, null);
        setContentView(R.layout.activity_tournament);

        Team myTeamDatabase = new Team();
        cupTeams = myTeamDatabase.loadTeams(this.getBaseContext(), "CUP");

        TextView wc = (TextView) findViewById(R.id.tvWCFinalTitle);
        // Needs extras on the launching intent, because the bundle is used directly without a
        // check.
        Bundle extras = this.getIntent().getExtras();
        String tournamentName = extras.getString("MATCHTYPE", "ODI");
        wc.setText(tournamentName + " World Cup Finals");

        Spinner teamSpinner = (Spinner) findViewById(R.id.spWCFinalPickTeam);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cupTeams);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(adapter);
        teamSpinner.setOnItemSelectedListener(this);

        // Declared final so the click listeners below can enable and disable these buttons.
        final Button btnDraw = (Button) findViewById(R.id.btnDraw);
        final Button btnViewTopBatters = (Button) findViewById(R.id.btnViewTopBatters);

        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Spinner teamSpinner = (Spinner) findViewById(R.id.spWCFinalPickTeam);
                // Read before resetAll, so the preferences written during the reset already hold
                // the chosen team.
                myTeam = teamSpinner.getSelectedItem().toString();

                resetAll();
                // The shuffled position becomes the round-one match number, so positions 0 and 1
                // meet in fixture 0, positions 2 and 3 in fixture 1, and so on.
                Collections.shuffle(cupTeams);

                int matchNum = 0;
                for (String team : cupTeams) {
                    CompetitionEntry ce = new CompetitionEntry();
                    ce.setRoundNumber(1);
                    ce.setTeamName(team);
                    ce.setResult("No Result");
                    ce.setMatchNumber(matchNum);
                    teamOrder.add(ce);
                    matchNum++;
                }
                matchNumber = 0;
                // The round-one rows are stored in the database so that a later restart can
                // rebuild teamOrder from them.
                saveInitialDrawData();
                showCompetitionDraw();
                setUpPrefs();

                // Team choice and redraw stay locked until a champion is shown or a new cup is
                // offered.
                teamSpinner.setEnabled(false);
                btnDraw.setEnabled(false);

                Button btnPlayMatch = (Button) findViewById(R.id.btnPlayTourMatch);
                btnPlayMatch.setEnabled(true);
                btnViewTopBatters.setEnabled(true);
            }

        });
        Button btnBack = (Button) findViewById(R.id.btnCupBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnViewTopBatters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent topPlayers = new Intent(TournamentActivity.this, TopPlayersActivity.class);
                // Cleared so that coming back from the statistics screen does not apply the last
                // match result again.
                returningFromMatch = false;
                startActivity(topPlayers);
            }
        });
        Button btnPlayMatch = (Button) findViewById(R.id.btnPlayTourMatch);
        btnPlayMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMatch();
            }
        });

        Spinner spinner = (Spinner) findViewById(R.id.spWCFinalPickTeam);

        // loadPrefs returns true here after restoring the counters and reloading teamOrder from
        // the database.
        if (loadPrefs()) {
            // With eight or fewer entries, no winner has yet been added to a later round, so the
            // screen acts as a new cup and offers the draw instead of play.
            if (newCup == true || teamOrder.isEmpty() || teamOrder.size() <= 8) {
                btnDraw.setEnabled(true);
                spinner.setEnabled(true);
                btnPlayMatch.setEnabled(false);
                btnViewTopBatters.setEnabled(false);
            } else {

                // An existing tournament resumes: the draw is redrawn from the reloaded entries
                // with the team choice locked.
                spinner.setEnabled(false);
                btnDraw.setEnabled(false);
                Log.d("WCC2018", "loadPrefs() worked");
                showCompetitionDraw();
            }
        } else {
            Log.d("WCC2018", "loadPrefs() FAILED");
        }
        // Cleared on creation so a fresh screen never applies a result left over from an earlier
        // match.
        returningFromMatch = false;
    }

    public void onResume() {

        if (returningFromMatch) {
            // When the normal match screen finishes, this will get the result
            // but if they select to view top batsmen or bowlers it will be ignored

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            lastResult = settings.getString("lastResult", "No Result");

            Log.d("WCC2018", "Match Number: " + matchNumber + "   Result: " + lastResult);
            if (!lastResult.equals("No Result")) {

                // Advances the winner and moves matchNumber on.
                updateMatches();
            }
        }
        // Cleared once the result is read, so a later resume does not apply it to the next match.
        returningFromMatch = false;
        super.onResume();
    }

    /**
     * Writes each entry's team name into its draw slot and styles it: bold for the two teams of
     * the current fixture, larger bold italic for the player's team, and a champion banner for a
     * round-4 entry.
     */
    private void showCompetitionDraw() {

        for (CompetitionEntry ce : teamOrder) {

            Log.d("WCC2018", "team: " + ce.getTeamName() + " " + ce.getRoundNumber() + "/" + ce.getMatchNumber());

            Integer mNo = ce.getMatchNumber();
            TextView tv;
            // Round 4 holds only the champion, shown in the winners slot rather than in a tagged
            // draw slot.
            if (ce.getRoundNumber() == 4) {
                TextView tvWinners = (TextView) findViewById(R.id.tvWinners);
                tv = (TextView) findViewById(tvWinners.getId());
            } else {
                // the draw slots are tagged with round number followed by match number
                tv = (TextView) root.findViewWithTag(Integer.valueOf(ce.getRoundNumber()).toString() + mNo.toString());
                // Takes the id of the tagged view in the detached copy and finds the live view
                // with that id; for example, round 2, match 10 has tag "210" and round 1, match 3
                // has tag "13".
                tv = (TextView) findViewById(tv.getId());
            }

            // Style is reset first because the same slots are restyled on every redraw.
            tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
            tv.setTextSize(16);

            // Bolds the pair whose match numbers belong to the current fixture; with matchNumber
            // 1, those are match numbers 2 and 3, and with matchNumber 4 they are 8 and 9.
            if (((mNo < 2 && matchNumber == 0) ||
                    ((mNo == 2 || mNo == 3) && matchNumber == 1) ||
                    ((mNo == 4 || mNo == 5) && matchNumber == 2) ||
                    ((mNo == 6 || mNo == 7) && matchNumber == 3) ||
                    ((mNo == 8 || mNo == 9) && matchNumber == 4) ||
                    ((mNo == 10 || mNo == 11) && matchNumber == 5))) {
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setText(ce.getTeamName());
            } else if (ce.getRoundNumber() != 4) {
                tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                tv.setText(ce.getTeamName());
            } else {
                tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                tv.setTextSize(24);
                tv.setText("CHAMPIONS: " + ce.getTeamName() + "!!!");
                // A champion ends the cup, so play is disabled and Draw is enabled again to start
                // a new tournament.
                Button btnPlayMatch = (Button) findViewById(R.id.btnPlayTourMatch);
                btnPlayMatch.setEnabled(false);
                Button btnDraw = (Button) findViewById(R.id.btnDraw);
                btnDraw.setEnabled(true);
            }
            // Applied last so the player's team is emphasised over the other styles, except in the
            // champion slot.
            if (ce.getTeamName().equalsIgnoreCase(myTeam) && !(ce.getRoundNumber() == 4)) {
                tv.setTextSize(20);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD_ITALIC);
                tv.setText(ce.getTeamName());
            }
        }
    }

    /**
     * Restores the team, round, matchNumber and lastResult from default shared preferences,
     * decides newCup, selects the saved team in the spinner, then reloads the draw.
     */
    private  boolean loadPrefs() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        myTeam = settings.getString("teamName", "");
        round = settings.getInt("round", 0);
        matchNumber = settings.getInt("matchNumber", 0);
        lastResult = settings.getString("lastResult", "No Result");

        Bundle extras = this.getIntent().getExtras();
        newCup = extras.getBoolean("NEW");
        // An empty saved team means no draw has been made, so the cup counts as new whatever the
        // extra said.
        if (myTeam.equals("")) {
            newCup=true;
        }
        int spinnerPostion;
        Spinner spin = (Spinner) (findViewById(R.id.spWCFinalPickTeam));
        ArrayAdapter myAdap = (ArrayAdapter) spin.getAdapter();
        // Selects the saved team and then locks the spinner; onCreate enables it again when a new
        // cup is offered.
        spinnerPostion = myAdap.getPosition(myTeam);
        spin.setSelection(spinnerPostion);
        spin.setEnabled(false);
        // Rebuilds teamOrder from all four rounds of the competition table.
        readDrawInfo(round);
        return true;
    }

    /**
     * Removes the draw key and commits that on its own, then writes the team, round, matchNumber
     * and lastResult and commits again; round is always stored as 1.
     */
    private void setUpPrefs() {

        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(this).edit();
        settings.remove(("draw"));
        settings.commit();
        settings.putString("teamName", myTeam);
        settings.putInt("round", 1);
        settings.putInt("matchNumber", this.matchNumber);
        settings.putString("lastResult", lastResult);
        loadDrawData();
        settings.commit();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        TextView textView = (TextView) view;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(this, "You Must Select a Team", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the fixture at matchNumber: the player's fixture goes through a confirmation dialog,
     * and any other fixture starts straight away as a computer-only match.
     */
    private void playMatch() {

        Random r = new Random();

        // n runs from 0 to 999 and only 501 to 999 count as a win, so iWon is true for 499 of the
        // 1000 values; it decides whether the home side bats first.
        int n = r.nextInt(1000);
        boolean iWon = false;
        if (n > 500) {
            iWon = true;
        }
        Log.d("WCC2018", "playMatch : matchNumber=" + matchNumber + " round=" + round);

        // Fixture pairs sit next to each other in teamOrder; matchNumber 4 takes indices 8 and 9,
        // the first two round-two entries.
        String home = teamOrder.get(matchNumber * 2).getTeamName();
        String away = teamOrder.get((matchNumber * 2) + 1).getTeamName();
        boolean managingTeam = true;
        // The user manages this fixture only if their team is one of the two sides.
        if (!home.equalsIgnoreCase(myTeam) && !away.equalsIgnoreCase(myTeam)) {
            managingTeam = false;
        }

        // the player's team is always the home side
        if (away.equalsIgnoreCase(myTeam)) {
            String temp = home;
            home = myTeam;
            away = temp;
        }

        GamePlay.PitchType pitchType = pickRandomPitchType();

        if (managingTeam) {
            showSummaryDialog(home, away, iWon, pitchType);
        } else {

            boolean computerOnly = true;
            Intent intent = new Intent(TournamentActivity.this, MainActivity.class);

            Bundle extras = this.getIntent().getExtras();
            String skill = extras.getString("SKILL", "MINOR");
            String matchType = extras.getString("MATCHTYPE", "ODI");

            intent.putExtra("SKILL", skill);
            intent.putExtra("MATCHTYPE", matchType);
            intent.putExtra("PITCHTYPE", pitchType.toString());
            // The home side is always marked as winning the toss, and the coin above decides
            // whether it bats first.
            intent.putExtra("WONTOSS", true);
            intent.putExtra("BATTINGFIRST", iWon);
            intent.putExtra("TEAM", home);
            intent.putExtra("HOMETEAM", home);
            intent.putExtra("AWAYTEAM", away);
            intent.putExtra("COMPUTERONLY", computerOnly);
            intent.putExtra("TOURNAMENT", true);
            // The user's match sets this in pickTeams, once Start Game is tapped.
            returningFromMatch = true;
            startActivity(intent);
        }
    }

    /**
     * Opens the squad screen for the player's fixture with the same toss, pitch and team details,
     * plus round and match as WEEK and MATCH.
     */
    private void pickTeams(String home, String away, boolean battingFirst, GamePlay.PitchType pitchType) {

        Intent intent = new Intent(TournamentActivity.this, SquadGoals.class);

        intent.putExtra("TEAM", myTeam);
        intent.putExtra("LEAGUE", true);

        Bundle extras = this.getIntent().getExtras();
        String skill = extras.getString("SKILL", "MINOR");
        intent.putExtra("SKILL", skill);

        String matchType = extras.getString("MATCHTYPE", "ODI");
        intent.putExtra("MATCHTYPE", matchType);

        intent.putExtra("WONTOSS", true);
        intent.putExtra("BATTINGFIRST", battingFirst);
        intent.putExtra("PITCHTYPE", pitchType.toString());
        intent.putExtra("HOMETEAM", home);
        intent.putExtra("AWAYTEAM", away);
        intent.putExtra("COMPUTERONLY", false);
        intent.putExtra("TOURNAMENT", true);

        // This replaces the LEAGUE value set above, so the squad screen receives false.
        intent.putExtra("LEAGUE", false);
        intent.putExtra("WEEK", round);
        intent.putExtra("MATCH", matchNumber);

        returningFromMatch = true;

        startActivity(intent);

    }

    /**
     * Shows the fixture, the side batting first and the pitch; the dialog cannot be dismissed, so
     * Start Game, which leads to pickTeams, is the only way on.
     */
    private void showSummaryDialog(final String home, final String away, final boolean battingFirst, final GamePlay.PitchType pitchType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflator = LayoutInflater.from(this);
        View dialogView = inflator.inflate(R.layout.gamestart_dialog, null);
        builder.setView(dialogView);

        TextView tvHome = (TextView) dialogView.findViewById(R.id.tvStartDialogHome);
        tvHome.setText(home);
        TextView tvAway = (TextView) dialogView.findViewById(R.id.tvStartDialogAway);
        tvAway.setText(away);
        TextView tvBattingFirst = (TextView) dialogView.findViewById(R.id.tvStartDialogBattingFirst);
        // battingFirst refers to the home side, which playMatch has already made the player's
        // team.
        String battingTeam = battingFirst ? home : away;
        tvBattingFirst.setText(battingTeam + " are Batting First");
        TextView tvPitchType = (TextView) dialogView.findViewById(R.id.tvStartDialogPitchType);
        tvPitchType.setText("Pitch Type: " + pitchType.toString());

        builder.setCancelable(false).setPositiveButton("Start Game", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("WCC2018", "pickTeams()");
                pickTeams(home, away, battingFirst, pitchType);
            }
        });
        builder.create().show();
    }

    /**
     * Picks one of all PitchType values with equal chance; the FLAT starting value is always
     * replaced.
     */
    private GamePlay.PitchType pickRandomPitchType() {

        GamePlay.PitchType pitchType = GamePlay.PitchType.FLAT;
        Random r = new Random();
        int n = r.nextInt(GamePlay.PitchType.values().length);
        pitchType = GamePlay.PitchType.values()[n];
        return pitchType;
    }

    /**
     * Records the finished fixture's result, appends the winner as an entry in the next round,
     * stores both changes, then advances and saves the counters before redrawing.
     */
    private void updateMatches() {

        // Both teams of the finished fixture get the same result text, and then their rows are
        // updated by round and match number.
        teamOrder.get(matchNumber * 2).setResult(lastResult);
        teamOrder.get((matchNumber * 2) + 1).setResult(lastResult);
        updateTeam(teamOrder.get(matchNumber * 2));
        updateTeam(teamOrder.get((matchNumber * 2) + 1));

        CompetitionEntry ce = new CompetitionEntry();
        // The next round is one past the round of the fixture's first entry: fixtures 0 to 3 come
        // from round 1, fixtures 4 and 5 from round 2, and fixture 6 from round 3.
        int r = teamOrder.get(matchNumber * 2).getRoundNumber();
        ce.setRoundNumber(r + 1);
        ce.setTeamName(lastResult);
        // The winner's match number is matchNumber + 8, which equals its index once appended, so
        // later fixtures pair adjacent winners; the final's winner goes to round 4, where
        // showCompetitionDraw does not use the match number.
        switch (matchNumber) {
            case 0:
                ce.setMatchNumber(8);
                break;
            case 1:
                ce.setMatchNumber(9);
                break;
            case 2:
                ce.setMatchNumber(10);
                break;
            case 3:
                ce.setMatchNumber(11);
                break;
            case 4:
                ce.setMatchNumber(12);
                break;
            case 5:
                ce.setMatchNumber(13);
                break;

        }

        ce.setResult("No Result");
        teamOrder.add(ce);
        addTeam(ce);
        // Incremented before saving so the stored matchNumber points to the fixture still to be
        // played.
        matchNumber++;
        setUpPrefs();
        showCompetitionDraw();
    }

    /**
     * Clears all in-memory progress, saves it, deletes tournament statistics and blanks every draw
     * slot; teamOrder is left empty for the caller to refill.
     */
    private void resetAll() {

        teamOrder = new ArrayList<CompetitionEntry>();
        round = 0;
        matchNumber = 0;
        lastResult = "No Result";
        returningFromMatch = false;
        setUpPrefs();
        deleteTournamentStats();

        TextView t = (TextView) findViewById(R.id.tvTeam1);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam2);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam3);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam4);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam5);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam6);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam7);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam8);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam21);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam22);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam23);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam24);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam31);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvTeam32);
        t.setText("__________");
        t = (TextView) findViewById(R.id.tvWinners);
        t.setText("And The Winner Is...");

    }

    /**
     * Calls deleteAllFixtures, then inserts one round-one row for each teamOrder entry, numbered
     * from 0 upward in the same order as the entries' own match numbers.
     */
    private void saveInitialDrawData() {

        int matchNum = 0;
        CricketDBHelper cricketDb = new CricketDBHelper(this.getBaseContext());
        SQLiteDatabase db = cricketDb.getWritableDatabase();
        cricketDb.deleteAllFixtures(db);

        for (CompetitionEntry ce : teamOrder) {
            writeDrawData(db, 1, matchNum, ce.getTeamName());
            matchNum++;
        }
        // The database and helper are opened for this method alone and closed once all rows are
        // written.
        db.close();
        cricketDb.close();
    }

    private void deleteTournamentStats() {

        CricketDBHelper cricketDb = new CricketDBHelper(this.getBaseContext());
        SQLiteDatabase db = cricketDb.getWritableDatabase();

        // Called from resetAll, so each new draw starts with the tournament statistics removed.
        cricketDb.deleteTournamentData(db);

        db.close();
        cricketDb.close();
    }

    /**
     * Inserts a single entry through its own helper and connection, both closed afterwards.
     */
    private void addTeam(CompetitionEntry ce) {

        CricketDBHelper cricketDb = new CricketDBHelper(this.getBaseContext());
        SQLiteDatabase db = cricketDb.getWritableDatabase();

        writeDrawData(db, ce.getRoundNumber(), ce.getMatchNumber(), ce.getTeamName());

        db.close();
        cricketDb.close();
    }

    private void updateTeam(CompetitionEntry ce) {

        updateDrawData(ce.getRoundNumber(), ce.getMatchNumber(), ce.getTeamName(), ce.getResult());
    }

    /**
     * Updates the row keyed by match number and round number with the given team and result, and
     * returns the count from SQLiteDatabase.update, so 0 means no row matched.
     */
    public long updateDrawData(Integer round, Integer match, String team, String result) {

        CricketDBHelper cricketDb = new CricketDBHelper(this.getBaseContext());
        SQLiteDatabase db = cricketDb.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("matchNumber", match);
        values.put("roundNumber", round);
        values.put("teamName", team);
        values.put("result", result);

        Log.d("WCC2018", "Updating: " + round + "/" + match + "  " + team + " " + result);

        long successful = db.update("competition",
                values, "matchNumber" + "=?" + " and " + "roundNumber" + " = ?" + " ",
                new String[]{match.toString(), round.toString()});

        db.close();
        cricketDb.close();
        return successful;
    }

    /**
     * Inserts one row marked "No Result" into the caller's open database; the caller owns that
     * connection and closes it.
     */
    public void writeDrawData(SQLiteDatabase db, int round, int match, String team) {

        ContentValues values = new ContentValues();

        values.put("matchNumber", match);
        values.put("roundNumber", round);
        values.put("teamName", team);
        values.put("result", "No Result");

        Log.d("WCC2018", "Inserting: " + round + "/" + match + "  " + team);

        Long successful = db.insert("competition", null, values);


    }

    private void loadDrawData() {


    }

    /**
     * Joining rounds 1 to 4 in order keeps teamOrder in the layout updateMatches builds, so
     * reloaded pairs line up with matchNumber.
     */
    private void readDrawInfo(int roundNumber) {

        teamOrder = new ArrayList<CompetitionEntry>();
        teamOrder = loadTeamsForRound(1);
        teamOrder.addAll(loadTeamsForRound(2));
        teamOrder.addAll(loadTeamsForRound(3));
        teamOrder.addAll(loadTeamsForRound(4));

                for (CompetitionEntry ce : teamOrder) {
                    Log.d("WCC2018", "Reading: " + ce.getRoundNumber() + "/" + ce.getMatchNumber() + "  " + ce.getTeamName() + "    " + ce.getResult());
                }
    }

    /**
     * Reads one round's rows ordered by match number; the columns are read by position in SELECT
     * order, and a round with no rows gives an empty list.
     */
    private ArrayList<CompetitionEntry> loadTeamsForRound(Integer round) {

        ArrayList<CompetitionEntry> roundEntries = new ArrayList<>();

        CricketDBHelper cricketDb = new CricketDBHelper(this.getBaseContext());
        SQLiteDatabase db = cricketDb.getReadableDatabase();

        String selectQuery = "SELECT  roundNumber, matchNumber, teamName, result " +
                " from competition " +
                " where roundNumber = " + round.toString() + " " +
                " ORDER BY  roundnumber, matchnumber ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                CompetitionEntry ce = new CompetitionEntry();

                ce.setRoundNumber(cursor.getInt(0));
                ce.setMatchNumber(cursor.getInt(1));
                ce.setTeamName(cursor.getString(2));
                ce.setResult(cursor.getString(3));
                roundEntries.add(ce);
                // add detail to result array for this round
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database and helper, which are opened for this one
        // query.
        cursor.close();
        db.close();
        cricketDb.close();

        return roundEntries;
    }
}
