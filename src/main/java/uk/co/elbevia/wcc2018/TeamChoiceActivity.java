/*
 * Lets the player set up a one-off match. The Go button tosses a coin, settles who bats first and
 * fixes a pitch type. Play Match then launches either squad selection or, for a computer-only
 * game, the match screen directly, passing the choices as intent extras. Toss, batting order,
 * pitch and team names live in static fields, so they carry from one button handler to the other
 * and into the upload step. When the activity resumes after a match, it reads the stored result
 * from default shared preferences. If the user is signed in and the network rules allow, it posts
 * that result to a web service with Volley.
 */
package uk.co.elbevia.wcc2018;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.Fixture;
import uk.co.elbevia.wcc2018.entities.MatchTeam;
import uk.co.elbevia.wcc2018.entities.MiscFixture;
import uk.co.elbevia.wcc2018.entities.ResultSummary;

public class TeamChoiceActivity extends AppCompatActivity
       implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "MainActivity";
    public static MatchTeam[] matchTeams = new MatchTeam[2];
    /**
     * These fields are static, so every instance of this activity in the process shares them.
     * returningFromMatch starts false, so the first onResume uploads nothing.
     */
    private static boolean tossResult, battingFirst, returningFromMatch = false;
    /**
     * Set when Play Match is clicked and read later by saveSingleGameToCloud to name the fixture
     * being uploaded.
     */
    private static String homeTeam, awayTeam;
    private AdView mAdView;
    /**
     * Set by the Go handler, either from the spinner or at random. Play Match sends its toString()
     * as the PITCHTYPE extra.
     */
    private static GamePlay.PitchType pitchType;
    /**
     * Captured once in onCreate. A null value means there is no signed-in user and makes
     * saveToCloud skip the upload.
     */
    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mFirebaseAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_choice);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        initFirebaseUser();  //Check on whether logged on or not

        final Button btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Toss Coin, decide who bats first", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();

                //Check to see when the user clicks on Play whether it is a win or lose the toss
                Random rand = new Random();
                // nextInt(1000) yields 0 to 999, so only values 501 to 999 count as a won toss,
                // which is 499 of the 1000 outcomes.
                if(rand.nextInt(1000) > 500) {
                    Switch swBatting = findViewById(R.id.switch2);
                    tossResult = true;

                    boolean choice = swBatting.isChecked(); //true for bowl, false for bat
                    // Inverting the switch state means an unchecked switch gives battingFirst
                    // true.
                    choice = !choice;
                    battingFirst = choice;
                }
                else{
                    // On a lost toss the user's switch is ignored, and the batting order comes
                    // from a second draw with the same 501 to 999 threshold.
                    tossResult = false;
                    //Pick bat or bowl at random too
                    if(rand.nextInt(1000) > 500) {
                        battingFirst = true;
                    }
                    else{
                        battingFirst = false;
                    }
                }

                //Pick a pitch type for the match
                int pSelect = -1;
                Spinner spPitchType = findViewById(R.id.spPitchType);

                //Check for Random Choice
                if(spPitchType.getSelectedItem().toString().equalsIgnoreCase("Random")) {
                    pitchType = pickRandomPitchType();
                }
                else {

                    // Maps the upper-cased spinner label to an index. A label outside these seven
                    // leaves pSelect at -1, which no case below handles, so pitchType keeps the
                    // value it held before.
                    switch (spPitchType.getSelectedItem().toString().toUpperCase()) {
                        case "DEAD":
                            pSelect = 0;
                            break;
                        case "FLAT":
                            pSelect = 1;
                            break;
                        case "DUSTY":
                            pSelect = 2;
                            break;
                        case "FAST":
                            pSelect = 3;
                            break;
                        case "GREEN":
                            pSelect = 4;
                            break;
                        case "SEAMING":
                            pSelect = 5;
                            break;
                        case "SLOW":
                            pSelect = 6;
                            break;
                    }

                    // Turns the index into the matching constant: for example, the label Dusty
                    // gives 2 above and then DUSTY here.
                    switch (pSelect) {
                        case 0:
                            pitchType = GamePlay.PitchType.DEAD;
                            break;
                        case 1:
                            pitchType = GamePlay.PitchType.FLAT;
                            break;
                        case 2:
                            pitchType = GamePlay.PitchType.DUSTY;
                            break;
                        case 3:
                            pitchType = GamePlay.PitchType.FAST;
                            break;
                        case 4:
                            pitchType = GamePlay.PitchType.GREEN;
                            break;
                        case 5:
                            pitchType = GamePlay.PitchType.SEAMING;
                            break;
                        case 6:
                            pitchType = GamePlay.PitchType.SLOW;
                            break;
                    }
                }

                //Display results on layout
                String tossText = "You have " + (tossResult? "won " : "lost ") +
                        "the toss.\r\n You will " + (battingFirst? "bat " : "bowl ") +
                        "first." + "\r\n" +
                        "Pitch Type: " + pitchType.toString();

                // Shows toss, batting order and pitch together, so the user sees what Play Match
                // will send.
                TextView tvTossResult = findViewById(R.id.tvTossResult);
                tvTossResult.setText(tossText);

                //Lock/Unlock the Go and PlayMatch buttons.
                btnGo.setEnabled(false);
                // Play Match is enabled only after a toss, which means tossResult, battingFirst
                // and pitchType are set before they go into the intent. onResume puts the buttons
                // back to the opposite state.
                Button btnPlayMatch = findViewById(R.id.btnPlayMatch);
                btnPlayMatch.setEnabled(true);
            }
        });

        final Button btnBack = findViewById(R.id.btnSingleMatchBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the standard back handling rather than finishing the activity
                // directly.
                onBackPressed();
            }
        });

//Play Match Button - Kick off the Match
        final Button btnPlayMatch = findViewById(R.id.btnPlayMatch);
        btnPlayMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinner spHomeTeam = findViewById(R.id.spHomeTeam);
                Spinner spAwayTeam = findViewById(R.id.spAwayTeam);

                //Check for Computer Only Game
                Switch swComputerOnly = findViewById(R.id.swComputerOnly);

                // Stored in the static fields before either launch, so saveSingleGameToCloud can
                // name the teams once the match returns.
                homeTeam = spHomeTeam.getSelectedItem().toString();
                awayTeam = spAwayTeam.getSelectedItem().toString();

                // Unchecked means a human side. The user goes to SquadGoals first, with TEAM set
                // to the home team.
                if(!swComputerOnly.isChecked()) {
                    //Spawn the SquadGoals Activity
                    Intent intent = new Intent(TeamChoiceActivity.this, SquadGoals.class);
                    intent.putExtra("TEAM", spHomeTeam.getSelectedItem().toString());
                    // getExtras() is used without a null check, so this activity must be started
                    // with an extras bundle. Missing keys fall back to MINOR, ODI and BALLBYBALL.
                    String skill = getIntent().getExtras().getString("SKILL", "MINOR");
                    intent.putExtra("SKILL", skill);
                    // Passes the real toss result, unlike the computer-only path, which always
                    // sends true.
                    intent.putExtra("WONTOSS", tossResult);
                    intent.putExtra("BATTINGFIRST", battingFirst);
                    intent.putExtra("HOMETEAM", spHomeTeam.getSelectedItem().toString());
                    intent.putExtra("AWAYTEAM", spAwayTeam.getSelectedItem().toString());
                    String matchType = getIntent().getExtras().getString("MATCHTYPE", "ODI");
                    intent.putExtra("MATCHTYPE", matchType);
                    String progressSteps = getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL");
                    intent.putExtra("PROGRESSSTEPS", progressSteps);
                    intent.putExtra("PITCHTYPE", pitchType.toString());
                    // Both flags false mark this as a stand-alone match rather than a tournament
                    // or league game.
                    intent.putExtra("TOURNAMENT", false);
                    intent.putExtra("LEAGUE", false);
                    // Set before startActivity so the onResume that follows the match knows to
                    // look for a stored result.
                    returningFromMatch = true;
                    startActivity(intent);
                }
                else{
                    // Computer-only game: goes straight to MainActivity on the pitch shown, with
                    // the toss always marked as won. Only this path sends COMPUTERONLY.
                    Intent intent = new Intent(TeamChoiceActivity.this, MainActivity.class);
                    String skill = getIntent().getExtras().getString("SKILL", "MINOR");
                    intent.putExtra("SKILL", skill);
                    String matchType = getIntent().getExtras().getString("MATCHTYPE", "ODI");
                    intent.putExtra("MATCHTYPE", matchType);
                    String progressSteps = getIntent().getExtras().getString("PROGRESSSTEPS", "BALLBYBALL");
                    intent.putExtra("PROGRESSSTEPS", progressSteps);
                    intent.putExtra("PITCHTYPE", pitchType.toString());
                    intent.putExtra("WONTOSS", true);
                    intent.putExtra("BATTINGFIRST", battingFirst);
                    intent.putExtra("TEAM", spHomeTeam.getSelectedItem().toString());
                    intent.putExtra("HOMETEAM", spHomeTeam.getSelectedItem().toString());
                    intent.putExtra("AWAYTEAM", spAwayTeam.getSelectedItem().toString());
                    intent.putExtra("COMPUTERONLY", true);
                    intent.putExtra("TOURNAMENT", false);
                    intent.putExtra("LEAGUE", false);
                    returningFromMatch = true;
                    startActivity(intent);                }
            }
        });

        //Load in the Spinners
        Spinner spHomeTeam = findViewById(R.id.spHomeTeam);
        // Both spinners use the same team array. The away spinner is moved to index 1 below, so
        // the two sides differ by default.
        ArrayAdapter<CharSequence> spHomeTeamAdapter = ArrayAdapter.createFromResource(this,
                R.array.misc_teams_array, android.R.layout.simple_spinner_item);
        spHomeTeamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHomeTeam.setAdapter(spHomeTeamAdapter);
        // Both spinners report to this activity's onItemSelected and onNothingSelected.
        spHomeTeam.setOnItemSelectedListener(this);

        Spinner spAwayTeam = findViewById(R.id.spAwayTeam);
        ArrayAdapter<CharSequence> spAwayTeamAdapter = ArrayAdapter.createFromResource(this,
                R.array.misc_teams_array, android.R.layout.simple_spinner_item);
        spAwayTeamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAwayTeam.setAdapter(spAwayTeamAdapter);
        spAwayTeam.setSelection(1);
        spAwayTeam.setOnItemSelectedListener(this);
    }


    /**
     * Builds a Fixture numbered -99, the same marker saveSingleGameToCloud gives misc matches.
     */
    private Fixture createOneOffFixture(String homeTeam, String awayTeam){
        return new Fixture(-99, homeTeam, awayTeam);
    }

    //Random Pitch GamePlay.Type Picker
    private GamePlay.PitchType pickRandomPitchType() {
        // FLAT is only an initial value and is always replaced by the random pick.
        GamePlay.PitchType pType = GamePlay.PitchType.FLAT;
        Random rand = new Random();
        // The index is drawn uniformly from 0 to values().length - 1, so each constant is equally
        // likely.
        int r = rand.nextInt(GamePlay.PitchType.values().length);
        pType = GamePlay.PitchType.values()[r];
        return pType;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected
        TextView tv = (TextView)view;
    }

    /**
     * Shows a short toast when a spinner ends up with no selection, reminding the user that a team
     * is needed.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
        Toast.makeText(this, "You Must Select a Team", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResume(){
        // Runs on every resume, including the first launch. The flag is true only on a resume
        // after Play Match.
        if(returningFromMatch == true){
            //Check to see if results saved to memory
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String lastResult = sharedPref.getString("lastResult", "No Result");
            Float homeNRR = sharedPref.getFloat("homeNRR", 0.0f);
            Float awayNRR = sharedPref.getFloat("awayNRR", 0.0f);
            String homeTeam = sharedPref.getString("homeTeam", "");
            String awayTeam = sharedPref.getString("awayTeam", "");
            String summaryUuid = sharedPref.getString("summaryUuid", "");

            // No Result is the default when the key is absent, so a missing key means nothing is
            // uploaded. The check ignores case.
            if(!lastResult.equalsIgnoreCase("No Result")){
                //We need to save the result to cloud
                saveToCloud(lastResult);
            }
        }

        //Reset the returning flag after checking.
        returningFromMatch = false;

        // Any resume resets the form: Go is enabled, Play Match disabled and the toss text
        // cleared, so a new toss is needed before the next match.
        Button btnGo = findViewById(R.id.btnGo);
        Button btnPlayMatch = findViewById(R.id.btnPlayMatch);
        TextView tvTossResult = findViewById(R.id.tvTossResult);

        btnGo.setEnabled(true);
        btnPlayMatch.setEnabled(false);
        tvTossResult.setText("");


        super.onResume();
    }


    private void initFirebaseUser() {
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
    }

    private boolean wifiOnlyTransfer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so until the setting is stored as false, uploads happen only on Wi-Fi.
        return sharedPref.getBoolean("WifiOnlyTransfer", true);
    }

    private void saveToCloud(String result){
        // Uploads only for a signed-in user. It also needs either Wi-Fi to be on, or some network
        // to be available with the Wi-Fi-only preference off.
        if (mFirebaseUser != null) {
            if ((NetworkUtils.onNetwork(this.getBaseContext()) && !wifiOnlyTransfer()) || NetworkUtils.isWifiOn(this.getBaseContext())) {
                saveSingleGameToCloud(result);
            }
        }
    }


    private void saveSingleGameToCloud(String result){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String summaryUuid = sharedPref.getString("summaryUuid", "");
        RequestQueue queue = Volley.newRequestQueue(this);
        // Team names come from the static fields set at Play Match, not from the preference values
        // read in onResume.
        MiscFixture miscFixture = new MiscFixture(homeTeam, awayTeam);
        miscFixture.setHomeTeam(homeTeam);
        miscFixture.setAwayTeam(awayTeam);
        miscFixture.setDate(new Date());
        // The summary is looked up by the UUID string saved in shared preferences, then loaded
        // through get() with the context before it is attached to the fixture.
        ResultSummary summary = new ResultSummary(UUID.fromString(summaryUuid));
        summary.get(this.getBaseContext());
        miscFixture.setSummary(summary);
        miscFixture.setFixtureNumber(-99); //Flag with -99 for Misc Games
        miscFixture.setVenue("MiscMatch");
        miscFixture.setResult(result);
        // update is called once every field is set and before the fixture's JSON is built from it.
        miscFixture.update(this.getBaseContext());
        //Post the Misc Fixture to Cloud here
        final String mRequestBody = "{  " +
                miscFixture.getJSON(this.getBaseContext()) + ", " +
                miscFixture.getJSONScorecard(this.getBaseContext(), mFirebaseUser.getUid(), homeTeam, "STANDALONE") +
                " } ";


        // The body wraps the fixture JSON and the scorecard JSON inside one pair of braces. The
        // scorecard is tied to the user's uid and the home team, and the endpoint goes through
        // NetworkUtils.uploadUrl.
        StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    NetworkUtils.uploadUrl(this, "https://www.appmaker.example/CricketSim/PostLeagueTable.svc/postMiscFixture"),
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response is only logged, and nothing else in this class depends on it.
                    Log.d("WC2018", "SUCCESS: " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("WC2018", "ERROR: " + error.getMessage());
                }
            }){

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the body as UTF-8 bytes. If that encoding fails, the error is logged
                    // through VolleyLog.wtf and no body is sent.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // The charset given here matches the UTF-8 encoding used in getBody.
                return "text/plain; charset=utf-8";
            }

        };
        // The tag lets this request be cancelled as a group through its queue. A new queue is
        // created for each upload.
        stringRequest.setTag("WCC2018");
        queue.add(stringRequest);
    }
}
