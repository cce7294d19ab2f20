/*
 * Drives single matches from the launch screen through toss, squad choice and play to the saved
 * result, under Robolectric. teamChoice opens the team-choice screen and keeps its controller in
 * choice, which later steps pause and resume to reset the toss. A match then moves through
 * SquadGoals to MainActivity, whose static matchTeams and gamePlay the tests read for scores,
 * balls and wickets. assertSaved checks the shared preferences and the results and scorecards
 * tables against those teams, and bowlAndField runs the fielding view's drawing thread by calling
 * its surface callbacks and drawing frames by hand.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.elbevia.wcc2018.entities.BallSprite;
import uk.co.elbevia.wcc2018.entities.BowlerSprite;
import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.start;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

/** A single match, from the launch screen's Play Single Match button to its saved result. */
@RunWith(RobolectricTestRunner.class)
public class SingleMatchTest {

    /**
     * Set by teamChoice; pausing and resuming it clears the toss so Go can be tapped again.
     */
    private ActivityController<TeamChoiceActivity> choice;

    @Before
    public void signedOutWithNoBatterPending() {
        // Signed out, no user state leaks in from an earlier test.
        FirebaseAuth.getInstance().signOut();
        // The static flag is not reset by building new activities, so it is set false by hand
        // before each test.
        ReflectionHelpers.setStaticField(SummaryFragment.class, "choosingNextBatter", false);
    }

    @Test
    public void computerOnlyT20AndOdiSaveTheirResults() {
        for (String matchType : new String[] {"T20", "ODI"}) {
            TeamChoiceActivity activity = teamChoice(matchType);
            Spinner pitch = activity.findViewById(R.id.spPitchType);
            // The index is looked up by name, so the test does not depend on where Green sits in
            // the pitch_types array.
            pitch.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.pitch_types)).indexOf("Green"));
            ((Switch) activity.findViewById(R.id.swComputerOnly)).setChecked(true);
            activity.findViewById(R.id.btnGo).performClick();
            assertTrue(text(activity, R.id.tvTossResult).endsWith("Pitch Type: Green"));
            activity.findViewById(R.id.btnPlayMatch).performClick();
            // Pausing the choice screen here lets the resume after the match be checked for
            // clearing the toss and re-enabling Go.
            choice.pause();

            MatchDriver.playToEnd(start(activity, MainActivity.class).get());

            // The first innings ends at the overs limit or at 10 wickets; the second may stop
            // earlier, hence only an upper bound for it.
            int overs = matchType.equals("T20") ? 20 : 50;
            MatchTeam first = MainActivity.matchTeams.get(0);
            assertTrue(first.getOvers() == overs || first.getTotalWickets() == 10);
            assertTrue(MainActivity.matchTeams.get(1).getOvers() <= overs);
            assertSaved("Green");
            choice.resume();
            assertEquals("", text(activity, R.id.tvTossResult));
            assertTrue(activity.findViewById(R.id.btnGo).isEnabled());
            assertFalse(activity.findViewById(R.id.btnPlayMatch).isEnabled());
        }
    }

    @Test
    public void personPicksTheSquadAndPlaysByOvers() {
        TeamChoiceActivity activity = personsToss("bowl first");
        String toss = text(activity, R.id.tvTossResult);
        activity.findViewById(R.id.btnPlayMatch).performClick();
        choice.pause();

        SquadGoals squad = start(activity, SquadGoals.class).get();
        RecyclerView list = squad.findViewById(R.id.rvChooseTeam);
        List<Integer> others = new ArrayList<>();
        // keeper keeps the first Keeper row found; every other row goes to others.
        int keeper = -1;
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            if (text(MatchDriver.row(list, row), R.id.tvBowlType).equals("Keeper")) {
                keeper = keeper < 0 ? row : keeper;
            } else {
                others.add(row);
            }
        }
        // Ten non-keepers first, so the first tap of Choose Squad fails on the count of 11.
        for (int row : others.subList(0, 10)) {
            tickSquad(list, row);
        }
        squad.findViewById(R.id.btnChooseSquad).performClick();
        assertEquals("You must choose 11 players\r\n(You have 10 selected)", ShadowToast.getTextOfLatestToast());
        // An eleventh non-keeper makes 11 but no keeper, so the second failure is the keeper rule
        // and no activity starts.
        tickSquad(list, others.get(10));
        squad.findViewById(R.id.btnChooseSquad).performClick();
        assertEquals("You must select at least one Wicketkeeper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(squad).getNextStartedActivity());
        // Tapping the same row again unticks it, leaving room for the keeper as the eleventh
        // player.
        tickSquad(list, others.get(10));
        tickSquad(list, keeper);
        squad.findViewById(R.id.btnChooseSquad).performClick();
        assertTrue(squad.isFinishing());

        MainActivity main = start(squad, MainActivity.class).get();
        // The toss had the person bowl first, so their team is the bowling side.
        MatchTeam person = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling);
        assertTrue(person.isHuman());
        assertEquals(11, person.getPlayers().size());
        assertEquals("Keeper", person.getPlayers().get(person.getWicketKeeper()).getBowlType().toString());

        main.findViewById(R.id.btnSetField).performClick();
        MatchDriver.idle();
        AlertDialog dialog = MatchDriver.showing();
        dialog.findViewById(R.id.rbP1Ultra).performClick();
        MatchDriver.choose(dialog);
        assertEquals(GamePlay.FieldingAggression.ULTRA, MainActivity.gamePlay.getFieldingAggression());

        main.findViewById(R.id.btnChangeBowler).performClick();
        MatchDriver.idle();
        // After the chooser closes, bowler one is the player at index 0, whose overs are checked
        // later.
        MatchDriver.tickFree(MatchDriver.showing().findViewById(R.id.rvChooseBowlers), R.id.cbPick, 1);
        MatchDriver.choose(MatchDriver.showing());
        assertEquals(0, person.getBowler1());
        MatchPlayer changed = person.getPlayers().get(0);

        // The person bowls first; the openers dialog opens their innings.
        while ((dialog = MatchDriver.showing()) == null || dialog.findViewById(R.id.rvChooseBatters) == null) {
            assertFalse(MatchDriver.step(main));
        }
        // most is the largest number of overs any of the person's players has bowled, checked
        // against the T20 quota of 4.
        double most = 0;
        for (MatchPlayer player : person.getPlayers()) {
            most = Math.max(most, player.getBowlOvers());
        }
        assertTrue(changed.getBowlOvers() > 0);
        assertTrue("No bowler passes the quota of 4 overs", most <= 4);

        list = dialog.findViewById(R.id.rvChooseBatters);
        // Ticking only one row makes the choice fail with the two-openers toast, and a new dialog
        // is shown.
        MatchDriver.row(list, 3).findViewById(R.id.cbatPick).performClick();
        MatchDriver.choose(dialog);
        assertEquals("You must select 2 openers.", ShadowToast.getTextOfLatestToast());
        dialog = MatchDriver.showing();
        list = dialog.findViewById(R.id.rvChooseBatters);
        List<MatchPlayer> players = person.getPlayers();
        MatchPlayer fourth = players.get(3);
        MatchPlayer top = players.get(0);
        // Both rows are ticked afresh in the new dialog; the fourth player, ticked first, moves to
        // index 0 and goes on strike, and the top player moves to index 1.
        MatchDriver.row(list, 3).findViewById(R.id.cbatPick).performClick();
        MatchDriver.row(list, 0).findViewById(R.id.cbatPick).performClick();
        MatchDriver.choose(dialog);
        assertSame(fourth, players.get(0));
        assertSame(top, players.get(1));
        assertTrue(fourth.isOnStrike() && fourth.isBatting() && top.isBatting());

        MatchDriver.playToEnd(main);
        // The pitch is the text after the 12-character "Pitch Type: " label, so a toss ending
        // "Pitch Type: Green" gives "Green".
        assertSaved(toss.substring(toss.indexOf("Pitch Type: ") + 12));
    }

    @Test
    public void playFiveAndTenOversBowlWholeOversUntilANewBatterIsNeeded() {
        // Both PROGRESSSTEPS values must give the same whole-over stopping rule.
        for (String steps : new String[] {"Overs", "BALLBYBALL"}) {
            MainActivity main = personsMatch(steps, "bat first");
            assertFalse(MatchDriver.step(main));
            for (int overs : new int[] {5, 10}) {
                // While a new-batter dialog is open, Play 10 Overs bowls no ball and a single step
                // does not end the match.
                if (playOvers(main, overs)) {
                    int balls = MainActivity.gamePlay.balls;
                    main.findViewById(R.id.btnSummaryPlay10).performClick();
                    assertEquals(balls, MainActivity.gamePlay.balls);
                    assertFalse(MatchDriver.step(main));
                }
            }
        }
        // A person bowling: two bowlers take turns, so the quota of 4 overs opens one bowler
        // chooser after eight overs, and Play 10 Overs stops there.
        MainActivity main = personsMatch("Overs", "bowl first");
        // Exactly one dialog, the bowler chooser, opens, after 48 balls, that is eight overs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.btnSummaryPlay10).performClick();
        MatchDriver.idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertNotNull(MatchDriver.showing().findViewById(R.id.rvChooseBowlers));
        assertEquals(48, MainActivity.gamePlay.balls);
    }

    /** A person's T20 match in these steps, from a toss that has them bat or bowl first. */
    private MainActivity personsMatch(String steps, String toss) {
        // commit writes the setting at once, before the activities started below read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PROGRESSSTEPS", steps).commit();
        TeamChoiceActivity activity = personsToss(toss);
        activity.findViewById(R.id.btnPlayMatch).performClick();
        SquadGoals squad = start(activity, SquadGoals.class).get();
        LeagueDriver.pickEleven(squad);
        return start(squad, MainActivity.class).get();
    }

    /** A person's T20 team choice, tossed until they bat or bowl first as asked. */
    private TeamChoiceActivity personsToss(String toss) {
        TeamChoiceActivity activity = teamChoice("T20");
        ((Switch) activity.findViewById(R.id.switch2)).setChecked(true);
        // Each pass resets the screen by pausing and resuming, then tosses again, until the result
        // contains the wanted phrase.
        do {
            choice.pause().resume();
            activity.findViewById(R.id.btnGo).performClick();
        } while (!text(activity, R.id.tvTossResult).contains(toss));
        return activity;
    }

    /**
     * Taps Play 5 or Play 10 Overs: it bowls that many whole overs from the current ball, or stops
     * at the first wicket with one new-batter dialog open. Gives whether that dialog is open.
     */
    private static boolean playOvers(MainActivity main, int overs) {
        int balls = MainActivity.gamePlay.balls;
        int wickets = MainActivity.gamePlay.wickets;
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(overs == 5 ? R.id.btnSummaryPlay5 : R.id.btnSummaryPlay10).performClick();
        MatchDriver.idle();
        AlertDialog dialog = MatchDriver.showing();
        boolean wicket = dialog != null;
        // The current partial over counts as one of the overs: from ball 27, Play 5 ends at (27 /
        // 6 + 5) * 6 = (4 + 5) * 6 = 54; from ball 0 it ends at 30.
        int end = (balls / 6 + overs) * 6;
        // A wicket adds exactly one wicket and one dialog; with no dialog open, neither count
        // changes.
        assertEquals(wicket ? wickets + 1 : wickets, MainActivity.gamePlay.wickets);
        assertEquals(wicket ? dialogs + 1 : dialogs, ShadowDialog.getShownDialogs().size());
        if (wicket) {
            assertNotNull(dialog.findViewById(R.id.rvChooseBatters));
            // A wicket stops play after the starting ball and no later than the planned end.
            assertTrue(MainActivity.gamePlay.balls > balls && MainActivity.gamePlay.balls <= end);
        } else {
            assertEquals(end, MainActivity.gamePlay.balls);
        }
        return wicket;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void matchScreenRestartsShowsItsTabsAndLeavesByTheMenu() throws Exception {
        TeamChoiceActivity activity = teamChoice("T20");
        ((Switch) activity.findViewById(R.id.swComputerOnly)).setChecked(true);
        activity.findViewById(R.id.btnGo).performClick();
        String toss = text(activity, R.id.tvTossResult);
        activity.findViewById(R.id.btnPlayMatch).performClick();
        MainActivity main = start(activity, MainActivity.class).get();
        // Before play, the first summary button reads Play Innings; one tap plays the first
        // innings through.
        assertEquals("Play Innings", text(main, R.id.btnSummaryPlay1));
        main.findViewById(R.id.btnSummaryPlay1).performClick();
        assertFalse(GamePlay.firstInnings);

        // The settings item restarts the match: first innings again, no balls bowled and no runs.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        MatchDriver.idle();
        assertTrue(GamePlay.firstInnings);
        assertEquals(0, MainActivity.gamePlay.balls);
        assertEquals(0, MainActivity.matchTeams.get(0).getTotalRuns());
        // Two taps play both innings, and the match-over dialog with its result view is dismissed.
        main.findViewById(R.id.btnSummaryPlay1).performClick();
        main.findViewById(R.id.btnSummaryPlay1).performClick();
        MatchDriver.idle();
        AlertDialog over = MatchDriver.showing();
        assertNotNull(over.findViewById(R.id.tvSCResult));
        over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TabLayout tabs = main.findViewById(R.id.tabs);
        select(tabs, 2);
        RecyclerView card = main.findViewById(R.id.rvBowlingBatting);
        // Tab 2 shows 11 scorecard rows and one graph series; tapping the first row opens that
        // bowling player's details.
        assertEquals(11, card.getAdapter().getItemCount());
        assertEquals(1, ((GraphView) main.findViewById(R.id.bowlBallByBall)).getSeries().size());
        MatchDriver.row(card, 0).performClick();
        MatchDriver.idle();
        AlertDialog player = MatchDriver.showing();
        assertEquals(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(0).getLastName(),
                text(player, R.id.tvPlayerDetailsLastName));
        player.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        select(tabs, 3);
        FieldView field = fieldView(main);
        bowlAndField(field);
        select(tabs, 1);
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.rvBatting)).getAdapter().getItemCount());
        assertEquals(1, ((GraphView) main.findViewById(R.id.ballByBall)).getSeries().size());
        select(tabs, 3);
        // Coming back to tab 3 gives a new FieldView instance, which must bowl and field again.
        assertNotSame(field, fieldView(main));
        bowlAndField(fieldView(main));

        // Leaving through the menu asks for confirmation; confirming finishes the activity and the
        // result is still saved.
        shadowOf(main).clickMenuItem(R.id.leave_match);
        MatchDriver.idle();
        AlertDialog exit = MatchDriver.showing();
        assertEquals("Exit This Match?", text(exit, android.R.id.message));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MatchDriver.idle();
        assertTrue(main.isFinishing());
        assertSaved(toss.substring(toss.indexOf("Pitch Type: ") + 12));
    }

    private TeamChoiceActivity teamChoice(String matchType) {
        // The match type is written before the splash screen starts, so the team choice screen
        // reads T20 or ODI.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MATCHTYPE", matchType).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.btnPlaySingleMatch).performClick();
        // The intent that the Play Single Match button started builds the team choice activity,
        // and its controller is kept in choice.
        choice = Robolectric.buildActivity(TeamChoiceActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return choice.get();
    }

    private static void tickSquad(RecyclerView list, int row) {
        MatchDriver.row(list, row).findViewById(R.id.cbSquadPick).performClick();
        // Idling runs the work the tick posts before the next row is touched.
        MatchDriver.idle();
    }

    private static void select(TabLayout tabs, int tab) {
        tabs.getTabAt(tab).select();
        // A second of main-looper time lets the tab switch finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = tabs.getRootView();
        // The whole window is drawn twice into a throwaway bitmap, idling after each draw so work
        // posted while drawing also runs.
        for (int frame = 0; frame < 2; frame++) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            MatchDriver.idle();
        }
    }

    /** Prefs name the winner and the summary, whose results and scorecards rows hold the match. */
    private static void assertSaved(String pitch) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        MatchTeam first = MainActivity.matchTeams.get(0);
        MatchTeam second = MainActivity.matchTeams.get(1);
        // A tie names no winner, so lastResult is checked only when the totals differ.
        if (first.getTotalRuns() != second.getTotalRuns()) {
            MatchTeam winner = first.getTotalRuns() > second.getTotalRuns() ? first : second;
            assertEquals(winner.getTeamName(), prefs.getString("lastResult", ""));
        }
        // The summary's uuid, in an array as rawQuery's selection arguments, keys both the results
        // row and the scorecard rows.
        String[] uuid = {prefs.getString("summaryUuid", "")};
        SQLiteDatabase db = new CricketDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor row = db.rawQuery("SELECT battingFirst, pitchType, homeRuns + awayRuns FROM results WHERE uuid = ?", uuid);
        assertTrue(row.moveToFirst());
        assertEquals(first.getTeamName(), row.getString(0));
        assertEquals(pitch, row.getString(1));
        assertEquals(first.getTotalRuns() + second.getTotalRuns(), row.getInt(2));
        row.close();
        row = db.rawQuery("SELECT count(*), sum(batRuns) FROM scorecards WHERE summaryId = ?", uuid);
        assertTrue(row.moveToFirst());
        // 22 scorecard rows means one per player for both sides of eleven, and their batting runs
        // add up to both teams' totals.
        assertEquals(22, row.getInt(0));
        assertEquals(first.getTotalRuns() + second.getTotalRuns(), row.getInt(1));
        row.close();
        db.close();
    }

    /**
     * Gives the view of the first FieldingFragment attached, or null when none is.
     */
    private static FieldView fieldView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FieldingFragment) {
                return (FieldView) fragment.getView();
            }
        }
        return null;
    }

    /** Starts the surface, taps the bowler and draws frames until the ball is dead and the field reset. */
    private static void bowlAndField(FieldView view) throws Exception {
        // The fake holder creates no surface by itself, so each registered callback is told by
        // hand that one now exists, which starts the view's drawing thread.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Thread loop = (Thread) read(view, "gameLoopThread");
        assertTrue(loop.isAlive());
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // One frame is drawn before the touch, so the bowler sprite is read only after it has been
        // drawn.
        view.onDraw(canvas);
        BowlerSprite bowler = (BowlerSprite) read(view, "bowler");
        long now = SystemClock.uptimeMillis();
        // The touch lands one pixel inside the bowler sprite's position, which starts a delivery.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bowler.getX() + 1, bowler.getY() + 1, 0));
        List<String> states = new ArrayList<>();
        // Up to 2000 frames are drawn, recording the ball's lifecycle each frame; the loop stops
        // at the first frame with no ball after one has appeared.
        for (int frame = 0; frame < 2000; frame++) {
            view.onDraw(canvas);
            BallSprite ball = (BallSprite) read(view, "ball");
            if (ball != null) {
                states.add(ball.ballLifecycle.toString());
            } else if (!states.isEmpty()) {
                break;
            }
        }
        assertTrue(states.toString(), states.contains("Hit"));
        assertNull(read(view, "ball"));
        // The last ball's message must be one of the outcomes that end a delivery.
        assertTrue(Arrays.asList("Dead", "Caught", "Four", "Six").contains(read(view, "lastBallMessage")));
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Destroying the surface must stop the drawing thread within a second.
        loop.join(1000);
        assertFalse(loop.isAlive());
        // The app comes back: a new surface gets a new drawing thread and the same ten fielders.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        loop = (Thread) read(view, "gameLoopThread");
        assertTrue(loop.isAlive());
        assertEquals(10, ((List<?>) read(view, "fielders")).size());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // The thread is stopped again so it does not outlive the test.
        loop.join(1000);
    }

    private static Object read(Object object, String name) throws Exception {
        // getDeclaredField looks only at the exact runtime class, so the named field must be
        // declared there and not on a superclass.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
