/*
 * Animates one fielder on the pitch view and decides whether the ball has been caught or fielded.
 * Each call to onDraw with the ball runs in order: a touch or near miss sets both lifecycles;
 * otherwise calcDistanceFromBall refreshes the distances to the ball's journey path and, if the
 * fielder is flagged nearest, chase steps it toward its destination; then the frame is drawn. The
 * distance fields feed the static comparators that sort fielders, and the frame row drawn depends
 * on the fielder's velocity, or on its place relative to the wicket when it stands still.
 */
package uk.co.elbevia.wcc2018.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.Comparator;
import java.util.Random;

import uk.co.elbevia.wcc2018.FieldView;

public class FielderSprite extends Sprite implements Comparable{

    /**
     * Starts as NotStarted; within this class only Fielded and Caught are ever assigned, both in
     * onDraw.
     */
    public Lifecycle lifecycle = Lifecycle.NotStarted;

    /**
     * Each constant carries a display label that toString returns, so NotStarted prints as
     * "Waiting".
     */
    public enum Lifecycle{
        NotStarted("Waiting"),
        Fielded("Fielded"),
        Caught("Caught"),
        MisField("Mis-field"),
        ThrownBack("Thrown Back");

        private String lifecycle;

        Lifecycle(String lifecycle) {
            this.lifecycle = lifecycle;
        }

        public String toString() {
            return lifecycle;
        }
    }


    /**
     * All distances start at Double.MAX_VALUE, so a fielder not yet measured sorts last under the
     * ascending comparators and fails the under-10 test in onDraw. The fields from here to the
     * one-and-a-half field hold distances to journey path points 0 to 6 in that order; chase later
     * overwrites distanceFromBall with the distance to the ball's live position.
     */
    private double distanceFromBall = Double.MAX_VALUE;
    private double distanceFromBallTargetQuarter  = Double.MAX_VALUE;
    private double distanceFromBallTargetHalf  = Double.MAX_VALUE;
    private double distanceFromBallTargetThreeQuarters  = Double.MAX_VALUE;
    private double distanceFromBallTarget  = Double.MAX_VALUE;
    private double distanceFromBallTargetOneAndAQuarter  = Double.MAX_VALUE;
    private double distanceFromBallTargetOneAndAHalf  = Double.MAX_VALUE;
    private double distanceFromWicket  = Double.MAX_VALUE;
    /**
     * Set only from outside this class; when true, onDraw makes this fielder chase.
     */
    private boolean nearestTheBall = false;

    public double getDistanceFromBall() {
        return distanceFromBall;
    }

    public void setDistanceFromBall(double distanceFromBall) {
        this.distanceFromBall = distanceFromBall;
    }

    public boolean isNearestTheBall() {
        return nearestTheBall;
    }

    public void setNearestTheBall(boolean nearestTheBall) {
        this.nearestTheBall = nearestTheBall;
    }

    public double getDistanceFromBallTargetQuarter() {
        return distanceFromBallTargetQuarter;
    }

    public void setDistanceFromBallTargetQuarter(double distanceFromBallTargetQuarter) {
        this.distanceFromBallTargetQuarter = distanceFromBallTargetQuarter;
    }

    public double getDistanceFromBallTargetHalf() {
        return distanceFromBallTargetHalf;
    }

    public void setDistanceFromBallTargetHalf(double distanceFromBallTargetHalf) {
        this.distanceFromBallTargetHalf = distanceFromBallTargetHalf;
    }

    public double getDistanceFromBallTargetThreeQuarters() {
        return distanceFromBallTargetThreeQuarters;
    }

    public void setDistanceFromBallTargetThreeQuarters(double distanceFromBallTargetThreeQuarters) {
        this.distanceFromBallTargetThreeQuarters = distanceFromBallTargetThreeQuarters;
    }

    public double getDistanceFromBallTarget() {
        return distanceFromBallTarget;
    }

    public void setDistanceFromBallTarget(double distanceFromBallTarget) {
        this.distanceFromBallTarget = distanceFromBallTarget;
    }

    public double getDistanceFromBallTargetOneAndAQuarter() {
        return distanceFromBallTargetOneAndAQuarter;
    }

    public void setDistanceFromBallTargetOneAndAQuarter(double distanceFromBallTargetOneAndAQuarter) {
        this.distanceFromBallTargetOneAndAQuarter = distanceFromBallTargetOneAndAQuarter;
    }

    public double getDistanceFromBallTargetOneAndAHalf() {
        return distanceFromBallTargetOneAndAHalf;
    }

    public void setDistanceFromBallTargetOneAndAHalf(double distanceFromBallTargetOneAndAHalf) {
        this.distanceFromBallTargetOneAndAHalf = distanceFromBallTargetOneAndAHalf;
    }

    public double getDistanceFromWicket() {
        return distanceFromWicket;
    }

    public void setDistanceFromWicket(double distanceFromWicket) {
        this.distanceFromWicket = distanceFromWicket;
    }


    /**
     * Sorts by distanceFromBall with the closest fielder first, which is the reverse of compareTo.
     */
    public static Comparator<FielderSprite> DistanceComparator
            = new Comparator<FielderSprite>() {

        public int compare(FielderSprite f1, FielderSprite f2) {

            //ascending order
            return Double.compare(f1.getDistanceFromBall(),f2.getDistanceFromBall());

        }
    };

    /**
     * This and the next three comparators work the same way, but on the distances to path points
     * 4, 3, 2 and 1 in turn.
     */
    public static Comparator<FielderSprite> TargetComparator
            = new Comparator<FielderSprite>() {

        public int compare(FielderSprite f1, FielderSprite f2) {

            //ascending order
            return Double.compare(f1.getDistanceFromBallTarget(),f2.getDistanceFromBallTarget());

        }
    };

    public static Comparator<FielderSprite> ThreeQuarterComparator
            = new Comparator<FielderSprite>() {

        public int compare(FielderSprite f1, FielderSprite f2) {

            //ascending order
            return Double.compare(f1.getDistanceFromBallTargetThreeQuarters(),f2.getDistanceFromBallTargetThreeQuarters());

        }
    };

    public static Comparator<FielderSprite> HalfComparator
            = new Comparator<FielderSprite>() {

        public int compare(FielderSprite f1, FielderSprite f2) {

            //ascending order
            return Double.compare(f1.getDistanceFromBallTargetHalf(),f2.getDistanceFromBallTargetHalf());

        }
    };

    public static Comparator<FielderSprite> QuarterComparator
            = new Comparator<FielderSprite>() {

        public int compare(FielderSprite f1, FielderSprite f2) {

            //ascending order
            return Double.compare(f1.getDistanceFromBallTargetQuarter(),f2.getDistanceFromBallTargetQuarter());

        }
    };


    /**
     * The sprite sheet is a 4 by 4 grid, so each frame is a quarter of the bitmap's width and
     * height; a 128x192 bitmap gives 32x48 frames.
     */
    private static final int BMP_COLUMNS = 4;
    private static final int BMP_ROWS = 4;

    public FielderSprite(FieldView gameView, Bitmap bmp) {
        this.gameView = gameView;
        this.bmp = bmp;
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        Random rn = new Random();
        this.x = gameView.getWidth()/2;
        this.y = gameView.getHeight()/2;

        // Starts at the view centre with a random velocity: xSpeed is an even number from -20 to
        // 18 and ySpeed a multiple of 3 from -30 to 27, so both can come out zero.
        this.xSpeed = (rn.nextInt(20) - 10) * 2;
        this.ySpeed = (rn.nextInt(20) - 10) * 3;
    }

    /**
     * Places the fielder at the given coordinates standing still, so onDraw picks its frame row
     * from translatePosition.
     */
    public FielderSprite(FieldView gameView, Bitmap bmp, Coords coords) {
        this.gameView = gameView;
        this.bmp = bmp;
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        this.x = coords.getX();
        this.y = coords.getY();

        this.xSpeed = 0;
        this.ySpeed = 0;
    }

    /**
     * Same as the constructor above but for a sheet with the given grid; a zero row or column
     * count makes the integer division throw ArithmeticException.
     */
    public FielderSprite(FieldView gameView, Bitmap bmp, Coords coords, int rows, int columns) {
        this.gameView = gameView;
        this.bmp = bmp;
        this.width = bmp.getWidth() / columns;
        this.height = bmp.getHeight() / rows;
        this.x = coords.getX();
        this.y = coords.getY();

        this.xSpeed = 0;
        this.ySpeed = 0;
    }

    public void onDraw(Canvas canvas, BallSprite ballSprite) {


        // isCollision, inherited from Sprite, tests the ball's current point; a ball that has
        // bounced counts as fielded, one that has not counts as a catch. In this branch only the
        // catch also updates the ball's lifecycle.
        if(isCollision(ballSprite.getX(), ballSprite.getY())){
            if(ballSprite.hasBounced()){
                lifecycle = Lifecycle.Fielded;
            }else {
                lifecycle = Lifecycle.Caught;
                ballSprite.ballLifecycle = BallSprite.BallLifecycle.Caught;
            }
        }else{
            // This reads the distance left by the previous call's calcDistanceFromBall or chase,
            // because the refresh comes afterwards; on the first call it is still MAX_VALUE and
            // the test fails.
            if(this.getDistanceFromBall() < 10) {
                if (ballSprite.hasBounced()) {
                    lifecycle = Lifecycle.Fielded;
                    ballSprite.ballLifecycle = BallSprite.BallLifecycle.Fielded;
                } else {
                    lifecycle = Lifecycle.Caught;
                    ballSprite.ballLifecycle = BallSprite.BallLifecycle.Caught;
                }
            }
            // Distances are refreshed before the nearest check so chase works from current path
            // distances; chase then replaces distanceFromBall with the live ball distance.
            calcDistanceFromBall(ballSprite);
            if (this.isNearestTheBall()) {
                chase(ballSprite);
            }
        }

        // Drawing happens on every branch, after any move made by chase.
        this.onDraw(canvas);
    }

    /**
     * The wicket distance is measured to the exact view centre, without the 20-unit offset
     * translatePosition uses. Path points map by index: 0 to distanceFromBall, 1 to 5 to the
     * quarter through one-and-a-quarter fields, and every point from index 6 on overwrites the
     * one-and-a-half field, so the last point wins. A path of three points sets only the first
     * three fields; the rest keep their earlier values.
     */
    private void calcDistanceFromBall(BallSprite ballSprite){

        setDistanceFromWicket(Math.sqrt(Math.pow((x - gameView.getWidth()/2), 2.0) +Math.pow((y - gameView.getHeight()/2), 2.0)));
        int count = 0;
        for (Coords coords: ballSprite.getJourneyPath()) {

            int xDiff = coords.getX() - this.x;
            int yDiff = coords.getY() - this.y;

            switch (count){
                case 0:
                    this.distanceFromBall = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                case 1:
                    this.distanceFromBallTargetQuarter = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                case 2:
                    this.distanceFromBallTargetHalf = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                case 3:
                    this.distanceFromBallTargetThreeQuarters = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                case 4:
                    this.distanceFromBallTarget = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                case 5:
                    this.distanceFromBallTargetOneAndAQuarter = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));
                    break;
                default:
                    this.distanceFromBallTargetOneAndAHalf = Math.sqrt(Math.pow(xDiff, 2.0) +Math.pow(yDiff, 2.0));

            }
            count++;
        }

    }

    private void chase(BallSprite ballSprite){
        // Direction comes from destination, held by Sprite, while the ball's live position only
        // sets the offset below.
        int xDiff = destination.getX() - this.x;
        int yDiff = destination.getY() - this.y;

        int xDiffBall = ballSprite.getX() - this.x;
        int yDiffBall = ballSprite.getY() - this.y;

        this.setDistanceFromBall(Math.sqrt(Math.pow(xDiffBall, 2.0) +Math.pow(yDiffBall, 2.0)));
        // Beyond 100 units from the ball the excess is added to both differences before atan: at
        // distance 150 the offset is 50, and xDiff 30, yDiff 40 give atan(90/80), about 48.4
        // degrees, instead of 53.1. The quadrant still comes from the raw differences.
        int chaseOffset = 0;
        if(this.getDistanceFromBall() > 100) {
            chaseOffset = (int)this.getDistanceFromBall() - 100 ;
        }

        double angle;

        // If xDiff plus chaseOffset is zero while xDiff is not, the double division yields
        // infinity and atan returns pi/2.
        if(xDiff != 0) {
            // The ratio uses absolute values, so the angle starts between 0 and pi/2 and the
            // quadrant checks below turn it into the full angle. A zero xDiff skips atan and uses
            // pi/2, straight along y.
            angle = Math.atan((double) Math.abs(yDiff + chaseOffset) / (double) Math.abs(xDiff + chaseOffset));
        }else {
            // With xDiff zero the checks below turn pi/2 into pi/2 (positive y) when yDiff is
            // above zero, or 3pi/2 (negative y) otherwise, which includes a fielder already
            // standing on its destination.
            angle = Math.PI / 2;
        }

        if (xDiff > 0 && yDiff >= 0) {
            // "Normal" quadrant I
        } else if (xDiff <= 0 && yDiff > 0) {
            angle = Math.PI - angle;
        }
        else if (xDiff <= 0 &&  yDiff <= 0) {
            angle += Math.PI;
        }
        else { // xDiff > 0 && yDiff < 0
            angle = Math.PI * 2 - angle;
        }

        // The step length is fixed at 10 per call and intValue truncates toward zero, so at 48.4
        // degrees (6.64, 7.48) becomes (6, 7). Canvas y grows downward, so a positive vy moves
        // down the screen.
        Double vx = 10 * Math.cos(angle) ;
        Double vy = 10 * Math.sin(angle);

        // Logs under the tag WCC2018 on every chase call.
        Log.d("WCC2018","Chase() angle=" + Math.toDegrees(angle) +
                "  xDiff=" + xDiff +
                "   yDiff=" + yDiff +
                "  speed=(" + vx + ", " + vy + ")   distance=" + getDistanceFromBall());

        this.x += vx.intValue();
        this.y += vy.intValue();


    }

    @Override
    public void onDraw(Canvas canvas) {

        // The column comes from Sprite's animation frame counter and the row from direction: a
        // fielder with zero speed faces by position, a moving one by velocity.
        int srcX = currentFrame * width;
        int srcY;
        if(xSpeed == 0 && ySpeed == 0){
            srcY = translatePosition();
        }else{
            srcY = translatePositionForSpeed();
        }
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        // Draws at unscaled frame size with x, y as the top-left corner.
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(bmp, src, dst, null);
    }

    private int translatePosition(){

        // The reference point is 20 units below the view centre. Left of it with the larger
        // horizontal offset gives row 2, right gives row 1, below with the larger vertical offset
        // gives row 3; above, or equal offsets, leaves row 0. With the reference at (200, 320), a
        // fielder at (100, 350) has offsets 100 and 30, so row 2.
        int centreX = gameView.getWidth() / 2;
        int centreY = (gameView.getHeight() / 2) + 20;

        int xPositionDiff = Math.abs(x - centreX);
        int yPositionDiff = Math.abs(y - centreY);

        int returnPosition = 0;

        if(x < centreX && xPositionDiff > yPositionDiff){
            returnPosition = height * 2;
        }

        if(x > centreX && xPositionDiff > yPositionDiff){
            returnPosition = height * 1;
        }

        if(y > centreY  && yPositionDiff > xPositionDiff){
            returnPosition = height * 3;
        }

        return returnPosition;

    }

    private int translatePositionForSpeed(){

        // Horizontal wins ties, so speed (5, -5) gives row 2 and (-5, 5) row 1; with both speeds
        // zero it returns 0, though onDraw only calls it when one is nonzero.
        int returnPosition = 0;

        //ball has been hit toward the offside
        if(xSpeed > 0 && Math.abs(xSpeed) >= Math.abs(ySpeed)){
            returnPosition = height * 2;
        }

        //ball has been hit to toward the leg side
        if(xSpeed < 0 && Math.abs(xSpeed) >= Math.abs(ySpeed)){
            returnPosition = height * 1;
        }

        //ball has been hit to toward the behind the wicket
        if(ySpeed > 0 && Math.abs(xSpeed) < Math.abs(ySpeed)){
            returnPosition = 0;
        }

        //ball has been hit to toward the in front of the wicket
        if(ySpeed < 0 && Math.abs(xSpeed) < Math.abs(ySpeed)){
            returnPosition = height * 3;
        }

        return returnPosition;

    }

    @Override
    public int compareTo(Object o) {
        // The arguments are swapped, so natural ordering puts the farthest fielder first: this at
        // 5 against another at 10 compares as positive. Passing anything that is not a
        // FielderSprite throws ClassCastException from the cast.
        return Double.compare(Double.valueOf(((FielderSprite)o).getDistanceFromBall()), getDistanceFromBall());
    }
}
