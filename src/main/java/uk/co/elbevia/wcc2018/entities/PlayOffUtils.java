/*
 * Maintains the playoff draw table, where each row is one team's place in a round and match, plus
 * a result text that starts as "No Result". saveInitialDrawData clears the table, writes a fresh
 * draw and resets each listed team's boosters to 10. addTeam appends one row, and updateTeam or
 * updateDrawData rewrite a row's result. loadTeamsForRound and loadActiveTeamsForRound read a
 * round back; the second keeps only rows still at "No Result". addWorldCupFixture writes a
 * separate worldCupFixtures row. Most methods open and close their own helper and database;
 * writeDrawData writes through a database the caller supplies.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PlayOffUtils {

    /**
     * deleteAllPlayOffs runs first so repeated calls replace the draw instead of appending to it.
     * An empty list leaves the table empty. A team listed twice gets two rows and has its boosters
     * reset twice.
     */
    public void saveInitialDrawData (Context context, ArrayList<CompetitionEntry> initialDrawData) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getWritableDatabase();

        cricketDBHelper.deleteAllPlayOffs(database);

        for ( CompetitionEntry competitionEntry : initialDrawData ) {

            writeDrawData ( database, competitionEntry.getRoundNumber(),
                competitionEntry.getMatchNumber(), competitionEntry.getTeamName());

            // The boosters reset goes through Team with the context, apart from the database held
            // open by this method.
            Team team = new Team(competitionEntry.getTeamName());
            team.get(context, false);
            team.setBoosters(10);
            team.updateBoosters(context);
        }

        database.close();
        cricketDBHelper.close();
    }

    /**
     * Inserts without deleting, so calling it for a team already in that round and match adds a
     * second row.
     */
    public void addTeam (Context context, CompetitionEntry competitionEntry) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getWritableDatabase();

        writeDrawData ( database, competitionEntry.getRoundNumber(),
            competitionEntry.getMatchNumber(), competitionEntry.getTeamName());

        database.close();
        cricketDBHelper.close();

    }

    public void updateTeam (Context context, CompetitionEntry competitionEntry) {
        updateDrawData(context, competitionEntry.getRoundNumber(),
            competitionEntry.getMatchNumber(), competitionEntry.getTeamName(),
            competitionEntry.getResult()
        );
    }

    /**
     * The where clause matches on all three keys and writes the same values back, so in effect
     * only result changes. Returns the number of rows changed, 0 when nothing matches. roundNumber
     * and matchNumber are dereferenced, so null throws.
     */
    public long updateDrawData (Context context, Integer roundNumber, Integer matchNumber, String teamName, String result) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getWritableDatabase();

        ContentValues draw = new ContentValues();

        draw.put("matchNumber", matchNumber);
        draw.put("roundNumber", roundNumber);
        draw.put("teamName", teamName);
        draw.put("result", result);

        Log.d("WCC2018", "Updating: " + roundNumber + "/" + matchNumber + "  " + teamName + " " + result);
        long r = database.update("playoff", draw, "matchNumber=? and roundNumber = ? and teamName = ?", new String[] {matchNumber.toString(), roundNumber.toString(), teamName });
        database.close();
        cricketDBHelper.close();

        return r;
    }

    /**
     * The initial result "No Result" is the exact text loadActiveTeamsForRound filters on;
     * changing one requires changing the other. The caller owns database and closes it.
     */
    public void writeDrawData (SQLiteDatabase database, int roundNumber, int matchNumber, String teamName) {

        ContentValues draw = new ContentValues();

        draw.put("matchNumber", matchNumber);
        draw.put("roundNumber", roundNumber);
        draw.put("teamName", teamName);
        draw.put("result", "No Result");

        Log.d("WCC2018", "Inserting: " + roundNumber + "/" + matchNumber + "  " + teamName);
        database.insert("playoff", null, draw);

    }

    public void readDrawInfo (Context context, int roundNumber) {

        ArrayList<CompetitionEntry> initialDrawData = new ArrayList<CompetitionEntry>();
        // Rounds 1 to 4 are concatenated in round order, each in loadTeamsForRound's row order,
        // and only logged.
        initialDrawData = loadTeamsForRound ( context, 1 );
        initialDrawData.addAll( loadTeamsForRound ( context, 2 ));
        initialDrawData.addAll( loadTeamsForRound ( context, 3 ));
        initialDrawData.addAll( loadTeamsForRound ( context, 4 ));

        for ( CompetitionEntry competitionEntry : initialDrawData ) {
            Log.d("WCC2018", "Reading: " + competitionEntry.getRoundNumber() + "/" + competitionEntry.getMatchNumber() + "  " + competitionEntry.getTeamName() + "    " + competitionEntry.getResult());
        }

    }

    /**
     * Ordering by rowid first returns rows in insertion order; rowid is unique, so the round and
     * match terms never break a tie. For example, entries inserted as match 2 then match 1 come
     * back with match 2 first. A round with no rows gives an empty list.
     */
    public ArrayList<CompetitionEntry> loadTeamsForRound (Context context, Integer roundNumber) {

        ArrayList<CompetitionEntry> competitionEntries = new ArrayList<CompetitionEntry>();

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getReadableDatabase();
        String sql = "SELECT  roundNumber, matchNumber, teamName, result  from playoff " +
            " where roundNumber = " + roundNumber.toString() + " " +
            " ORDER BY  rowid, roundnumber, matchnumber ";
        Cursor cr = database.rawQuery(sql, null );

        if (cr.moveToFirst()) {
            do {

                CompetitionEntry competitionEntry =
                    new CompetitionEntry();

                competitionEntry.setRoundNumber ( cr.getInt(0));
                competitionEntry.setMatchNumber ( cr.getInt(1));
                competitionEntry.setTeamName(cr.getString(2));
                competitionEntry.setResult(cr.getString(3));

                competitionEntries.add(competitionEntry);
            } while (cr.moveToNext());
        }

        cr.close();
        database.close();
        cricketDBHelper.close();
        return competitionEntries;
    }

    /**
     * Same query and ordering as loadTeamsForRound, but a row is kept only while its result is
     * exactly 'No Result', so any row given another result by updateDrawData drops out.
     */
    public ArrayList<CompetitionEntry> loadActiveTeamsForRound (Context context, Integer roundNumber) {

        ArrayList<CompetitionEntry> competitionEntries = new ArrayList<CompetitionEntry>();

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getReadableDatabase();
        String sql = "SELECT  roundNumber, matchNumber, teamName, result  from playoff " +
            " where roundNumber = " + roundNumber.toString() + "  " +
            "  AND result = 'No Result' " +
            " ORDER BY  rowid, roundnumber, matchnumber ";
        Cursor cr = database.rawQuery(sql, null );

        if (cr.moveToFirst()) {
            do {

                CompetitionEntry competitionEntry =
                    new CompetitionEntry();

                competitionEntry.setRoundNumber ( cr.getInt(0));
                competitionEntry.setMatchNumber ( cr.getInt(1));
                competitionEntry.setTeamName(cr.getString(2));
                competitionEntry.setResult(cr.getString(3));

                competitionEntries.add(competitionEntry);
            } while (cr.moveToNext());
        }

        cr.close();
        database.close();
        cricketDBHelper.close();
        return competitionEntries;
    }

    /**
     * Single quotes in team and venue text are doubled so the SQL literals stay closed, e.g.
     * O'Neil becomes 'O''Neil'. day and monthAndYear are joined with "-" unescaped. venue stores
     * venueName and venueTown separated by one space, and result starts as 'No Result'.
     */
    public void addWorldCupFixture (Context context,
                                    Integer week,
                                    Integer matchNumber,
                                    String homeTeamName,
                                    String awayTeamName,
                                    String day,
                                    String monthAndYear,
                                    String venueName,
                                    String venueTown ) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase database = cricketDBHelper.getWritableDatabase();

        database.execSQL ("INSERT INTO worldCupFixtures (week, fixtureNumber, homeTeamName, awayTeamName, date, venue, result)   VALUES (" +
            week.toString() + ", " + matchNumber.toString() + ", '" + homeTeamName.replace("'","''") + "', '" +
            awayTeamName.replace("'", "''") + "', '" +
            day + "-" + monthAndYear + "', '" + venueName.replace("'", "''") + " " + venueTown.replace("'", "''") + "', 'No Result'" +
        ")");

        database.close();
        cricketDBHelper.close();

    }

}
