/*
 * Drives MainActivity's match through its dialogs until the game-over dialog is left, which is how
 * the league and play-off tests get a saved result. Each step first runs the main looper, then
 * acts on whatever is showing: it presses play when no dialog is up, ticks enabled rows in a
 * batter or bowler dialog, or leaves through the result dialog. The static helpers for rows,
 * dialogs and idling are shared with the other tests.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a match in MainActivity as its user would: taps the play button, answers a human side's
 * openers, batter and bowler dialogs with the first rows free, and leaves through the game-over
 * dialog (Leave Match, then Exit), which saves the result.
 */
final class MatchDriver {

    static void playToEnd(MainActivity activity) {
        // The 3000-step cap turns a match that never ends into a test failure instead of an
        // endless loop.
        for (int step = 0; step < 3000; step++) {
            if (step(activity)) {
                return;
            }
        }
        fail("The match did not end");
    }

    /** One user action; true once the match has been left. */
    static boolean step(MainActivity activity) {
        idle();
        AlertDialog dialog = showing();
        if (dialog == null) {
            View play = activity.findViewById(R.id.btnSummaryPlay1);
            assertTrue("The play button is enabled", play.isEnabled());
            play.performClick();
        } else if (dialog.findViewById(R.id.tvSCResult) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            showing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            return true;
        } else {
            RecyclerView batters = dialog.findViewById(R.id.rvChooseBatters);
            if (batters != null) {
                // Two rows are ticked when choosing openers, otherwise one.
                tickFree(batters, R.id.cbatPick, ((ChooseBatterAdapter) batters.getAdapter()).chooseOpeners ? 2 : 1);
            } else {
                tickFree(dialog.findViewById(R.id.rvChooseBowlers), R.id.cbPick, 1);
            }
            choose(dialog);
        }
        return false;
    }

    static void tickFree(RecyclerView list, int checkBoxId, int count) {
        // Disabled boxes are skipped, so the loop walks down the rows until count enabled ones
        // have been ticked.
        for (int row = 0; count > 0; row++) {
            View box = row(list, row).findViewById(checkBoxId);
            if (box.isEnabled()) {
                box.performClick();
                idle();
                count--;
            }
        }
    }

    static View row(RecyclerView list, int row) {
        // Scrolling and idling first makes sure a view holder exists for that position.
        list.scrollToPosition(row);
        idle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    static void choose(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static AlertDialog showing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no alert dialog has been created and when the latest one has been
        // dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
