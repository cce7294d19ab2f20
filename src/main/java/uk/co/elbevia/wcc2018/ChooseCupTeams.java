/*
 * Lets the user pick exactly eight teams from one of four string-array resources, save them, and
 * move on to a league or tournament screen. onCreate shows the international list first and wires
 * each radio button to setUpTeamList, which rebuilds the RecyclerView with a fresh
 * ChooseCupTeamsAdapter over the chosen array, so switching lists discards earlier picks. The
 * continue button's listener is replaced on each rebuild and keeps that rebuild's array id and
 * adapter. On a valid pick it saves the chosen names through Team, calls cupScreen to start the
 * next activity from the launching intent's extras, then finishes this one.
 */
package uk.co.elbevia.wcc2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.elbevia.wcc2018.entities.Team;

public class ChooseCupTeams extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cup_teams);
        // Loads the international list up front so a list is shown before any radio button is
        // clicked.
        setUpTeamList(R.array.international_array);
        Button btnBack = (Button) findViewById(R.id.btnTeamBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RadioButton rbInt = (RadioButton) findViewById(R.id.rbCountries);
        rbInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpTeamList(R.array.international_array);
            }
        });

        RadioButton rbIPL = (RadioButton) findViewById(R.id.rbIPL);
        rbIPL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpTeamList(R.array.ipl_array);
            }
        });

        RadioButton rbBBL = (RadioButton) findViewById(R.id.rbBBL);
        rbBBL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpTeamList(R.array.bbl_array);
            }
        });

        RadioButton rbFantasy = (RadioButton) findViewById(R.id.rbFantasy);
        rbFantasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpTeamList(R.array.misc_squads_array);
            }
        });
    }

    /**
     * Rebuilds the list for the given array resource. A new adapter means the selection starts
     * over (all set when the array has exactly 8 entries, none otherwise), and the continue
     * listener set here replaces the previous one, so it always refers to this adapter and this
     * arrayId.
     */
    private void setUpTeamList(int arrayId) {

        RecyclerView rv = (RecyclerView) findViewById(R.id.rvChooseCupTeams);
        rv.setHasFixedSize(true);

        // The order of names here is the order of the adapter's flags, which the continue handler
        // relies on when it pairs them by index.
        final List<String> items = Arrays.asList(getResources().getStringArray(arrayId));
        final ArrayList<String> arTeams = new ArrayList<String>();

        arTeams.addAll(items);


        rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        final ChooseCupTeamsAdapter chooseCupTeamsAdapter = new ChooseCupTeamsAdapter(getBaseContext(), arTeams);
        rv.setAdapter(chooseCupTeamsAdapter);

        final Button btnContinue = (Button) findViewById(R.id.btnChooseCupTeams);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Exactly eight picks are required; for example with 5 switched on the toast reads
                // "You must choose 8 teams" and, on a new line, "(You have 5 selected)".
                if (chooseCupTeamsAdapter.getChoosenItemCount() != 8) {
                    Toast.makeText
                            (getBaseContext(),
                                    "You must choose 8 teams" + "\r\n(You have " + Integer.valueOf(chooseCupTeamsAdapter.getChoosenItemCount()).toString() + " selected)", Toast.LENGTH_SHORT).show();
                } else {

                    // i advances in step with arTeams, so each name is matched with the flag at
                    // the same index in choosenItemList.
                    int i = 0;
                    final ArrayList<String> arChosenTeams = new ArrayList<String>();
                    for (String team : arTeams) {
                        if (chooseCupTeamsAdapter.choosenItemList[i]) {
                            arChosenTeams.add(team);
                        }
                        i++;
                    }

                    Team newTeam = new Team();
                    // The save key comes from which array is shown (IPL for the IPL list, CUP for
                    // every other list), decided separately from the IPL extra that cupScreen
                    // reads; both calls pass LEAGUE.
                    if(arrayId == R.array.ipl_array) {
                        newTeam.saveTeams("IPL", getBaseContext(), arChosenTeams, "LEAGUE", getAssets());
                    } else {
                        newTeam.saveTeams("CUP", getBaseContext(), arChosenTeams, "LEAGUE", getAssets());
                    }
                    // The next screen is started before finish, so this activity is gone from the
                    // back stack once it opens.
                    cupScreen();
                    finish();
                }
            }
        });

    }

    /**
     * Chooses the next activity from the extras of the intent that started this screen, so that
     * intent must carry extras. IPL is tested before TOURNAMENT, so when both are true the league
     * screen opens in IPL mode. MATCHTYPE and PROGRESSSTEPS are passed on, defaulting to ODI and
     * BALLBYBALL when absent.
     */
    private void cupScreen() {

        String skill = this.getIntent().getExtras().getString("SKILL");

        boolean isTournament = this.getIntent().getExtras().getBoolean("TOURNAMENT", false);
        boolean isIPL = this.getIntent().getExtras().getBoolean("IPL", false);

        if (isIPL) {
            Intent i = new Intent(ChooseCupTeams.this, LeagueActivity.class);
            i.putExtra("SKILL", skill);
            i.putExtra("TOURNAMENT", false);
            i.putExtra("IPL", true);
            i.putExtra("NEW", true);
            i.putExtra("MATCHTYPE", this.getIntent().getExtras().getString("MATCHTYPE", "ODI"));
            i.putExtra("PROGRESSSTEPS", this.getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
            startActivity(i);
        } else if (isTournament) {
            Intent i = new Intent(ChooseCupTeams.this, TournamentActivity.class);
            i.putExtra("SKILL", skill);
            i.putExtra("TOURNAMENT", true);
            i.putExtra("NEW", true);
            i.putExtra("MATCHTYPE", this.getIntent().getExtras().getString("MATCHTYPE", "ODI"));
            i.putExtra("PROGRESSSTEPS", this.getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
            startActivity(i);
        } else {
            // Plain league: unlike the IPL branch, no IPL extra is put on this intent.
            Intent i = new Intent(ChooseCupTeams.this, LeagueActivity.class);
            i.putExtra("NEW", true);
            i.putExtra("TOURNAMENT", false);
            i.putExtra("SKILL", skill);
            i.putExtra("MATCHTYPE", this.getIntent().getExtras().getString("MATCHTYPE", "ODI"));
            i.putExtra("PROGRESSSTEPS", this.getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL"));
            startActivity(i);
        }

    }


}
