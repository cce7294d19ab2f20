package uk.co.elbevia.wcc2018;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cricketsim.CricketSimServer;
import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.League;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Uploads reach the game server's stand-in, which the UploadServer setting points at. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    private CricketSimServer server;

    @Before
    public void startServer() throws Exception {
        server = new CricketSimServer(0).start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UploadServer", server.getAddress()).commit();
        FirebaseAuth.getInstance().signIn("Sam Player", "sam@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void launchScreenRegistersTheDevice() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        CricketSimServer.Upload upload = awaitUpload("/CricketSim/RegisterDevice.svc/registerDevice");
        JSONObject body = new JSONObject(upload.body);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), body.getString("userId"));
        assertEquals(36, body.getString("deviceToken").length());
    }

    @Test
    public void leagueMatchPostsTheLeagueAndItsScorecardsAreSyncedAfterThe200() throws Exception {
        ReflectionHelpers.setStaticField(SummaryFragment.class, "choosingNextBatter", false);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("WifiOnlyTransfer", false).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LeagueDriver.play(LeagueDriver.newLeague(splash, R.id.rbFantasy), R.id.btnLeaguePlay);
        String[] summary = {prefs.getString("summaryUuid", "")};

        // The main looper is not run until the upload has been compared, so its 200 is not yet handled.
        CricketSimServer.Upload upload = null;
        for (long end = System.currentTimeMillis() + 20000; upload == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (CricketSimServer.Upload each : server.getUploads()) {
                if (each.path.equals("/CricketSim/PostLeagueTable.svc/postLeagueData") && each.body.contains(summary[0])) {
                    upload = each;
                }
            }
        }
        assertNotNull("No postLeagueData came after the match", upload);
        League league = ReflectionHelpers.getStaticField(LeagueActivity.class, "league");
        String built = league.getSaveDataJSON(app, FirebaseAuth.getInstance().getCurrentUser().getUid(), LeagueActivity.getCurrentTeam(), "LEAGUE");
        // The table's rows may be sent before or after the screen sorts them.
        int table = built.indexOf(" , \"fixtures\": ");
        assertEquals(built.substring(table), upload.body.substring(table));
        assertEquals(rows(built.substring(0, table)), rows(upload.body.substring(0, table)));

        SQLiteDatabase db = new CricketDBHelper(app).getReadableDatabase();
        assertEquals(22, DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 0", summary));
        long end = System.currentTimeMillis() + 20000;
        while (DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 1", summary) < 22 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(22, DatabaseUtils.queryNumEntries(db, "scorecards", "summaryId = ? AND isSynced = 1", summary));
        db.close();
    }

    private static List<String> rows(String table) {
        List<String> rows = Arrays.asList(table.split("\\}, "));
        Collections.sort(rows);
        return rows;
    }

    /** Waits for the upload to this path, running the main looper for the code's callbacks. */
    private CricketSimServer.Upload awaitUpload(String path) throws InterruptedException {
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
        return null;
    }
}
