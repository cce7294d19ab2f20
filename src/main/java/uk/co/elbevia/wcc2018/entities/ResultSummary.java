/*
 * Records one match outcome: runs, wickets and overs for each side, pitch type, which side batted
 * first, skill level and a timestamp. It is kept in the results table keyed by uuid. A new summary
 * gets a random uuid and the current time and is written by save; a summary built from a known
 * uuid is filled by get. The timestamp travels as text in the dd-MM-yyyy-HH:mm form that
 * getFormattedDate writes and get parses back. toJSON renders the same fields for embedding in
 * fixture JSON.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import uk.co.elbevia.wcc2018.GamePlay;

public class ResultSummary {

    private UUID uuid;
    private int homeRuns;
    private int homeWickets;
    private double homeOvers;
    private int awayRuns;
    private int awayWickets;
    private double awayOvers;
    private GamePlay.PitchType pitchType;
    private String battingFirst;
    /**
     * Stored only to the minute, so seconds are lost on a save and get round trip.
     */
    private Date timeStamp;
    private League.SkillLevel skillLevel;

    public ResultSummary () {
        this.uuid = UUID.randomUUID();
        this.timeStamp = new Date();
    }

    /**
     * Leaves timeStamp, pitchType and skillLevel null until get fills them; getFormattedDate would
     * otherwise set the time to now.
     */
    public ResultSummary ( UUID uuid ) { this.uuid = uuid; }

    public void setSkillLevel (League.SkillLevel sk ) {
        this.skillLevel = sk;
    }

    public League.SkillLevel getSkillLevel () {
        return this.skillLevel;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getHomeRuns() {
        return homeRuns;
    }

    public void setHomeRuns(int homeRuns) {
        this.homeRuns = homeRuns;
    }

    public int getHomeWickets() {
        return homeWickets;
    }

    public void setHomeWickets(int homeWickets) {
        this.homeWickets = homeWickets;
    }

    public double getHomeOvers() {
        return homeOvers;
    }

    public void setHomeOvers(double homeOvers) {
        this.homeOvers = homeOvers;
    }

    public int getAwayRuns() {
        return awayRuns;
    }

    public void setAwayRuns(int awayRuns) {
        this.awayRuns = awayRuns;
    }

    public int getAwayWickets() {
        return awayWickets;
    }

    public void setAwayWickets(int awayWickets) {
        this.awayWickets = awayWickets;
    }

    public double getAwayOvers() {
        return awayOvers;
    }

    public void setAwayOvers(double awayOvers) {
        this.awayOvers = awayOvers;
    }

    public String getBattingFirst() {
        return battingFirst;
    }

    public void setBattingFirst(String battingFirst) {
        this.battingFirst = battingFirst;
    }

    /**
     * Selects by uuid and copies every column into this object, overwriting earlier rows if
     * several match. Returns true when at least one row was found, or false with fields unchanged.
     * Stored pitchType and skillLevel are upper-cased before valueOf, so they must name a constant
     * ignoring case, or valueOf throws.
     */
    public boolean get(Context context ) {
        CricketDBHelper matchDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = matchDBHelper.getReadableDatabase();

        String sql = "SELECT uuid, homeRuns, homeWickets, homeOvers, " +
            "awayRuns, awayWickets, awayOvers, pitchType, timeStamp, battingFirst, skillLevel  from results " +
            " WHERE uuid = '" + this.uuid.toString() + "' ";

        Cursor cr = db.rawQuery(sql, null );
        if (cr.moveToFirst()) {
            do {

                this.setUuid(UUID.fromString(cr.getString(0)));
                this.homeRuns = cr.getInt(1);
                this.homeWickets = cr.getInt(2);
                this.homeOvers = cr.getDouble(3);
                this.awayRuns = cr.getInt(4);
                this.awayWickets = cr.getInt(5);
                this.awayOvers = cr.getDouble(6);
                this.pitchType = GamePlay.PitchType.valueOf(cr.getString(7).toUpperCase());

                // Stored as dd-MM-yyyy-HH:mm
                String dateString = cr.getString(8);
                // The Calendar starts at the current time and only year through minute are
                // overwritten, so seconds and milliseconds keep the current clock values.
                Calendar matchDate = Calendar.getInstance();
                // Splitting on "-" gives four parts: day, month, year and "HH:mm"; the last is
                // split again on ':' for hour and minute.
                String[] dateAndTimeValues = dateString.split("-");
                matchDate.set(Calendar.YEAR, Integer.parseInt(dateAndTimeValues[2]));
                // Calendar months are zero-based, so a stored 01 becomes 0.
                matchDate.set(Calendar.MONTH, Integer.parseInt(dateAndTimeValues[1]) - 1);
                matchDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateAndTimeValues[0]));
                matchDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateAndTimeValues[3].split(":")[0]));
                matchDate.set(Calendar.MINUTE, Integer.parseInt(dateAndTimeValues[3].split(":")[1]));

                this.timeStamp = matchDate.getTime();

                this.battingFirst = cr.getString(9);
                this.skillLevel = League.SkillLevel.valueOf(cr.getString(10).toUpperCase());

            } while (cr.moveToNext());
            // The success path closes the cursor, database and helper here because it returns
            // early.
            cr.close();
            db.close();
            matchDBHelper.close();
            return true;
        }

        cr.close();
        db.close();
        matchDBHelper.close();

        return false;
    }


    /**
     * A null timeStamp is replaced with now, so this call can change state; the pattern is the one
     * get parses.
     */
    public String getFormattedDate () {
        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd-MM-yyyy-HH:mm");
        if ( timeStamp == null ) {
            this.timeStamp = new Date();
        }
        return simpleDate.format( timeStamp );
    }

    /**
     * pitchType and skillLevel must be set first, because each is dereferenced.
     * Returns the uuid the row was stored under.
     */
    public UUID save (Context context) {

        CricketDBHelper matchDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = matchDBHelper.getWritableDatabase();

        ContentValues resultValues = new ContentValues();


        resultValues.put("uuid", this.uuid.toString());
        resultValues.put("homeRuns", this.homeRuns);
        resultValues.put("homeWickets", this.homeWickets);
        resultValues.put("homeOvers", this.homeOvers);

        resultValues.put("awayRuns", this.awayRuns);
        resultValues.put("awayWickets", this.awayWickets);
        resultValues.put("awayOvers", this.awayOvers );

        resultValues.put("pitchType", this.pitchType.toString());
        // Written through getFormattedDate so get can split it back into date and time parts.
        resultValues.put("timeStamp", getFormattedDate());
        resultValues.put("battingFirst", this.getBattingFirst());

        resultValues.put("skillLevel", this.skillLevel.toString());

        // Uses insert, not update, and does not check its result; the uuid is returned either way.
        db.insert("results", null, resultValues );
        db.close();
        matchDBHelper.close();

        return this.uuid;
    }

    /**
     * Every value is quoted as a string, e.g. homeOvers 19.5 gives "19.5", and a null battingFirst
     * becomes "null" in quotes. pitchType and skillLevel are dereferenced, so both must be set.
     * getFormattedDate may also set timeStamp to now.
     */
    public String toJSON() {
        return " { \"uuid\": \"" + this.uuid.toString() +
            "\", \"homeRuns\": \"" + this.homeRuns +
            "\", \"homeWickets\": \"" + this.homeWickets +
            "\",  \"homeOvers\": \"" + this.homeOvers +
            "\", \"awayRuns\": \"" + this.awayRuns +
            "\", \"awayWickets\": \"" + this.awayWickets +
            "\", \"awayOvers\": \"" + this.awayOvers +
            "\",  \"pitchType\": \"" + this.pitchType.toString() +
            "\",  \"battingFirst\": \"" + this.battingFirst +
            "\",  \"skillLevel\": \"" + this.skillLevel.toString() +
            "\",  \"timeStamp\": \"" + this.getFormattedDate() +
            "\" } ";

    }

    public GamePlay.PitchType getPitchType() {
        return pitchType;
    }

    public void setPitchType(GamePlay.PitchType pitchType) {
        this.pitchType = pitchType;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }
}
