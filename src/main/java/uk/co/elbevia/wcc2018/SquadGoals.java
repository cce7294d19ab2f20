/*
 * Loads a team's squad from a bundled JSON asset, lists it for the user to pick eleven players,
 * saves that team and opens the match screen. onCreate reads the team name from the launching
 * intent, getPlayersForTeamName picks the asset by the WORLDCUP extra, and getPlayersForSquad
 * turns it into MatchPlayer objects. These are sorted and handed to ChooseTeamAdapter along with
 * any team already saved under that name. The button handler walks the static player list in step
 * with the adapter's choosenItemList, so both must keep the same order. On a valid pick each
 * player is swapped for its stored record when one exists, the team is saved, and playMatch
 * forwards the launch extras to MainActivity.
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

import com.crashlytics.android.Crashlytics;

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

public class SquadGoals
        extends AppCompatActivity
{
    /**
     * Sorted squad shared with the click handler, which reads choosenItemList by position in this
     * list, so its order must match the list given to the adapter.
     */
    private static ArrayList<MatchPlayer> playerList;
	/**
	 * Set to this activity only when a non-empty squad was loaded.
	 */
	public static Context     mContext;
    private static ChooseTeamAdapter chooseTeamAdapter;
    /**
     * Team name from the TEAM extra, reused by the click handler and playMatch.
     */
    private static String            teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_goals);
        RecyclerView rvTeamList = (RecyclerView) findViewById(R.id.rvChooseTeam);
        rvTeamList.setHasFixedSize(true);
        rvTeamList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The TEAM extra must be present, since getPlayersForTeamName calls toLowerCase on it.
        teamName = getIntent().getStringExtra("TEAM");
        TextView tvChooseTeamTitle = (TextView) findViewById(R.id.tvChooseTeamTitle);
        tvChooseTeamTitle.setText(teamName);
	    // Assumes the intent carries extras; the pitch label defaults to FLAT.
	    setTitle("Pitch: " + getIntent().getExtras().getString("PITCHTYPE", "FLAT"));
        ArrayList<MatchPlayer> playerList = getPlayersForTeamName(teamName);
        // The static field holds the same list object as the local, so the sort below also
        // reorders the list the adapter receives.
        SquadGoals.playerList = playerList;
        // The list is null when the asset could not be read and empty when parsing failed before
        // any player was added; either way the activity closes.
        if((SquadGoals.playerList != null) && (!SquadGoals.playerList.isEmpty())) {
            // Sorting happens before the adapter is built, so the displayed order and the index
            // order used by the click handler agree.
            Collections.sort(SquadGoals.playerList, Player.BatTypeComparator);
            MatchTeam homeTeam = new MatchTeam();
            homeTeam.setTeamName(teamName);
            // A previously saved team is loaded only if one exists under this name; otherwise the
            // adapter gets a team with just its name set.
            if (homeTeam.isOnDatabase(getBaseContext())) {
                homeTeam.loadPlayers(getBaseContext());
            }
            mContext = this;
            chooseTeamAdapter = new ChooseTeamAdapter(getBaseContext(), playerList, homeTeam, "squad", true);
            rvTeamList.setAdapter(chooseTeamAdapter);
            Button btnPlayMatch = (Button) findViewById(R.id.btnChooseSquad);
            btnPlayMatch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Exactly eleven are required; 10 or 12 falls to the else branch.
                    if (chooseTeamAdapter.getChoosenItemCount() == 11) {
                        Team team = new Team();
                        team.setTeamName(teamName);
                        // The chosen eleven must include a wicketkeeper
                        boolean hasWicketKeeper = false;
                        // The index advances on every pass because the array read is the left
                        // operand of &&, keeping it aligned with the player's position even for
                        // unchosen players.
                        int keeperIndex = 0;
                        for (Player player : SquadGoals.playerList) {
                            // Short-circuiting means the bowl type is only checked for chosen
                            // players.
                            if (chooseTeamAdapter.choosenItemList[keeperIndex++]
                                    && player.getBowlType().equals(Player.BowlType.WicketKeeper)) {
                                hasWicketKeeper = true;
                                break;
                            }
                        }
                        if (!hasWicketKeeper) {
                            Toast.makeText(getBaseContext(), "You must select at least one Wicketkeeper",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<Player> teamPlayers = new ArrayList<>();
                        int index = 0;
                        for (Player player : SquadGoals.playerList) {
                            // Same positional pairing as the keeper check: the index moves with
                            // every player, chosen or not.
                            if (chooseTeamAdapter.choosenItemList[index++]) {
                                // First check if player on database
                                Player dbplayer = getPlayerFromDatabase(player);
                                if (dbplayer == null) {
                                    // Not on the database, use the squad entry
                                    player.setTeamName(teamName);
                                    player.setInTeam(true);
                                    teamPlayers.add(player);
                                } else {
                                    dbplayer.setTeamName(teamName);
                                    dbplayer.setInTeam(true);
                                    teamPlayers.add(dbplayer);
                                }
                            }
                        }
                        team.setTeamPlayers(teamPlayers);
                        team.save(getBaseContext(), true);
                        Log.d("WCC2018", "Team size: " + teamPlayers.size());
                        // Starting the match before finishing means back from the match screen
                        // does not return to this selection screen.
                        playMatch(team);
                        SquadGoals.this.finish();
                    } else {
                        Toast.makeText(getBaseContext(), "You must choose 11 players" + "\r\n" +
                                "(You have " + Integer.valueOf(chooseTeamAdapter.getChoosenItemCount()).toString()+
                                " selected)", Toast.LENGTH_SHORT).show();

                        try {
                            // Throwing and catching at once gives Crashlytics an exception
                            // carrying the selected count, logged as a non-fatal report.
                            throw new SquadChoiceException("Choose Squad: "+   Integer.valueOf(chooseTeamAdapter.getChoosenItemCount()).toString());
                        } catch (SquadChoiceException sqcw) {
                            Crashlytics.logException(sqcw);
                        }
                    }

                }
            });

        } else {
            finish();
        }
    }

    /**
     * Builds a probe player from the squad entry's first name, last name and team;
     * getByNameAndTeam must succeed before the full record is fetched by its UUID, otherwise null
     * is returned.
     */
    private Player getPlayerFromDatabase(Player player) {
        Player dbplayer = new Player();
        dbplayer.setFirstName(player.getFirstName());
        dbplayer.setLastName(player.getLastName());
        dbplayer.setTeamName(player.getTeamName());
        if(dbplayer.getByNameAndTeam(getBaseContext())) {
            // Get rest of settings
            dbplayer.get(getBaseContext(), dbplayer.getUuid());
            return dbplayer;
        } else {
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving by back records "No Result" as the last result; commit writes it synchronously
        // before the activity closes.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SquadGoals.this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastResult", "No Result");
        editor.commit();
        super.onBackPressed();
    }
    private void playMatch(Team homeTeam) {
	    // All values come from the launching intent's extras and are relayed unchanged, apart from
	    // WONTOSS for league and tournament matches.
	    boolean wonToss = getIntent().getExtras().getBoolean("WONTOSS");
	    boolean battingFirst = getIntent().getExtras().getBoolean("BATTINGFIRST");
	    String homeTeamName = getIntent().getExtras().getString("HOMETEAM");
	    String awayTeamName = getIntent().getExtras().getString("AWAYTEAM");
        boolean computerOnly = getIntent().getExtras().getBoolean("COMPUTERONLY");
        String skill = getIntent().getExtras().getString("SKILL", "MINOR");
        int week = getIntent().getExtras().getInt("WEEK", -1);
        int match = getIntent().getExtras().getInt("MATCH", -1);
        boolean isLeagueMatch = getIntent().getExtras().getBoolean("LEAGUE", false);
        boolean isTournamentMatch = getIntent().getExtras().getBoolean("TOURNAMENT", false);
	    String matchType = getIntent().getExtras().getString("MATCHTYPE", "ODI");
	    String progressSteps = getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL");
	    String pitchType = getIntent().getExtras().getString("PITCHTYPE", "FLAT");
        boolean isWorldCupMatch = getIntent().getExtras().getBoolean("WORLDCUP", false);
        // League and tournament matches force WONTOSS to true and also pass the competition flags,
        // week and match number; other matches pass the real toss result and omit those extras.
        if ((isLeagueMatch) || (isTournamentMatch)) {
            Intent matchIntent = new Intent(SquadGoals.this, MainActivity.class);
            matchIntent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            matchIntent.putExtra("WONTOSS", true);

            matchIntent.putExtra("BATTINGFIRST", battingFirst);
            matchIntent.putExtra("TEAM", teamName);
            matchIntent.putExtra("HOMETEAM", homeTeamName);
            matchIntent.putExtra("AWAYTEAM", awayTeamName);
            matchIntent.putExtra("COMPUTERONLY", computerOnly);
            matchIntent.putExtra("TOURNAMENT", isTournamentMatch);
            matchIntent.putExtra("LEAGUE", isLeagueMatch);
            matchIntent.putExtra("WORLDCUP", isWorldCupMatch);
            matchIntent.putExtra("WEEK", week);
            matchIntent.putExtra("MATCH", match);
	        matchIntent.putExtra("MATCHTYPE", matchType);
	        matchIntent.putExtra("PROGRESSSTEPS", progressSteps);
	        matchIntent.putExtra("PITCHTYPE", pitchType);
            startActivity(matchIntent);
        } else {
            Intent matchIntent = new Intent(SquadGoals.this, MainActivity.class);
            matchIntent.putExtra("SKILL", getIntent().getExtras().getString("SKILL", "MINOR"));
            matchIntent.putExtra("WONTOSS", wonToss);
            matchIntent.putExtra("BATTINGFIRST", battingFirst);
            matchIntent.putExtra("TEAM", teamName);
            matchIntent.putExtra("HOMETEAM", homeTeamName);
            matchIntent.putExtra("AWAYTEAM", awayTeamName);
	        matchIntent.putExtra("MATCHTYPE", matchType);
	        matchIntent.putExtra("PROGRESSSTEPS", progressSteps);
	        matchIntent.putExtra("PITCHTYPE", pitchType);
            startActivity(matchIntent);
        }
    }

    private ArrayList<MatchPlayer>  getPlayersForTeamName(String teamName) {
        ArrayList<MatchPlayer>  playerList = new ArrayList<>();

        try {
            InputStream inputStream = null;
            // Asset names come from the lowercased team name with all whitespace removed; for
            // example "West Indies" becomes squads/sqd_westindies.json, or
            // worldcup/squads/wc_sqd_westindies.json for World Cup matches.
            if (!getIntent().getExtras().getBoolean("WORLDCUP", false)) {
                 inputStream = getAssets().open("squads/sqd_" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            } else {
                inputStream = getAssets().open("worldcup/squads/wc_sqd_" + teamName.toLowerCase().replaceAll("\\s+", "") + ".json");
            }
            // The buffer is sized from available() and filled with a single read before decoding
            // as UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            String json = new String(buffer,"UTF-8");

            playerList = getPlayersForSquad(teamName, json);
        } catch (IOException ex) {
            ex.printStackTrace();
            playerList = null;
        }

        return playerList;
    }

    private ArrayList<MatchPlayer> getPlayersForSquad(String teamName, String squad) {
    	boolean isWorldCupMatch = getIntent().getExtras().getBoolean("WORLDCUP", false);
        ArrayList<MatchPlayer> squadPlayers = new ArrayList<>();
        try {
            // Expects an object whose "team" holds a "player" array; the bowl type is read from
            // the key "bowType".
            JSONObject squadObj = new JSONObject(squad);
            JSONObject team = squadObj.getJSONObject("team");
            JSONArray players = team.getJSONArray("player");
            for (int i=0;i<players.length();i++) {
                JSONObject player = players.getJSONObject(i);
                MatchPlayer newplayer = new MatchPlayer();
                newplayer.setTeamName(teamName);
                newplayer.setFirstName(player.getString("firstName"));
                newplayer.setLastName(player.getString("surname"));
                Log.d("WCC2018", newplayer.getFirstName() + " " + newplayer.getLastName());
                newplayer.setBatAve(player.getDouble("batAve"));
                newplayer.setBowlAve(player.getDouble("bowlAve"));
                newplayer.setHighScore(player.getInt("highScore"));
                newplayer.setBatRuns(player.getInt("batRuns"));
                newplayer.setNumWickets(player.getInt("numWickets"));
                newplayer.setBowlRuns(player.getInt("bowlRuns"));
                // Enum valueOf throws IllegalArgumentException for an unknown name, which this
                // method does not catch.
                newplayer.setLeftRight(Player.Hand.valueOf(player.getString("leftRight")));
                newplayer.setBatType(Player.BatType.valueOf(player.getString("batType")));
                newplayer.setBowlType(Player.BowlType.valueOf(player.getString("bowType")));
                newplayer.setAggression(player.getInt("aggression"));
                // Missing innings and match counts default to zero; the innings value seeds both
                // the career and current counts.
                if(!player.isNull("numInnings")) {
		            newplayer.setCareerInnings(player.getInt("numInnings"));
                    newplayer.setNumInnings(player.getInt("numInnings"));
                } else {
                    newplayer.setCareerInnings(0);
                    newplayer.setNumInnings(0);
                }
                if(!player.isNull("numMatches")) {
                    newplayer.setNumMatches(player.getInt("numMatches"));
                } else {
                    newplayer.setNumMatches(0);
                }
                int numNotOuts = 0;
                if(!player.isNull("numNotOut")) {
                    numNotOuts = player.getInt("numNotOut");
                }
                // Outs are innings minus not-outs; for example 40 innings with 6 not out gives 34
                // outs, and the same figure is used for career outs.
                newplayer.setNumOuts(newplayer.getNumInnings()-numNotOuts);
                newplayer.setCareerOuts(newplayer.getCareerInnings()-numNotOuts);
                // Career totals are seeded from the squad figures, boosts are zeroed and all
                // in-match state flags start cleared.
                newplayer.setCareerRuns(newplayer.getBatRuns());
                newplayer.setCareerWickets(newplayer.getNumWickets());
                newplayer.setCareerConceded(newplayer.getBowlRuns());
                newplayer.setBatBoost(0);
                newplayer.setBowlBoost(0);
                newplayer.setOut(false);
                newplayer.setBatting(false);
                newplayer.setOnStrike(false);
                newplayer.setJustBowled(false);
                // Tags each player with WORLDCUP or LEAGUE from the same extra that chose the
                // asset folder.
                newplayer.setCompetitionType((isWorldCupMatch ? "WORLDCUP" : "LEAGUE" ));
                squadPlayers.add(newplayer);
            }
        } catch (JSONException e) {
            // A parse error stops the loop, so players read before the failure are still returned
            // as a partial squad.
            Log.d("WCC2018", "Failed on parsing team:\r\n"+ e.getMessage());
            e.printStackTrace();
        }

        return squadPlayers;
    }

}
