/*
 * Robolectric test of career mode, run as the user would. From the launch screen's Career button
 * it picks a team, starts the career and then changes team. It opens that team's auction and
 * checks the squad and free-agent lists against the bundled squad JSON assets. It then toggles
 * picks and opens and closes a player dialog. The spinner property is set before any activity is
 * built and cleared after each test.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;
import static uk.co.elbevia.wcc2018.MatchDriver.idle;

@RunWith(RobolectricTestRunner.class)
public class CareerModeTest {

    @Before
    public void noCareerYet() {
        // Robolectric's spinner otherwise reports a selection with no view, which no device does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // These statics outlive any one activity in the process, so they are reset to make each
        // test build its career from nothing.
        ReflectionHelpers.setStaticField(CareerMode.class, "squads", null);
        ReflectionHelpers.setStaticField(CareerMode.class, "chosenTeam", null);
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Finds a team's asset by lower-casing the name and removing all whitespace, so "Team One"
     * reads sqd_2020_teamone.json. The \A delimiter makes Scanner return the whole stream as one
     * token.
     */
    private static JSONArray squadFile(CareerMode activity, String name) throws Exception {
        InputStream is = activity.getAssets().open("ipl/squads/sqd_2020_" + name.toLowerCase().replaceAll("\\s+", "") + ".json");
        String json = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
        is.close();
        return new JSONObject(json).getJSONObject("team").getJSONArray("player");
    }

    /**
     * Checks that the Career button's intent names CareerMode, then builds the career screen from
     * that same intent.
     */
    private static CareerMode careerFromLaunchScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.btnCareer).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(CareerMode.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CareerMode.class, intent).setup().get();
    }

    @Test
    public void startsCareerForChosenTeamAndRunsAuction() throws Exception {
        CareerMode career = careerFromLaunchScreen();
        String[] teams = career.getResources().getStringArray(R.array.ipl_array);
        Spinner spinner = career.findViewById(R.id.spIPLPickTeam);
        idle();
        // Each selection sits between idles so the spinner's listener runs on the main looper
        // before the next step.
        spinner.setSelection(2);
        idle();
        career.findViewById(R.id.btnStartIPLCareer).performClick();
        idle();

        JSONArray squad = squadFile(career, teams[2]);
        // Salaries are summed as a double and compared with a small tolerance because the screen's
        // salary text is parsed as a double.
        double salary = 0;
        for (int i = 0; i < squad.length(); i++) {
            salary += squad.getJSONObject(i).getInt("salary");
        }
        assertEquals(teams[2], text(career, R.id.tvIPLTeamName));
        assertEquals(String.valueOf(squad.length()), text(career, R.id.tvIPLNumPlayers));
        assertEquals(salary, Double.parseDouble(text(career, R.id.tvIPLSalary)), 0.001);

        // Changing the spinner after the career has started must refresh the shown team, and the
        // auction below opens for this second team.
        spinner.setSelection(4);
        idle();
        squad = squadFile(career, teams[4]);
        assertEquals(teams[4], text(career, R.id.tvIPLTeamName));
        assertEquals(String.valueOf(squad.length()), text(career, R.id.tvIPLNumPlayers));

        career.findViewById(R.id.iplFab).performClick();
        Intent intent = shadowOf(career).getNextStartedActivity();
        assertEquals(IPLAuction.class.getName(), intent.getComponent().getClassName());
        assertEquals(teams[4], intent.getStringExtra("MYTEAM"));
        assertEquals(teams[4], intent.getStringExtra("TEAM"));
        IPLAuction auction = Robolectric.buildActivity(IPLAuction.class, intent).setup().get();
        idle();

        RecyclerView squadList = null;
        RecyclerView agentList = null;
        // IPLFreeAgentsFragment is tested first because it extends IPLSquadFragment and would
        // otherwise land in the squad branch.
        for (Fragment f : auction.getSupportFragmentManager().getFragments()) {
            if (f instanceof IPLFreeAgentsFragment) {
                agentList = (RecyclerView) f.getView();
            } else if (f instanceof IPLSquadFragment) {
                squadList = (RecyclerView) f.getView();
            }
        }
        assertEquals(squad.length(), squadList.getAdapter().getItemCount());
        JSONArray agents = squadFile(career, "freeAgents");
        assertEquals(agents.length(), agentList.getAdapter().getItemCount());
        // The file's first free agent is an opener with the best average, so the sorted list shows him first.
        ChooseIPLFreeAgentsAdapter.ViewHolder agent =
                (ChooseIPLFreeAgentsAdapter.ViewHolder) agentList.findViewHolderForAdapterPosition(0);
        assertEquals(agents.getJSONObject(0).getString("surname"), agent.tvFreeAgentsSurname.getText().toString());
        assertEquals(String.valueOf(agents.getJSONObject(0).getInt("salary")), agent.tvFreeAgentsBowlAve.getText().toString());
        ChooseIPLFreeAgentsAdapter agentAdapter = (ChooseIPLFreeAgentsAdapter) agentList.getAdapter();
        // Two clicks on the same switch check that a pick is counted and then undone, leaving the
        // switch unchecked.
        agent.cbFreeAgentsPick.performClick();
        idle();
        assertEquals(1, agentAdapter.getChoosenItemCount());
        ((ChooseIPLFreeAgentsAdapter.ViewHolder) agentList.findViewHolderForAdapterPosition(0)).cbFreeAgentsPick.performClick();
        idle();
        assertEquals(0, agentAdapter.getChoosenItemCount());
        assertFalse(((ChooseIPLFreeAgentsAdapter.ViewHolder) agentList.findViewHolderForAdapterPosition(0)).cbFreeAgentsPick.isChecked());

        ChooseIPLTeamAdapter squadAdapter = (ChooseIPLTeamAdapter) squadList.getAdapter();
        // Row 1 rather than row 0 shows that the pick is stored at the clicked row's own index in
        // choosenItemList.
        squadList.getChildAt(1).findViewById(R.id.cbSquadPick).performClick();
        idle();
        assertEquals(1, squadAdapter.getChoosenItemCount());
        assertTrue(squadAdapter.choosenItemList[1]);
        assertTrue(((Switch) squadList.getChildAt(1).findViewById(R.id.cbSquadPick)).isChecked());

        // A tap on the row itself, not its switch, opens the player dialog; the dialog shows the
        // same surname as the row, and its neutral button closes it.
        squadList.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(squadList.getChildAt(0), R.id.tvSquadSurname),
                text(dialog, R.id.tvPlayerDetailsLastName));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
