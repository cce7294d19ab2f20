/*
 * Reads player statistics and reads and writes draw entries through SQLite databases obtained from
 * CricketDBHelper. Each method that works from a Context opens a fresh helper and database,
 * directly or through another method here. It closes the cursor, database and helper before
 * returning, so calls share no open connection and the class keeps no state. The three player
 * queries select the same fourteen columns from tournamentstats and copy them into MatchPlayer by
 * position. The draw methods insert, update and read competition rows keyed by round number and
 * match number.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class TournamentUtils {

    /**
     * Lists players with at least one wicket in the chosen competition, most wickets first. Ties
     * go to the player who conceded fewer runs, since bowlruns sorts ascending: two bowlers on 5
     * wickets with 120 and 90 runs come out as the 90-run bowler, then the 120-run one. It returns
     * null, not an empty list, when no row matches, so callers must check for null.
     */
    public ArrayList<MatchPlayer> getTopBowlers(Context context, boolean isWorldCup) {
        ArrayList<MatchPlayer> players = new ArrayList<MatchPlayer>();

        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        // isWorldCup picks the competitionType literal, WORLDCUP when true and LEAGUE otherwise.
        // The column order here fixes the cursor indexes read below, so adding or moving a column
        // means renumbering every getter.
        String strSQL = "SELECT  playerUuid, " +
                " firstName, " +
                "    lastName , " +
                "    teamName, " +
                "    batAve , " +
                "    bowlAve , " +
                "    highScore , " +
                "    batRuns , " +
                "    numWickets  , " +
                "    bowlRuns, " +
                "    highScore, " +
                "    batOuts, " +
                "    sixes, " +
                "    fours  " +
                "from tournamentstats  WHERE numWickets > 0  " +
                "  AND competitionType = '" + (isWorldCup ? "WORLDCUP" : "LEAGUE") + "'  ORDER BY numWickets DESC, bowlruns ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {

            do {
                MatchPlayer player = new MatchPlayer();
                // UUID.fromString throws IllegalArgumentException if the stored playerUuid is not
                // valid UUID text.
                player.setUuid(UUID.fromString(cursor.getString(0)));
                player.setFirstName(cursor.getString(1).trim());
                player.setLastName(cursor.getString(2).trim());
                player.setTeamName(cursor.getString(3).trim());
                player.setBatAve(cursor.getDouble(4));
                player.setBowlAve(cursor.getDouble(5));
                player.setHighScore(cursor.getInt(6));
                player.setBatRuns(cursor.getInt(7));
                player.setBowlWickets(cursor.getInt(8));
                player.setBowlRuns(cursor.getInt(9));
                player.setHighScore(cursor.getInt(10));
                player.setNumOuts(cursor.getInt(11));
                player.setSixes(cursor.getInt(12));
                player.setFours(cursor.getInt(13));

                Log.d("WCC2018", "Loading :  " + player.getFirstName() + " " + player.getLastName() + " : " + Integer.valueOf(player.getBatRuns()).toString());
                players.add(player);
            } while (cursor.moveToNext());

            // Both exits close the cursor first, then the database, then the helper.
            cursor.close();
            db.close();
            cricketDBHelper.close();
            return players;
        }
        cursor.close();
        db.close();
        cricketDBHelper.close();
        return null;
    }


    /**
     * Looks up one player's statistics by id, placed into the SQL as the UUID's standard string
     * form. No competitionType filter is applied, so if rows exist for more than one competition,
     * the first row the query yields is the one returned. When nothing matches, the MatchPlayer
     * created up front is dropped and null is returned.
     */
    public MatchPlayer getPlayer(Context context, UUID playerId) {
        MatchPlayer matchPlayer = null;

        matchPlayer = new MatchPlayer();

        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        String strSQL = "SELECT  playerUuid, " +
                " firstName, " +
                "    lastName , " +
                "    teamName, " +
                "    batAve , " +
                "    bowlAve , " +
                "    highScore , " +
                "    batRuns , " +
                "    numWickets  , " +
                "    bowlRuns, " +
                "    highScore, " +
                "    batOuts, " +
                "    sixes, " +
                "    fours  " +
                "from tournamentstats  where playerUuid = '" + playerId + "' ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {

               matchPlayer.setUuid(UUID.fromString(cursor.getString(0)));
               matchPlayer.setFirstName(cursor.getString(1).trim());
               matchPlayer.setLastName(cursor.getString(2).trim());
               matchPlayer.setTeamName(cursor.getString(3).trim());
               matchPlayer.setBatAve(cursor.getDouble(4));
               matchPlayer.setBowlAve(cursor.getDouble(5));
               matchPlayer.setHighScore(cursor.getInt(6));
               matchPlayer.setBatRuns(cursor.getInt(7));
               matchPlayer.setBowlWickets(cursor.getInt(8));
               matchPlayer.setBowlRuns(cursor.getInt(9));
               matchPlayer.setHighScore(cursor.getInt(10));
               matchPlayer.setNumOuts(cursor.getInt(11));
               matchPlayer.setSixes(cursor.getInt(12));
               matchPlayer.setFours(cursor.getInt(13));

            cursor.close();
            db.close();
            cricketDBHelper.close();
            return matchPlayer;
        }
        cursor.close();
        db.close();
        cricketDBHelper.close();
        return null;
    }



    /**
     * Finds a player by name and team. Stored first and last names are trimmed and compared
     * exactly, while the team name is trimmed and lowered on both sides, so a team passed as "
     * India " matches a stored "INDIA". Single quotes in each argument are doubled before going
     * into the SQL literal, so an apostrophe in a surname stays part of the value rather than
     * ending the string. Only the first match is returned, or null when there is none.
     */
    public MatchPlayer getPlayer(Context context, String firstName, String lastName, String teamName) {
        MatchPlayer matchPlayer = null;

        matchPlayer = new MatchPlayer();

        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        String strSQL = "SELECT  playerUuid, " +
                " firstName, " +
                "    lastName , " +
                "    teamName, " +
                "    batAve , " +
                "    bowlAve , " +
                "    highScore , " +
                "    batRuns , " +
                "    numWickets  , " +
                "    bowlRuns, " +
                "    highScore, " +
                "    batOuts, " +
                "    sixes, " +
                "    fours  " +
                "from tournamentstats  where trim(firstName) = '" + firstName.replace("'", "''").trim() + "' " +
                "   AND trim(lastName) = '" + lastName.replace("'", "''").trim() + "' " +
                "   AND trim(lower(teamName)) = '" + teamName.replace("'", "''").toLowerCase().trim() + "' ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {
            matchPlayer.setUuid(UUID.fromString(cursor.getString(0)));
            matchPlayer.setFirstName(cursor.getString(1).trim());
            matchPlayer.setLastName(cursor.getString(2).trim());
            matchPlayer.setTeamName(cursor.getString(3).trim());
            matchPlayer.setBatAve(cursor.getDouble(4));
            matchPlayer.setBowlAve(cursor.getDouble(5));
            matchPlayer.setHighScore(cursor.getInt(6));
            matchPlayer.setBatRuns(cursor.getInt(7));
            matchPlayer.setBowlWickets(cursor.getInt(8));
            matchPlayer.setBowlRuns(cursor.getInt(9));
            matchPlayer.setHighScore(cursor.getInt(10));
            matchPlayer.setNumOuts(cursor.getInt(11));
            matchPlayer.setSixes(cursor.getInt(12));
            matchPlayer.setFours(cursor.getInt(13));

            cursor.close();
            db.close();
            cricketDBHelper.close();
            return matchPlayer;
        }
        cursor.close();
        db.close();
        cricketDBHelper.close();
        return null;
    }

    /**
     * Lists players who scored runs in the chosen competition, highest batRuns first. With no
     * second sort key, players level on runs come back in whatever order SQLite yields. Like
     * getTopBowlers, it returns null rather than an empty list when nothing matches.
     */
    public ArrayList<MatchPlayer> getTopBatsmen(Context context, boolean isWorldCup) {
        ArrayList<MatchPlayer> players = new ArrayList<MatchPlayer>();

        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        String strSQL = "SELECT  playerUuid, " +
                " firstName, " +
                "    lastName , " +
                "    teamName, " +
                "    batAve , " +
                "    bowlAve , " +
                "    highScore , " +
                "    batRuns , " +
                "    numWickets  , " +
                "    bowlRuns," +
                "    highScore, " +
                "    batOuts, " +
                "    sixes, " +
                "    fours  " +
                "from tournamentstats  WHERE batRuns > 0  " +
                "  AND competitionType = '" + (isWorldCup ? "WORLDCUP" : "LEAGUE") + "'  ORDER BY batRuns DESC ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {

            do {
                MatchPlayer player = new MatchPlayer();
                player.setUuid(UUID.fromString(cursor.getString(0)));
                player.setFirstName(cursor.getString(1).trim());
                player.setLastName(cursor.getString(2).trim());
                player.setTeamName(cursor.getString(3).trim());
                player.setBatAve(cursor.getDouble(4));
                player.setBowlAve(cursor.getDouble(5));
                player.setHighScore(cursor.getInt(6));
                player.setBatRuns(cursor.getInt(7));
                player.setNumWickets(cursor.getInt(8));
                player.setBowlRuns(cursor.getInt(9));
                player.setHighScore(cursor.getInt(10));
                player.setNumOuts(cursor.getInt(11));
                player.setSixes(cursor.getInt(12));
                player.setFours(cursor.getInt(13));

                Log.d("WCC2018", "Loading :  " + player.getFirstName() + " " + player.getLastName() + " : " + Integer.valueOf(player.getBatRuns()).toString());
                players.add(player);
            } while (cursor.moveToNext());

            cursor.close();
            db.close();
            cricketDBHelper.close();
            return players;
        }
        cursor.close();
        db.close();
        cricketDBHelper.close();
        return null;
    }


    /**
     * Uses one writable handle for deleteAllFixtures and then the inserts, in that order. Every
     * entry is stored as round 1 with a match number equal to its list position, and the entry's
     * own round and match numbers are ignored. For example, four entries become round 1 matches 0,
     * 1, 2 and 3, each with the result No Result.
     */
    public void saveInitialDrawData(Context context, ArrayList<CompetitionEntry> drawData) {
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();

        cricketDBHelper.deleteAllFixtures(db);

        int i = 0;
        for (CompetitionEntry entry : drawData) {
            writeDrawData(db, 1, i, entry.getTeamName());
            i++;
        }
        db.close();
        cricketDBHelper.close();
    }
    /**
     * Opens a writable database only to pass it to the helper's deleteTournamentData, then closes
     * it.
     */
    public void deleteTournamentStats(Context context) {

        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        cricketDBHelper.deleteTournamentData(db);

        db.close();
        cricketDBHelper.close();
    }

    /**
     * Unlike saveInitialDrawData, this keeps the entry's own round and match numbers. Nothing here
     * stops a second row with the same pair, and updateDrawData would then change both rows.
     */
    public void addTeam(Context context, CompetitionEntry entry) {
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        writeDrawData(db, entry.getRoundNumber(), entry.getMatchNumber(), entry.getTeamName());
        db.close();
        cricketDBHelper.close();

    }

    /**
     * Passes the entry's round, match, team and result to updateDrawData and discards the returned
     * row count.
     */
    public void updateTeam(Context context, CompetitionEntry entry) {
        updateDrawData(context, entry.getRoundNumber(), entry.getMatchNumber(), entry.getTeamName(), entry.getResult());
    }


    /**
     * Sets the team name and result on every competition row whose matchNumber and roundNumber
     * equal the arguments, and returns how many rows changed, 0 if no row has that pair. The two
     * key columns are also rewritten with their own values. Round and match are turned into
     * strings for the where clause, so neither may be null.
     */
    public long updateDrawData(Context context, Integer roundNumber, Integer matchNumber, String team, String result) {
        long numRecords = 0;


        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("matchNumber", matchNumber);
        values.put("roundNumber", roundNumber);
        values.put("teamName", team);
        values.put("result", result);
        Log.d("WCC2018", "Updating: " + roundNumber + "/" + matchNumber + "  " + team + " " + result);

        numRecords = db.update("competition", values, "matchNumber=? and roundNumber = ? ", new String[]{matchNumber.toString(), roundNumber.toString()});

        db.close();
        cricketDBHelper.close();

        return numRecords;
    }

    /**
     * Inserts one competition row on the caller's open database and leaves that handle open for
     * the caller to close. The result is preset to No Result until updateDrawData changes it.
     */
    public void writeDrawData(SQLiteDatabase db, int round, int matchNumber, String team) {
        ContentValues values = new ContentValues();
        values.put("matchNumber", matchNumber);
        values.put("roundNumber", round);
        values.put("teamName", team);
        values.put("result", "No Result");

        Log.d("WCC2018", "Inserting: " + round + "/" + matchNumber + "  " + team);
        db.insert("competition", null, values);

    }



    /**
     * Loads rounds 1 to 4 in that order, each through a separate loadTeamsForRound call and so a
     * separate database open. It writes every entry to the debug log and returns nothing.
     */
    public void readDrawInfo(Context context, int roundNumber) {
        ArrayList<CompetitionEntry> drawPairs = new ArrayList<CompetitionEntry>();

        drawPairs = loadTeamsForRound(context,1);
        drawPairs.addAll(loadTeamsForRound(context,2));
        drawPairs.addAll(loadTeamsForRound(context,3));
        drawPairs.addAll(loadTeamsForRound(context,4));

        for (CompetitionEntry pair: drawPairs) {
            Log.d("WCC2018", "Reading: " +pair.getRoundNumber() + "/" + pair.getMatchNumber() + "  " + pair.getTeamName() + "    " + pair.getResult());
        }
    }

    /**
     * Returns one round's competition rows in match-number order, as an empty list rather than
     * null when the round has none. Unlike the player queries, team names are not trimmed.
     */
    public ArrayList<CompetitionEntry> loadTeamsForRound(Context context, Integer roundNumber) {

        ArrayList<CompetitionEntry> drawPairs = new ArrayList<CompetitionEntry>();


        CricketDBHelper cricketDBHelper =  new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();

        String strSQL = "SELECT  roundNumber, " +
                "matchNumber, " +
                "teamName, " +
                "result " +
                " from competition  where roundNumber = " + roundNumber.toString() + "  " +
                "ORDER BY  roundnumber, matchnumber ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {
            do {
                CompetitionEntry entry = new CompetitionEntry();
                entry.setRoundNumber(cursor.getInt(0));
                entry.setMatchNumber(cursor.getInt(1));
                entry.setTeamName(cursor.getString(2));
                entry.setResult(cursor.getString(3));
                drawPairs.add(entry);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        cricketDBHelper.close();
        return drawPairs;
    }
}
