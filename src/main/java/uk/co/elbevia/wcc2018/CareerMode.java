/*
 * Lets the player pick a team from the ipl_array resource in a spinner and start a career with it.
 * The Start button builds an IPLSquad for each team, once per process, by clearing stored team
 * data, reading squad JSON from assets and saving it. It also builds a free-agents squad, which is
 * saved but not kept in the list. A spinner selection looks up the squad at the same index, shows
 * its name, player count and total salary, and records it as chosenTeam, which the floating button
 * passes to IPLAuction.
 */
package uk.co.elbevia.wcc2018;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.elbevia.wcc2018.entities.IPLSquad;

public class CareerMode extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * These fields are static, so the squads and the chosen team outlive this activity for the
     * life of the process. squads stays null until the Start button is pressed.
     */
    private static ArrayList<String> iplTeams;
    private static String chosenTeam;
    private static ArrayList<IPLSquad> squads;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_mode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.iplFab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "You have chosen " + chosenTeam, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();


                // Carries whichever team displayTeamDetails last recorded, under both extras.
                final Intent intent = new Intent(CareerMode.this, IPLAuction.class);
                intent.putExtra("MYTEAM", chosenTeam);
                intent.putExtra("TEAM", chosenTeam);
                startActivity(intent);

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String[] ipl = getResources().getStringArray(R.array.ipl_array);
        // The spinner and the squads are both built from ipl_array in the same order, so a spinner
        // position is also an index into squads.
        iplTeams = new ArrayList<String>(Arrays.asList(ipl));
        // Spinner element
        Spinner spinner = (Spinner) findViewById(R.id.spIPLPickTeam);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, iplTeams);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        Button b = (Button) findViewById(R.id.btnStartIPLCareer);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "New Carreer", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                // Squads are built only on the first press in a process. Later presses leave the
                // stored data as it is.
                if (squads != null) {
                    return;
                }

                String[] ipl = getResources().getStringArray(R.array.ipl_array);
                ArrayList<String> iplTeams = new ArrayList<String>(Arrays.asList(ipl));

                squads = new ArrayList<IPLSquad>();

                for (String iplTeam : iplTeams) {
                    final IPLSquad iplSquad = new IPLSquad(iplTeam);

                    // Each team is cleared, then filled from the asset JSON under the given path
                    // prefix, then saved, in that order.
                    iplSquad.deleteTeamData(getBaseContext());
                    iplSquad.readSquadJSON(getAssets(), "ipl/squads/sqd_2020_");
                    iplSquad.save(getBaseContext(), true);

                    squads.add(iplSquad);
                }
                // Create free agents 'team' //
                IPLSquad freeAgents = new IPLSquad("freeAgents");
                // Built like the other squads but not added to the list, so no spinner position
                // reaches it.
                freeAgents.deleteTeamData(getBaseContext());
                freeAgents.readSquadJSON(getAssets(), "ipl/squads/sqd_2020_");
                freeAgents.save(getBaseContext(), true);

                // Refreshes the details now that squads exist, since earlier selection events had
                // nothing to show.
                displayTeamDetails(((Spinner) findViewById(R.id.spIPLPickTeam)).getSelectedItemPosition());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // The row view is cast to TextView, which simple_spinner_item rows are.
        Toast.makeText(this, "You Selected " + ((TextView) view).getText(), Toast.LENGTH_SHORT).show();

        // Get the spinner from the xml.
        Spinner dropdown = (Spinner) findViewById(R.id.spIPLPickTeam);

        int position = dropdown.getSelectedItemPosition();

        Log.e("WCC2018", "Position: " + position + "     i: " + i);

        displayTeamDetails(position);

    }

    private void displayTeamDetails(int position) {

        TextView tvIPLTeamName = (TextView) findViewById(R.id.tvIPLTeamName);
        TextView tvIPLNumPlayers = (TextView) findViewById(R.id.tvIPLNumPlayers);
        TextView tvIPLSalary = (TextView) findViewById(R.id.tvIPLSalary);

        // Until the Start button has built squads, squads is null and the lookup throws. The empty
        // catch then leaves the labels and chosenTeam unchanged.
        try {
            chosenTeam = squads.get(position).getTeamName();
            tvIPLTeamName.setText(squads.get(position).getTeamName());
            tvIPLNumPlayers.setText(Integer.valueOf(squads.get(position).getNumberPlayers()).toString());
            // Plain digits with at most two decimals, so 12,000,000 shows as "12000000".
            tvIPLSalary.setText(new DecimalFormat("#.##").format(squads.get(position).getTotalSalary()));
        } catch (Exception e) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Toast.makeText(this, "You Must Select a Team", Toast.LENGTH_SHORT).show();
    }


}
