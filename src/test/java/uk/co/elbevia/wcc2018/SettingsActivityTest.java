/*
 * Robolectric test of the game settings screen, opened from the launch screen's options menu. It
 * checks the default summaries and switches, changes all five rows, and reopens the screen to see
 * the saved values. It then starts a single match to check that the launch screen's intent extras
 * and MainActivity's static gamePlay follow those settings. Rows are found by their child index in
 * the preference list, and list entries are picked through the dialog that each list row opens.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.elbevia.wcc2018.entities.League;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Child indexes of the five rows in the order the settings list shows them.
     */
    private static final int SKILL = 0, MATCHTYPE = 1, PROGRESSSTEPS = 2, WIFI_ONLY = 3, RETAIN_STATS = 4;

    @Test
    public void changedSettingsShowWhenReopenedAndReachTheNextMatch() {
        ActivityController<SplashScreenActivity> launch = LaunchScreen.start();
        // Returns the intent the options menu item starts, reused to open the screen twice.
        Intent options = LaunchScreen.choose(launch.get(), R.id.spGameOptions);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, options).setup().get();
        // Unchanged, it shows what the launch screen plays with when nothing is saved.
        assertEquals("International", summary(settings, SKILL));
        assertEquals("ODI (50 overs)", summary(settings, MATCHTYPE));
        assertEquals("Over by over", summary(settings, PROGRESSSTEPS));
        assertTrue(checked(settings, WIFI_ONLY));
        assertFalse(checked(settings, RETAIN_STATS));

        // Entry 1 of skill is First Class, and entry 0 of match type and of progress steps are T20
        // and Ball by ball, as the reopened screen shows.
        pick(settings, SKILL, 1);
        pick(settings, MATCHTYPE, 0);
        pick(settings, PROGRESSSTEPS, 0);
        tap(settings, WIFI_ONLY);
        tap(settings, RETAIN_STATS);

        // The same intent opens a fresh activity, so the summaries must come from saved values.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, options).setup().get();
        assertEquals("First Class", summary(reopened, SKILL));
        assertEquals("T20 (20 overs)", summary(reopened, MATCHTYPE));
        assertEquals("Ball by ball", summary(reopened, PROGRESSSTEPS));
        assertFalse(checked(reopened, WIFI_ONLY));
        assertTrue(checked(reopened, RETAIN_STATS));

        LaunchScreen.back(launch);
        launch.get().findViewById(R.id.btnPlaySingleMatch).performClick();
        Intent teamChoice = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals("FIRSTCLASS", teamChoice.getStringExtra("SKILL"));
        assertEquals("T20", teamChoice.getStringExtra("MATCHTYPE"));
        assertEquals("BALLBYBALL", teamChoice.getStringExtra("PROGRESSSTEPS"));

        TeamChoiceActivity choice = Robolectric.buildActivity(TeamChoiceActivity.class, teamChoice).setup().get();
        ((Switch) choice.findViewById(R.id.swComputerOnly)).setChecked(true);
        choice.findViewById(R.id.btnGo).performClick();
        choice.findViewById(R.id.btnPlayMatch).performClick();
        Robolectric.buildActivity(MainActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        assertEquals(League.SkillLevel.FIRSTCLASS, MainActivity.gamePlay.skillLevel);
        assertEquals(GamePlay.MatchType.T20, MainActivity.gamePlay.matchType);
        // The match length follows from the T20 type.
        assertEquals(20, MainActivity.gamePlay.matchOvers);
        assertEquals(GamePlay.ProgressSteps.BALLBYBALL, MainActivity.gamePlay.progressSteps);

        // The uploads and the competitions read the two switches under these names and defaults.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertFalse(prefs.getBoolean("WifiOnlyTransfer", true));
        assertTrue(prefs.getBoolean("RETAIN_PLAYER_STATS", false));
    }

    private static View row(SettingsActivity settings, int row) {
        // Depends on every row being laid out as a child, with index equal to list position.
        return settings.getListView().getChildAt(row);
    }

    private static String summary(SettingsActivity settings, int row) {
        return text(row(settings, row), android.R.id.summary);
    }

    private static boolean checked(SettingsActivity settings, int row) {
        return ((Checkable) row(settings, row).findViewById(android.R.id.checkbox)).isChecked();
    }

    private static void tap(SettingsActivity settings, int row) {
        ListView list = settings.getListView();
        // Clicks the row as the list would, opening a list setting's dialog or flipping a switch.
        list.performItemClick(row(settings, row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list setting in the row and picks one of its entries. */
    private static void pick(SettingsActivity settings, int row, int entry) {
        tap(settings, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the entry by index in the dialog that the tap opened.
        shadowOf(dialog).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
