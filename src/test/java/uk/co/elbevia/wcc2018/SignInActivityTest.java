/*
 * Checks, under Robolectric, that signing in and out through SignInActivity changes the launch
 * screen's greeting, the title of its sign-in menu item and whether the registration dialog shows.
 * Background tasks go into a list instead of running, so the test can inspect the device upload
 * that sign-in queues while it never runs. Each test reaches SignInActivity from the launch
 * screen, signs in, then returns with LaunchScreen.back and reads the result.
 */
package uk.co.elbevia.wcc2018;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import uk.co.elbevia.wcc2018.entities.SessionUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** The background tasks started, held back so that no upload leaves the test. */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void holdBackgroundTasks() {
        // The executor is the list's add method, so every task handed to it is only queued and
        // none runs during the test.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @Test
    public void signInThenSignOutShowOnTheLaunchScreen() {
        ActivityController<SplashScreenActivity> launch = LaunchScreen.start();
        SplashScreenActivity splash = launch.get();
        // Signed out, the item reads Sign In; tapping the latest dialog's positive button starts
        // SignInActivity, whose intent is read back from the splash activity.
        assertEquals("Sign In", LaunchScreen.menuTitle(splash, R.id.spLogIn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        signIn(signIn, "Ann", "ann@example.com");
        assertEquals("Name: Ann\nE-mail: ann@example.com", details(signIn));

        // The count is taken before returning so the check after it can show that a signed-in user
        // gets no new registration prompt.
        int dialogs = ShadowDialog.getShownDialogs().size();
        LaunchScreen.back(launch);
        assertEquals("Welcome back Ann", welcome(splash));
        assertEquals("User Details", LaunchScreen.menuTitle(splash, R.id.spLogIn));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // DeviceSaver is handed the signed-in user's id and the device token.
        assertEquals(1, tasks.size());
        // this$0 is the reference an inner-class instance keeps to its enclosing object, so the
        // queued runnable leads back to the object that queued it.
        Object deviceSaver = ReflectionHelpers.getField(tasks.get(0), "this$0");
        assertTrue(deviceSaver instanceof DeviceSaver);
        // AsyncTask keeps the arguments given to execute in its worker's mParams array; the first
        // is the user being saved.
        SessionUser user = ((SessionUser[]) ReflectionHelpers.getField(ReflectionHelpers.getField(deviceSaver, "mWorker"), "mParams"))[0];
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getUuid());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(user.getJSON().contains(token));

        // Once signed in, the same menu item opens SignInActivity as a details screen showing the
        // stored user.
        SignInActivity userDetails = Robolectric.buildActivity(SignInActivity.class, LaunchScreen.choose(splash, R.id.spLogIn)).setup().get();
        assertEquals("Name: Ann\nE-mail: ann@example.com", details(userDetails));
        userDetails.findViewById(R.id.btnSignOut).performClick();

        LaunchScreen.back(launch);
        // After sign-out the greeting is empty and the registration prompt shows again.
        assertEquals("", welcome(splash));
        assertEquals("Sign In", LaunchScreen.menuTitle(splash, R.id.spLogIn));
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register.isShowing());
        assertEquals("Register for the latest news and updates",
                text(register, android.R.id.message));
    }

    @Test
    public void withNoNameTheLaunchScreenGreetsByEmail() {
        ActivityController<SplashScreenActivity> launch = LaunchScreen.start();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                LaunchScreen.choose(launch.get(), R.id.spLogIn)).setup().get();
        // An empty name is accepted; the check after returning shows the greeting falls back to
        // the e-mail address.
        signIn(signIn, "", "ann@example.com");
        assertEquals("Name: \nE-mail: ann@example.com", details(signIn));

        LaunchScreen.back(launch);
        assertEquals("Welcome back ann@example.com", welcome(launch.get()));
        assertEquals("User Details", LaunchScreen.menuTitle(launch.get(), R.id.spLogIn));
    }

    /**
     * Fills both fields before tapping Sign In, so the click sees the given name and e-mail.
     */
    private static void signIn(SignInActivity signIn, String name, String email) {
        ((EditText) signIn.findViewById(R.id.etSignInName)).setText(name);
        ((EditText) signIn.findViewById(R.id.etSignInEmail)).setText(email);
        signIn.findViewById(R.id.btnSignIn).performClick();
    }

    private static String details(SignInActivity signIn) {
        return text(signIn, R.id.tvUserDetails);
    }

    private static String welcome(SplashScreenActivity splash) {
        return text(splash, R.id.tvUserName);
    }
}
