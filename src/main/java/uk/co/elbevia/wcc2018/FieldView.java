/*
 * Draws a cricket field on a SurfaceView and plays one delivery at a time. A tap on the bowler
 * starts bowling, a ball sprite is thrown toward the batter, and once the ball is hit, fielders
 * are steered toward it until it is fielded or the ball ends. A FieldingLoopThread, given this
 * view, is started when the surface is created. onDraw both paints the frame and advances the
 * shared state in the bowler, batter, ball and fielders fields. Sprite positions come from the
 * view's width and height, so they are built only once the surface exists and are rebuilt after
 * every finished ball.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.elbevia.wcc2018.entities.BallSprite;
import uk.co.elbevia.wcc2018.entities.BatterSprite;
import uk.co.elbevia.wcc2018.entities.BowlerSprite;
import uk.co.elbevia.wcc2018.entities.Coords;
import uk.co.elbevia.wcc2018.entities.FielderSprite;

public class FieldView extends SurfaceView {

    private Bitmap bmp;
    private Paint innerCirclePaint;
    private Paint paint;

    private BowlerSprite bowler;
    private BatterSprite batter;
    /**
     * Ten fielder sprites, one per entry in positions. getNearestFielders re-sorts this list in
     * place, so an index does not identify a fielder from frame to frame.
     */
    private ArrayList<FielderSprite> fielders = new ArrayList<>();
    /**
     * Null between deliveries. chuckIt creates it and resetFielders clears it, and onDraw uses
     * null to choose how fielders are drawn.
     */
    private BallSprite ball;
    private int x = 0;
    private int y = 0;
    private int xincr = 2;
    private int yincr = 2;
    /**
     * Scratch list that the setFieldersForPowerPlay methods refill and createFielders reads; each
     * layout clears it before adding ten entries.
     */
    private ArrayList<Coords> positions = new ArrayList<>();
    private boolean isBallInPlay = false;
    private int clickCount = 0;

    /**
     * Shown in the header as the ball's latest lifecycle name; it keeps that value after the ball
     * is cleared, until the next ball changes it.
     */
    private String lastBallMessage = "";

    public FieldView(Context context) {
        super(context);
        // holder and gameLoopThread are field initialisers, so they already hold values when this
        // constructor body runs.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Reads whether play is stopped from a fresh FieldSetting; this decides whether a
                // loop thread runs for the new surface.
                boolean stopped = new FieldSetting().isStopped();

                // Fielder, bowler and batter coordinates come from getWidth() and getHeight(), so
                // they are built here once the surface exists rather than in the constructor. A
                // surface made again after the app returns rebuilds the same ten fielders.
                fielders.clear();
                createFielders();
                if (!stopped) {
                    // A Thread can be started only once, so each new surface gets a new one.
                    gameLoopThread = new FieldingLoopThread(FieldView.this);
                    gameLoopThread.setRunning(true);
                    gameLoopThread.start();
                } else {
                    // When play is stopped, no thread is started, and the flag is cleared on
                    // whichever thread object is current. This may be the one built with the view
                    // that was never started.
                    gameLoopThread.setRunning(false);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only clears the running flag; the thread is not joined here.
                gameLoopThread.setRunning(false);
            }
        });
        init(null, 0);
    }



    /**
     * Each layout holds ten spots offset from the view centre. Some also use absolute distances
     * from the top or bottom edge, so the shape shifts with screen size.
     */
    private void setFieldersForPowerPlay1() {
        positions.clear();
        positions.add(new Coords(getWidth() / 2 - 16, getHeight() / 2 + 70));
        positions.add(new Coords(getWidth() / 2 + 32, getHeight() / 2 + 80));
        positions.add(new Coords(getWidth() / 2 + 64, getHeight() / 2 + 70));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2 + 40));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() - 160));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() - 160));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() / 2 + 40));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() / 2));
        positions.add(new Coords(getWidth() / 2 + 50, getHeight() / 2 - 160));
    }

    private void setFieldersForPowerPlay2() {
        positions.clear();
        positions.add(new Coords(getWidth() / 2 - 16, getHeight() / 2 + 90));
        positions.add(new Coords(getWidth() / 2 - 128, 150));
        positions.add(new Coords(getWidth() / 2 + 160, 260));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2 + 60));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2 - 20));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() - 200));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() - 200));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() / 2 + 60));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() / 2 - 20));
        positions.add(new Coords(getWidth() / 2 + 50, getHeight() / 2 - 200));
    }

    private void setFieldersForPowerPlay3() {
        positions.clear();
        positions.add(new Coords(getWidth() / 2 - 32, getHeight() / 2 + 95));
        positions.add(new Coords(getWidth() / 2 - 160, 200));
        positions.add(new Coords(getWidth() / 2 + 160, 220));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2 + 60));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() / 2 - 20));
        positions.add(new Coords(getWidth() / 2 + 128, getHeight() - 280));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() - 250));
        positions.add(new Coords(getWidth() / 2 - 128, getHeight() / 2 + 60));
        positions.add(new Coords(getWidth() / 2 - 225, getHeight() / 2 - 120));
        positions.add(new Coords(getWidth() / 2 + 50, getHeight() / 2 - 200));
    }

    private void createFielders() {

        // Only the third layout is used when building fielders.
        setFieldersForPowerPlay3();

        // On a 1080x1920 view the bowler starts at (540, 260) and the batter at (508, 985), just
        // above the pitch rectangle drawn by onDraw.
        bowler = createBowlerSprite(R.drawable.fielder32,
                new Coords(getWidth() / 2, 260));
        batter = createBatterSprite(R.drawable.batter32,
                new Coords(getWidth() / 2 - 32, getHeight() / 2 + 25));

        // One sprite per position, in list order, each decoding its own bitmap.
        for (int i = 0; i < positions.size(); i++) {
            fielders.add(createFielderSprite(R.drawable.fielder32,
                    positions.get(i)));
        }
    }

    private BowlerSprite createBowlerSprite(int resource, Coords startAt) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resource);
        return new BowlerSprite(this, bmp, startAt);
    }

    private BatterSprite createBatterSprite(int resource, Coords startAt) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resource);
        BatterSprite batterSprite = new BatterSprite(this, bmp, startAt);
        // Marks the sprite as the batter, a flag kept in BatterSprite.
        batterSprite.setBatter(true);
        return batterSprite;
    }

    private BallSprite createBallSprite(int resource, Coords startAt) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resource);
        return new BallSprite(this, bmp, startAt);
    }

    private FielderSprite createFielderSprite(int resource, Coords startAt) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resource);
        return new FielderSprite(this, bmp, startAt);
    }

    /**
     * paint has the default fill style, so the boundary oval drawn with it is a solid green area;
     * it also draws the 28-pixel header text. innerCirclePaint draws only a black outline.
     */
    private void init(AttributeSet attrs, int defStyle) {

        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setTextSize(28);

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fielder32);

        innerCirclePaint = new Paint();
        innerCirclePaint.setStyle(Paint.Style.STROKE);
        innerCirclePaint.setColor(Color.BLACK);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Colour for the pitch rectangle, built anew on every frame.
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#ccff66"));

        // A null canvas draws nothing and changes no state.
        if (canvas != null) {
            super.onDraw(canvas);
            // Clearing to black first stops the previous frame from showing through.
            canvas.drawColor(Color.BLACK);

            canvas.drawOval(20, 160, getWidth() - 20, getHeight() - 160,
                    paint);

            canvas.drawOval(getWidth() / 4, getHeight() / 4,
                    getWidth() * 3 / 4, getHeight() * 3 / 4, innerCirclePaint);

            // On a 1080x1920 view the pitch spans (520, 880) to (560, 1040), 40 by 160 pixels
            // centred on the view.
            canvas.drawRect(new Rect(getWidth() / 2 - 20, getHeight() / 2 - 80,
                    getWidth() / 2 + 20, getHeight() / 2 + 80), rectPaint);
            // Needs at least two entries in MainActivity.matchTeams.
            canvas.drawText(MainActivity.matchTeams.get(0).getTeamName()
                    + " vs " + MainActivity.matchTeams.get(1).getTeamName()
                    + "  Status: " + lastBallMessage, 20, 28, paint);

            bowler.onDraw(canvas);
            batter.onDraw(canvas);

            // While the ball is Hit, fielder targets are recomputed on every frame from the ball's
            // latest position and speed.
            if (ball != null && ball.ballLifecycle == BallSprite.BallLifecycle.Hit) {
                batter.setAnimated(false);
                getNearestFielders();
            }

            for (FielderSprite fielder : fielders) {
                // This reduces to the ball existing and being Hit. Those fielders get the ball
                // passed in so they can chase it; all others draw in place.
                if (ball != null && (
                        ball == null || ball.ballLifecycle == BallSprite.BallLifecycle.Hit
                )) {
                    fielder.onDraw(canvas, ball);
                    // A fielder reaching Fielded takes the ball: its state changes and it snaps to
                    // that fielder's coordinates. Later fielders in the same loop then take the
                    // plain branch because the ball is no longer Hit.
                    if (fielder.lifecycle == FielderSprite.Lifecycle.Fielded) {
                        ball.ballLifecycle = BallSprite.BallLifecycle.Fielded;
                        ball.setX(fielder.getX());
                        ball.setY(fielder.getY());
                    }
                } else {
                    fielder.onDraw(canvas);
                }
            }

            // chuckIt returns early once a ball exists, so only the first InAir frame creates a
            // ball.
            if (bowler.lifecycle == BowlerSprite.Lifecycle.InAir) {
                chuckIt(bowler.getX(), bowler.getY());
                batter.setAnimated(true);
            }

            if (ball != null) {
                ball.onDraw(canvas);
            }


            // Records the ball's state name for the header; the new text shows from the next
            // frame, since the header was already drawn.
            if (ball != null && !lastBallMessage.equals(ball.ballLifecycle.toString())) {
                lastBallMessage = ball.ballLifecycle.toString();
            }

            // Any of these four end states finishes the ball, so the field is rebuilt in the same
            // frame.
            if (ball != null && (ball.ballLifecycle == BallSprite.BallLifecycle.Dead
                    || ball.ballLifecycle == BallSprite.BallLifecycle.Caught
                    || ball.ballLifecycle == BallSprite.BallLifecycle.Four
                    || ball.ballLifecycle == BallSprite.BallLifecycle.Six)) {
                resetFielders();
            }

        }
    }



    /**
     * Clears every fielder's nearest flag, then picks chasers by ball speed. The slow branch needs
     * both speeds under 10, so the fast branch runs when either reaches 10. A fast ball needs a
     * journey path of at least four points, because indices 1 to 3 are read.
     */
    private void getNearestFielders() {
        for (FielderSprite f : fielders) {
            f.setNearestTheBall(false);
        }

        if (Math.abs(ball.getXSpeed()) < 10 && Math.abs(ball.getYSpeed()) < 10) {
            // slow ball: the three nearest fielders go to it
            Collections.sort(fielders, FielderSprite.DistanceComparator);
            int i = 0;
            for (FielderSprite f : fielders) {
                if (i++ < 3) {
                    f.setNearestTheBall(true);
                    if (ballPastFielder(f)) {
                        f.setDestination(new Coords(ball.getX(), ball.getY()));
                    } else {
                        f.setDestination(new Coords(ball.getX(), ball.getY()));
                    }
                } else {
                    break;
                }
            }
        } else if (Math.abs(ball.getXSpeed()) >= 10 || Math.abs(ball.getYSpeed()) >= 10) {
            // fast ball: one fielder each for points along its path and its target
            Collections.sort(fielders, FielderSprite.QuarterComparator);

            // For each of the four comparators, the list is re-sorted and its first fielder is
            // sent to the matching path point. If the ball is already farther from the wicket than
            // that fielder, it is sent to the ball's current position instead.
            if (ballPastFielder(fielders.get(0))) {
                fielders.get(0).setDestination(new Coords(ball.getX(),
                        ball.getY()));
            } else {
                fielders.get(0).setDestination(ball.getJourneyPath().get(1));
            }
            fielders.get(0).setNearestTheBall(true);

            Collections.sort(fielders, FielderSprite.HalfComparator);
            if (ballPastFielder(fielders.get(0))) {
                fielders.get(0).setDestination(new Coords(ball.getX(),
                        ball.getY()));
            } else {
                fielders.get(0).setDestination(ball.getJourneyPath().get(2));
            }
            fielders.get(0).setNearestTheBall(true);

            Collections.sort(fielders, FielderSprite.ThreeQuarterComparator);
            if (ballPastFielder(fielders.get(0))) {
                fielders.get(0).setDestination(new Coords(ball.getX(),
                        ball.getY()));
            } else {
                fielders.get(0).setDestination(ball.getJourneyPath().get(3));
            }
            fielders.get(0).setNearestTheBall(true);

            Collections.sort(fielders, FielderSprite.TargetComparator);
            if (ballPastFielder(fielders.get(0))) {
                fielders.get(0).setDestination(new Coords(ball.getX(),
                        ball.getY()));
            } else {
                fielders.get(0).setDestination(ball.getDestination());
            }
            fielders.get(0).setNearestTheBall(true);
        }

    }

    /**
     * True when the fielder is closer to the wicket than the ball. For example, a fielder at 120
     * and a ball at 150 gives true.
     */
    private boolean ballPastFielder (FielderSprite fielder) {
        return Double.compare(fielder.getDistanceFromWicket(),
                ball.getDistanceFromWicket()) < 0;
    }


    /**
     * Rebuilds all ten fielders, the bowler and the batter from their starting positions, and
     * drops the ball so the next delivery can create a new one.
     */
    private void resetFielders() {
        fielders.clear();
        ball = null;
        createFielders();
    }


    /**
     * Time of the last accepted touch, in milliseconds since the epoch.
     */
    private long lastClick = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch event counts, whether down, move or up. Events within 500 ms of the last
        // accepted one are ignored but still consumed.
        if (System.currentTimeMillis() - lastClick > 500) {
            lastClick = System.currentTimeMillis();

            // Locks on the surface holder while reading match data and starting the bowler.
            synchronized (getHolder()) {
                // Needs a bowling team at MainActivity.gamePlay.bowling whose bowler1 index points
                // at a player in that team.
                Log.d("WCC2018", "Bowler: " +
                        MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(
                                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).getFirstName()
                        + " " + MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(
                                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).getLastName());
                // Bowling starts only when the touch lands on the bowler sprite.
                if (bowler.isCollision(event.getX(), event.getY())) {
                    bowler.startBowling();
                }
            }

        }
        // Returns true for every event so the view keeps getting the rest of the gesture.
        return true;
    }


    /**
     * Creates the ball at the bowler's position, heading for a point 65 pixels below the view
     * centre, which is (540, 1025) on a 1080x1920 view. It starts at y-speed 25 and state InAir.
     */
    private void chuckIt(int x, int y) {

        if (ball != null) {
            return;
        }

        ball = createBallSprite(R.drawable.smallcricketballsheet32,
                new Coords(x, y));
        ball.setDestination(new Coords(getWidth() / 2, getHeight() / 2 + 65));
        ball.setYSpeed(25);
        ball.ballLifecycle = BallSprite.BallLifecycle.InAir;
    }

    private FieldingLoopThread gameLoopThread = new FieldingLoopThread(this);
    private SurfaceHolder holder = getHolder();


}
