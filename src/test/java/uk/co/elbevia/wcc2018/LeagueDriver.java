package uk.co.elbevia.wcc2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a league as its user does: the launch screen's League button, the team list, and each
 * fixture from the Play button of LeagueActivity or PlayOffActivity to the match's end.
 */
final class LeagueDriver {

    /** Taps League, picks the list by its radio button and continues to the new league. */
    static ActivityController<LeagueActivity> newLeague(SplashScreenActivity splash, int list) {
        splash.findViewById(R.id.btnPlayLeagueSeries).performClick();
        ChooseCupTeams choose = start(splash, ChooseCupTeams.class).get();
        choose.findViewById(list).performClick();
        MatchDriver.idle();
        choose.findViewById(R.id.btnChooseCupTeams).performClick();
        return start(choose, LeagueActivity.class);
    }

    /**
     * Taps Play and plays the match it starts; a match of the user's side goes through the start
     * dialog and the squad screen, where the eleven are the last ones or the keeper and ten others.
     * Returns the started match's intent.
     */
    static Intent play(ActivityController<? extends Activity> screen, int playButton) {
        Activity activity = screen.get();
        activity.findViewById(playButton).performClick();
        MatchDriver.idle();
        Intent match = shadowOf(activity).getNextStartedActivity();
        if (match == null) {
            AlertDialog start = MatchDriver.showing();
            assertNotNull(start.findViewById(R.id.tvStartDialogPitchType));
            MatchDriver.choose(start);
            SquadGoals squad = start(activity, SquadGoals.class).get();
            pickEleven(squad);
            match = next(squad, MainActivity.class);
        }
        MatchDriver.playToEnd(Robolectric.buildActivity(MainActivity.class, match).setup().get());
        screen.pause().resume();
        MatchDriver.idle();
        return match;
    }

    /** The first time a keeper and ten others; after that the screen keeps the last eleven. */
    static void pickEleven(SquadGoals squad) {
        RecyclerView list = squad.findViewById(R.id.rvChooseTeam);
        if (((ChooseTeamAdapter) list.getAdapter()).getChoosenItemCount() == 0) {
            int others = 0;
            boolean keeper = false;
            for (int row = 0; others < 10 || !keeper; row++) {
                boolean isKeeper = text(MatchDriver.row(list, row), R.id.tvBowlType).equals("Keeper");
                if (isKeeper ? !keeper : others < 10) {
                    MatchDriver.row(list, row).findViewById(R.id.cbSquadPick).performClick();
                    MatchDriver.idle();
                    keeper |= isKeeper;
                    others += isKeeper ? 0 : 1;
                }
            }
        }
        squad.findViewById(R.id.btnChooseSquad).performClick();
    }

    /** Builds the screen that the given one started, checking its class. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup();
    }

    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the view with this id in an activity, a dialog or a view. */
    static String text(Object from, int id) {
        View view = from instanceof Activity ? ((Activity) from).findViewById(id)
                : from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
