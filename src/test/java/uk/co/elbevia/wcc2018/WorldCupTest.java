/*
 * Drives the World Cup through its screens under Robolectric in a tall screen configuration. Each
 * test first resets static screen state, selects T20, starts the launch screen, and opens the
 * WorldCup activity by tapping a launch-screen view. The first test plays all 45 group matches,
 * both semi-finals and the final with Sri Lanka as the user's team. It checks the table, the
 * play-off pairings, the winner on both screens, tournament outs against scorecards, and both
 * answers to the restart prompt. The second opens the fixtures, top players and training screens
 * after one match, and the third leaves a match midway. playNext is the shared step that plays the
 * match the screen shows and returns its sides and winner.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.elbevia.wcc2018.entities.CricketDBHelper;
import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;
import uk.co.elbevia.wcc2018.entities.WorldCupFixtureList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.start;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

/** The World Cup, from the launch screen's button to its winner, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WorldCupTest {

    private ActivityController<SplashScreenActivity> launch;

    @Before
    public void noMatchPendingAndT20() {
        // Set before any screen is built, and cleared after each test so other test classes keep
        // the default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Static fields survive between tests in one run, so a pending-match flag or a league team
        // left by another test would change what these screens show.
        ReflectionHelpers.setStaticField(WorldCup.class, "returningFromMatch", false);
        ReflectionHelpers.setStaticField(LeagueActivity.class, "teamName", null);
        ReflectionHelpers.setStaticField(SummaryFragment.class, "choosingNextBatter", false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MATCHTYPE", "T20").commit();
        launch = LaunchScreen.start();
    }

    @After
    public void defaultSpinnerSelectionAndNoLeagueTeam() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        ReflectionHelpers.setStaticField(LeagueActivity.class, "teamName", null);
    }

    @Test
    public void wholeCupIsPlayedToItsWinnerAndThenOffersARestart() {
        SplashScreenActivity splash = launch.get();
        assertEquals(View.GONE, splash.findViewById(R.id.tvWorldCupStatus).getVisibility());
        ActivityController<WorldCup> cup = openCup(R.id.btnPlayWorldCup);
        Spinner pick = cup.get().findViewById(R.id.spWorldCupPickTeam);
        // A new cup preselects England. Choosing Sri Lanka makes it the user's side; it is not in
        // the first match, England vs South Africa, so that match is computer-only.
        assertEquals("England", pick.getSelectedItem());
        pick.setSelection(Arrays.asList(cup.get().getResources().getStringArray(R.array.international_array)).indexOf("Sri Lanka"));
        // Idling lets the spinner's selection reach the screen before the first match starts.
        MatchDriver.idle();

        Map<String, Integer> wins = new HashMap<>();
        int users = 0;
        // Forty-five group matches are one round robin of ten teams, 10 × 9 / 2. Wins are tallied
        // by the winner's name, the third entry playNext returns.
        for (int match = 1; match <= 45; match++) {
            String[] played = playNext(cup, "Sri Lanka");
            wins.merge(played[2], 1, Integer::sum);
            // Counts matches that included Sri Lanka; nine are expected, one against each other
            // team.
            users += Arrays.asList(played).subList(0, 2).contains("Sri Lanka") ? 1 : 0;
            if (match == 1) {
                // While the cup runs the launch screen shows it, and its lines reopen it where it stands.
                cup.get().findViewById(R.id.btnWorldCupBack).performClick();
                LaunchScreen.back(launch);
                assertEquals("Your team : Sri Lanka", text(splash, R.id.tvWorldCupTeam));
                assertEquals("Next Match : Pakistan vs West Indies\r\n", text(splash, R.id.tvWorldCupStatus));
                cup = openCup(R.id.tvWorldCupStatus);
                // Reopened mid-cup, the screen hides the spinner because the team is fixed, and it
                // stands at the second match.
                assertEquals(View.GONE, cup.get().findViewById(R.id.spWorldCupPickTeam).getVisibility());
                assertEquals("Sri Lanka", text(cup.get(), R.id.tvWorldCupTeam));
                assertEquals("Pakistan vs West Indies", text(cup.get(), R.id.tvWorldCupThisMatch));
            }
        }
        assertEquals(9, users);

        // The group table: nine games each, three points a win, best first.
        RecyclerView table = cup.get().findViewById(R.id.rvWorldCupTable);
        List<String> order = new ArrayList<>();
        int points = Integer.MAX_VALUE;
        // For each of the ten rows, played, won, lost and points must follow the tally. For
        // example, four wins show 4 won, 5 lost and 12 points, and points must never rise going
        // down the table.
        for (int row = 0; row < 10; row++) {
            View line = MatchDriver.row(table, row);
            String team = text(line, R.id.tvLeagueTeamName);
            int won = wins.getOrDefault(team, 0);
            assertEquals(team, "9", text(line, R.id.tvLeaguePlayed));
            assertEquals(team, String.valueOf(won), text(line, R.id.tvLeagueWon));
            assertEquals(team, String.valueOf(9 - won), text(line, R.id.tvLeagueLost));
            assertEquals(team, String.valueOf(3 * won), text(line, R.id.tvLeaguePoints));
            assertTrue(3 * won <= points);
            points = 3 * won;
            order.add(team);
        }
        // The ten rows must hold each World Cup name.
        assertEquals(new HashSet<>(Arrays.asList(cup.get().getResources().getStringArray(R.array.international_array))), new HashSet<>(order));

        // Semi-finals: 1st v 4th, then 2nd v 3rd; the final between their winners.
        assertEquals("Teams\r\n\r\n" + order.get(0) + " vs " + order.get(3) + "\r\n\r\n" + order.get(1) + " vs " + order.get(2) + "\r\n",
                text(MatchDriver.showing(), R.id.tvPlayOffTeams));
        // playNext presses the dialog's button when a dialog is showing, so each semi-final and
        // the final start from it.
        String[] semi1 = playNext(cup, "Sri Lanka");
        assertEquals(Arrays.asList(order.get(0), order.get(3)), Arrays.asList(semi1).subList(0, 2));
        String[] semi2 = playNext(cup, "Sri Lanka");
        assertEquals(Arrays.asList(order.get(1), order.get(2)), Arrays.asList(semi2).subList(0, 2));
        String[] fin = playNext(cup, "Sri Lanka");
        // The final's sides are the two semi-final winners, in semi-final order.
        assertEquals(Arrays.asList(semi1[2], semi2[2]), Arrays.asList(fin).subList(0, 2));
        String winner = fin[2];

        AlertDialog done = MatchDriver.showing();
        assertEquals(winner, text(done, R.id.tvPlayOffWinner));
        assertEquals(View.VISIBLE, done.findViewById(R.id.ivTrophy).getVisibility());
        // With the winner decided, Play is disabled and the winner dialog shows the trophy.
        assertFalse(cup.get().findViewById(R.id.btnWorldCupLeaguePlay).isEnabled());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        cup.get().findViewById(R.id.btnWorldCupBack).performClick();
        LaunchScreen.back(launch);
        assertEquals("Your team : Sri Lanka", text(splash, R.id.tvWorldCupTeam));
        assertEquals("Winners : " + winner + "\r\n", text(splash, R.id.tvWorldCupStatus));

        // Each player's World Cup outs add up the outs of all his scorecards.
        SQLiteDatabase db = new CricketDBHelper(splash).getReadableDatabase();
        // Counts tournament stats rows whose batOuts differ from the number of scorecards marking
        // that player out; zero means every row agrees.
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM tournamentstats t WHERE batOuts != "
                + "(SELECT count(*) FROM scorecards WHERE playerId = t.playerUuid AND isOut = 1)", null));
        db.close();

        // The finished cup offers a restart: Cancel keeps the cup as it ended, Clear starts a new one.
        cup = openCup(R.id.btnPlayWorldCup);
        // The negative button keeps the finished cup: the winner dialog reappears, the last-match
        // line still shows the final, and Play stays disabled.
        restartPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MatchDriver.idle();
        assertEquals(winner, text(MatchDriver.showing(), R.id.tvPlayOffWinner));
        assertEquals(fin[0] + " vs " + fin[1] + " : " + winner, text(cup.get(), R.id.tvWorldCupLastMatch));
        assertFalse(cup.get().findViewById(R.id.btnWorldCupLeaguePlay).isEnabled());
        MatchDriver.showing().dismiss();
        cup.get().findViewById(R.id.btnWorldCupBack).performClick();
        LaunchScreen.back(launch);

        cup = openCup(R.id.btnPlayWorldCup);
        // The positive button starts a fresh cup: the spinner is back, the first fixture is
        // England vs South Africa, Play is enabled, and the top row shows no games played.
        restartPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MatchDriver.idle();
        assertEquals(View.VISIBLE, cup.get().findViewById(R.id.spWorldCupPickTeam).getVisibility());
        assertEquals("England vs South Africa", text(cup.get(), R.id.tvWorldCupThisMatch));
        assertTrue(cup.get().findViewById(R.id.btnWorldCupLeaguePlay).isEnabled());
        assertEquals("0", text(MatchDriver.row(cup.get().findViewById(R.id.rvWorldCupTable), 0), R.id.tvLeaguePlayed));
    }

    @Test
    public void afterTheFirstMatchFixturesTopPlayersAndTrainingDayOpen() throws Exception {
        // A league visited earlier in the run leaves its team behind; the World Cup table ignores it.
        ReflectionHelpers.setStaticField(LeagueActivity.class, "teamName", "Nagpur Nomads");
        ActivityController<WorldCup> cup = openCup(R.id.btnPlayWorldCup);
        WorldCup screen = cup.get();
        // England is both the preselected team and a side of the first match, so this match goes
        // through the start dialog and the squad screen.
        String[] first = playNext(cup, "England");
        assertEquals(Arrays.asList("England", "South Africa"), Arrays.asList(first).subList(0, 2));

        // Each of the three lines queues a Fixtures start; the three are built in turn and only
        // the third is examined.
        for (int line : new int[] {R.id.tvWorldCupLastMatch, R.id.tvWorldCupNextMatch, R.id.tvWorldCupThisMatch}) {
            screen.findViewById(line).performClick();
        }
        start(screen, Fixtures.class).get();
        start(screen, Fixtures.class).get();
        Fixtures fixtures = start(screen, Fixtures.class).get();
        RecyclerView list = fixtures.findViewById(R.id.rvFixtures);
        // There is one row per fixture, 45 in all. The first row shows the winner just recorded,
        // and the second, with Pakistan at home, has no result yet.
        assertEquals(45, list.getAdapter().getItemCount());
        assertEquals(first[2], text(MatchDriver.row(list, 0), R.id.tvFLResult));
        assertEquals("Pakistan", text(MatchDriver.row(list, 1), R.id.tvFLHomeTeam));
        assertEquals("", text(MatchDriver.row(list, 1), R.id.tvFLResult));
        // The fixtures are sent week by week, each under its own week number.
        List<WorldCupFixtureList> weeks = WorldCup.worldCupLeague.getWorldCupFixtureList();
        // Week numbers start at 0, so the list's i-th entry must carry week i in its JSON.
        for (int week = 0; week < weeks.size(); week++) {
            assertEquals(String.valueOf(week), new JSONObject(weeks.get(week).getFixtureListJSON()).getString("week"));
        }

        // Both tabs list this match's players: the batters who scored and the bowlers who took wickets.
        Set<String> batters = new HashSet<>();
        Set<String> bowlers = new HashSet<>();
        // Entries 0 and 1 of the static matchTeams are the two sides just played. A player is
        // listed for his side when his runs or wickets are above zero.
        for (MatchTeam team : MainActivity.matchTeams.subList(0, 2)) {
            for (MatchPlayer player : team.getPlayers()) {
                if (player.getBatRuns() > 0) {
                    batters.add(player.getLastName() + " " + team.getTeamName() + " " + player.getBatRuns());
                }
                if (player.getBowlWickets() > 0) {
                    bowlers.add(player.getLastName() + " " + team.getTeamName() + " " + player.getBowlWickets());
                }
            }
        }
        // Both sets must be non-empty, otherwise the tab comparisons below could pass on two empty
        // lists.
        assertFalse(batters.isEmpty() || bowlers.isEmpty());
        screen.findViewById(R.id.btnViewWorldCupLeagueTopPlayers).performClick();
        TopPlayersActivity top = start(screen, TopPlayersActivity.class).get();
        // Each tab must show exactly these players from this one match, read as surname, team and
        // figure.
        assertEquals(batters, tab(top, 0, R.id.tvTBSurname, R.id.tvTBTeam, R.id.tvTBBatRuns));
        assertEquals(bowlers, tab(top, 1, R.id.tvTopBowlersSurname, R.id.tvTopBowlersTeam, R.id.tvTopBowlersNumWickets));

        // Training: the user's side spends a booster on a player who has played; others are read-only.
        TrainingDay day = training(screen, "England");
        assertEquals("Boosters: 25", text(day, R.id.tvBoosters));
        View row = MatchDriver.row(day.findViewById(R.id.rvTrainTeam), 0);
        String[] name = {text(row, R.id.tvSquadFirstName), text(row, R.id.tvSquadSurname)};
        assertEquals(View.VISIBLE, row.findViewById(R.id.cbSquadPick).getVisibility());
        // Ticks the first player and applies a batting boost; the toast must report one of one
        // applied, and the screen finishes.
        row.findViewById(R.id.cbSquadPick).performClick();
        day.findViewById(R.id.btnTrainSquadBat).performClick();
        assertEquals("1 / 1 Batting boosts applied", ShadowToast.getTextOfLatestToast());
        assertTrue(day.isFinishing());
        SQLiteDatabase db = new CricketDBHelper(screen).getReadableDatabase();
        // Exactly one player row has a batBoost, and it must be the ticked player with a boost of
        // 1. The first name is compared only by prefix.
        Cursor boosted = db.rawQuery("SELECT firstName, lastName, batBoost FROM players WHERE batBoost > 0", null);
        assertEquals(1, boosted.getCount());
        boosted.moveToFirst();
        assertTrue(boosted.getString(0).startsWith(name[0]));
        assertEquals(name[1], boosted.getString(1));
        assertEquals(1, boosted.getInt(2));
        boosted.close();
        db.close();
        // Reopening England's training day shows the booster spent, 25 down to 24.
        assertEquals("Boosters: 24", text(training(screen, "England"), R.id.tvBoosters));

        // South Africa is not the user's side, so its pick boxes are invisible.
        row = MatchDriver.row(training(screen, "South Africa").findViewById(R.id.rvTrainTeam), 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cbSquadPick).getVisibility());
    }

    @Test
    public void aMatchLeftBeforeItsEndIsNotRecorded() {
        ActivityController<WorldCup> cup = openCup(R.id.btnPlayWorldCup);
        WorldCup screen = cup.get();
        // The first match is played in full, and its last-match line is kept for comparison.
        String last = "England vs South Africa : " + playNext(cup, "England")[2];
        // Starts the second match with the cup paused, presses Play once, then leaves through the
        // menu and confirms.
        screen.findViewById(R.id.btnWorldCupLeaguePlay).performClick();
        MainActivity main = start(screen, MainActivity.class).get();
        cup.pause();
        main.findViewById(R.id.btnSummaryPlay1).performClick();
        shadowOf(main).clickMenuItem(R.id.leave_match);
        MatchDriver.idle();
        MatchDriver.showing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MatchDriver.idle();
        cup.resume();
        MatchDriver.idle();
        // The match was left before its end, so nothing changes: the last-match line still shows
        // the first match, the second is still current, and only England and South Africa show a
        // game played.
        assertEquals(last, text(screen, R.id.tvWorldCupLastMatch));
        assertEquals("Pakistan vs West Indies", text(screen, R.id.tvWorldCupThisMatch));
        for (int row = 0; row < 10; row++) {
            View line = MatchDriver.row(screen.findViewById(R.id.rvWorldCupTable), row);
            boolean played = Arrays.asList("England", "South Africa").contains(text(line, R.id.tvLeagueTeamName));
            assertEquals(played ? "1" : "0", text(line, R.id.tvLeaguePlayed));
        }
    }

    /** Taps a launch-screen view that opens the World Cup screen and sets that screen up. */
    private ActivityController<WorldCup> openCup(int viewId) {
        launch.get().findViewById(viewId).performClick();
        Intent intent = shadowOf(launch.get()).getNextStartedActivity();
        // Fails at once if the tapped view started some other screen.
        assertEquals(WorldCup.class.getName(), intent.getComponent().getClassName());
        ActivityController<WorldCup> cup = Robolectric.buildActivity(WorldCup.class, intent).setup();
        // Idling lets any dialog posted during setup appear before the caller looks for it.
        MatchDriver.idle();
        return cup;
    }

    private static AlertDialog restartPrompt() {
        AlertDialog prompt = MatchDriver.showing();
        // The prompt must ask to clear the cup, and the back key must leave it showing, so only
        // its buttons can answer it.
        assertEquals("Clear current World Cup?", text(prompt, android.R.id.message));
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    /**
     * Plays the match the screen shows next, from its Play button or the play-off dialog's, and
     * comes back to the screen. Gives the two sides and the winner.
     */
    private static String[] playNext(ActivityController<WorldCup> cup, String team) {
        WorldCup screen = cup.get();
        // The sides are read before playing, because afterwards the line moves on to the next
        // match.
        List<String> sides = Arrays.asList(text(screen, R.id.tvWorldCupThisMatch).split(" vs "));
        AlertDialog playOff = MatchDriver.showing();
        // When a dialog is showing, the match is started from its positive button; otherwise the
        // group Play button starts it.
        if (playOff != null) {
            playOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            screen.findViewById(R.id.btnWorldCupLeaguePlay).performClick();
        }
        MatchDriver.idle();
        boolean users = sides.contains(team);
        MainActivity main;
        // When the user's team plays, a start dialog names it as home. The squad screen must carry
        // the WORLDCUP flag, and eleven players are picked before MainActivity starts. Otherwise
        // the match opens directly as computer-only.
        if (users) {
            AlertDialog start = MatchDriver.showing();
            assertEquals(team, text(start, R.id.tvStartDialogHome));
            start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MatchDriver.idle();
            SquadGoals squad = start(screen, SquadGoals.class).get();
            assertTrue(squad.getIntent().getBooleanExtra("WORLDCUP", false));
            LeagueDriver.pickEleven(squad);
            main = start(squad, MainActivity.class).get();
        } else {
            main = start(screen, MainActivity.class).get();
        }
        assertEquals(!users, main.getIntent().getBooleanExtra("COMPUTERONLY", false));
        // The cup is paused while the match plays and resumed afterwards, so the result is handled
        // as the screen comes back.
        cup.pause();
        MatchDriver.playToEnd(main);
        // A human side must be present exactly when the user's team played.
        assertEquals(users, MainActivity.matchTeams.get(0).isHuman() || MainActivity.matchTeams.get(1).isHuman());
        assertEquals("WORLDCUP", MainActivity.matchTeams.get(0).getCompetitionType());
        cup.resume();
        MatchDriver.idle();

        // The winner is read from lastResult in preferences; it must be one of the two sides and
        // appear on the last-match line.
        String winner = PreferenceManager.getDefaultSharedPreferences(screen).getString("lastResult", "");
        assertTrue(winner, sides.contains(winner));
        assertEquals(sides.get(0) + " vs " + sides.get(1) + " : " + winner, text(screen, R.id.tvWorldCupLastMatch));
        return new String[] {sides.get(0), sides.get(1), winner};
    }

    /** Selects the tab and gives its rows as "surname team figure". */
    private static Set<String> tab(TopPlayersActivity top, int index, int surname, int team, int figure) {
        ((TabLayout) top.findViewById(R.id.tabs)).getTabAt(index).select();
        MatchDriver.idle();
        ViewPager pager = top.findViewById(R.id.container);
        assertEquals(index, pager.getCurrentItem());
        RecyclerView list = null;
        // FragmentPagerAdapter marks only the current page's menu as visible, which identifies the
        // page of the selected tab.
        for (Fragment page : top.getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible()) {
                list = (RecyclerView) page.getView();
            }
        }
        Set<String> rows = new HashSet<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            View line = MatchDriver.row(list, row);
            rows.add(text(line, surname) + " " + text(line, team) + " " + text(line, figure));
        }
        return rows;
    }

    /** Taps the team's row of the World Cup table and opens the training day it starts. */
    private static TrainingDay training(WorldCup screen, String team) {
        RecyclerView table = screen.findViewById(R.id.rvWorldCupTable);
        // Searches the ten rows by team name. Tapping the matching row must start a TrainingDay
        // whose TEAM extra is that team.
        for (int row = 0; row < 10; row++) {
            View line = MatchDriver.row(table, row);
            if (text(line, R.id.tvLeagueTeamName).equals(team)) {
                line.performClick();
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(team, intent.getStringExtra("TEAM"));
                return Robolectric.buildActivity(TrainingDay.class, intent).setup().get();
            }
        }
        // A name found in none of the rows fails the test.
        throw new AssertionError(team + " is not in the table");
    }
}
