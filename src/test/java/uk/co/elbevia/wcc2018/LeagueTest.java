/*
 * Robolectric tests that drive league mode through its screens and check what the screens show
 * against what the app saves in the default preferences and its database. The before-hook sets the
 * match type to T20 and resets static flags on four classes, so nothing left over from another
 * test is pending when an activity opens. One test checks that the cup-team picker accepts exactly
 * eight ticked rows. The other plays all 56 season fixtures while keeping its own tally of each
 * side's played, won and net run rate, comparing it with the shown table after every match. It
 * then plays qualifier 1, the eliminator, qualifier 2 and the final, checking the launch screen's
 * status line between stages.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

/** A league from the launch screen's League button through its season and play-offs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LeagueTest {

    /**
     * The week view shows four fixture slots, and the match index modulo 4 picks the slot, so
     * match 5 reads HOME[1] and AWAY[1].
     */
    private static final int[] HOME = {R.id.tvFixtureHomeTeam0, R.id.tvFixtureHomeTeam1, R.id.tvFixtureHomeTeam2, R.id.tvFixtureHomeTeam3};
    private static final int[] AWAY = {R.id.tvFixtureAwayTeam0, R.id.tvFixtureAwayTeam1, R.id.tvFixtureAwayTeam2, R.id.tvFixtureAwayTeam3};

    /**
     * The tests write MATCHTYPE and teamName to these preferences, and after each match they read
     * the result keys back from the same preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void t20WithNoMatchPending() {
        // Turns on Robolectric's real spinner selection so that setSelection on the league's team
        // picker takes effect, and the after-hook clears it again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // commit rather than apply, so the value is already stored before the launch screen
        // starts.
        prefs.edit().putString("MATCHTYPE", "T20").commit();
        // Each flag is set to false so that no activity opens as if returning from a match or
        // choosing the next batter.
        ReflectionHelpers.setStaticField(LeagueActivity.class, "returningFromMatch", false);
        ReflectionHelpers.setStaticField(PlayOffActivity.class, "returningFromMatch", false);
        ReflectionHelpers.setStaticField(WorldCup.class, "returningFromMatch", false);
        ReflectionHelpers.setStaticField(SummaryFragment.class, "choosingNextBatter", false);
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void chooseCupTeamsTakesExactlyEight() {
        SplashScreenActivity splash = LaunchScreen.start().get();
        splash.findViewById(R.id.btnPlayLeagueSeries).performClick();
        ChooseCupTeams choose = LeagueDriver.start(splash, ChooseCupTeams.class).get();
        RecyclerView list = choose.findViewById(R.id.rvChooseCupTeams);
        // Ticks rows 0 to 8, which is nine teams, one more than the screen accepts.
        for (int row = 0; row < 9; row++) {
            pick(list, row);
        }
        choose.findViewById(R.id.btnChooseCupTeams).performClick();
        assertEquals("You must choose 8 teams\r\n(You have 9 selected)", ShadowToast.getTextOfLatestToast());

        // After the Fantasy switch, one tap on row 2 gives a count of 7 and a second tap gives 8,
        // which is the only count that lets the screen go on.
        choose.findViewById(R.id.rbFantasy).performClick();
        MatchDriver.idle();
        pick(list, 2);
        choose.findViewById(R.id.btnChooseCupTeams).performClick();
        assertEquals("You must choose 8 teams\r\n(You have 7 selected)", ShadowToast.getTextOfLatestToast());
        // No activity may start while the count is wrong.
        assertNull(shadowOf(choose).getNextStartedActivity());

        pick(list, 2);
        choose.findViewById(R.id.btnChooseCupTeams).performClick();
        LeagueDriver.next(choose, LeagueActivity.class);
        // The saved league uses the misc squads list, not the first list's, so the switch decides
        // which teams are saved.
        assertSavedWithSquads(R.array.misc_squads_array);
    }

    @Test
    public void wholeLeagueHomeAndAwayToAChampion() {
        ActivityController<SplashScreenActivity> launch = LaunchScreen.start();
        SplashScreenActivity splash = launch.get();
        // The status line is hidden until a league exists.
        assertEquals(View.GONE, splash.findViewById(R.id.tvLeagueStatus).getVisibility());
        ActivityController<LeagueActivity> season = LeagueDriver.newLeague(splash, R.id.rbIPL);
        assertSavedWithSquads(R.array.ipl_array);
        LeagueActivity league = season.get();
        Spinner pick = league.findViewById(R.id.spLeaguePickTeam);
        assertEquals(8, pick.getCount());
        // Row 5 becomes the user's team, and its name is later used to tell the user's fixtures
        // from computer-only ones.
        pick.setSelection(5);
        MatchDriver.idle();
        String user = pick.getSelectedItem().toString();

        // Maps each team to {played, won, summed net run rate}, built up by add after every match.
        Map<String, double[]> tally = new HashMap<>();
        int usersMatches = 0;
        // Eight teams each meet the other seven home and away, 8 × 7 = 56 fixtures, which at four
        // a week makes 14 weeks; each side plays 14, as the check after the loop expects for the
        // user.
        for (int match = 0; match < 56; match++) {
            String home = text(league, HOME[match % 4]);
            String away = text(league, AWAY[match % 4]);
            // Shown names carry markers, "* " before the home side and " * " after the away side,
            // which the next two lines strip so the names can be compared with the intent extras.
            assertTrue(home + " v " + away, home.startsWith("* ") && away.endsWith(" * "));
            home = home.substring(2);
            away = away.substring(0, away.length() - 3);
            Intent played = LeagueDriver.play(season, R.id.btnLeaguePlay);
            assertEquals(home, played.getStringExtra("HOMETEAM"));
            assertEquals(away, played.getStringExtra("AWAYTEAM"));
            boolean users = home.equals(user) || away.equals(user);
            // The default is true, so the extra must be present and false exactly when the user's
            // team plays.
            assertEquals(!users, played.getBooleanExtra("COMPUTERONLY", true));
            usersMatches += users ? 1 : 0;

            String winner = prefs.getString("lastResult", "");
            // The winner must be one of the two sides, so the table checks later count no ties.
            assertTrue(winner, winner.equals(home) || winner.equals(away));
            // The stored pair is compared as a set because home and away may be stored in either
            // order.
            assertEquals(new HashSet<>(Arrays.asList(home, away)), new HashSet<>(Arrays.asList(prefs.getString("homeTeam", ""), prefs.getString("awayTeam", ""))));
            add(tally, prefs.getString("homeTeam", ""), prefs.getFloat("homeNRR", 0), winner);
            add(tally, prefs.getString("awayTeam", ""), prefs.getFloat("awayNRR", 0), winner);
            assertTable(league, tally);
            // After the last match the week and match counters are not checked.
            if (match < 55) {
                // For example, after match 6 (the seventh fixture) the week is 7 / 4 = 1 and the
                // match is 7 % 4 = 3.
                assertEquals((match + 1) / 4, prefs.getInt("currentWeek", -1));
                assertEquals((match + 1) % 4, prefs.getInt("currentMatch", -1));
            }
            // Only after the first fixture: opens training from the table, goes back to the launch
            // screen, checks its status line, then reopens the league from that line and checks
            // that the reloaded view agrees.
            if (match == 0) {
                RecyclerView table = league.findViewById(R.id.rvLeagueTable);
                MatchDriver.row(table, 7).performClick();
                assertTraining(shadowOf(app).getNextStartedActivity(), text(MatchDriver.row(table, 7), R.id.tvLeagueTeamName), user);
                LaunchScreen.back(launch);
                assertEquals("Your Team: " + user, text(splash, R.id.tvLeagueTeam));
                // The next fixture is slot 1 of week 0, and its away marker is removed with
                // replace.
                assertEquals("Next Match : " + text(league, HOME[1]).substring(2) + " vs " + text(league, AWAY[1]).replace(" * ", "") + "\r\n",
                        text(splash, R.id.tvLeagueStatus));
                String next = text(league, HOME[1]);
                splash.findViewById(R.id.tvLeagueStatus).performClick();
                // season now refers to the reopened activity, so later plays and table checks use
                // it.
                season = LeagueDriver.start(splash, LeagueActivity.class);
                league = season.get();
                // Once a league has a user team, the team picker is hidden.
                assertEquals(View.GONE, league.findViewById(R.id.spLeaguePickTeam).getVisibility());
                assertEquals(user, text(league, R.id.tvLeagueTeam));
                assertEquals(next, text(league, HOME[1]));
                assertTable(league, tally);
            }
        }
        assertEquals(14, usersMatches);
        // Every fixture must record a winner named in that fixture and a summaryId that exists in
        // results.
        assertEquals(56, count("SELECT count(*) FROM fixtures WHERE result IN (homeTeamName, awayTeamName) AND summaryId IN (SELECT uuid FROM results)"));
        assertFalse(league.findViewById(R.id.btnLeaguePlay).isEnabled());

        // The top four table rows, in order, are the play-off seeds.
        List<String> seeds = new ArrayList<>();
        for (int row = 0; row < 4; row++) {
            seeds.add(text(MatchDriver.row(league.findViewById(R.id.rvLeagueTable), row), R.id.tvLeagueTeamName));
        }
        AlertDialog draw = MatchDriver.showing();
        assertEquals("Teams\r\n\r\n" + String.join("\r\n", seeds) + "\r\n", text(draw, R.id.tvPlayOffTeams));
        LaunchScreen.back(launch);
        // Qualifier 1 is seeds 1 v 2.
        assertEquals("Next Match : " + seeds.get(0) + " vs " + seeds.get(1) + "\r\n", text(splash, R.id.tvLeagueStatus));

        league.findViewById(R.id.btnViewLeagueTopPlayers).performClick();
        TopPlayersActivity top = LeagueDriver.start(league, TopPlayersActivity.class).get();
        MatchDriver.idle();
        assertTrue(((RecyclerView) top.getSupportFragmentManager().getFragments().get(0).getView()).getAdapter().getItemCount() > 0);

        // The draw dialog is accepted before the bracket is opened.
        MatchDriver.choose(draw);
        // Qualifier 1 is played as the top seed's user, whose start dialog is first cancelled.
        prefs.edit().putString("teamName", seeds.get(0)).commit();
        ActivityController<PlayOffActivity> playOffs = LeagueDriver.start(league, PlayOffActivity.class);
        PlayOffActivity bracket = playOffs.get();
        // The bracket lists qualifier 1 (seeds 1 v 2) and then the eliminator (seeds 3 v 4).
        assertEquals(seeds, Arrays.asList(text(bracket, R.id.tvPlayOffHomeTeam0), text(bracket, R.id.tvPlayOffAwayTeam0),
                text(bracket, R.id.tvPlayOffHomeTeam1), text(bracket, R.id.tvPlayOffAwayTeam1)));
        // Tapping seed 3 opens training on that side, for the top seed, now stored as teamName.
        bracket.findViewById(R.id.tvPlayOffHomeTeam1).performClick();
        assertTraining(shadowOf(bracket).getNextStartedActivity(), seeds.get(2), seeds.get(0));
        bracket.findViewById(R.id.btnPlayOffPlay).performClick();
        MatchDriver.idle();
        MatchDriver.showing().cancel();
        // After the cancelled start dialog, a pause and resume brings the bracket back so the
        // qualifier can be played.
        playOffs.pause().resume();

        String q1 = playOff(playOffs, seeds.get(0), seeds.get(1));
        // Restores the user's own team once qualifier 1 is done.
        prefs.edit().putString("teamName", user).commit();
        String q1Loser = q1.equals(seeds.get(0)) ? seeds.get(1) : seeds.get(0);
        LaunchScreen.back(launch);
        assertEquals("Next Match : " + seeds.get(2) + " vs " + seeds.get(3) + "\r\n", text(splash, R.id.tvLeagueStatus));
        // The negative button keeps the current competition, so the league can be reopened.
        clearDialog(splash).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MatchDriver.idle();
        league = LeagueDriver.start(splash, LeagueActivity.class).get();
        draw = MatchDriver.showing();
        // After qualifier 1, the draw lists the eliminator's two sides, then the qualifier 1
        // winner and loser.
        assertEquals("Teams\r\n\r\n" + seeds.get(2) + "\r\n" + seeds.get(3) + "\r\n" + q1 + "\r\n" + q1Loser + "\r\n", text(draw, R.id.tvPlayOffTeams));
        MatchDriver.choose(draw);
        playOffs = LeagueDriver.start(league, PlayOffActivity.class);

        String eliminator = playOff(playOffs, seeds.get(2), seeds.get(3));
        LaunchScreen.back(launch);
        // After the eliminator, the next match is the qualifier 1 loser against the eliminator
        // winner.
        assertTrue(text(splash, R.id.tvLeagueStatus).endsWith(q1Loser + " vs " + eliminator + "\r\n"));
        // A World Cup match between the Eliminator and Qualifier 2 leaves the play-offs at Qualifier 2.
        splash.findViewById(R.id.btnPlayWorldCup).performClick();
        LeagueDriver.play(LeagueDriver.start(splash, WorldCup.class), R.id.btnWorldCupLeaguePlay);
        LaunchScreen.back(launch);
        // The status line still names qualifier 2 after the World Cup match.
        assertTrue(text(splash, R.id.tvLeagueStatus).endsWith(q1Loser + " vs " + eliminator + "\r\n"));
        clearDialog(splash).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MatchDriver.idle();
        league = LeagueDriver.start(splash, LeagueActivity.class).get();
        MatchDriver.choose(MatchDriver.showing());
        playOffs = LeagueDriver.start(league, PlayOffActivity.class);
        String q2 = playOff(playOffs, q1Loser, eliminator);
        LaunchScreen.back(launch);
        // The final is the qualifier 1 winner against the qualifier 2 winner.
        assertEquals("Final : " + q1 + " vs " + q2 + "\r\n", text(splash, R.id.tvLeagueStatus));
        String champion = playOff(playOffs, q1, q2);
        assertEquals(champion, text(playOffs.get(), R.id.tvPlayOffWinner));
        // Play is disabled once a champion is shown.
        assertFalse(playOffs.get().findViewById(R.id.btnPlayOffPlay).isEnabled());
        LaunchScreen.back(launch);
        assertEquals("Your Team: " + user, text(splash, R.id.tvLeagueTeam));
        // The expected text has two spaces after the colon.
        assertEquals("Winners :  " + champion + "\r\n", text(splash, R.id.tvLeagueStatus));

        // The positive button clears the competition and opens team selection with the NEW extra
        // set.
        clearDialog(splash).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MatchDriver.idle();
        assertTrue(LeagueDriver.next(splash, ChooseCupTeams.class).getBooleanExtra("NEW", false));
    }

    /** Taps League on a finished league's launch screen and gives the dialog it shows. */
    private static androidx.appcompat.app.AlertDialog clearDialog(SplashScreenActivity splash) {
        splash.findViewById(R.id.btnPlayLeagueSeries).performClick();
        // This dialog is the androidx AlertDialog, unlike the android.app one that
        // MatchDriver.showing returns.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clear Current Competition?", text(dialog, android.R.id.message));
        return dialog;
    }

    /** TrainingDay opens on the team, for the user's team. */
    private static void assertTraining(Intent training, String team, String user) {
        assertEquals(TrainingDay.class.getName(), training.getComponent().getClassName());
        assertEquals(team, training.getStringExtra("TEAM"));
        assertEquals(user, training.getStringExtra("MYTEAM"));
        // Builds TrainingDay from the intent and checks that its title is the team.
        assertEquals(team, Robolectric.buildActivity(TrainingDay.class, training).setup().get().getTitle().toString());
    }

    /** Plays the next play-off, checks its two sides and gives its winner. */
    private String playOff(ActivityController<PlayOffActivity> playOffs, String one, String other) {
        Intent played = LeagueDriver.play(playOffs, R.id.btnPlayOffPlay);
        // Compared as a set, so the test does not fix which side is at home.
        assertEquals(new HashSet<>(Arrays.asList(one, other)),
                new HashSet<>(Arrays.asList(played.getStringExtra("HOMETEAM"), played.getStringExtra("AWAYTEAM"))));
        String winner = prefs.getString("lastResult", "");
        assertTrue(winner, winner.equals(one) || winner.equals(other));
        return winner;
    }

    /** Adds a match to a side's played, won and net run rate. */
    private static void add(Map<String, double[]> tally, String team, float netRunRate, String winner) {
        // A team is created as zeros on its first match; for example, a win at 0.5 and then a loss
        // at -0.2 gives {2, 1, 0.3}.
        double[] row = tally.computeIfAbsent(team, name -> new double[3]);
        row[0]++;
        row[1] += team.equals(winner) ? 1 : 0;
        row[2] += netRunRate;
    }

    /** The shown table holds the tally, 3 points a win, ordered by points and then net run rate. */
    private static void assertTable(LeagueActivity league, Map<String, double[]> tally) {
        RecyclerView table = league.findViewById(R.id.rvLeagueTable);
        assertEquals(8, table.getAdapter().getItemCount());
        // Starts at the maximum so that the first row always passes the order check.
        double lastPoints = Double.MAX_VALUE;
        double lastNetRunRate = Double.MAX_VALUE;
        for (int row = 0; row < 8; row++) {
            View shown = MatchDriver.row(table, row);
            // A team with no matches yet defaults to zeros.
            double[] expected = tally.getOrDefault(text(shown, R.id.tvLeagueTeamName), new double[3]);
            assertEquals(String.valueOf(row + 1), text(shown, R.id.tvLeaguePosition));
            assertEquals((int) expected[0], Integer.parseInt(text(shown, R.id.tvLeaguePlayed)));
            assertEquals((int) expected[1], Integer.parseInt(text(shown, R.id.tvLeagueWon)));
            // Lost is played minus won, so any result other than a win for one side would fail
            // here.
            assertEquals((int) (expected[0] - expected[1]), Integer.parseInt(text(shown, R.id.tvLeagueLost)));
            int points = Integer.parseInt(text(shown, R.id.tvLeaguePoints));
            assertEquals(3 * (int) expected[1], points);
            double netRunRate = Double.parseDouble(text(shown, R.id.tvLeagueNRR));
            // The tally sums floats read from the preferences, so the shown value is matched
            // within 0.0051 rather than exactly.
            assertEquals(expected[2], netRunRate, 0.0051);
            // Points must not rise down the table, and among equal points the tallied net run rate
            // must not rise.
            assertTrue(points < lastPoints || points == lastPoints && expected[2] <= lastNetRunRate);
            lastPoints = points;
            lastNetRunRate = expected[2];
        }
    }

    /** The league's teams are the list's, each with its squad on the database. */
    private void assertSavedWithSquads(int list) {
        List<String> teams = new ArrayList<>(Arrays.asList(app.getResources().getStringArray(list)));
        // Sorted because loadTeams is expected to return the league's teams in alphabetical order.
        Collections.sort(teams);
        assertEquals(teams, new Team().loadTeams(app, "LEAGUE"));
        for (String team : teams) {
            assertTrue(team, new Team().isOnDatabase(app, team));
        }
    }

    private void pick(RecyclerView list, int row) {
        // row scrolls the row into view first so that its checkbox exists to be clicked.
        MatchDriver.row(list, row).findViewById(R.id.cbCupTeamPick).performClick();
        MatchDriver.idle();
    }

    private int count(String sql) {
        SQLiteDatabase db = new CricketDBHelper(app).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) always returns one row, so moving to the first row is enough; the cursor and
        // the database are both closed before returning.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
}
