package uk.co.elbevia.wcc2018;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cricketsim.CricketSimServer;

import static org.junit.Assert.assertEquals;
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
    public void singleMatchPostsItsResult() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MATCHTYPE", "T20").putBoolean("WifiOnlyTransfer", false).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.btnPlaySingleMatch).performClick();
        ActivityController<TeamChoiceActivity> choice =
                Robolectric.buildActivity(TeamChoiceActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ((Switch) choice.get().findViewById(R.id.swComputerOnly)).setChecked(true);
        choice.get().findViewById(R.id.btnGo).performClick();
        choice.get().findViewById(R.id.btnPlayMatch).performClick();
        choice.pause();
        MatchDriver.playToEnd(Robolectric.buildActivity(MainActivity.class,
                shadowOf(choice.get()).getNextStartedActivity()).setup().get());
        choice.resume();

        JSONObject body = new JSONObject(awaitUpload("/CricketSim/PostLeagueTable.svc/postMiscFixture").body);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        JSONObject fixture = body.getJSONObject("miscFixture");
        assertEquals(prefs.getString("lastResult", ""), fixture.getString("result"));
        assertEquals(prefs.getString("summaryUuid", ""), fixture.getJSONObject("summary").getString("uuid"));
        JSONObject scoreCards = body.getJSONObject("scoreCards");
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), scoreCards.getString("userId"));
        assertEquals(22, scoreCards.getJSONArray("scorecards").length());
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
