/*
 * Checks from the launch screen that How to Play opens the instructions. The instructions text
 * must hold a section for each game mode, found as that mode button's label followed by a colon,
 * so renaming a button without changing the instructions fails here.
 */
package uk.co.elbevia.wcc2018;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

@RunWith(RobolectricTestRunner.class)
public class InstructionsActivityTest {

    @Test
    public void howToPlayOpensTheInstructionsForEveryMode() {
        SplashScreenActivity splash = LaunchScreen.start().get();
        splash.findViewById(R.id.tvInstructions).performClick();
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        String text = text(instructions, R.id.tvInstructionsText);
        for (int mode : new int[] {R.id.btnPlaySingleMatch, R.id.btnPlayWorldCup, R.id.btnPlayLeagueSeries, R.id.btnCareer}) {
            String button = ((Button) splash.findViewById(mode)).getText().toString();
            // The button label is the assertion message, so a failure names the missing mode.
            assertTrue(button, text.contains(button + ":"));
        }
    }
}
