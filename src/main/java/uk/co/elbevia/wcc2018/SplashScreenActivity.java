/*
 * Main menu screen of the cricket game. It reads the saved settings (skill, match type, progress
 * steps and the restart flag), shows a summary of any saved World Cup or league competition, and
 * sends button and menu taps to the game activities with those settings attached as intent extras.
 * On each resume it looks up the Firebase user. That user sets the menu's sign-in title, and a
 * register dialog is offered when nobody is signed in; for a signed-in user a messaging token is
 * fetched and handed to DeviceSaver. A push payload that carries a "body" extra is shown in a
 * dialog, and a toast gives the count of unread messages. loadPrefs has to run before any handler
 * reads matchType, progressSteps or skillLevel, so every launcher that passes those settings calls
 * it first.
 */
package uk.co.elbevia.wcc2018;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.elbevia.wcc2018.entities.CompetitionEntry;
import uk.co.elbevia.wcc2018.entities.Fixture;
import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.MessageProcessor;
import uk.co.elbevia.wcc2018.entities.PlayOffUtils;
import uk.co.elbevia.wcc2018.entities.SessionUser;
import uk.co.elbevia.wcc2018.entities.Team;
import uk.co.elbevia.wcc2018.entities.WorldCupFixture;

/**
 * Activity state is mostly a copy of the default SharedPreferences, refreshed by loadPrefs. The
 * three setting strings are turned into GamePlay enums again in each launcher, just before its
 * intent is built.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Raw preference strings, compared case-insensitively when a game starts. "BALLBYBALL" gives
     * BALLBYBALL and any other value gives OVER; the default "Overs" gives OVER. For matchType,
     * "T20" gives T20 and anything else, including the default "ODI", gives ODI.
     */
    private String progressSteps;
    private String matchType;

    public static final int DEFAULT_MSG_LENGTH_LIMIT = 10;
    public static final String ANONYMOUS = "anonymous";
    public static final String MESSAGES_CHILD = "messages";
    private final static String TAG = "SplashScreenActivity";
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final String LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif";
    private static final String MESSAGE_SENT_EVENT = "message_sent";
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_INVITE = 1;
    /**
     * Set to ANONYMOUS at the start of each initFireBaseUser and replaced only when a user is
     * signed in. onCreateOptionsMenu reads it to choose the sign-in title.
     */
    private String mUsername;

    private String skillLevel;
    /**
     * Holds the RESTARTNEXTCOMPETITION preference after loadPrefs or resetRestartPrefs. playLeague
     * can also set it to true in memory only, without writing the preference.
     */
    private Boolean restartNextCompetition = false;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private String mPhotoUrl;

    private AdView mAdView;

    /**
     * Static, so it is shared by every instance in the process. It starts true, and only the
     * register dialog's Cancel button sets it to false. After that the dialog is not offered again
     * until the process restarts.
     */
    private static boolean shownRegisterDialog = true;

    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Show the action bar, if there is one
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: the layout must be set before any findViewById, and loadPrefs
        // must fill the setting fields and status views before a button can be tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.spToolbar);
        // Installing the toolbar as the support action bar is what makes the menu_splash items
        // built in onCreateOptionsMenu appear on screen.
        setSupportActionBar(myToolbar);
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = (AdView) findViewById(R.id.adView);

        // A plain request with no targeting options. The load runs in the background and does not
        // block the rest of onCreate.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        // Fills skillLevel, matchType, progressSteps and restartNextCompetition, and shows or
        // hides the competition summaries.
        loadPrefs();

        Button btnPlayTest =  (Button) findViewById(R.id.btnPlaySingleMatch);
        btnPlayTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads on every tap so that changes made in SettingsActivity since onCreate are
                // used. For example, a stored "t20" matches "T20" and becomes T20, while a stored
                // "Overs" becomes OVER.
                loadPrefs();
                GamePlay.MatchType theMatchType;
                GamePlay.ProgressSteps theProgressSteps ;
                if(matchType.equalsIgnoreCase("T20")){
                    theMatchType = GamePlay.MatchType.T20;
                } else {
                    theMatchType = GamePlay.MatchType.ODI;
                }
                if(progressSteps.equalsIgnoreCase("BALLBYBALL")){
                    theProgressSteps = GamePlay.ProgressSteps.BALLBYBALL;
                } else {
                    theProgressSteps = GamePlay.ProgressSteps.OVER;
                }
                // Each setting is passed as the enum's toString() name, for example "ODI" and
                // "OVER", with skillLevel passed as stored.
                Intent intent = new Intent(SplashScreenActivity.this, TeamChoiceActivity.class);
                intent.putExtra("SKILL", skillLevel);
                intent.putExtra("MATCHTYPE", theMatchType.toString() );
                intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
                startActivity(intent);
            }
        });


        Button btnPlayWorldCup = (Button) findViewById(R.id.btnPlayWorldCup);
        btnPlayWorldCup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                playWorldCup();
            }
        });

        Button btnPlayIPL = (Button) findViewById(R.id.btnPlayLeagueSeries);
        btnPlayIPL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                playLeague();
            }
        });

        Button btnCareer = (Button) findViewById(R.id.btnCareer);
        btnCareer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashScreenActivity.this, CareerMode.class);
                startActivity(intent);
            }
        });

        TextView tvInstructions = (TextView) findViewById(R.id.tvInstructions);
        tvInstructions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SplashScreenActivity.this, InstructionsActivity.class);
                startActivity(intent);
            }
        });

        // At creation time this handles the extras of the launch intent. The same call is made
        // again from onResume.
        processMessages();
    }

    /**
     * On API 26 and above the notification channel is created first, because notifications on
     * those versions need a channel. Calling createNotificationChannel again with an existing id
     * does not add a second channel, so this can run on every resume. A pending message is then
     * shown, and the unread count is toasted only when it is above zero.
     */
    private void processMessages(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = "Cricket Sim";
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // IMPORTANCE_LOW lets notifications on this channel appear without making a sound.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        processNewMessage();

        // How many unread messages do we have?
        ArrayList newMessages =  new MessageProcessor().getUnreadMessages(getBaseContext());
        if(newMessages.size() > 0) {
            Toast.makeText(getBaseContext(), "You have " + newMessages.size() + "  unread messages", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a push message that arrived in the activity's launch intent. Every extra is logged
     * first, and then title and body are read as strings.
     */
    private void processNewMessage(){
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            for (String key : extras.keySet()) {
                Log.d("WCC2018", " key: " + key + " : " + extras.get(key));
            }
            getIntent().getStringExtra("data");
            String title = extras.getString("title");
            String body = extras.getString("body");
            // A null or empty body shows nothing. The title may be null, in which case the dialog
            // simply has no title.
            if(body != null && body.length() > 0) {
                // Show the message
                getIntent().removeExtra("body");
                showNotificationInADialog(title, body);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs when an intent is delivered to an instance that is already running. Extras are read
        // from that incoming intent, while the removeExtra below acts on getIntent(), the intent
        // stored for the activity.
        super.onNewIntent(intent);
        Log.d("WCC2018","onNewIntent - starting");
        Bundle extras = intent.getExtras();
        if(extras != null) {
            for (String key : extras.keySet()) {
                Log.d("WCC2008", "Extras received at onNewIntent:  Key: " + key + " Value: " + extras.get(key));
            }
            String title = extras.getString("title");
            String body = extras.getString("body");
            if(body != null && body.length() > 0) {
                // Show the message
                getIntent().removeExtra("body");
                showNotificationInADialog(title, body);
            }
        }
    }


    /**
     * Shows a dialog with a single OK button, which only closes it. The dialog is left cancelable,
     * so the back button also closes it.
     */
    private void showNotificationInADialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);

        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.cancel();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Chooses one of three paths for the league. If there are eight saved teams and the restart
     * flag is set, the user is asked whether to wipe the competition. If there are eight teams and
     * no restart, the saved league resumes in LeagueActivity with NEW false. With no saved league,
     * ChooseCupTeams starts a new one with NEW true and TOURNAMENT false.
     */
    private void playLeague(){
        loadPrefs();
        GamePlay.MatchType theMatchType;
        GamePlay.ProgressSteps theProgressSteps ;
        if(matchType.equalsIgnoreCase("T20")){
            theMatchType = GamePlay.MatchType.T20;
        } else {
            theMatchType = GamePlay.MatchType.ODI;
        }
        if(progressSteps.equalsIgnoreCase("BALLBYBALL")){
            theProgressSteps = GamePlay.ProgressSteps.BALLBYBALL;
        } else {
            theProgressSteps = GamePlay.ProgressSteps.OVER;
        }
        Intent intent;

        // isLeagueCompleted also returns true when the saved team count is not 8. That case still
        // falls through to ChooseCupTeams, because doesTournamentDataExist is then false. The flag
        // set here is not written to preferences.
        if(isLeagueCompleted()){
            restartNextCompetition = true; // old tournament is complete, just give user a choice
        }
        // Example: eight teams saved, the league is complete and the stored flag is false.
        // isLeagueCompleted sets the flag to true, so the wipe dialog is shown instead of
        // resuming.
        if(doesTournamentDataExist() && restartNextCompetition){
            showConfirmWipeTournament("league");
        } else if (doesTournamentDataExist()){
            intent = new Intent(SplashScreenActivity.this, LeagueActivity.class);
            intent.putExtra("NEW", false);
            intent.putExtra("SKILL", skillLevel);
            intent.putExtra("IPL", true);
            intent.putExtra("MATCHTYPE", theMatchType.toString() );
            intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
            startActivity(intent);
        } else {
            intent = new Intent(SplashScreenActivity.this, ChooseCupTeams.class);
            intent.putExtra("SKILL", skillLevel);
            intent.putExtra("NEW", true);
            intent.putExtra("TOURNAMENT", false);
            intent.putExtra("IPL", true);
            intent.putExtra("MATCHTYPE", theMatchType.toString() );
            intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
            startActivity(intent);
        }
    }

    /**
     * Launches the WorldCup activity in both branches; the branches differ only in the extras. A
     * finished cup writes the restart flag to preferences, so it survives into later launches and
     * loadPrefs calls.
     */
    private void playWorldCup(){
        loadPrefs();
        GamePlay.MatchType theMatchType;
        GamePlay.ProgressSteps theProgressSteps ;
        if(matchType.equalsIgnoreCase("T20")){
            theMatchType = GamePlay.MatchType.T20;
        } else {
            theMatchType = GamePlay.MatchType.ODI;
        }
        if(progressSteps.equalsIgnoreCase("BALLBYBALL")){
            theProgressSteps = GamePlay.ProgressSteps.BALLBYBALL;
        } else {
            theProgressSteps = GamePlay.ProgressSteps.OVER;
        }
        // resetRestartPrefs also updates the field, so the check at 317 sees the new value without
        // another loadPrefs.
        if(isWorldCupCompleted()) {
            resetRestartPrefs(true); // old tournament is complete, just give user a choice
        }
        Intent intent;
        // When a team name is saved and the restart flag is true, NEW carries the flag (true) and
        // no TOURNAMENT extra is sent. In every other case NEW is false and TOURNAMENT is false.
        if(doesWCTournamentDataExist() && restartNextCompetition){
            intent = new Intent(SplashScreenActivity.this, WorldCup.class);
            intent.putExtra("NEW", restartNextCompetition);
            intent.putExtra("SKILL", skillLevel);
            intent.putExtra("WORLDCUP", true);
            intent.putExtra("MATCHTYPE", theMatchType.toString() );
            intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
            startActivity(intent);
        } else {
            intent = new Intent(SplashScreenActivity.this, WorldCup.class);
            intent.putExtra("SKILL", skillLevel);
            intent.putExtra("NEW", false);
            intent.putExtra("TOURNAMENT", false);
            intent.putExtra("WORLDCUP", true);
            intent.putExtra("MATCHTYPE", theMatchType.toString() );
            intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
            startActivity(intent);
        }

    }

    /**
     * Loads the saved league teams. Any count other than exactly 8, including zero, counts as
     * completed. With 8 teams, the league fixtures are loaded and League.isComplete decides.
     */
    private boolean isLeagueCompleted(){
        boolean isCompleted = false;
        ArrayList<String> teams = new Team().loadTeams(getBaseContext(),"LEAGUE");
        if(teams.size() != 8){
            isCompleted = true;
        } else {
            League league = new League(false);
            league.loadLeague(getBaseContext(),teams, false, true);
            isCompleted = league.isComplete(getBaseContext());
        }
        return isCompleted;
    }

    /**
     * Loads the World Cup fixtures for the full international_array and asks League.isComplete.
     * The array is copied into an ArrayList because loadLeague is passed an ArrayList, and
     * Arrays.asList gives only a fixed-size List.
     */
    private boolean isWorldCupCompleted(){
        League league;
        // Load international array.
        List<String> theteamList = Arrays.asList(getResources().getStringArray(R.array.international_array));
        ArrayList<String> countries = new ArrayList<>();
        countries.addAll(theteamList);
        league = new League(true);
        league.loadLeague(getBaseContext(),countries, false, false); // Load world cup fixtures
        return league.isComplete(getBaseContext());
    }

    @Override
    public void onResume() {
        // The order matters here. initFireBaseUser sets mUsername before the menu is rebuilt.
        // loadPrefs refreshes the summaries after a return from a game screen. processMessages
        // runs again, but finds no "body" if it was already shown.
        super.onResume();
        initFireBaseUser();
        // The menu's sign-in title follows the user found above.
        invalidateOptionsMenu();
        loadPrefs();
        processMessages();
    }

    private void initFireBaseUser(){
        // Reset first, so that signing out in another screen shows up here as anonymous.
        mUsername = ANONYMOUS;
        // Print Hash Key
        String keyHash = printKeyHash();
        Log.d("WCC2018",keyHash);

        // Initialize Firebase Auth
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser == null) {
            ((TextView) findViewById(R.id.tvUserName)).setText("");
            // Not signed in, offer to register
            if(shownRegisterDialog) {
                showRegisterDialog();
            }
        } else {
            // Uses the display name, falling back to the email. If both are null, mUsername stays
            // null, and onCreateOptionsMenu then treats it like ANONYMOUS and shows "Sign In".
            mUsername = mFirebaseUser.getDisplayName();
            if (mUsername == null) {
                mUsername = mFirebaseUser.getEmail();
            }
            if (mFirebaseUser.getPhotoUrl() != null) {
                mPhotoUrl = mFirebaseUser.getPhotoUrl().toString();
            }
            TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
            tvUserName.setText("Welcome back " + mUsername );
            // Check if user is logged into Facebook
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null;
            if(isLoggedIn){
                accessToken.isExpired();
            }
            // Only signed-in users get a token request, because sendDeviceToServer needs a user
            // id.
            setUpFirebaseMessaging();
        }
    }

    /**
     * Requests the instance id asynchronously. The listener runs later, on the main thread by
     * default for Task listeners. On failure it logs the exception and returns without sending
     * anything. On success the token is passed to sendDeviceToServer and then logged using the
     * msg_token_fmt string.
     */
    private void setUpFirebaseMessaging(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Send the token to the server.
                        sendDeviceToServer(token);

                        // Log the token
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Looks up the current user again because this can run after the token callback, by which time
     * the user may have signed out. With no user, nothing is sent. Otherwise the user's uid, the
     * token and the base context are wrapped in a SessionUser and passed as a one-element array to
     * DeviceSaver.execute.
     */
    public void sendDeviceToServer(String deviceToken){
        mFirebaseAuth = FirebaseAuth.getInstance();
        if(mFirebaseAuth != null){
            mFirebaseUser = mFirebaseAuth.getCurrentUser();
        }

        if (mFirebaseUser != null) {
                // User is signed in
                SessionUser sessionUser = new SessionUser(getBaseContext(), mFirebaseUser.getUid(), deviceToken);
                SessionUser[] users = { sessionUser };
                DeviceSaver deviceSaver = new DeviceSaver();
                deviceSaver.execute(users);
        }
    }

    /**
     * The spLogIn item is kept visible in both cases; only its title changes. Any named user gets
     * "User Details", and ANONYMOUS or null gets "Sign In". This runs again after
     * invalidateOptionsMenu in onResume.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create menu from XML here
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        // Adjust sign in menu depending on whether a player is signed in or not.
        if (mUsername != null && !mUsername.equals(ANONYMOUS)) {
            MenuItem item = menu.findItem(R.id.spLogIn);
            item.setTitle("User Details");
            item.setVisible(true);
        }else {
            MenuItem item = menu.findItem(R.id.spLogIn);
            item.setTitle("Sign In");
            item.setVisible(true);
        }

        return true;
    }
    /**
     * set up menu items invoke settings intent if settings menu item is
     * selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its activity and returns true to consume the tap. Any other id
        // is passed to the superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.spGameOptions:
                Intent optionsActivity = new Intent (this, SettingsActivity.class);
                startActivity(optionsActivity);
                return true;
            case R.id.spLogIn:
                Intent signIn = new Intent(this, SignInActivity.class);
                startActivity(signIn);
                return true;
            case R.id.spMessages:
                Intent messagesIn = new Intent(this, MessagesActivity.class);
                startActivity(messagesIn);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Stores the enums by their toString() names under the same keys loadPrefs reads. commit()
     * writes synchronously before returning.
     */
    private void savePrefs(String theSkillLevel, GamePlay.MatchType theMatchType, GamePlay.ProgressSteps theProgressSteps) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SKILL",theSkillLevel);
        editor.putString("MATCHTYPE",theMatchType.toString());
        editor.putString("PROGRESSSTEPS",theProgressSteps.toString());
        editor.commit();
    }

    /**
     * Writes the flag synchronously and then mirrors it into the field. Callers in the same flow,
     * such as playWorldCup and the wipe dialog's Cancel, therefore see the new value without
     * calling loadPrefs again.
     */
    private void resetRestartPrefs(boolean isRestart) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RESTARTNEXTCOMPETITION",isRestart);
        editor.commit();
        restartNextCompetition = isRestart;
    }

    /**
     * A league counts as saved only with exactly 8 teams. A null list, 7 teams or 9 teams all
     * return false.
     */
    private boolean doesTournamentDataExist() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<String> teams = new Team().loadTeams(getBaseContext(),"LEAGUE");
        // Check that we actually have some data!
        if(teams == null || teams.size() != 8) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A World Cup counts as saved when worldCupTeamName is non-empty. Note that the "England"
     * default in loadPrefs is used only for display text, never for this check.
     */
    private boolean doesWCTournamentDataExist() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String teamName = preferences.getString("worldCupTeamName", "");
        if(teamName == null || teamName.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refreshes the setting fields and rebuilds both competition summaries. All six status views
     * are hidden first, so a summary whose data is gone disappears; each block below then shows
     * its own views only when that competition's data exists.
     */
    private void loadPrefs() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // These defaults apply before the user has saved any settings: INTERNATIONAL skill, ODI
        // matches and "Overs", which later maps to OVER.
        skillLevel = preferences.getString("SKILL", "INTERNATIONAL");
        matchType = preferences.getString("MATCHTYPE", "ODI");
        progressSteps = preferences.getString("PROGRESSSTEPS", "Overs");
        restartNextCompetition = preferences.getBoolean("RESTARTNEXTCOMPETITION", false);
        String worldCupTeamName = preferences.getString("worldCupTeamName", "England");
        String LeagueTeamName = preferences.getString("teamName", "England");

        TextView tvWorldCupTitle;
        TextView tvWorldCupTeam;
        TextView tvWorldCupStatus;
        TextView tvLeagueTitle;
        TextView tvLeagueTeam;
        TextView tvLeagueStatus;
        tvWorldCupTitle = (TextView) findViewById(R.id.tvWorldCupTitle);
        tvWorldCupTeam = (TextView) findViewById(R.id.tvWorldCupTeam);
        tvWorldCupStatus = (TextView) findViewById(R.id.tvWorldCupStatus);
        tvLeagueTitle = (TextView) findViewById(R.id.tvLeagueTitle);
        tvLeagueTeam = (TextView) findViewById(R.id.tvLeagueTeam);
        tvLeagueStatus = (TextView) findViewById(R.id.tvLeagueStatus);
        tvWorldCupTitle.setVisibility(View.GONE);
        tvWorldCupTeam.setVisibility(View.GONE);
        tvWorldCupStatus.setVisibility(View.GONE);
        tvLeagueTitle.setVisibility(View.GONE);
        tvLeagueTeam.setVisibility(View.GONE);
        tvLeagueStatus.setVisibility(View.GONE);

        if(doesWCTournamentDataExist()){
            League league;
            List<String> theteamList = Arrays.asList(getResources().getStringArray(R.array.international_array));
            String matchName;
            ArrayList<String> Countries = new ArrayList<>();
            Countries.addAll(theteamList);
            league = new League(true);
            // The saved week and match numbers are applied after the fixtures are loaded, so they
            // are set on a populated league.
            league.inProgress(getBaseContext());
            league.loadLeague(getBaseContext(),Countries, false, false); // Load world cup fixtures
            int weekNumber = preferences.getInt("worldCupCurrentWeek", 0);
            league.setCurrentWeekNumber(weekNumber);
            int nextWeeksMatch = preferences.getInt("worldCupCurrentMatch", 0);
            league.setCurrentMatchNumber(nextWeeksMatch);
            // Override current match number?
            WorldCupFixture overrideFixtureForHost = league.overrideCurrentWorldCupMatch(getBaseContext());
            if(overrideFixtureForHost != null){
                league.setCurrentMatchNumber(league.overrideCurrentWorldCupMatch(getBaseContext()).getFixtureNumber());
            }
            int currentMatchNumber = league.getCurrentMatchNumber();
            tvWorldCupTitle.setVisibility(View.VISIBLE);
            tvWorldCupTeam.setVisibility(View.VISIBLE);
            tvWorldCupStatus.setVisibility(View.VISIBLE);
            if(!league.isComplete(getBaseContext())) {
                ArrayList<WorldCupFixture> allFixtures = league.getAllWorldCupFixtures();
                // The match number is treated as 1-based here. For example, current match 5 reads
                // index 4 of the fixture list.
                WorldCupFixture fixture = allFixtures.get(currentMatchNumber - 1);
                matchName = fixture.getHomeTeam() + " vs " +
                        league.getAllWorldCupFixtures().get(currentMatchNumber -1).getAwayTeam();
                tvWorldCupTeam.setText("Your team : " + worldCupTeamName);
                tvWorldCupStatus.setText("Next Match : " + matchName + "\r\n");
            } else {
                // For a finished cup, the result text of fixture 48 is shown as the winners line.
                WorldCupFixture overallCupWinnersFixture = league.getWorldCupFixture(getBaseContext(),48);
                tvWorldCupTeam.setText("Your team : " + worldCupTeamName);
                tvWorldCupStatus.setText("Winners : " + overallCupWinnersFixture.getResult() + "\r\n");
            }
            // A tap on any of the three World Cup views acts like the World Cup button.
            View.OnClickListener ScoreboardListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playWorldCup();
                }
            };
            tvWorldCupTitle.setOnClickListener(ScoreboardListener);
            tvWorldCupTeam.setOnClickListener(ScoreboardListener);
            tvWorldCupStatus.setOnClickListener(ScoreboardListener);
        }

        if(doesTournamentDataExist()) {
            String matchResult;
            ArrayList<CompetitionEntry> checkPlayoffTable = new ArrayList<>();
            int round = 0;
            ArrayList<String> teams = new Team().loadTeams(getBaseContext(),"LEAGUE");
            League league = new League(false);
            league.loadLeague(getBaseContext(),teams, false, true); // Load league fixtures
            // The week, match and fixture numbers are saved separately, under the league's own
            // keys, apart from the World Cup ones.
            int savedCounter = preferences.getInt("currentWeek", 0);
            league.setCurrentWeekNumber(savedCounter);
            savedCounter = preferences.getInt("currentMatch", 0);
            league.setCurrentMatchNumber(savedCounter);
            savedCounter = preferences.getInt("currentFixtureNumber", 0);
            league.setCurrentFixtureNumber(savedCounter);
            // When all three saved numbers are 0, the league has not started. The summary views
            // stay hidden in that case, but the listeners below are still attached.
            if(league.getCurrentMatchNumber() != 0 || league.getCurrentWeekNumber() != 0 || league.getCurrentFixtureNumber() != 0){ // we have some matches under our belt
                ArrayList<Fixture> currentWeekFixtures = league.getCurrentWeeksFixtures().getFixtureArrayList();
                int currentMatchNumber = league.getCurrentMatchNumber();
                // Here the match number is a 0-based index into the current week's fixtures. Match
                // 0 is the week's first fixture.
                Fixture fixture = currentWeekFixtures.get(currentMatchNumber);
                String matchName;
                // A result of "NA" or "No Result" means this fixture is still to be played, so it
                // is shown as the next match. Once it has a result, the summary switches to the
                // playoff table of the saved "round", which defaults to 1.
                if(fixture.getResult().equalsIgnoreCase("NA") || fixture.getResult().equalsIgnoreCase("No Result")){
                    matchName = "Next Match : " +
                            fixture.getHomeTeam() + " vs " +
                            fixture.getAwayTeam();
                } else {
                    round = preferences.getInt("round", 1);
                    PlayOffUtils playoffUtils = new PlayOffUtils();
                    checkPlayoffTable = playoffUtils.loadTeamsForRound(getBaseContext(), round);
                    Integer tableSize = checkPlayoffTable.size();
                    Log.d("WCC2018",tableSize.toString());
                    matchName = displayLeagueStatus(checkPlayoffTable);
                }

                tvLeagueTitle.setVisibility(View.VISIBLE);
                tvLeagueTeam.setVisibility(View.VISIBLE);
                tvLeagueStatus.setVisibility(View.VISIBLE);
                tvLeagueTeam.setText("Your Team: " + LeagueTeamName);
                tvLeagueStatus.setText(matchName + "\r\n");
            }
            View.OnClickListener ScoreboardListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playLeague();
                }
            };
            tvLeagueTitle.setOnClickListener(ScoreboardListener);
            tvLeagueTeam.setOnClickListener(ScoreboardListener);
            tvLeagueStatus.setOnClickListener(ScoreboardListener);
        }
    }

    /**
     * Builds the playoff summary from the size of the table. An empty table gives a fixed message.
     * Fewer than 7 entries gives the first qualifier (entries 0 and 1) while entry 0 is unplayed,
     * and otherwise the eliminator (entries 2 and 3). Exactly 7 gives entries 5 vs 6 with no
     * prefix. Exactly 8 gives the final, and more than 8 gives the winner taken from entry 4's
     * result.
     */
    private String displayLeagueStatus(ArrayList<CompetitionEntry> checkPlayoffTable){
        String matchName = "Next Match : ";
        if(checkPlayoffTable.isEmpty()){
            return "No playoff teams available";
        }
            if(checkPlayoffTable.size() < 7){
                if(checkPlayoffTable.get(0).getResult().equalsIgnoreCase("NA") || checkPlayoffTable.get(0).getResult().equalsIgnoreCase("No Result")) {
                    // 1st Qualifier game yet to be played
                    matchName = "Next Match : " +
                            checkPlayoffTable.get(0).getTeamName() + " vs " +
                            checkPlayoffTable.get(1).getTeamName();
                } else {
                    // Eliminator yet to be completed.
                    matchName = "Next Match : " +
                            checkPlayoffTable.get(2).getTeamName() + " vs " +
                            checkPlayoffTable.get(3).getTeamName();
                }
            } else if(checkPlayoffTable.size() < 8){
                matchName =
                        checkPlayoffTable.get(5).getTeamName() + " vs " +
                                checkPlayoffTable.get(6).getTeamName();
            } else if(checkPlayoffTable.size() == 8){
                // Example: with 8 entries and entry 4 still at "NA", the text is "Final : "
                // followed by entries 4 vs 7. If the condition is false, the method returns "Next
                // Match : " with no teams after it.
                if(checkPlayoffTable.get(4).getResult().equalsIgnoreCase("NA") || checkPlayoffTable.get(7).getResult().equalsIgnoreCase("No Result")) {
                    matchName =
                            "Final : " +
                                    checkPlayoffTable.get(4).getTeamName() + " vs " +
                                    checkPlayoffTable.get(7).getTeamName();
                }
            } else {
                matchName = "Winners :  " +
                        checkPlayoffTable.get(4).getResult() ;
            }

        return matchName;
    }

    /**
     * The dialog is not cancelable, so the user must choose either Clear or Cancel. In the shown
     * code whereTo is always "league".
     */
    private void showConfirmWipeTournament(final String whereTo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Clear Current Competition?");
        builder.setCancelable(false).setPositiveButton("Clear", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                loadPrefs();
                GamePlay.MatchType theMatchType;
                GamePlay.ProgressSteps theProgressSteps ;
                if(matchType.equalsIgnoreCase("T20")){
                    theMatchType = GamePlay.MatchType.T20;
                } else {
                    theMatchType = GamePlay.MatchType.ODI;
                }
                if(progressSteps.equalsIgnoreCase("BALLBYBALL")){
                    theProgressSteps = GamePlay.ProgressSteps.BALLBYBALL;
                } else {
                    theProgressSteps = GamePlay.ProgressSteps.OVER;
                }
                // Clear starts a new competition in ChooseCupTeams with NEW true. TOURNAMENT is
                // true only when whereTo is "knockout".
                Intent intent = new Intent(SplashScreenActivity.this, ChooseCupTeams.class);
                intent.putExtra("SKILL", skillLevel);
                intent.putExtra("NEW", true);
                intent.putExtra("TOURNAMENT", whereTo.equals("knockout")?true:false);
                intent.putExtra("IPL", true);
                intent.putExtra("MATCHTYPE", theMatchType.toString() );
                intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
                startActivity(intent);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                loadPrefs();
                // Writes false, so the next playLeague resumes directly. It will ask again only if
                // isLeagueCompleted finds the league finished.
                resetRestartPrefs(false); // if 'No' then they are intending to continue with current competition so reset flag
                GamePlay.MatchType theMatchType;
                GamePlay.ProgressSteps theProgressSteps ;
                if(matchType.equalsIgnoreCase("T20")){
                    theMatchType = GamePlay.MatchType.T20;
                } else {
                    theMatchType = GamePlay.MatchType.ODI;
                }
                if(progressSteps.equalsIgnoreCase("BALLBYBALL")){
                    theProgressSteps = GamePlay.ProgressSteps.BALLBYBALL;
                } else {
                    theProgressSteps = GamePlay.ProgressSteps.OVER;
                }
                Intent intent = null;
                // Cancel resumes the saved competition with NEW false: LeagueActivity for
                // "league", and TournamentActivity for any other value.
                if(whereTo.equals("league")){
                    intent = new Intent(SplashScreenActivity.this, LeagueActivity.class);
                } else {
                    intent = new Intent(SplashScreenActivity.this, TournamentActivity.class);
                }
                intent.putExtra("NEW", false);
                intent.putExtra("SKILL", skillLevel);
                intent.putExtra("IPL", true);
                intent.putExtra("MATCHTYPE", theMatchType.toString() );
                intent.putExtra("PROGRESSSTEPS", theProgressSteps.toString());
                startActivity(intent);
            }
        });
        builder.show();
    }

    /** Offer the user to register for news and updates. */
    private void showRegisterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Register for the latest news and updates");
        builder.setCancelable(false).setPositiveButton("Register", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Intent signIn = new Intent(SplashScreenActivity.this, SignInActivity.class);
                startActivity(signIn);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            // Only Cancel clears the static flag. Register leaves it true, so the dialog comes
            // back on the next resume if sign-in was not completed.
            public void onClick(DialogInterface dialog, int whichButton) {
                shownRegisterDialog = false;
            }
        });
        builder.show();
    }

    public String printKeyHash() {
        // Log the key hash of each signing certificate and return the last one
        String key = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Log.d("Package Name=", getApplicationContext().getPackageName());

            // Each certificate is hashed with the JDK's "SHA" digest (SHA-1) and Base64-encoded.
            // Base64.DEFAULT ends the text with a line break. Each loop pass overwrites key, so
            // the last certificate's value is the one returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.d("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return key;
    }

}
