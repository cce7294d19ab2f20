/*
 * Runs a screen for a competition between international teams. It loads the League from saved data
 * or resets it, lets the player pick a side before the first match, and shows the table with the
 * previous, current and next fixtures. Pressing Play leads the player's own matches through a
 * start dialog and squad picking, and sends computer-only matches straight to MainActivity. Both
 * paths set the static returningFromMatch flag, so the next onResume reads the result left in
 * shared preferences, records it on the fixture and advances the match number. Progress is saved
 * to preferences after each step and also sent to the cloud when a Firebase user is signed in and
 * the network allows. Once the match number passes 45, a play-off dialog builds semi-finals and a
 * final from the top four table rows.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.CloudSaver;
import uk.co.elbevia.wcc2018.entities.Fixture;
import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.LeagueTableRow;
import uk.co.elbevia.wcc2018.entities.PlayOffUtils;
import uk.co.elbevia.wcc2018.entities.ResultSummary;
import uk.co.elbevia.wcc2018.entities.SessionUser;
import uk.co.elbevia.wcc2018.entities.Team;
import uk.co.elbevia.wcc2018.entities.WorldCupFixture;

public class WorldCup extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Team names copied from the international_array resource on each onCreate, then passed to
     * loadLeague, the team spinner and saveTeams.
     */
    private static ArrayList<String> worldCupTeams;
    /**
     * The player's side. It starts as England, is changed by the spinner and reloaded from
     * preferences by hideTeamSpinner, and playMatch compares it with fixture teams, ignoring case,
     * to decide whether a match is computer-only.
     */
    private static String teamName;
    /**
     * Set just before a match screen is launched and cleared at the end of onResume, so only the
     * first resume after a match applies the stored result. Because it is static, it survives this
     * activity being recreated while the match runs.
     */
    private static boolean returningFromMatch;
    private View root;
    /**
     * Public and static, so other classes can reach the current league; saveToCloud also passes it
     * inside the session user.
     */
    public static League worldCupLeague;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = LayoutInflater.from(WorldCup.this).inflate(R.layout.activity_world_cup, null);
        setContentView(R.layout.activity_world_cup);
        setTitle("World Cup 2019");

        Button btnBack = (Button) findViewById(R.id.btnWorldCupBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btnPlay = (Button) findViewById(R.id.btnWorldCupLeaguePlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMatch();
            }
        });
        // Forces a cloud save on demand; saveToCloud does nothing without a signed-in user.
        Button btnSync = (Button) findViewById(R.id.btnWorldCupTestSync);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToCloud();
            }
        });
        // The user must be read before loadInitialValues, because setUpLeague can call
        // saveCurrentPrefs, which checks mFirebaseUser before saving to the cloud.
        initFirebaseUser();
        loadInitialValues();
    }

    private void initFirebaseUser() {
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Null when nobody is signed in, in which case every cloud save in this class is skipped.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
    }

    @Override
    public void onResume() {
        // Only the first resume after playMatch or pickSquad enters this block; other resumes,
        // such as coming back from the fixtures or top players screens, go straight to
        // super.onResume.
        if (returningFromMatch) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // Missing keys fall back to defaults, and a lastResult equal to "No Result" in any
            // case means nothing is recorded below.
            String result = sharedPref.getString("lastResult", "No Result");
            Float homeNRR = sharedPref.getFloat("homeNRR", 0.0f);
            Float awayNRR = sharedPref.getFloat("awayNRR", 0.0f);
            String homeTeam = sharedPref.getString("homeTeam", "");
            String awayTeam = sharedPref.getString("awayTeam", "");
            String summaryUuid = sharedPref.getString("summaryUuid", "");

            Log.d("WCC2018", "Match Number: " + worldCupLeague.getCurrentMatchNumber() + "   Result: " + result);
            Fixture fixture;
            try {
                // Match numbers start at 1, so match n is at list index n-1; for example, match 46
                // is at index 45. If that index is past the end of the list,
                // overrideCurrentWorldCupMatch supplies the fixture instead.
                fixture = worldCupLeague.getAllWorldCupFixtures().get(worldCupLeague.getCurrentMatchNumber() - 1);
            } catch (IndexOutOfBoundsException ex) {
                fixture = worldCupLeague.overrideCurrentWorldCupMatch(getBaseContext());
            }
            // When no fixture can be found, the flag is cleared and nothing is recorded, saved or
            // redrawn.
            if (fixture == null) {
                returningFromMatch = false;
                super.onResume();
                return;
            }
            Log.d("WCC2018", "HomeTeam " + fixture.getHomeTeam() + " (" + homeNRR.toString() + ")  vs " + fixture.getAwayTeam() + " (" + awayNRR.toString() + ")");
            if (!result.equalsIgnoreCase("No Result")) {
                // summaryUuid is parsed only when there is a result. A string that is not in UUID
                // form makes UUID.fromString throw.
                ResultSummary summary = new ResultSummary(UUID.fromString(summaryUuid));
                // The summary is attached only if get reports success, but the result string is
                // stored either way.
                if (summary.get(getBaseContext())) {
                    fixture.setSummary(summary);
                }
                fixture.setResult(result);
                fixture.update(getBaseContext());
                // Only matches numbered 45 or lower update the table, so results of the play-off
                // matches 46 to 48 stay on their fixtures and never change the standings.
                if (worldCupLeague.getCurrentMatchNumber() <= 45) {
                    worldCupLeague.updateLeague(getBaseContext(), fixture, homeTeam, awayTeam, homeNRR, awayNRR);
                }
                // The number advances after recording, so the saved number is the next match to
                // play. For example, after match 45 it becomes 46, which makes showFixtures open
                // the play-off dialog.
                worldCupLeague.setCurrentMatchNumber(worldCupLeague.getCurrentMatchNumber() + 1);
                if (worldCupLeague.getCurrentMatchNumber() >= worldCupLeague.getAllWorldCupFixtures().size()) {
                    Button btnPlay = (Button) findViewById(R.id.btnLeaguePlay);

                }
            }
            // Runs even when no result was recorded. The team is saved before hideTeamSpinner
            // reads it back, and showFixtures then uses the advanced match number.
            saveCurrentPrefs();
            hideTeamSpinner();
            showLeague();
            showFixtures();
        }
        returningFromMatch = false;
        super.onResume();
    }

    private void loadInitialValues() {
        // Arrays.asList returns a fixed-size view, so its contents are copied into a growable
        // ArrayList.
        final List<String> internationalTeams = Arrays.asList(getResources().getStringArray(R.array.international_array));
        worldCupTeams = new ArrayList<>();
        worldCupTeams.addAll(internationalTeams);
        // Default choice, used to preselect the spinner in setUpLeague until the player picks
        // another team.
        teamName = "England";

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Read with a default of false; saveCurrentPrefs always writes it back as false, so one
        // request leads to at most one reset.
        boolean restartComp = sharedPref.getBoolean("RESTARTNEXTCOMPETITION", false);

        // A new League replaces the static one on every onCreate. Its data come from loadLeague,
        // which is called either here or by a dialog button.
        worldCupLeague = new League(true);
        // showDialog only shows the prompt and returns at once. The chosen button then runs
        // loadLeague and setUpLeague.
        if (worldCupLeague.inProgress(getBaseContext()) && restartComp) {
            showDialog();
        } else {
            // A restart request with nothing in progress resets at once without asking, since
            // restartComp is passed straight to loadLeague and setUpLeague.
            worldCupLeague.loadLeague(getBaseContext(), worldCupTeams, restartComp, false);
            setUpLeague(restartComp);
        }
    }

    private void setUpLeague(boolean resetLeague) {
        // Resume path: the saved week and match are restored, with 0 used for any value that was
        // never saved.
        if (!resetLeague && worldCupLeague.inProgress(getBaseContext())) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            worldCupLeague.setCurrentWeekNumber(sharedPref.getInt("worldCupCurrentWeek", 0));
            worldCupLeague.setCurrentMatchNumber(sharedPref.getInt("worldCupCurrentMatch", 0));
            // If the league reports an override fixture, its number replaces the saved match
            // number. The lookup is called once to test for it and again to read it.
            if (worldCupLeague.overrideCurrentWorldCupMatch(getBaseContext()) != null) {
                worldCupLeague.setCurrentMatchNumber(worldCupLeague.overrideCurrentWorldCupMatch(getBaseContext()).getFixtureNumber());
            }
        } else {
            worldCupLeague.setCurrentWeekNumber(0); //Preliminary Round
            worldCupLeague.setCurrentMatchNumber(1); //First Match

            // A reset writes a fresh team set under the WORLDCUP key, and saveCurrentPrefs then
            // stores week 0 and match 1 and clears the restart flag.
            new Team().saveTeams("WORLDCUP", getBaseContext(), worldCupTeams, "WORLDCUP", getAssets());

            saveCurrentPrefs();
        }

        // The team can be picked only before the first match. At week 0, match 1 the spinner is
        // shown; at any later point it is hidden and the saved team is shown instead.
        if (worldCupLeague.getCurrentWeekNumber() == 0 && worldCupLeague.getCurrentMatchNumber() == 1) {
            Spinner spinner = (Spinner) findViewById(R.id.spWorldCupPickTeam);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, worldCupTeams);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setSelection(worldCupTeams.indexOf(teamName));
            spinner.setOnItemSelectedListener(this);
        } else {
            hideTeamSpinner();
        }

        showFixtures();
        showLeague();

        final Button btnWorldCupTopPlayers = findViewById(R.id.btnViewWorldCupLeagueTopPlayers);
        btnWorldCupTopPlayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorldCup.this, TopPlayersActivity.class);
                // These extras open the top players screen in league and world cup mode. The flag
                // is cleared so that coming back does not try to apply a match result.
                intent.putExtra("LEAGUE", true);
                intent.putExtra("WORLDCUP", true);
                returningFromMatch = false;
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) findViewById(R.id.spWorldCupPickTeam);
        // The choice stays in memory only until saveCurrentPrefs writes it, which playMatch does
        // before any match starts.
        teamName = spinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // teamName keeps its previous value when nothing is selected.
        Toast.makeText(this, "You Must Select a Team", Toast.LENGTH_SHORT).show();
    }

    private void hideTeamSpinner() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        TextView tvTeamName = (TextView) findViewById(R.id.tvWorldCupTeam);
        Spinner spinner = (Spinner) findViewById(R.id.spWorldCupPickTeam);
        spinner.setVisibility(View.GONE);
        // Restores the saved side, or England if none was saved, so the label shows the team that
        // playMatch will use.
        teamName = sharedPref.getString("worldCupTeamName", "England");
        tvTeamName.setText(teamName);
    }

    public static String getCurrentTeam() {
        // Returns null until loadInitialValues has run at least once in this process.
        return teamName;
    }

    private void showFixtures() {
        final TextView tvLastMatch = (TextView) findViewById(R.id.tvWorldCupLastMatch);
        final TextView tvThisMatch = (TextView) findViewById(R.id.tvWorldCupThisMatch);
        final TextView tvNextMatch = (TextView) findViewById(R.id.tvWorldCupNextMatch);

        int round = worldCupLeague.getCurrentWeekNumber();
        int matchNumber = worldCupLeague.getCurrentMatchNumber();

        // All three labels open the same Fixtures screen.
        tvLastMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorldCup.this, Fixtures.class);
                startActivity(intent);
            }
        });
        tvThisMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorldCup.this, Fixtures.class);
                startActivity(intent);
            }
        });
        tvNextMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorldCup.this, Fixtures.class);
                startActivity(intent);
            }
        });
        // Any match number above 45 belongs to the play-offs, so every later redraw of the
        // fixtures reopens the play-off dialog.
        if (matchNumber > 45) {
            showPlayOffDialog();
        }
        // The previous match is at index matchNumber-2; for example, match 3 shows index 1, which
        // is match 2. Match 1 has no previous match, so that label keeps its layout text.
        if (matchNumber > 1) {
            tvLastMatch.setText(worldCupLeague.getAllWorldCupFixtures().get(matchNumber - 2).getHomeTeam() + " vs " +
                    worldCupLeague.getAllWorldCupFixtures().get(matchNumber - 2).getAwayTeam() + " : "
                    + worldCupLeague.getAllWorldCupFixtures().get(matchNumber - 2).getResult());
        }
        // Play is enabled only while the current match exists in the fixture list. With 45
        // fixtures, match 45 can still be played but match 46 cannot.
        if ((matchNumber - 1) < worldCupLeague.getAllWorldCupFixtures().size()) {
            tvThisMatch.setText(worldCupLeague.getAllWorldCupFixtures().get(matchNumber - 1).getHomeTeam() + " vs " +
                    worldCupLeague.getAllWorldCupFixtures().get(matchNumber - 1).getAwayTeam());
        Button btnWorldCupLeaguePlay = (Button) findViewById(R.id.btnWorldCupLeaguePlay);
        btnWorldCupLeaguePlay.setEnabled(true);
        } else {
            Button btnWorldCupLeaguePlay = (Button) findViewById(R.id.btnWorldCupLeaguePlay);
            btnWorldCupLeaguePlay.setEnabled(false);
        }
        // The next match is at index matchNumber, one place after the current match.
        if (matchNumber < worldCupLeague.getAllWorldCupFixtures().size()) {
            tvNextMatch.setText(worldCupLeague.getAllWorldCupFixtures().get(matchNumber).getHomeTeam() + " vs " +
                    worldCupLeague.getAllWorldCupFixtures().get(matchNumber).getAwayTeam());
        }
    }

    private void showLeague() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvWorldCupTable);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // A new adapter is built from the current table on every call, so the list always reflects
        // the latest results.
        recyclerView.setAdapter(new LeagueTableAdapter(getBaseContext(), worldCupLeague.getLeagueTable(), true));
    }

    private void playMatch() {
        Random rnd = new Random();
        Intent intent = new Intent(this, MainActivity.class);
        // nextInt(1000) returns 0 to 999, so values 501 to 999 give true. The home side therefore
        // bats first in 499 of every 1000 draws.
        boolean battingFirst = rnd.nextInt(1000) > 500;
        Log.d("WCC2018", "playMatch : matchNumber=" + worldCupLeague.getCurrentMatchNumber() + " round=" + worldCupLeague.getCurrentWeekNumber());
        String homeTeam = worldCupLeague.getAllWorldCupFixtures().get(worldCupLeague.getCurrentMatchNumber() - 1).getHomeTeam();
        String awayTeam = worldCupLeague.getAllWorldCupFixtures().get(worldCupLeague.getCurrentMatchNumber() - 1).getAwayTeam();
        // The match is computer-only when neither side equals the player's team, ignoring case.
        boolean computerOnly = !homeTeam.equalsIgnoreCase(teamName) && !awayTeam.equalsIgnoreCase(teamName);
        // When the player's team is away, the two sides are swapped so that the player's team is
        // always passed on as home.
        if (awayTeam.equalsIgnoreCase(teamName)) {
            awayTeam = homeTeam;
            homeTeam = teamName;
        }
        // Saved before leaving, so the team and match number survive if this activity is destroyed
        // during the match.
        saveCurrentPrefs();
        if (!computerOnly) {
            // The player's own matches go through the start dialog and squad picking; pickSquad
            // sets returningFromMatch when it launches the next screen.
            showSummaryDialog(homeTeam, awayTeam, battingFirst, pickRandomPitchType());
        } else {
            returningFromMatch = true;
            // Match settings come from this activity's own launch extras, with defaults. getExtras
            // must not return null, so this screen needs to be started with extras.
            intent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            intent.putExtra("MATCHTYPE", getIntent().getExtras().getString("MATCHTYPE", "ODI"));
            intent.putExtra("PROGRESSSTEPS", getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
            // A new random pitch is drawn here, separate from the draw used for the start dialog
            // path.
            intent.putExtra("PITCHTYPE", pickRandomPitchType().toString());
            intent.putExtra("WONTOSS", true); //Played from League - No TOSS
            intent.putExtra("BATTINGFIRST", battingFirst); //Played from League - assume team win toss
            intent.putExtra("TEAM", teamName);
            intent.putExtra("HOMETEAM", homeTeam);
            intent.putExtra("AWAYTEAM", awayTeam);
            intent.putExtra("COMPUTERONLY", computerOnly);
            intent.putExtra("TOURNAMENT", false);
            intent.putExtra("LEAGUE", true);
            intent.putExtra("WEEK", worldCupLeague.getCurrentWeekNumber());
            intent.putExtra("MATCH", worldCupLeague.getCurrentMatchNumber());
            intent.putExtra("WORLDCUP", true);
            startActivity(intent);
        }
    }

    /**
     * Writes the team, round and match so a restarted activity can resume. It also clears the
     * restart flag, so the clear prompt is offered only once.
     */
    private void saveCurrentPrefs() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("worldCupTeamName", teamName);
        editor.putInt("worldCupCurrentWeek", worldCupLeague.getCurrentWeekNumber());
        editor.putInt("worldCupCurrentMatch", worldCupLeague.getCurrentMatchNumber());
        editor.putString("worldCupTeamName", teamName);
        editor.putBoolean("RESTARTNEXTCOMPETITION", false);
        editor.commit();

        boolean wifiOnly = sharedPref.getBoolean("WifiOnlyTransfer", true);
        // && binds tighter than ||, so a cloud save runs for a signed-in user when wifi is on, or
        // when any network is up and wifi-only transfer (on by default) is turned off.
        if (mFirebaseUser != null && (NetworkUtils.onNetwork(getBaseContext()) && !wifiOnly || NetworkUtils.isWifiOn(getBaseContext()))) {
            saveToCloud();
        }
    }

    private GamePlay.PitchType pickRandomPitchType() {
        GamePlay.PitchType pitchType = GamePlay.PitchType.FLAT;  //Default
        Random rnd = new Random();
        // Picks uniformly from every PitchType constant.
        int index = rnd.nextInt(GamePlay.PitchType.values().length);
        return GamePlay.PitchType.values()[index];
    }

    private void showSummaryDialog(final String homeTeam, final String awayTeam, final boolean battingFirst, final GamePlay.PitchType pitchType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorldCup.this);
        View dialogView = LayoutInflater.from(WorldCup.this).inflate(R.layout.gamestart_dialog, null);
        builder.setView(dialogView);

        TextView tvStartDialogHome = (TextView) dialogView.findViewById(R.id.tvStartDialogHome);
        tvStartDialogHome.setText(homeTeam);
        TextView tvStartDialogAway = (TextView) dialogView.findViewById(R.id.tvStartDialogAway);
        tvStartDialogAway.setText(awayTeam);

        TextView tvStartDialogBattingFirst = (TextView) dialogView.findViewById(R.id.tvStartDialogBattingFirst);
        // battingFirst true means the home side bats first.
        tvStartDialogBattingFirst.setText((battingFirst ? homeTeam + "\r\nare Batting First" : awayTeam + "\r\nare Batting First"));

        TextView tvStartDialogPitchType = (TextView) dialogView.findViewById(R.id.tvStartDialogPitchType);
        tvStartDialogPitchType.setText("Pitch Type: " + pitchType.toString());

        // Back cannot dismiss this dialog, so Start Game is the only way out and it always leads
        // to squad picking.
        builder.setCancelable(false).setPositiveButton("Start Game", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("WCC2018", "pickTeams()");
                pickSquad(homeTeam, awayTeam, battingFirst, pitchType);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void pickSquad(String homeTeam, String awayTeam, boolean battingFirst, GamePlay.PitchType pitchType) {
        Intent intent = new Intent(this, SquadGoals.class);
        intent.putExtra("TEAM", teamName);
        intent.putExtra("LEAGUE", true);
        // The same forwarded settings as the computer-only path, with COMPUTERONLY set to false
        // because the player's team is in this match.
        intent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
        intent.putExtra("MATCHTYPE", getIntent().getExtras().getString("MATCHTYPE", "ODI"));
        intent.putExtra("PROGRESSSTEPS", getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
        intent.putExtra("WONTOSS", true); //Played from Cup - No TOSS
        intent.putExtra("BATTINGFIRST", battingFirst); //Played from Cup - assume team win toss
        intent.putExtra("PITCHTYPE", pitchType.toString());
        intent.putExtra("HOMETEAM", homeTeam);
        intent.putExtra("AWAYTEAM", awayTeam);
        intent.putExtra("COMPUTERONLY", false);
        intent.putExtra("TOURNAMENT", false);
        intent.putExtra("LEAGUE", true);
        intent.putExtra("WEEK", worldCupLeague.getCurrentWeekNumber());
        intent.putExtra("MATCH", worldCupLeague.getCurrentMatchNumber());
        intent.putExtra("WORLDCUP", true);
        // Set before the screen starts, so the next onResume records the result.
        returningFromMatch = true;
        startActivity(intent);
    }

    private void showPlayOffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorldCup.this);
        View dialogView = LayoutInflater.from(WorldCup.this).inflate(R.layout.playoff_dialog, null);
        builder.setView(dialogView);

        // Play-off sides are taken from table rows 0 to 3 as first to fourth place, so the table
        // must hold at least four rows.
        ArrayList<LeagueTableRow> table = worldCupLeague.getLeagueTable();
        PlayOffUtils playOffUtils = new PlayOffUtils();
        //Semi-finals
        if (worldCupLeague.getWorldCupFixture(getBaseContext(), 46) == null) {
            // The semi-finals are created once, while fixture 46 is missing: first place plays
            // fourth as match 46, and second plays third as match 47.
            String[] matchDate;
            Date utilDate;
            Calendar calendar = Calendar.getInstance();//Get calendar for current date
            // Splitting on '-' gives day, month, year and an hour:minute part, which is split
            // again on ':'.
            matchDate = "09-07-2019-10:30".split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(matchDate[2]));
            calendar.set(Calendar.MONTH, Integer.parseInt(matchDate[1]) - 1);  //0-11 so 1 less
            calendar.set(Calendar.DATE, Integer.parseInt(matchDate[0]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matchDate[3].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(matchDate[3].split(":")[1]));
            // Assigns calendar's date.
            utilDate = calendar.getTime();
            WorldCupFixture fixture46 = new WorldCupFixture(46, table.get(0).getTeamName(), table.get(3).getTeamName(),
                    "No Result", utilDate, "Old Trafford Manchester", null);

            Calendar.getInstance();
            matchDate = "11-07-2019-10:30".split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(matchDate[2]));
            calendar.set(Calendar.MONTH, Integer.parseInt(matchDate[1]) - 1);  //0-11 so 1 less
            calendar.set(Calendar.DATE, Integer.parseInt(matchDate[0]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matchDate[3].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(matchDate[3].split(":")[1]));
            // Assigns calendar's date.
            utilDate = calendar.getTime();
            WorldCupFixture fixture47 = new WorldCupFixture(47, table.get(1).getTeamName(), table.get(2).getTeamName(),
                    "No Result", utilDate, "Edgbaston Birmingham", null);

            // Each play-off fixture is added to the league's list and also stored through
            // PlayOffUtils with a round number: 6 for the semi-finals and 7 for the final.
            worldCupLeague.addWorldCupFixture(fixture46);
            worldCupLeague.addWorldCupFixture(fixture47);
            playOffUtils.addWorldCupFixture(getBaseContext(), 6, 46, table.get(0).getTeamName(), table.get(3).getTeamName(), "09-07-2019", "10:30", "Old Trafford", "Manchester");
            playOffUtils.addWorldCupFixture(getBaseContext(), 6, 47, table.get(1).getTeamName(), table.get(2).getTeamName(), "11-07-2019", "10:30", "Edgbaston", "Birmingham");
        }

        // Read back from storage, so the code below works the same whether the semi-finals were
        // just created or made on an earlier visit.
        WorldCupFixture fixture46 = worldCupLeague.getWorldCupFixture(getBaseContext(), 46);
        WorldCupFixture fixture47 = worldCupLeague.getWorldCupFixture(getBaseContext(), 47);
        //Final
        if (worldCupLeague.getWorldCupFixture(getBaseContext(), 48) == null && worldCupLeague.getCurrentMatchNumber() >= 48) {
            // The final is created once, only when fixture 48 is missing and the match number has
            // reached 48, which happens after matches 46 and 47 have each been recorded and the
            // number has advanced twice.
            String[] matchDate;
            Date utilDate;
            Calendar calendar = Calendar.getInstance();//Get calendar for current date
            matchDate = "14-07-2019-10:30".split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(matchDate[2]));
            calendar.set(Calendar.MONTH, Integer.parseInt(matchDate[1]) - 1);  //0-11 so 1 less
            calendar.set(Calendar.DATE, Integer.parseInt(matchDate[0]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matchDate[3].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(matchDate[3].split(":")[1]));
            // Assigns calendar's date.
            utilDate = calendar.getTime();
            //Final between the results of matches 46 and 47
            WorldCupFixture fixture48 = new WorldCupFixture(48, fixture46.getResult(), fixture47.getResult(),
                    "No Result", utilDate, "Lords London", null);

            // The finalists are the two semi-final result strings exactly as stored, used directly
            // as team names.
            worldCupLeague.addWorldCupFixture(fixture48);
            playOffUtils.addWorldCupFixture(getBaseContext(), 7, 48, fixture46.getResult(), fixture47.getResult(), "14-07-2019", "10:30", "Lords", "London");
        }
        // Null until the final has been created above. The code below reads it only after match 47
        // has a result.
        WorldCupFixture fixture48 = worldCupLeague.getWorldCupFixture(getBaseContext(), 48);

        StringBuilder sb = new StringBuilder();
        //Match 46: 1st vs 4th
        sb.append(table.get(0).getTeamName() + " vs ");
        sb.append(table.get(3).getTeamName() + "\r\n");
        // A semi-final's result line appears only once its result is no longer "No Result",
        // ignoring case.
        if (!fixture46.getResult().equalsIgnoreCase("No Result")) {
            sb.append("Result: " + fixture46.getResult() + "\r\n");
        }
        sb.append("\r\n");

        //Match 47: 2nd vs 3rd
        sb.append(table.get(1).getTeamName() + " vs ");
        sb.append(table.get(2).getTeamName() + "\r\n");

        // The label stays "Play Next Match" unless the final has a result; then the trophy and
        // winner are shown and the label becomes "View League".
        String buttonText = "Play Next Match";
        if (!fixture47.getResult().equalsIgnoreCase("No Result")) {
            sb.append("Result: " + fixture47.getResult() + "\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            //Match 48: Final
            sb.append("  FINAL    \r\n");
            sb.append(fixture48.getHomeTeam() + " vs ");
            sb.append(fixture48.getAwayTeam() + "\r\n");
            if (!fixture48.getResult().equalsIgnoreCase("No Result")) {
                buttonText = "View League";
                ImageView ivTrophy = (ImageView) dialogView.findViewById(R.id.ivTrophy);
                ivTrophy.setVisibility(View.VISIBLE);
                TextView tvPlayOffWinner = (TextView) dialogView.findViewById(R.id.tvPlayOffWinner);
                tvPlayOffWinner.setText(fixture48.getResult());

            }
        }
        TextView tvPlayOffTeams = (TextView) dialogView.findViewById(R.id.tvPlayOffTeams);
        tvPlayOffTeams.setText("Teams\r\n\r\n" + sb.toString());
        // Unlike the start dialog, this one can be dismissed with back. The button plays the
        // current match unless the final is decided, in which case it only closes the dialog.
        builder.setCancelable(true).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("WCC2018", "pickTeams()");
                // The final is fetched again when clicked rather than reusing the copy captured
                // when the dialog was built.
                WorldCupFixture fixture48 = worldCupLeague.getWorldCupFixture(getBaseContext(), 48);
                if (fixture48 != null && !fixture48.getResult().equalsIgnoreCase("No Result")) {
                    return;
                }
                playMatch();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Clear reloads the league with a reset and Cancel keeps it. Back does not dismiss it, since
     * the league is set up only by these buttons.
     */
    private void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Clear current World Cup?");

        alert.setCancelable(false).setPositiveButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Passing true resets the stored league, and setUpLeague(true) then starts again
                // at week 0, match 1 with freshly saved teams.
                worldCupLeague.loadLeague(getBaseContext(), worldCupTeams, true, false);
                setUpLeague(true);
            }
        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the existing competition, and setUpLeague(false) resumes from the
                        // saved week and match.
                        worldCupLeague.loadLeague(getBaseContext(), worldCupTeams, false, false);
                        setUpLeague(false);
                    }
                });
        alert.show();
    }

    private void saveToCloud() {
        // Nothing to sync without a signed-in user
        if (mFirebaseUser == null) {
            return;
        }
        // The session carries the user id, the current team, the LEAGUE mode and the league
        // itself.
        SessionUser sessionUser = new SessionUser(getBaseContext(), mFirebaseUser.getUid(), teamName, "LEAGUE", worldCupLeague);
        CloudSaver cloudSaver = new CloudSaver();
        // The session is handed to a new CloudSaver through execute; this method neither waits for
        // nor checks the outcome.
        cloudSaver.execute(sessionUser);
    }
}
