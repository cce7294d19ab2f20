/*
 * Checks, under Robolectric, that each team named in the app's team-list string arrays has squad
 * and match data the app can read. The first test merges five arrays into one list without
 * duplicates. For each name it reads the squad file through Team and through the SquadGoals and
 * TrainingDay screens, then starts MainActivity to see a side of eleven. World Cup names are
 * checked again against their own files, and IPL names and the free-agent pool are read through
 * IPLSquad. The second test saves a league whose first team has no squad file, and checks that
 * both names load back but only the second is in the database.
 */
package uk.co.elbevia.wcc2018;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.elbevia.wcc2018.entities.IPLSquad;
import uk.co.elbevia.wcc2018.entities.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every team that a screen offers has its data files, each read by the code's own readers. */
@RunWith(RobolectricTestRunner.class)
public class TeamDataTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    @Test
    public void everyTeamOfEveryListReadsAtLeastElevenPlayers() {
        List<String> worldCup = names(R.array.international_array);
        List<String> ipl = names(R.array.ipl_array);
        // The misc teams array seeds the merged list, and the loop appends names from the other
        // four arrays, skipping any already present, so a name found in several arrays is checked
        // once by the generic pass.
        List<String> all = new ArrayList<>(names(R.array.misc_teams_array));
        for (List<String> list : Arrays.asList(worldCup, ipl, names(R.array.bbl_array), names(R.array.misc_squads_array))) {
            // Each of the four looped arrays must offer at least eight teams; the misc teams array
            // is not size-checked.
            assertTrue(list.size() >= 8);
            for (String name : list) {
                if (!all.contains(name)) {
                    all.add(name);
                }
            }
        }
        // The World Cup and IPL lists are pinned to exactly ten and eight names.
        assertEquals(10, worldCup.size());
        assertEquals(8, ipl.size());

        for (String name : all) {
            // Each merged name is read under the generic squad prefix and played against itself as
            // a non-World Cup side.
            assertSquad(name, "squads/sqd_", false);
            assertMatchSide(name, name, false);
        }
        for (String name : worldCup) {
            // World Cup names are read a second time from the World Cup squad folder with the
            // WORLDCUP flag set, so they need files under both prefixes.
            assertSquad(name, "worldcup/squads/wc_sqd_", true);
            assertMatchSide(name, name, true);
        }
        for (String name : ipl) {
            IPLSquad squad = new IPLSquad(name);
            // Because && short-circuits, a failed read fails the assertion without the player list
            // being read.
            assertTrue(name, squad.readSquadJSON(assets, "ipl/squads/sqd_2020_") && squad.getTeamPlayers().size() >= 11);
        }
        // The free-agent pool is read under the same prefix as a team called freeAgents, and it
        // must also hold at least eleven players.
        IPLSquad freeAgents = new IPLSquad("freeAgents");
        assertTrue(freeAgents.readSquadJSON(assets, "ipl/squads/sqd_2020_") && freeAgents.getTeamPlayers().size() >= 11);
    }

    @Test
    public void aTeamWithoutASquadFileIsSavedWithoutPlayersAndTheNextTeamWithItsSquad() {
        List<String> teams = Arrays.asList("Atlantis", "England");
        // saveTeams gets a copy of the list, so anything it does to its argument cannot change the
        // expected order compared below.
        new Team().saveTeams("T20", RuntimeEnvironment.getApplication(), new ArrayList<>(teams), "LEAGUE", assets);
        // Both names come back in their saved order, including the one without a squad file.
        assertEquals(teams, new Team().loadTeams(RuntimeEnvironment.getApplication(), "LEAGUE"));
        assertFalse(new Team().isOnDatabase(RuntimeEnvironment.getApplication(), "Atlantis"));
        assertTrue(new Team().isOnDatabase(RuntimeEnvironment.getApplication(), "England"));
    }

    /**
     * Wraps a string-array resource as a fixed-size list.
     */
    private List<String> names(int array) {
        return Arrays.asList(resources.getStringArray(array));
    }

    /** The squad file through Team, SquadGoals and TrainingDay. */
    private void assertSquad(String name, String prefix, boolean worldCup) {
        Team team = new Team(name);
        // The file is read directly first, so a missing or short squad fails with the team's name
        // before any screen is built.
        assertTrue(name, team.readSquadJSON(assets, prefix) && team.getTeamPlayers().size() >= 11);

        Intent squad = new Intent(RuntimeEnvironment.getApplication(), SquadGoals.class)
                .putExtra("TEAM", name).putExtra("WORLDCUP", worldCup);
        SquadGoals goals = Robolectric.buildActivity(SquadGoals.class, squad).setup().get();
        assertTrue(name, ((RecyclerView) goals.findViewById(R.id.rvChooseTeam)).getAdapter().getItemCount() >= 11);

        Intent training = new Intent(RuntimeEnvironment.getApplication(), TrainingDay.class)
                .putExtra("MYTEAM", name).putExtra("TEAM", name).putExtra("WORLDCUP", worldCup);
        TrainingDay day = Robolectric.buildActivity(TrainingDay.class, training).setup().get();
        assertTrue(name, ((RecyclerView) day.findViewById(R.id.rvTrainTeam)).getAdapter().getItemCount() >= 11);
    }

    /** The match file through MainActivity, which fields eleven. */
    private void assertMatchSide(String home, String away, boolean worldCup) {
        Intent match = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("HOMETEAM", home).putExtra("AWAYTEAM", away).putExtra("TEAM", home)
                .putExtra("COMPUTERONLY", true).putExtra("BATTINGFIRST", true).putExtra("WORLDCUP", worldCup);
        // Only create is run, which is enough for the activity to build its teams; the match
        // itself is not played.
        Robolectric.buildActivity(MainActivity.class, match).create();
        // matchTeams is static on MainActivity, so index 0 is the side just built by create, here
        // the same team on both sides; it must field exactly eleven.
        assertEquals(home, 11, MainActivity.matchTeams.get(0).getPlayers().size());
    }
}
