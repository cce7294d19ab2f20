/*
 * Shows the players of one IPL team, named by the TEAM intent extra, in a list sorted by bat type.
 * If the squad's players can't be loaded, the screen closes. Leaving with Back stores "No Result"
 * as lastResult in the default shared preferences.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.elbevia.wcc2018.entities.IPLSquad;
import uk.co.elbevia.wcc2018.entities.Player;

public class IPLDisplaySquad extends AppCompatActivity {

    /**
     * These fields are static, so a second instance of this screen overwrites the values set by
     * the first.
     */
    private static ArrayList<Player> playerList;
    private static String myTeam;
    private static String teamName;
    private static ChooseIPLTeamAdapter chooseTeamAdapter;
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_day);

        RecyclerView recyclerView =
                (RecyclerView) findViewById(R.id.rvTrainTeam);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);

        Intent myIntent = getIntent(); // gets the previously created intent
        // Both extras are null if the intent lacks them; teamName is used for the title and to
        // load the squad.
        myTeam = myIntent.getStringExtra("MYTEAM");
        teamName = myIntent.getStringExtra("TEAM");

        setTitle(teamName);

        IPLSquad iplSquad = new IPLSquad(teamName);
        iplSquad.loadPlayers(getBaseContext());
        playerList = iplSquad.getTeamPlayers();

        // A null list from the squad ends the screen. The return is needed because finish does not
        // stop the rest of onCreate from running.
        if (playerList == null) {
            finish();
            return;
        }

        // Sorts the same list the squad returned, in place.
        Collections.sort(playerList, Player.BatTypeComparator);

        mContext = this;
        // Uses the "ipl" list mode with false as the last flag; the adapter gets the base context,
        // while mContext keeps this activity.
        chooseTeamAdapter = new ChooseIPLTeamAdapter(getBaseContext(), playerList, "ipl", false);
        recyclerView.setAdapter(chooseTeamAdapter);
    }

    @Override
    public void onBackPressed() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the value is saved before the screen closes.
        editor.putString("lastResult", "No Result");
        editor.commit();
        super.onBackPressed();
    }
}
