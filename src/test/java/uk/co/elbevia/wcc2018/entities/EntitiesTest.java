/*
 * Runs three Robolectric tests on the app's entity classes, each using the test runner's
 * Application as its context. The first test draws a hit ball and then fielders once each on an
 * off-screen 1080x1920 canvas, and checks where they end up. The second saves a squad, stores an
 * injury for its first player and reads it back from the database. The third wraps a fixture's
 * JSON fragment in braces and parses it.
 */
package uk.co.elbevia.wcc2018.entities;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.FieldView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fielding screen's sprites, a stored player's injury and a one-off fixture's JSON. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aStraightShotTravelsAndAFielderStepsTowardWhereHeIsSent() {
        FieldView field = new FieldView(app);
        Bitmap sheet = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // The canvas only receives the draws; no assertion reads its pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

        // A shot straight down the ground moves along y instead of scoring a Six at once.
        BallSprite ball = new BallSprite(field, sheet, new Coords(540, 900));
        ball.setJourneyPath(new ArrayList<Coords>());
        ball.setDestination(new Coords(540, 1400));
        ball.setXSpeed(0);
        ball.setYSpeed(20);
        ball.ballLifecycle = BallSprite.BallLifecycle.Hit;
        ball.onDraw(canvas);
        assertEquals(BallSprite.BallLifecycle.Hit, ball.ballLifecycle);
        // One draw moves the ball by its speeds: y goes from 900 to 920 (900 plus 20), and x stays
        // at 540 because the x speed is 0.
        assertEquals(920, ball.getY());

        // From 500,500 a 10 px step: toward left and down, right and up, and straight up.
        ball.setX(460);
        ball.setY(500);
        // Each row holds a destination x and y, then the expected x and y. For example, a 10 px
        // step toward (-100, 50) is about (-8.9, 4.5), which with fractions dropped gives 492,504.
        for (int[] run : new int[][] {{400, 550, 492, 504}, {600, 450, 508, 496}, {500, 400, 500, 490}}) {
            FielderSprite fielder = new FielderSprite(field, sheet, new Coords(500, 500));
            fielder.setDestination(new Coords(run[0], run[1]));
            fielder.setNearestTheBall(true);
            fielder.onDraw(canvas, ball);
            // Comparing one joined string shows both coordinates in a failure message.
            assertEquals(run[2] + "," + run[3], fielder.getX() + "," + fielder.getY());
        }
    }

    @Test
    public void aPlayerLoadsWithTheInjuryStoredForHim() {
        Team team = new Team("England");
        // Fails early if the squad asset could not be read.
        assertTrue(team.readSquadJSON(app.getAssets(), "squads/sqd_"));
        team.save(app, true);
        MatchPlayer played = (MatchPlayer) team.getTeamPlayers().get(0);
        played.setCompetitionType("LEAGUE");
        Player player = new Player(app, played.getUuid());
        player.setInjuryType(Player.InjuryType.SideStrain);
        player.insert(app, played);
        // A fresh Player built from the uuid reads the injury back from storage instead of reusing
        // the object that set it.
        assertEquals(Player.InjuryType.SideStrain, new Player(app, played.getUuid()).getInjuryType());

        SQLiteDatabase db = new CricketDBHelper(app).getWritableDatabase();
        // Blanks the injury column in every row to check how an empty stored value loads.
        db.execSQL("UPDATE players SET injuryType = ''");
        db.close();
        assertEquals(Player.InjuryType.None, new Player(app, played.getUuid()).getInjuryType());
    }

    @Test
    public void aOneOffFixtureWithoutASummaryGivesValidJson() throws Exception {
        // getJSON gives a fragment keyed miscFixture, so the added braces turn it into a whole
        // object that can be parsed.
        JSONObject fixture = new JSONObject("{" + new MiscFixture("England", "India").getJSON(app) + "}")
                .getJSONObject("miscFixture");
        // In org.json, isNull is true both for a missing key and for an explicit JSON null.
        assertTrue(fixture.isNull("summary"));
        assertEquals("India", fixture.getString("awayTeam"));
    }
}
