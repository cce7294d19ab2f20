/*
 * Shows a team's squad, loaded from a bundled JSON asset, as a selectable list and lets the user
 * spend the team's stored training boosters to raise the batting or bowling boost of the chosen
 * players. onCreate reads the intent extras, loads the Team to show its booster count, builds and
 * sorts the squad, and hands it to ChooseTeamAdapter with any saved MatchTeam selection. The two
 * button handlers walk playerList with the same index as the adapter's choosenItemList, so the
 * list order must not change once the adapter is built. State passes from onCreate to the handlers
 * through static fields, and each handler saves boosts and the reduced booster count before
 * finishing the activity.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.Team;

public class TrainingDay extends AppCompatActivity {

    /**
     * Set to this activity in onCreate only after the squad loads, so it stays unset when the
     * squad asset cannot be opened and the activity finishes early.
     */
    public static Context mContext;
    /**
     * Squad sorted by bat type; each position matches the same index in
     * chooseTeamAdapter.choosenItemList.
     */
    private static ArrayList<MatchPlayer> playerList;
    private static ChooseTeamAdapter chooseTeamAdapter;
    private static String teamName, myTeam;
    /**
     * True only when the shown team is the user's own team, compared ignoring case; passed to the
     * adapter.
     */
    public static boolean editable;
    /**
     * Booster count captured at creation, used only for display and logging; the boost handlers
     * re-read the Team before spending.
     */
    private static int boosters;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_day);

        RecyclerView rv = findViewById(R.id.rvTrainTeam);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The MYTEAM extra must be present, because equalsIgnoreCase is called on it two lines
        // below.
        myTeam = getIntent().getStringExtra("MYTEAM");
        teamName = getIntent().getStringExtra("TEAM");
        editable = myTeam.equalsIgnoreCase(teamName);
        setTitle(teamName);

        // WORLDCUP chooses between the world cup and league squad assets and competition type; a
        // missing extra means league.
        boolean worldcup = getIntent().getExtras().getBoolean("WORLDCUP", false);

        Team team = new Team(teamName);
        team.get(getBaseContext(), worldcup);
        boosters = team.getBoosters();
        TextView tvBoosters = findViewById(R.id.tvBoosters);
        tvBoosters.setText("Boosters: " + Integer.valueOf(boosters).toString());

        // Null only when the asset cannot be opened; a JSON parse error instead yields a partial
        // or empty list, and the activity stays open.
        playerList = getPlayersForTeamName(teamName);
        if (playerList == null) {
            finish();
            return;
        }

        // Sorting must happen before the adapter is created, because the selection array follows
        // this order.
        Collections.sort(playerList, Player.BatTypeComparator);
        MatchTeam matchTeam = new MatchTeam();
        matchTeam.setTeamName(teamName);
        // A saved selection is loaded only when a record exists for this team name; otherwise the
        // adapter gets an empty MatchTeam.
        if (matchTeam.isOnDatabase(getBaseContext()))
            matchTeam.loadPlayers(getBaseContext());
        mContext = this;
        chooseTeamAdapter = new ChooseTeamAdapter(getBaseContext(), playerList, matchTeam, "train", editable);
        rv.setAdapter(chooseTeamAdapter);

        Button btnSquadBat = findViewById(R.id.btnTrainSquadBat);
        btnSquadBat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the count captured at creation, which can differ from the count
                // boostBatters reads from the Team.
                Log.d("WCC2018", "boosters: " + boosters);
                boostBatters(v);
            }
        });

        Button btnSquadBowl = findViewById(R.id.btnTrainSquadBowl);
        btnSquadBowl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("WCC2018", "boosters: " + boosters);
                boostBowlers(v);
            }
        });
    }

    /**
     * Gathers the selected players whose bat boost is below 5 and refuses the whole request if the
     * team has fewer boosters than candidates. Otherwise it raises each boost, saves only players
     * that already exist in storage, and deducts one booster per saved player. Example: 3
     * selected, one already at 5, and 4 boosters gives 2 candidates; if one of them has no stored
     * record, 1 is saved, boosters drop to 3, and the toast reads "1 / 2".
     */
    private void boostBatters(View view) {
        boolean worldcup = getIntent().getExtras().getBoolean("WORLDCUP", false);
        ArrayList<MatchPlayer> playersToBoost = new ArrayList<>();
        // The index advances for every player, selected or not, so it stays aligned with
        // choosenItemList.
        int i = 0;
        for (MatchPlayer matchPlayer : playerList) {
            if (chooseTeamAdapter.choosenItemList[i++]) {
                Log.d("WCC2018", "Player : " + matchPlayer.getUuid() + " : " + matchPlayer.getFirstName() + " " + matchPlayer.getLastName() + " : " + matchPlayer.getBatBoost());
                // Players already at 5 are skipped without a message and do not count against the
                // booster check.
                if (matchPlayer.getBatBoost() < 5) {
                    matchPlayer.setTeamName(teamName);
                    playersToBoost.add(matchPlayer);
                }
            }
        }

        // Re-read from storage instead of using the static count, so the check uses the current
        // stored booster total.
        Team team = new Team(teamName);
        team.get(getBaseContext(), worldcup);
        Log.d("WCC2018", "Training Sessions: " + playersToBoost.size());
        // All or nothing: if boosters are short, nothing is applied and the activity stays open.
        // With no candidates, 0 < 0 is false, so it proceeds and finishes with "0 / 0".
        if (team.getBoosters() < playersToBoost.size()) {
            Snackbar.make(view, "Not enough boosters available", Snackbar.LENGTH_SHORT)
                    .setAction("Bat Boosts", null).show();
            return;
        }
        Integer num = 0;
        for (MatchPlayer matchPlayer : playersToBoost) {
            // The increment is made in memory before the existence check, so an ineligible player
            // keeps the raised value in playerList even though it is not saved.
            matchPlayer.setBatBoost(matchPlayer.getBatBoost() + 1);
            // Only filled when missing; players built by getPlayersForSquad already have a
            // competition type set.
            if (matchPlayer.getCompetitionType() == null) {
                if (worldcup) {
                    matchPlayer.setCompetitionType("WORLDCUP");
                } else {
                    matchPlayer.setCompetitionType("LEAGUE");
                }
            }
            // A player with no stored record is reported as ineligible and costs no booster.
            if (matchPlayer.exists(getBaseContext())) {
                matchPlayer.updateBoosts(getBaseContext());
                num++;
            } else {
                Snackbar.make(view, matchPlayer.getFirstName() + " " + matchPlayer.getLastName() + " has not played in one game yet...", Snackbar.LENGTH_SHORT)
                        .setAction("Ineligible Player", null).show();
            }
        }
        // Deducts the number actually saved, not the candidate count.
        team.setBoosters(team.getBoosters() - num);
        team.updateBoosters(getBaseContext());
        Toast.makeText(getBaseContext(), num.toString() + " / " + Integer.valueOf(playersToBoost.size()).toString() + " Batting boosts applied", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Same flow as boostBatters, applied to the bowling boost with the same cap of 5, the same
     * all-or-nothing booster check and the same deduction per saved player.
     */
    private void boostBowlers(View view) {
        boolean worldcup = getIntent().getExtras().getBoolean("WORLDCUP", false);
        ArrayList<MatchPlayer> playersToBoost = new ArrayList<>();
        int i = 0;
        for (MatchPlayer matchPlayer : playerList) {
            if (chooseTeamAdapter.choosenItemList[i++]) {
                Log.d("WCC2018", "Player : " + matchPlayer.getUuid() + " : " + matchPlayer.getFirstName() + " " + matchPlayer.getLastName() + " : " + matchPlayer.getBowlBoost());
                if (matchPlayer.getBowlBoost() < 5) {
                    matchPlayer.setTeamName(teamName);
                    playersToBoost.add(matchPlayer);
                }
            }
        }
        Log.d("WCC2018", "Training Sessions: " + playersToBoost.size());

        Team team = new Team(teamName);
        team.get(getBaseContext(), worldcup);
        // Rejects the request without spending anything when boosters are fewer than candidates.
        if (team.getBoosters() < playersToBoost.size()) {
            Snackbar.make(view, "Not enough boosters available", Snackbar.LENGTH_SHORT)
                    .setAction("Bowl Boosts", null).show();
            return;
        }
        Integer num = 0;
        for (MatchPlayer matchPlayer : playersToBoost) {
            matchPlayer.setBowlBoost(matchPlayer.getBowlBoost() + 1);
            if (matchPlayer.getCompetitionType() == null) {
                if (worldcup) {
                    matchPlayer.setCompetitionType("WORLDCUP");
                } else {
                    matchPlayer.setCompetitionType("LEAGUE");
                }
            }
            if (matchPlayer.exists(getBaseContext())) {
                matchPlayer.updateBoosts(getBaseContext());
                num++;
            } else {
                Snackbar.make(view, matchPlayer.getFirstName() + " " + matchPlayer.getLastName() + " has not played in one game yet...", Snackbar.LENGTH_SHORT)
                        .setAction("Inelligible Player", null).show();
            }
        }
        // Only boosts that were saved reduce the team's stock.
        team.setBoosters(team.getBoosters() - num);
        team.updateBoosters(getBaseContext());
        Toast.makeText(getBaseContext(), num.toString() + " / " + Integer.valueOf(playersToBoost.size()).toString() + " Bowling boosts applied", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Writes "No Result" under lastResult with a synchronous commit before the normal back
     * handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferences.putString("lastResult", "No Result");
        preferences.commit();
        super.onBackPressed();
    }

    /**
     * Forwards the match setup extras to MainActivity. A friendly match (neither league nor
     * tournament) passes the toss result as received. League and tournament matches force WONTOSS
     * to true and also pass the computer-only flag, week and match number.
     */
    private void playMatch() {
        boolean wonToss = getIntent().getExtras().getBoolean("WONTOSS");
        boolean batFirst = getIntent().getExtras().getBoolean("BATTINGFIRST");
        String homeTeam = getIntent().getExtras().getString("HOMETEAM");
        String awayTeam = getIntent().getExtras().getString("AWAYTEAM");
        boolean computerOnly = getIntent().getExtras().getBoolean("COMPUTERONLY");
        String skill = getIntent().getExtras().getString("SKILL", "MINOR");
        // -1 marks a missing week or match number.
        int week = getIntent().getExtras().getInt("WEEK", -1);
        int matchNum = getIntent().getExtras().getInt("MATCH", -1);
        boolean isLeague = getIntent().getExtras().getBoolean("LEAGUE", false);
        boolean isTournament = getIntent().getExtras().getBoolean("TOURNAMENT", false);
        String match_type = getIntent().getExtras().getString("MATCHTYPE","ODI");
        String pitch_type = getIntent().getExtras().getString("PITCHTYPE","FLAT");

        if (!isLeague && !isTournament) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            intent.putExtra("WONTOSS", wonToss);
            intent.putExtra("BATTINGFIRST", batFirst);
            intent.putExtra("TEAM", myTeam);
            intent.putExtra("HOMETEAM", homeTeam);
            intent.putExtra("AWAYTEAM", awayTeam);
            intent.putExtra("MATCHTYPE", match_type);
            intent.putExtra("PITCHTYPE", pitch_type);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            intent.putExtra("WONTOSS", true);
            intent.putExtra("BATTINGFIRST", batFirst);
            intent.putExtra("TEAM", myTeam);
            intent.putExtra("HOMETEAM", homeTeam);
            intent.putExtra("AWAYTEAM", awayTeam);
            intent.putExtra("COMPUTERONLY", computerOnly);
            intent.putExtra("TOURNAMENT", isTournament);
            intent.putExtra("LEAGUE", isLeague);
            intent.putExtra("WEEK", week);
            intent.putExtra("MATCH", matchNum);
            intent.putExtra("MATCHTYPE", match_type);
            intent.putExtra("PITCHTYPE", pitch_type);
            startActivity(intent);
        }
    }

    /**
     * Builds the asset name from the lowercased team name with all whitespace removed, so "New
     * Zealand" opens squads/sqd_newzealand.json, or worldcup/squads/wc_sqd_newzealand.json when
     * WORLDCUP is set. Returns null on any IOException.
     */
    private ArrayList<MatchPlayer> getPlayersForTeamName(String teamName) {
        try {
            InputStream inputStream;
            boolean worldcup = getIntent().getExtras().getBoolean("WORLDCUP", false);
            if (!worldcup) {
                inputStream = getAssets().open("squads/sqd_" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            } else {
                inputStream = getAssets().open("worldcup/squads/wc_sqd_" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            }
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            return getPlayersForSquad(json);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the team.player array into MatchPlayer objects with stats, hand, bat and bowl types
     * and aggression, and clears their match-state flags. On a JSONException it returns the
     * players parsed so far, possibly none, never null.
     */
    private ArrayList<MatchPlayer> getPlayersForSquad(String json) {
        boolean worldcup = getIntent().getExtras().getBoolean("WORLDCUP", false);
        ArrayList<MatchPlayer> players = new ArrayList();
        try {
            JSONArray jsonPlayers = new JSONObject(json).getJSONObject("team").getJSONArray("player");
            for (int i = 0; i < jsonPlayers.length(); i++) {
                JSONObject jsonPlayer = jsonPlayers.getJSONObject(i);
                MatchPlayer matchPlayer = new MatchPlayer();
                matchPlayer.setFirstName(jsonPlayer.getString("firstName"));
                matchPlayer.setLastName(jsonPlayer.getString("surname"));
                Log.d("WCC2018", matchPlayer.getFirstName() + " " + matchPlayer.getLastName());
                matchPlayer.setBatAve(jsonPlayer.getDouble("batAve"));
                matchPlayer.setBowlAve(jsonPlayer.getDouble("bowlAve"));
                matchPlayer.setHighScore(jsonPlayer.getInt("highScore"));
                matchPlayer.setBatRuns(jsonPlayer.getInt("batRuns"));
                matchPlayer.setNumWickets(jsonPlayer.getInt("numWickets"));
                matchPlayer.setBowlRuns(jsonPlayer.getInt("bowlRuns"));
                // A missing or null numInnings sets both career and current innings to 0.
                if (!jsonPlayer.isNull("numInnings")) {
                    matchPlayer.setCareerInnings(jsonPlayer.getInt("numInnings"));
                    matchPlayer.setNumInnings(jsonPlayer.getInt("numInnings"));
                } else {
                    matchPlayer.setCareerInnings(0);
                    matchPlayer.setNumInnings(0);
                }
                if (!jsonPlayer.isNull("numMatches")) {
                    matchPlayer.setNumMatches(jsonPlayer.getInt("numMatches"));
                } else {
                    matchPlayer.setNumMatches(0);
                }
                // Defaults to 0 and is used only to derive career outs.
                int numNotOuts = 0;
                if (!jsonPlayer.isNull("numNotOut")) {
                    numNotOuts = jsonPlayer.getInt("numNotOut");
                }
                // valueOf throws IllegalArgumentException for a string that matches no enum
                // constant, and the JSONException catch does not handle that.
                matchPlayer.setLeftRight(Player.Hand.valueOf(jsonPlayer.getString("leftRight")));
                matchPlayer.setBatType(Player.BatType.valueOf(jsonPlayer.getString("batType")));
                matchPlayer.setBowlType(Player.BowlType.valueOf(jsonPlayer.getString("bowType")));
                matchPlayer.setAggression(jsonPlayer.getInt("aggression"));
                // optInt gives 0 when the key is missing, matching the earlier default, and
                // overwrites the career innings set above.
                matchPlayer.setCareerInnings(jsonPlayer.optInt("numInnings"));
                // Outs are innings minus not-outs; for example, 20 innings with 3 not-outs gives
                // 17.
                matchPlayer.setCareerOuts(matchPlayer.getCareerInnings() - numNotOuts);
                // Career totals start from the squad file's figures.
                matchPlayer.setCareerRuns(matchPlayer.getBatRuns());
                matchPlayer.setCareerWickets(matchPlayer.getNumWickets());
                matchPlayer.setCareerConceded(matchPlayer.getBowlRuns());
                matchPlayer.setOut(false);
                matchPlayer.setBatting(false);
                matchPlayer.setOnStrike(false);
                matchPlayer.setJustBowled(false);
                // Set from the WORLDCUP extra, so the boost handlers' null check never fires for
                // players parsed here.
                String competitionType = "LEAGUE";
                if (worldcup) {
                    competitionType = "WORLDCUP";
                }
                matchPlayer.setCompetitionType(competitionType);
                players.add(matchPlayer);
            }
        } catch (JSONException e) {
            Log.d("WCC2018", "Failed on parsing team:\r\n" + e.getMessage());
            e.printStackTrace();
        }
        return players;
    }
}
