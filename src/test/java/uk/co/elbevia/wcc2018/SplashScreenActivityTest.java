/*
 * Checks that, with no user signed in, the launch screen shows its four game buttons and the How
 * to Play text and opens the registration dialog straight away.
 */
package uk.co.elbevia.wcc2018;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void signedOut() {
        // Signing out first makes the registration dialog, which is shown only when no user is
        // signed in, appear.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void opensWithGameButtonsAndOffersRegistration() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals("Play Single Match", ((Button) activity.findViewById(R.id.btnPlaySingleMatch)).getText().toString());
        assertEquals("Play World Cup", ((Button) activity.findViewById(R.id.btnPlayWorldCup)).getText().toString());
        assertEquals("Play League Series", ((Button) activity.findViewById(R.id.btnPlayLeagueSeries)).getText().toString());
        assertEquals("Career Mode", ((Button) activity.findViewById(R.id.btnCareer)).getText().toString());
        assertEquals("How to Play", text(activity, R.id.tvInstructions));

        // The registration prompt is the latest dialog shown during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Register for the latest news and updates", message.getText().toString());
    }
}
