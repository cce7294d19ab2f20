/*
 * Holds one row of worldCupFixtures and writes its result and summary id back to that table.
 * update(Context) opens and closes a writable database around update(SQLiteDatabase), which a
 * caller already holding a handle can call directly.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.UUID;

public class WorldCupFixture extends Fixture {

    public WorldCupFixture(int fixtureNumber, String homeTeam, String awayTeam, String  result, Date date, String venue, UUID summaryId) {
        this.fixtureNumber  = fixtureNumber;
        this.homeTeam       = homeTeam;
        this.awayTeam       = awayTeam;
        this.result         = result;
        this.date           = date;
        this.venue          = venue;
        // A ResultSummary is always attached, even when summaryId is null, which is why update
        // checks the UUID as well as the summary.
        setSummary(new ResultSummary(summaryId));

    }
    @Override
    public int update(Context context) {
        int rowsUpdated = 0;
        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();

        rowsUpdated = update(db);

        db.close();
        cricketDBHelper.close();

        return rowsUpdated;
    }


    /**
     * The update only reaches rows whose fixture number and both team names match this object, and
     * returns how many changed, 0 when none do. When there is no summary UUID, summaryId is left
     * out of the values, so the stored id stays as it was.
     */
    @Override
    public int update(SQLiteDatabase db) {
        int rowsUpdated = 0;
        ContentValues values = new ContentValues();
        values.put("result", this.result);
        if (getSummary() != null) {
            if (getSummary().getUuid() != null) {
                values.put("summaryId", this.getSummary().getUuid().toString());
            }
        }
        rowsUpdated = db.update("worldCupFixtures", values, "fixtureNumber = ? and homeTeamName = ? and awayTeamName = ?", new String[] {Integer.valueOf(this.fixtureNumber).toString(), this.homeTeam, this.awayTeam});

        return rowsUpdated;
    }
}
