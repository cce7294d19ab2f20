/*
 * Tests that the app's uploads reach a local CricketSimServer that is started before each test.
 * Its address is written to the UploadServer preference, and a user is signed in through
 * FirebaseAuth. One test opens the launch screen, checks the device-registration request, and
 * waits for the Volley threads it started to end. The other two play a single T20 match and a
 * fantasy league match, then compare the posted JSON with what the app stored in preferences, in
 * the league object and in the scorecards table. The helpers poll the server's upload list while
 * idling the main looper so that the app's callbacks run.
 */
package uk.co.elbevia.wcc2018;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cricketsim.CricketSimServer;
import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.League;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Uploads reach the game server's stand-in, which the UploadServer setting points at. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    private CricketSimServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started on port 0 and its address is read only after start returns, then
        // stored before any screen can read the setting.
        server = new CricketSimServer(0).start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UploadServer", server.getAddress()).commit();
        // Uploads carry the signed-in user's uid, which the tests compare against the request
        // bodies.
        FirebaseAuth.getInstance().signIn("Sam Player", "sam@example.com");
        // Static fields survive between tests in one run, so this flag is reset here rather than
        // inherited from an earlier test.
        ReflectionHelpers.setStaticField(SummaryFragment.class, "choosingNextBatter", false);
    }

    @After
    public void stopServer() {
        // Stopping the server and signing out keeps each test's uploads and user apart from the
        // next test's.
        server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void launchScreenRegistersTheDevice() throws Exception {
        // Volley threads already alive are recorded first, so the wait below covers only the
        // threads this launch starts.
        Set<Thread> before = volleyThreads();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        CricketSimServer.Upload upload = awaitUpload("/CricketSim/RegisterDevice.svc/registerDevice");
        // The registration body must carry the signed-in uid and a device token of 36 characters.
        JSONObject body = new JSONObject(upload.body);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), body.getString("userId"));
        assertEquals(36, body.getString("deviceToken").length());
        // Once answered, the registration's request queue stops its threads.
        long end = System.currentTimeMillis() + 10000;
        // The loop ends once every Volley thread now alive was already alive before the launch.
        // Each pass idles the main looper so response callbacks can run, and the test fails after
        // ten seconds.
        while (!before.containsAll(volleyThreads())) {
            assertTrue("Volley's threads still run", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Threads are matched by the package of their class rather than by thread name.
     */
    private static Set<Thread> volleyThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.android.volley.")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void singleMatchPostsItsResult() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MATCHTYPE", "T20").putBoolean("WifiOnlyTransfer", false).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The test walks the screens as a user would: play single match, the computer-only switch,
        // Go, then Play Match. Each next activity is built from the intent that the previous
        // screen started.
        splash.findViewById(R.id.btnPlaySingleMatch).performClick();
        ActivityController<TeamChoiceActivity> choice =
                Robolectric.buildActivity(TeamChoiceActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ((Switch) choice.get().findViewById(R.id.swComputerOnly)).setChecked(true);
        choice.get().findViewById(R.id.btnGo).performClick();
        choice.get().findViewById(R.id.btnPlayMatch).performClick();
        // The choice screen is paused while the match runs and resumed afterwards. Skill levels
        // are lower-cased in between, so any code run on resume reads the altered rows.
        choice.pause();
        MatchDriver.playToEnd(Robolectric.buildActivity(MainActivity.class,
                shadowOf(choice.get()).getNextStartedActivity()).setup().get());
        lowerCaseSkillLevels();
        choice.resume();

        JSONObject body = new JSONObject(awaitUpload("/CricketSim/PostLeagueTable.svc/postMiscFixture").body);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        JSONObject fixture = body.getJSONObject("miscFixture");
        // The posted result and summary uuid must equal what the app stored in preferences when
        // the match ended.
        assertEquals(prefs.getString("lastResult", ""), fixture.getString("result"));
        assertEquals(prefs.getString("summaryUuid", ""), fixture.getJSONObject("summary").getString("uuid"));
        JSONObject scoreCards = body.getJSONObject("scoreCards");
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), scoreCards.getString("userId"));
        // Twenty-two scorecards are expected, eleven for each side.
        assertEquals(22, scoreCards.getJSONArray("scorecards").length());
    }

    @Test
    public void leagueMatchPostsTheLeagueAndItsScorecardsAreSyncedAfterThe200() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("WifiOnlyTransfer", false).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LeagueDriver.play(LeagueDriver.newLeague(splash, R.id.rbFantasy), R.id.btnLeaguePlay);
        // After the league match, summaryUuid names that match's summary; it is held in an array
        // so it can be passed as the selection arguments below.
        String[] summary = {prefs.getString("summaryUuid", "")};

        // The main looper is not run until the upload has been compared, so its 200 is not yet handled.
        CricketSimServer.Upload upload = null;
        // Polls for up to twenty seconds without idling the main looper, picking the
        // postLeagueData upload whose body contains this match's summary uuid. If several uploads
        // match, the last one in the list is kept.
        for (long end = System.currentTimeMillis() + 20000; upload == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (CricketSimServer.Upload each : server.getUploads()) {
                if (each.path.equals("/CricketSim/PostLeagueTable.svc/postLeagueData") && each.body.contains(summary[0])) {
                    upload = each;
                }
            }
        }
        assertNotNull("No postLeagueData came after the match", upload);
        // The league's save data is rebuilt after skill levels are stored in lower case, and it
        // must still equal what was uploaded.
        lowerCaseSkillLevels();
        // The static league object on LeagueActivity supplies the same save data the upload should
        // carry.
        League league = ReflectionHelpers.getStaticField(LeagueActivity.class, "league");
        String built = league.getSaveDataJSON(app, FirebaseAuth.getInstance().getCurrentUser().getUid(), LeagueActivity.getCurrentTeam(), "LEAGUE");
        // The table's rows may be sent before or after the screen sorts them.
        assertEquals(sortedTable(new JSONObject(built)).toString(), sortedTable(new JSONObject(upload.body)).toString());

        SQLiteDatabase db = new CricketDBHelper(app).getReadableDatabase();
        // Right after the upload, all 22 scorecards of this summary are still unsynced, because
        // the main looper has not yet handled the 200 response.
        assertEquals(22, DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 0", summary));
        long end = System.currentTimeMillis() + 20000;
        // Idling the main looper now lets the response be handled; the loop waits up to twenty
        // seconds for all 22 rows to be marked synced.
        while (DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 1", summary) < 22 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(22, DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 1", summary));
        db.close();
    }

    /** Stores every result's skill level, a known name, in lower case; it still loads as that level. */
    private static void lowerCaseSkillLevels() {
        SQLiteDatabase db = new CricketDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Changes the stored rows directly through the app's own database helper.
        db.execSQL("UPDATE results SET skillLevel = lower(skillLevel)");
        db.close();
    }

    /** The league data with its table's rows in name order. */
    private static JSONObject sortedTable(JSONObject data) throws Exception {
        // Only the array at leagueTable.league.team is reordered. Rows are sorted as JSON text, so
        // two tables holding the same rows in any order serialise alike, and the object is changed
        // in place.
        JSONObject league = data.getJSONObject("leagueTable").getJSONObject("league");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < league.getJSONArray("team").length(); i++) {
            rows.add(league.getJSONArray("team").getJSONObject(i).toString());
        }
        Collections.sort(rows);
        league.put("team", new JSONArray(rows));
        return data;
    }

    /** Waits for the upload to this path, running the main looper for the code's callbacks. */
    private CricketSimServer.Upload awaitUpload(String path) throws InterruptedException {
        // Each pass idles the main looper before checking, so callbacks that send or finish
        // requests get to run. If the path never arrives, the test fails after twenty seconds and
        // reports how many other uploads came in.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            List<CricketSimServer.Upload> uploads = server.getUploads();
            for (CricketSimServer.Upload upload : uploads) {
                if (upload.path.equals(path)) {
                    return upload;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        fail("No upload to " + path + " arrived; got " + server.getUploads().size() + " others");
        // fail throws, so this return is never reached; the method still needs a value on every
        // path.
        return null;
    }
}
