/*
 * Runs a four-match play-off bracket whose entries PlayOffUtils stores. It loads the round's saved
 * entries and draws them as four fixtures plus an overall winner. Play starts the next match
 * directly in MainActivity when two computer teams meet, or through a summary dialog and the
 * SquadGoals screen when the user's team plays. The round, match counter and last result live in
 * default SharedPreferences. A static returningFromMatch flag, set just before a match screen
 * starts, makes onResume record the stored result, add the advancing teams to their next fixture,
 * advance the counter, save prefs and redraw.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

import uk.co.elbevia.wcc2018.entities.CompetitionEntry;
import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.PlayOffUtils;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

/**
 * Every field is static, so the bracket state outlives a destroyed and re-created activity while
 * the process lives, and any instance shares it.
 */
public class PlayOffActivity extends AppCompatActivity {

    private static String teamName;
    /**
     * Play-off entries in a fixed slot order: slots 0-1 are match 0, 2-3 match 1, 5 and 6 match 2,
     * 4 and 7 match 3, and 8 the overall winner. Slots 4 to 8 exist only once earlier matches have
     * added them.
     */
    private static ArrayList<CompetitionEntry> playOffTeams;
    private static int round;
    /**
     * Index of the next match to play, 0 to 3. It is saved in prefs, advanced after each recorded
     * result, and pulled back by showPlayOffDraw to the first unplayed of matches 0 and 1.
     */
    private static int matchNumber;
    private static int currentFixtureNumber;
    /**
     * Winning team's name as read from prefs, or "No Result" when no outcome is available.
     */
    private static String lastResult;
    /**
     * User's team name from prefs. If none is saved it is the empty string, which matches no team.
     */
    private static String myTeam;
    private static ArrayList<String> cupTeams;
    private static League league;
    private static boolean newCup;
    /**
     * True only between launching a match screen and the next onResume, so each match's result is
     * processed once rather than on every resume.
     */
    private static boolean returningFromMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_off);

        Button btnPlay = (Button) findViewById(R.id.btnPlayOffPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMatch();
            }
        });

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // loadPrefs always returns true, so the draw is loaded and shown on every create.
        if (loadPrefs()) {
            PlayOffUtils playOffUtils = new PlayOffUtils();

            // showPlayOffDraw reads slots 0 to 3 without a size check, so the round must already
            // hold at least four entries.
            playOffTeams = playOffUtils.loadTeamsForRound(getBaseContext(), round);
            int numberOfTeamsRemaining = 0;

            if (playOffTeams != null) {
                numberOfTeamsRemaining = playOffTeams.size();
            }

            showPlayOffDraw();
        }
    }

    private void playMatch() {
        Random rand = new Random();

        Intent playMatchIntent = new Intent(this, MainActivity.class);

        // nextInt(1000) gives 0 to 999 and only 501 to 999 pass, so the home side bats first on
        // 499 of 1000 draws.
        int tossWin = rand.nextInt(1000);
        boolean battingFirst = tossWin > 500;

        Log.d("WCC2018", "playMatch : matchNumber=" + matchNumber + " round=" + round);

        Log.d("WCC2018", "playMatch : matchNumber=" + matchNumber + " round=" + round);

        // Matches 0 and 1 use consecutive slots, e.g. match 1 uses slots 2 and 3. Matches 2 and 3
        // are overridden below to follow the order in which updateMatches adds their entries:
        // match 3, match 2, match 2, match 3 (slots 4 to 7).
        String homeTeamName = playOffTeams.get(matchNumber * 2).getTeamName();
        String awayTeamName = playOffTeams.get(matchNumber * 2 + 1).getTeamName();

        if (matchNumber == 2) {
            homeTeamName = playOffTeams.get(5).getTeamName();
            awayTeamName = playOffTeams.get(6).getTeamName();
        } else if (matchNumber == 3) {
            homeTeamName = playOffTeams.get(4).getTeamName();
            awayTeamName = playOffTeams.get(7).getTeamName();
        }

        boolean computerOnly = true;

        // Any match involving the user's team, compared case-insensitively, goes through the
        // dialog and squad selection instead of straight to the match screen.
        if (homeTeamName.equalsIgnoreCase(myTeam) || awayTeamName.equalsIgnoreCase(myTeam)) {
            computerOnly = false;
        }

        // The user's team is always passed as the home side. battingFirst is not swapped, so after
        // the swap it still means "the side now at home bats first".
        if (awayTeamName.equalsIgnoreCase(myTeam)) {
            String tempName = myTeam;
            awayTeamName = homeTeamName;
            homeTeamName = tempName;
        }

        if (!computerOnly) {
            // A fresh random pitch is drawn here and carried through the dialog to pickSquad.
            showSummaryDialog(homeTeamName, awayTeamName, battingFirst, pickRandomPitchType());
        } else {
            // Reuses the skill and match type this activity was started with, falling back to
            // MINOR and ODI. WONTOSS is always true; BATTINGFIRST carries the random toss.
            Bundle data = getIntent().getExtras();

            playMatchIntent.putExtra("SKILL", data.getString("SKILL", "MINOR"));
            playMatchIntent.putExtra("MATCHTYPE", data.getString("MATCHTYPE", "ODI"));
            playMatchIntent.putExtra("PITCHTYPE", pickRandomPitchType().toString());
            playMatchIntent.putExtra("WONTOSS", true);
            playMatchIntent.putExtra("BATTINGFIRST", battingFirst);
            playMatchIntent.putExtra("TEAM", myTeam);
            playMatchIntent.putExtra("HOMETEAM", homeTeamName);
            playMatchIntent.putExtra("AWAYTEAM", awayTeamName);
            playMatchIntent.putExtra("COMPUTERONLY", computerOnly);
            playMatchIntent.putExtra("TOURNAMENT", true);

            // Set before the match activity starts so that onResume processes the stored result
            // on return. The user's match sets it in pickSquad, so a cancelled dialog leaves it.
            returningFromMatch = true;
            startActivity(playMatchIntent);
        }
    }

    /**
     * Shows the fixture, who bats first (the home side when battingFirst is true) and the pitch.
     * Only Start Game continues; cancelling just closes the dialog without starting a match.
     */
    private void showSummaryDialog(final String homeTeamName, final String awayTeamName, final boolean battingFirst, final GamePlay.PitchType pitchType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.gamestart_dialog, null);

        builder.setView(dialogView);

        TextView tvHome = dialogView.findViewById(R.id.tvStartDialogHome);
        tvHome.setText(homeTeamName);

        TextView tvAway = dialogView.findViewById(R.id.tvStartDialogAway);
        tvAway.setText(awayTeamName);

        TextView tvBattingFirst = dialogView.findViewById(R.id.tvStartDialogBattingFirst);
        String battingText = battingFirst ? homeTeamName : awayTeamName;
        tvBattingFirst.setText(battingText + " are Batting First");

        TextView tvPitch = dialogView.findViewById(R.id.tvStartDialogPitchType);
        tvPitch.setText("Pitch Type: " + pitchType.toString());

        // Set up the buttons
        builder.setCancelable(true)
                .setPositiveButton("Start Game", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("WCC2018", "pickTeams()");
                        pickSquad(homeTeamName, awayTeamName, battingFirst, pitchType);
                    }
                });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Hands the user's fixture to the squad screen, passing the round as WEEK and the current
     * matchNumber as MATCH. It then arms returningFromMatch so the next onResume records the
     * result.
     */
    private void pickSquad(final String homeTeamName, final String awayTeamName, boolean battingFirst, GamePlay.PitchType pitchType) {
        Intent playMatchIntent = new Intent(this, SquadGoals.class);
        playMatchIntent.putExtra("TEAM", myTeam);
        // A later putExtra with the same key replaces this value, so the intent carries
        // LEAGUE=false.
        playMatchIntent.putExtra("LEAGUE", true);

        Bundle data = getIntent().getExtras();

        playMatchIntent.putExtra("SKILL", data.getString("SKILL", "MINOR"));
        playMatchIntent.putExtra("MATCHTYPE", data.getString("MATCHTYPE", "ODI"));
        playMatchIntent.putExtra("PROGRESSSTEPS", data.getString("PROGRESSSTEPS", "BALLBYBALL"));
        playMatchIntent.putExtra("WONTOSS", true);
        playMatchIntent.putExtra("BATTINGFIRST", battingFirst);
        playMatchIntent.putExtra("PITCHTYPE", pitchType.toString());
        playMatchIntent.putExtra("HOMETEAM", homeTeamName);
        playMatchIntent.putExtra("AWAYTEAM", awayTeamName);
        playMatchIntent.putExtra("COMPUTERONLY", false);
        playMatchIntent.putExtra("TOURNAMENT", true);
        playMatchIntent.putExtra("LEAGUE", false);
        playMatchIntent.putExtra("WEEK", round);
        playMatchIntent.putExtra("MATCH", matchNumber);
        returningFromMatch = true;

        startActivity(playMatchIntent);
    }

    /**
     * Restores the user team, round (default 1), match counter (default 0) and last result from
     * default prefs, and always reports success.
     */
    private boolean loadPrefs() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        myTeam = settings.getString("teamName", "");
        round = settings.getInt("round", 1);
        matchNumber = settings.getInt("matchNumber", 0);
        lastResult = settings.getString("lastResult", "N/A");

        TournamentUtils tourUtils = new TournamentUtils();
        tourUtils.readDrawInfo(getBaseContext(), round);

        return (true);
    }

    /**
     * Picks uniformly among all PitchType constants. nextInt(n) returns 0 to n-1, so every index
     * is valid and the FLAT default is always overwritten.
     */
    private GamePlay.PitchType pickRandomPitchType() {
        GamePlay.PitchType result = GamePlay.PitchType.FLAT;
        Random rand = new Random();

        int pitches = GamePlay.PitchType.values().length;
        int pitchIndex = rand.nextInt(pitches);

        result = GamePlay.PitchType.values()[pitchIndex];
        return result;
    }

    /**
     * This also runs after onCreate and after returning from training, but the flag keeps those
     * cases from touching results.
     */
    @Override
    public void onResume() {
        if (returningFromMatch) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // The default here is "No Result", not the "N/A" used in loadPrefs, so a missing value
            // counts as no outcome and leaves the bracket unchanged.
            lastResult = settings.getString("lastResult", "No Result");
            Log.d("WCC2018", "Match Number: " + matchNumber + "   Result: " + lastResult);
            if (!lastResult.equals("No Result")) {
                updateMatches();
            }

            // Cleared whether or not a result was found, so an abandoned match is not reprocessed
            // on later resumes.
            returningFromMatch = false;
        }

        super.onResume();
    }

    /**
     * Records lastResult on both sides of the current match and persists them. It then adds the
     * advancing team or teams as new round-1 entries for their next match, advances matchNumber,
     * saves prefs and redraws from a fresh load.
     */
    private void updateMatches() {
        int homeIndex;
        int awayIndex;

        // Same match-to-slot mapping as playMatch. The two must stay in step, or results land on
        // the wrong teams.
        if (matchNumber == 3) {
            homeIndex = 4;
            awayIndex = 7;
        } else if (matchNumber == 2) {
            homeIndex = 5;
            awayIndex = 6;
        } else {
            homeIndex = matchNumber * 2;
            awayIndex = matchNumber * 2 + 1;
        }
        PlayOffUtils playOffUtils = new PlayOffUtils();

        // Both entries get the same string. The winner is the one whose result equals its own team
        // name, and every later check relies on that.
        playOffTeams.get(homeIndex).setResult(lastResult);
        playOffTeams.get(awayIndex).setResult(lastResult);

        playOffUtils.updateTeam(getBaseContext(), playOffTeams.get(homeIndex));
        playOffUtils.updateTeam(getBaseContext(), playOffTeams.get(awayIndex));

        // Routing: match 0's winner goes to match 3 and its loser to match 2; match 1's winner
        // goes to match 2; match 2's winner goes to match 3; match 3's winner goes to match 4, the
        // overall-winner slot. Any other matchNumber adds nothing but the counter still advances.
        switch (matchNumber) {
            case 0:
                CompetitionEntry playOffEntry3 = new CompetitionEntry();
                playOffEntry3.setMatchNumber(3);
                playOffEntry3.setResult("No Result");
                playOffEntry3.setRoundNumber(1);

                CompetitionEntry playOffEntry2 = new CompetitionEntry();
                playOffEntry2.setMatchNumber(2);
                playOffEntry2.setResult("No Result");
                playOffEntry2.setRoundNumber(1);

                // This compare is exact and case-sensitive, while showPlayOffDraw bolds winners
                // case-insensitively.
                if (playOffTeams.get(0).getTeamName().equals(playOffTeams.get(0).getResult())) {
                    // home team won so goes to match 3
                    playOffEntry3.setTeamName(playOffTeams.get(0).getTeamName());
                    // away team goes to match 2
                    playOffEntry2.setTeamName(playOffTeams.get(1).getTeamName());
                } else {
                    // away team won so goes to match 3
                    playOffEntry3.setTeamName(playOffTeams.get(1).getTeamName());
                    // home team goes to match 2
                    playOffEntry2.setTeamName(playOffTeams.get(0).getTeamName());
                }

                // Added as match 3 then match 2, which is the order the slot 4 / slot 5 mapping in
                // playMatch and updateMatches expects.
                playOffUtils.addTeam(getBaseContext(), playOffEntry3);
                playOffUtils.addTeam(getBaseContext(), playOffEntry2);

                break;
            case 1:
                CompetitionEntry playOffEntry4 = new CompetitionEntry();
                // winner goes to match 2
                playOffEntry4.setMatchNumber(2);
                playOffEntry4.setResult("No Result");
                playOffEntry4.setRoundNumber(1);

                if (playOffTeams.get(2).getTeamName().equals(playOffTeams.get(2).getResult())) {
                    // home team won
                    playOffEntry4.setTeamName(playOffTeams.get(2).getTeamName());
                } else {
                    // away team won
                    playOffEntry4.setTeamName(playOffTeams.get(3).getTeamName());
                }

                playOffUtils.addTeam(getBaseContext(), playOffEntry4);
                break;
            case 2:
                CompetitionEntry playOffEntry5 = new CompetitionEntry();
                // winner goes to match 3
                playOffEntry5.setMatchNumber(3);
                playOffEntry5.setResult("No Result");
                playOffEntry5.setRoundNumber(1);

                if (playOffTeams.get(5).getTeamName().equals(playOffTeams.get(5).getResult())) {
                    // home team won
                    playOffEntry5.setTeamName(playOffTeams.get(5).getTeamName());
                } else {
                    // away team won
                    playOffEntry5.setTeamName(playOffTeams.get(6).getTeamName());
                }

                playOffUtils.addTeam(getBaseContext(), playOffEntry5);
                break;

            case 3:
                CompetitionEntry playOffEntry6 = new CompetitionEntry();
                // winner goes to match 4
                playOffEntry6.setMatchNumber(4);
                playOffEntry6.setResult("No Result");
                playOffEntry6.setRoundNumber(1);

                if (playOffTeams.get(4).getTeamName().equals(playOffTeams.get(4).getResult())) {
                    // home team won
                    playOffEntry6.setTeamName(playOffTeams.get(4).getTeamName());
                } else {
                    // away team won
                    playOffEntry6.setTeamName(playOffTeams.get(7).getTeamName());
                }

                playOffUtils.addTeam(getBaseContext(), playOffEntry6);
                break;
        }

        // Example: once match 1 is recorded the counter becomes 2 and is saved, so the next Play
        // uses slots 5 and 6.
        matchNumber++;

        setUpPrefs();
        // Reloaded so the newly added entries appear in the slots the draw reads.
        playOffTeams = playOffUtils.loadTeamsForRound(getBaseContext(), round);
        showPlayOffDraw();
    }

    /**
     * Saves the user team, current counter and last result with a synchronous commit. Round is
     * always written as 1, and currentFixtureNumber as whatever the static field holds.
     */
    private void setUpPrefs() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("teamName", myTeam);
        editor.putInt("round", 1);
        editor.putInt("matchNumber", matchNumber);
        editor.putInt("currentFixtureNumber", currentFixtureNumber);
        editor.putString("lastResult", lastResult);
        editor.commit();
    }

    /**
     * Draws each fixture, bolding any team whose stored result equals its own name, and attaches
     * training links. Slots 4 to 7 and the winner are drawn only once the list is long enough.
     */
    private void showPlayOffDraw() {

        TextView tvHomeTeam1 = findViewById(R.id.tvPlayOffHomeTeam1);
        tvHomeTeam1.setText(playOffTeams.get(2).getTeamName());
        TextView tvAwayTeam1 = findViewById(R.id.tvPlayOffAwayTeam1);
        tvAwayTeam1.setText(playOffTeams.get(3).getTeamName());

        tvHomeTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strValue = ((TextView) v).getText().toString();
                doTraining(strValue);
            }
        });

        tvAwayTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strValue = ((TextView) v).getText().toString();
                doTraining(strValue);
            }
        });

        if (playOffTeams.get(2).getResult().equalsIgnoreCase(playOffTeams.get(2).getTeamName())) {
            tvHomeTeam1.setTypeface(tvHomeTeam1.getTypeface(), Typeface.BOLD);
        } else {
            tvHomeTeam1.setTypeface(tvHomeTeam1.getTypeface(), Typeface.NORMAL);
        }

        if (playOffTeams.get(3).getResult().equalsIgnoreCase(playOffTeams.get(3).getTeamName())) {
            tvAwayTeam1.setTypeface(tvAwayTeam1.getTypeface(), Typeface.BOLD);
        } else {
            tvAwayTeam1.setTypeface(tvAwayTeam1.getTypeface(), Typeface.NORMAL);
        }

        // Pulls the counter back to the first unplayed opener. Match 0 is checked after match 1,
        // so when both are unplayed the counter ends at 0. The change stays in the static field
        // until setUpPrefs saves it.
        if (playOffTeams.get(2).getResult().equalsIgnoreCase("No Result")) {
            matchNumber = 1;
        }

        // Play Off 0
        TextView tvHomeTeam0 = findViewById(R.id.tvPlayOffHomeTeam0);
        tvHomeTeam0.setText(playOffTeams.get(0).getTeamName());
        TextView tvAwayTeam0 = findViewById(R.id.tvPlayOffAwayTeam0);
        tvAwayTeam0.setText(playOffTeams.get(1).getTeamName());

        if (playOffTeams.get(0).getResult().equalsIgnoreCase(playOffTeams.get(0).getTeamName())) {
            tvHomeTeam0.setTypeface(tvHomeTeam0.getTypeface(), Typeface.BOLD);
        } else {
            tvHomeTeam0.setTypeface(tvHomeTeam0.getTypeface(), Typeface.NORMAL);
        }
        if (playOffTeams.get(1).getResult().equalsIgnoreCase(playOffTeams.get(1).getTeamName())) {
            tvAwayTeam0.setTypeface(tvAwayTeam0.getTypeface(), Typeface.BOLD);
        } else {
            tvAwayTeam0.setTypeface(tvAwayTeam0.getTypeface(), Typeface.NORMAL);
        }

        if (playOffTeams.get(0).getResult().equalsIgnoreCase("No Result")) {
            matchNumber = 0;
        }

        tvHomeTeam0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strValue = ((TextView) v).getText().toString();
                doTraining(strValue);
            }
        });

        tvAwayTeam0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strValue = ((TextView) v).getText().toString();
                doTraining(strValue);
            }
        });


        // Play Off 3 home team
        if (playOffTeams.size() > 4) {
            TextView tvHomeTeam3 = findViewById(R.id.tvPlayOffHomeTeam3);
            tvHomeTeam3.setText(playOffTeams.get(4).getTeamName());

            if (playOffTeams.get(4).getResult().equalsIgnoreCase(playOffTeams.get(4).getTeamName())) {
                tvHomeTeam3.setTypeface(tvHomeTeam3.getTypeface(), Typeface.BOLD);
            } else {
                tvHomeTeam3.setTypeface(tvHomeTeam3.getTypeface(), Typeface.NORMAL);
            }

            tvHomeTeam3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strValue = ((TextView) v).getText().toString();
                    doTraining(strValue);
                }
            });
        }

        // Play Off 2
        if (playOffTeams.size() > 5) {
            // Slot 5 is match 2's first team, the loser of match 0.
            TextView tvHomeTeam2 = findViewById(R.id.tvPlayOffHomeTeam2);
            tvHomeTeam2.setText(playOffTeams.get(5).getTeamName());

            if (playOffTeams.get(5).getResult().equalsIgnoreCase(playOffTeams.get(5).getTeamName())) {
                tvHomeTeam2.setTypeface(tvHomeTeam2.getTypeface(), Typeface.BOLD);
            } else {
                tvHomeTeam2.setTypeface(tvHomeTeam2.getTypeface(), Typeface.NORMAL);
            }

            tvHomeTeam2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strValue = ((TextView) v).getText().toString();
                    doTraining(strValue);
                }
            });
        }

        // Slot 6 is match 2's second team, added when match 1 finishes.
        if (playOffTeams.size() > 6) {
            TextView tvAwayTeam2 = findViewById(R.id.tvPlayOffAwayTeam2);
            tvAwayTeam2.setText(playOffTeams.get(6).getTeamName());

            if (playOffTeams.get(6).getResult().equalsIgnoreCase(playOffTeams.get(6).getTeamName())) {
                tvAwayTeam2.setTypeface(tvAwayTeam2.getTypeface(), Typeface.BOLD);
            } else {
                tvAwayTeam2.setTypeface(tvAwayTeam2.getTypeface(), Typeface.NORMAL);
            }

            tvAwayTeam2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strValue = ((TextView) v).getText().toString();
                    doTraining(strValue);
                }
            });
        }

        // Play Off 3 away team
        if (playOffTeams.size() > 7) {
            // Slot 7 is match 3's away side, added when match 2 finishes.
            TextView tvAwayTeam3 = findViewById(R.id.tvPlayOffAwayTeam3);
            tvAwayTeam3.setText(playOffTeams.get(7).getTeamName());

            if (playOffTeams.get(7).getResult().equalsIgnoreCase(playOffTeams.get(7).getTeamName())) {
                tvAwayTeam3.setTypeface(tvAwayTeam3.getTypeface(), Typeface.BOLD);
            } else {
                tvAwayTeam3.setTypeface(tvAwayTeam3.getTypeface(), Typeface.NORMAL);
            }

            tvAwayTeam3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strValue = ((TextView) v).getText().toString();
                    doTraining(strValue);
                }
            });
        }


        // Overall Play Off Winner
        if (playOffTeams.size() == 9) {
            // A ninth entry means match 3 has been recorded, so the Play button is disabled and
            // can no longer start a match.
            TextView tvPlayOffWinner = findViewById(R.id.tvPlayOffWinner);
            tvPlayOffWinner.setText(playOffTeams.get(8).getTeamName());
            tvPlayOffWinner.setTypeface(tvPlayOffWinner.getTypeface(), Typeface.BOLD);

            Button btnPlay = (Button) findViewById(R.id.btnPlayOffPlay);
            btnPlay.setEnabled(false);

            tvPlayOffWinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strValue = ((TextView) v).getText().toString();
                    doTraining(strValue);
                }
            });
        }
    }

    /**
     * Opens the training screen for the tapped team, passing the user's team separately as MYTEAM.
     */
    public void doTraining(String strValue) {
        Log.d("WCC2018", strValue);

        Intent trainingIntent = new Intent(this, TrainingDay.class);
        trainingIntent.putExtra("MYTEAM", myTeam);
        trainingIntent.putExtra("TEAM", strValue);
        trainingIntent.putExtra("TRAINING", true);
        startActivity(new Intent(trainingIntent));
    }
}
