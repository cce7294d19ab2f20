/*
 * Holds one match: its number, team names, result text, venue, date and an optional ResultSummary.
 * update writes the result, plus the summary id when one exists, to the fixtures table row picked
 * by number and both team names. The Context overload opens the database, delegates to the
 * SQLiteDatabase overload and closes the database again.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Fixture
{
    protected int fixtureNumber;

    protected String homeTeam;
    protected String awayTeam;
    protected String result;
    private ResultSummary summary;
    protected String venue;
    protected Date date;


    public Fixture()
    {

    }

    /**
     * Defaults are result "NA", the current time as date, an empty venue and no summary, so update
     * will leave summaryId untouched.
     */
    public Fixture(int fixtureNumber, String homeTeam, String awayTeam)
    {
        setFixtureNumber(fixtureNumber);
        setHomeTeam(homeTeam);
        setAwayTeam(awayTeam);
        setResult("NA");
        setDate(new Date());
        setVenue("");
    }

    /**
     * The date is set to the moment of construction, not passed in, and the venue is left empty.
     */
    public Fixture(int fixtureNumber, String homeTeam, String awayTeam, String result, UUID resultUUID)
    {
        setFixtureNumber(fixtureNumber);
        setHomeTeam(homeTeam);
        setAwayTeam(awayTeam);
        setResult(result);
        setDate(new Date());
        setVenue("");
        setSummary(new ResultSummary(resultUUID));

    }

    public Fixture(int fixtureNumber, String homeTeam, String awayTeam, String result, Date fixtureDate, String venue, UUID resultUUID)
    {
        setFixtureNumber(fixtureNumber);
        setHomeTeam(homeTeam);
        setAwayTeam(awayTeam);
        setResult(result);
        setDate(fixtureDate);
        setVenue(venue);
        setSummary(new ResultSummary(resultUUID));
    }


    public int getFixtureNumber() {
        return fixtureNumber;
    }

    public void setFixtureNumber(int fixtureNumber) {
        this.fixtureNumber = fixtureNumber;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * A new formatter is made on each call, and the month abbreviation follows the default locale.
     * The no-argument constructor leaves date unset, so it must be set before this is called.
     */
    public String getFormattedDate() {
        SimpleDateFormat forDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        return forDate.format(this.date);
    }

    /**
     * Opens and closes its own helper and connection on each call, returning the row count from
     * the other overload.
     */
    public int update(Context context){
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase cricketDB = cricketDBHelper.getWritableDatabase();
        int result = this.update(cricketDB);
        cricketDB.close();
        cricketDBHelper.close();
        return result;
    }

    public int update(SQLiteDatabase db){

        // Rows match on fixtureNumber passed as text plus exact home and away names; the return is
        // the number of rows changed, 0 when nothing matches.
        ContentValues values = new ContentValues();
        values.put("result", this.result);
        // The result is always written, but summaryId only when a summary with a UUID exists, so a
        // missing summary never clears a stored id.
        if(this.summary != null
                && this.summary.getUuid() != null){
            values.put("summaryId", this.summary.getUuid().toString());
        }

        //update(String table, ContentValues values, String whereClause, String[] whereArgs)
        return db.update(
                "fixtures",
                values,
                "fixtureNumber = ? and " +
                        "homeTeamName = ? and " +
                        "awayTeamName = ?",
                new String[] {Integer.valueOf(this.fixtureNumber).toString(), this.homeTeam, this.awayTeam});

    }

    public ResultSummary getSummary() {
        return summary;
    }

    public void setSummary(ResultSummary summary) {
        this.summary = summary;
    }
}
