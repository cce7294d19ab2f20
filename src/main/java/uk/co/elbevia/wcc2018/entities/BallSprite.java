/*
 * Animates one cricket ball through a state machine held in ballLifecycle, where each onDraw call
 * runs one step for the current state and then draws a frame. While InAir the ball drops until it
 * reaches destination, then a random shot is chosen and the state becomes Hit. Hit advances a
 * flight with height, bounces and rolling friction until the ball ends as a Four, a Six or
 * fielded. From Fielded it is aimed back near the view centre and moved there until Dead.
 */
package uk.co.elbevia.wcc2018.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import uk.co.elbevia.wcc2018.FieldView;

public class BallSprite extends Sprite {

    private static final int BMP_ROWS = 4;
    private static final int BMP_COLUMNS = 4;
    private static final int RESISTANCE = 2;
    private ArrayList<Coords> journeyPath;
    private double z = 0;
    private double zSpeed = 0;
    private boolean isBall = false;
    private boolean hasBeenHit = false;
    private boolean fielded = false;
    private boolean bounced = false;
    private int resistanceSteps = 0;
    /**
     * Stays at Double.MAX_VALUE until hitIt first measures the ball's straight-line distance from
     * the view centre.
     */
    private double distanceFromWicket = Double.MAX_VALUE;
    /**
     * Public, so other code can change it; this class moves it from InAir to Hit, from Hit to Four
     * or Six, from Fielded to ThrownBack and from ThrownBack to Dead, and never sets the other
     * states itself.
     */
    public BallLifecycle ballLifecycle = BallLifecycle.NotStarted;


    public BallSprite(FieldView gameView, Bitmap bmp, Coords coords) {
        this.gameView = gameView;
        this.bmp = bmp;
        // A frame is a quarter of the sheet in each direction; the ySpeed of 10 below is the
        // per-frame drop used by bowl.
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        x = coords.getX();
        y = coords.getY();
        xSpeed = -2;
        ySpeed = 10;
    }

    public ArrayList<Coords> getJourneyPath() {
        return journeyPath;
    }

    public void setJourneyPath(ArrayList<Coords> journeyPath) {
        this.journeyPath = journeyPath;
    }

    public double getDistanceFromWicket() {
        return distanceFromWicket;
    }

    public void setDistanceFromWicket(double distanceFromWicket) {
        this.distanceFromWicket = distanceFromWicket;
    }

    /**
     * Needs destination set beforehand. On the first frame where y is at or past the destination's
     * y the ball does not move; a shot is chosen and the state becomes Hit.
     */
    private void bowl() {
        if (y < destination.getY()) {
            y += ySpeed;
        }
        else {
            isBall = false;
            setNewDestination();
            ballLifecycle = BallLifecycle.Hit;
        }
        currentFrame = ++currentFrame % BMP_COLUMNS;
    }

    /**
     * Picks a direction of 0-359 degrees, an elevation of 0-79 degrees and a power of 5-19, aiming
     * at a point on an ellipse whose half-axes are half the view size less 20 and 80 pixels. For
     * example, a 1000x1600 view with angle 90 and power 10 gives an offset of (480, 0), an xSpeed
     * of 32 and a ySpeed of 0.
     */
    private void setNewDestination() {
        int angle = new Random().nextInt(360);
        int elevation = new Random().nextInt(80);
        int power = new Random().nextInt(15) + 5;
        double pitchW = gameView.getWidth()/2 - 20;
        double pitchH = gameView.getHeight()/2 - 80;
        Double destX = pitchW * Math.sin(Math.toRadians(angle));
        Double destY = pitchH * Math.cos(Math.toRadians(angle));
        destination = new Coords(destX.intValue(), destY.intValue());
        setJourneyPath(new ArrayList<Coords>());
        // The offset is added to the ball's current position to give the target.
        destination = new Coords(x + destX.intValue(), y + destY.intValue());
        // The path holds points at 0, 1/4, 1/2, 3/4, 5/4 and 3/2 of the offset, then the target,
        // in that order.
        getJourneyPath().add(new Coords(x, y));
        getJourneyPath().add(new Coords(x + destX.intValue() / 4,
                y + destY.intValue() / 4));
        getJourneyPath().add(new Coords(x + destX.intValue() / 2,
                y + destY.intValue() / 2));
        getJourneyPath().add(new Coords(x + destX.intValue() * 3 / 4,
                y + destY.intValue() * 3 / 4));

        getJourneyPath().add(new Coords(x + destX.intValue() * 5 / 4,
                y + destY.intValue() * 5 / 4));

        getJourneyPath().add(new Coords(x + destX.intValue() * 3 / 2,
                y + destY.intValue() * 3 / 2));
        getJourneyPath().add(destination);
        xSpeed = destX.intValue() * power / 150;
        ySpeed = destY.intValue() * power / 150;
        // The starting upward speed grows with elevation and power; elevation 30 and power 10 give
        // 5.0.
        zSpeed = Math.sin(Math.toRadians(elevation)) * power;
        hasBeenHit = true;
        // A new shot starts unbounced, so it stays a possible Six until it first touches the
        // ground.
        bounced = false;
    }

    /**
     * Runs for one frame only, because it switches the state to ThrownBack. The speeds are a tenth
     * of the offset, so the return takes about ten frames. For example, from (700, 115) in a
     * 1000x1600 view the target is (500, 865), with speeds of -20 and 75.
     */
    private void throwBack() {
        Coords currPos = new Coords(x, y);
        destination = new Coords(gameView.getWidth()/2, gameView.getHeight()/2 + 65);
        xSpeed = 15 * (destination.getX() - (currPos.getX()))/150;
        ySpeed = 15 * (destination.getY() - (currPos.getY()))/150;
        ballLifecycle = BallLifecycle.ThrownBack;
    }

    private void comingBack() {
        x += xSpeed;
        y += ySpeed;
        // Ends once the ball has reached or passed the target on both axes, each axis checked in
        // the direction it is moving.
        if (((ySpeed >= 0 && y >= destination.getY())
                || (ySpeed <= 0 && y <= destination.getY())) &&
                ((xSpeed >= 0 && x >= destination.getX())
                        || (xSpeed <= 0 && x <= destination.getX()))
                ) {
            ballLifecycle = BallLifecycle.Dead;
        }
    }

    private void hitIt() {
        Log.d("WCC2018", "xSpeed: " + xSpeed + "  ySpeed: " + ySpeed +
                " current  (" + x + ", " + y  + ", " + z + ")" +
                "  Destination (" + destination.getX() + ", " +
                getDestination().getY());
        // Moves only while both axes are short of the destination and the ball is still moving;
        // an axis with zero speed does not hold it back, so a straight shot travels along the
        // other. Reaching it while moving scores a boundary. Stopping short marks it fielded
        // without changing the state.
        if (((ySpeed >= 0 && y < destination.getY())
                || (ySpeed <= 0 && y > destination.getY()) || ySpeed == 0)
            &&
                ((xSpeed >= 0 && x < destination.getX())
                        || (xSpeed <= 0 && x > destination.getX()) || xSpeed == 0)
            && (xSpeed != 0 || ySpeed != 0))
        {
            // y moves with the speed from before this frame's slowdown, while x moves with the
            // reduced speed.
            y += ySpeed;
            if (bounced && ++resistanceSteps%2==0) {
                // After bouncing, slow the ball down on every second step
                if (xSpeed < 0) {
                    xSpeed++;
                }
                else if (xSpeed > 0) {
                    xSpeed--;
                }
                if (ySpeed < 0) {
                    if (ySpeed > -2) {
                        ySpeed = 0;
                    }
                    else {
                        ySpeed += 2;
                    }
                }
                else if (ySpeed > 0) {
                    if (ySpeed < 2) {
                        ySpeed = 0;
                    }
                    else {
                        ySpeed -= 2;
                    }

                }
            }
            x += xSpeed;
            // Height rises by zSpeed and loses 1.5 of it each step. Below zero the ball bounces
            // back up with 85% of its downward speed. For example, zSpeed 5 gives heights 5, 8.5,
            // 10.5, 11, 10, 7.5 and 3.5, then a bounce at zero with zSpeed 4.675.
            z = z + zSpeed;
            if (z < 0) {
                bounced = true;
                z = 0;
                zSpeed = zSpeed * 0.85;
                zSpeed = Math.abs(zSpeed);
            }
            else {
                zSpeed -= 1.5;
            }
        } else {
            if (!(xSpeed == 0 && ySpeed ==0)) {
                if (bounced) {
                    ballLifecycle = BallLifecycle.Four;
                } else {
                    ballLifecycle = BallLifecycle.Six;
                }
            }
            fielded = true;
        }
        // Recomputed on every Hit frame, whether or not the ball moved this frame.
        setDistanceFromWicket(Math.sqrt(Math.pow(x - (gameView.getWidth()/2), 2) +
            Math.pow(y - (gameView.getHeight()/2), 2)));
        currentFrame = ++currentFrame % BMP_COLUMNS;
        Log.d("WCC2018", "Ball in flight: (" + x + ", " + y  + ", " + z + ")");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At most one state step runs per frame; NotStarted, BowlerRunUp, Caught, Four, Six and
        // Dead only redraw the ball where it is.
        if (ballLifecycle == BallLifecycle.InAir) {
            bowl();
        }
        else if (ballLifecycle == BallLifecycle.Hit) {
            hitIt();
        }
        else if (ballLifecycle == BallLifecycle.Fielded){
            throwBack();
        }
        else if (ballLifecycle == BallLifecycle.ThrownBack) {
            comingBack();
        }

        // Always reads row 0 of the sheet, cycling through its four columns.
        int srcX = currentFrame * width;
        int srcY = 0;
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(bmp, src, dst, null);

    }

    public double getZ() {
        return z;
    }

    public void setZSpeed(double zSpeed) {
        this.zSpeed = zSpeed;
    }

    public double getZSpeed() {
        return zSpeed;
    }

    public boolean isBall() {
        return isBall;
    }

    public void setBall(boolean ball) {
        isBall = ball;
    }

    public boolean hasBeenHit() {
        return hasBeenHit;
    }

    public boolean hasBounced() { return bounced;}

    public void setBounced(boolean bounced) {this.bounced = bounced;
    }
    public void setHasBeenHit(boolean hasBeenHit) {
        this.hasBeenHit = hasBeenHit;
    }

    public boolean isFielded() {
        return fielded;
    }

    public void setFielded(boolean fielded) {
        this.fielded = fielded;
    }

    /**
     * Each state carries a readable label, which toString returns.
     */
    public enum BallLifecycle {
        NotStarted ("Not Started"),
        BowlerRunUp ("Bowler Running Up"),
        InAir("In the Air"),
        Hit("Hit"),
        Caught("Caught"),
        Fielded ("Fielded"),
        ThrownBack ("ThrownBack"),
        Four ("Four"),
        Six("Six"),
        Dead ("Dead");

        private String ballLifecycle;

        BallLifecycle(String lifecycle) {
            this.ballLifecycle = lifecycle;
        }

        @Override
        public String toString() {
            return ballLifecycle;
        }
    }
}
