/*
 * Represents an ad-hoc fixture between two named teams and keeps it in the miscFixtures table
 * under a uuid that is generated on construction. It also renders the fixture and its scorecards
 * as JSON fragments. insert writes the row. getJSON embeds the attached summary's JSON when that
 * summary has a uuid. getScorecards reads player scorecards by joining scorecards to players on
 * that summary's uuid, so a summary with a uuid must be attached before it or getJSONScorecard is
 * called.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class MiscFixture extends Fixture {

    /**
     * Row key in miscFixtures; each construction draws a new random value, so two objects with the
     * same teams still get separate rows.
     */
    private UUID uuid;

    public MiscFixture (String homeTeam, String awayTeam) {
        super();
        this.uuid = UUID.randomUUID() ;

        // fixtureNumber is fixed at -99 and result at "NA"; date is the moment of construction and
        // venue is empty.
        this.fixtureNumber = -99;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.result = "NA";
        this.date = new Date();
        this.venue = "";
    }

    /**
     * Opens a writable database through its own helper, delegates to the overload below, then
     * closes the database and the helper.
     */
    public boolean insert(Context context) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getWritableDatabase();
        boolean r = insert ( database );
        database.close();
        cricketDBHelper.close();
        return r;
    }

    /**
     * Writes only uuid, team names, result and an optional summaryId; date, venue and
     * fixtureNumber are not stored. The caller owns db and must close it. The method returns true
     * whatever db.insert reports.
     */
    public boolean insert (SQLiteDatabase db) {
        boolean res = false;
        ContentValues fixtureValues = new ContentValues();
        fixtureValues.put("uuid", this.uuid.toString());

        fixtureValues.put("homeTeamName", this.homeTeam);
        fixtureValues.put("awayTeamName", this.awayTeam);
        fixtureValues.put("result", this.result);

        // Without a summary uuid the summaryId key is left out of the values entirely rather than
        // written as null.
        if ( this.getSummary() != null && this.getSummary().getUuid() != null ) {
            fixtureValues.put("summaryId", this.getSummary().getUuid().toString());
        }

        Log.d("WCC2018", "Inserting: " + this.uuid + "  ");
        db.insert("miscFixtures", null, fixtureValues);

        res = true;

        return res;
    }

    public boolean get(Context context) {
        return true;
    }

    @Override
    public int update(Context context) {
        return 1;
    }

    /**
     * Produces a "miscFixture": {...} key/value fragment, not a standalone object, so the caller
     * must place it inside braces. Every value except summary is quoted, e.g. fixtureNumber
     * appears as "-99", and names are inserted as-is.
     */
    public String getJSON(Context context) {

        String summaryJson = "null";
        // The summary is embedded as the object from toJSON only when it has a uuid, and is null
        // otherwise.
        if ( this.getSummary() != null && this.getSummary().getUuid() != null ) {
            summaryJson = this.getSummary().toJSON();
        }

        // Example: teams A and B with no summary give ... "homeTeam": "A", "awayTeam": "B",
        // "result": "NA", "summary": null, ...
        String json =
            "  \"miscFixture\": " +
                "{ \"fixtureNumber\": \"" + this.getFixtureNumber() + "\", \"homeTeam\": \"" + this.getHomeTeam() +
                "\",  \"awayTeam\": \"" + this.getAwayTeam() +
                "\",  \"result\": \"" + this.getResult() +
                "\",  \"summary\": " + summaryJson +
                ",  \"venue\": \"" + this.getVenue() +
                "\",  \"fixture\": \"" + this.getFormattedDate()
                + "\" }  ";

        return json;
    }

    /**
     * Builds a "scoreCards" fragment whose array holds each player's getScorecardJSON in
     * getScorecards order; an empty list yields "scorecards": [  ].
     */
    public String getJSONScorecard(Context context, String userId, String teamName, String compType) {

        String json = " \"scoreCards\": { \"layout\": \"SCORECARD\", " +
            "\"userId\": \"" + userId + "\", \"teamName\": \""
            + teamName + "\",  \"competitionType\": \"" + compType + "\",  \"scorecards\": [ ";

        int i = 0;
        for ( MatchPlayer matchPlayer : this.getScorecards(context) ) {
            // The post-increment is zero only for the first player, so a separator goes before
            // every later element, e.g. three players give x, y, z.
            if ( i++ != 0 ) {
                json += ", ";
            }
            json += matchPlayer.getScorecardJSON();
        }
        json += " ] } ";
        return json;
    }

    /**
     * Dereferences getSummary().getUuid(), so both must be non-null. The inner join drops
     * scorecards with no matching player row. Ordering by teamName then battingPosition groups
     * each side together in batting order.
     */
    public ArrayList<MatchPlayer> getScorecards (Context context) {


        ArrayList<MatchPlayer > scorecards = new ArrayList<MatchPlayer>();

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        // The select order fixes the cursor indexes 0 to 19 used below; adding or moving a column
        // means shifting every later index.
        String sql = "SELECT  summaryId, playerId, " +
            " players.firstName, players.lastName, players.teamName, " +
            " scorecards.battingPosition, scorecards.howout, scorecards.ballsFaced " +
            " ,  scorecards.fours, scorecards.sixes, scorecards.batRuns, scorecards.isOut, " +
            "  scorecards.bowlerOut, scorecards.fielderOut, scorecards.bowlOvers, " +
            "  scorecards.bowlRuns, " +
            " scorecards.bowlMaidens, scorecards.bowlWickets,  " +
            "  scorecards.competitionType, scorecards.isSynced  " +
            "  from scorecards " +
            " inner join players on players.uuid = scorecards.playerId " +
            " where scorecards.summaryId = '" + this.getSummary().getUuid().toString() + "' " +
            " order by scorecards.summaryId, players.teamName, scorecards.battingPosition ";

        Cursor cursor = db.rawQuery(sql, null );

        if (cursor.moveToFirst()) {
            do {
                MatchPlayer matchPlayer = new MatchPlayer();

                // UUID.fromString throws IllegalArgumentException if the stored text is not a
                // uuid.
                matchPlayer.setSummaryId(UUID.fromString(cursor.getString(0)));
                matchPlayer.setUuid(UUID.fromString(cursor.getString(1)));
                matchPlayer.setFirstName(cursor.getString(2));
                matchPlayer.setLastName(cursor.getString(3));
                matchPlayer.setTeamName(cursor.getString(4));
                matchPlayer.setBattingPosition(cursor.getInt(5));
                // Stored values may contain spaces; enum names don't, and empty means not out
                String howOut = cursor.getString(6).replace(" ", "");
                if ( howOut.equals("")) {
                    howOut = "NotOut";
                }
                Log.d("WCC2018", howOut);
                // A stored "Not Out" becomes NotOut; text that matches no HowOut constant after
                // removing spaces makes valueOf throw, and a null column fails earlier at replace.
                matchPlayer.setHowOut(MatchPlayer.HowOut.valueOf(howOut));
                matchPlayer.setBallsFaced(cursor.getInt(7));
                matchPlayer.setFours(cursor.getInt(8));
                matchPlayer.setSixes(cursor.getInt(9));
                matchPlayer.setBatRuns(cursor.getInt(10));
                // Integer flags: any nonzero value reads as true, the same rule used for isSynced.
                matchPlayer.setOut( cursor.getInt(11) != 0 );
                matchPlayer.setBowlerOut(cursor.getString(12));
                matchPlayer.setFielderOut(cursor.getString(13));
                matchPlayer.setBowlOvers(cursor.getDouble(14));
                matchPlayer.setBowlRuns(cursor.getInt(15));
                matchPlayer.setBowlMaidens(cursor.getInt(16));
                matchPlayer.setBowlWickets(cursor.getInt(17));
                matchPlayer.setCompetitionType(cursor.getString(18));
                matchPlayer.setSynced(cursor.getInt(19) != 0);



                scorecards.add(matchPlayer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        cricketDBHelper.close();
        return scorecards;
    }


}
