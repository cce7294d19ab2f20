package uk.co.elbevia.wcc2018;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Drives the launch screen as its user does: it starts signed out, and its menu is the toolbar's. */
final class LaunchScreen {

    static ActivityController<SplashScreenActivity> start() {
        FirebaseAuth.getInstance().signOut();
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "shownRegisterDialog", true);
        ActivityController<SplashScreenActivity> launch = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    /** Comes back to the launch screen from a screen it started. */
    static void back(ActivityController<SplashScreenActivity> launch) {
        launch.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String menuTitle(SplashScreenActivity splash, int itemId) {
        return ((Toolbar) splash.findViewById(R.id.spToolbar)).getMenu().findItem(itemId).getTitle().toString();
    }

    /** Chooses the menu item and gives the intent of the screen it starts. */
    static Intent choose(SplashScreenActivity splash, int itemId) {
        ((Toolbar) splash.findViewById(R.id.spToolbar)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(splash).getNextStartedActivity();
    }
}
