/*
 * Keeps a cricket team's players and team records in the SQLite tables "players" and "teams",
 * reached through CricketDBHelper, and builds squads from JSON asset files. saveTeams clears the
 * team rows for a competition and inserts one row per team name. For league teams that have no
 * player rows yet, it reads a squad file (readSquadJSON, then getPlayersForSquad) and stores it
 * through save, which inserts or updates each player by uuid. Most database methods open their own
 * helper and database and close both before returning; writePlayerData, updatePlayerData and
 * update instead work on a database the caller has opened. get loads boosters and competition from
 * the team's row, and updateBoosters writes boosters back using that name and competition.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elbevia.wcc2018.GamePlay;

public class Team {
    private String homeGround;
    /**
     * Stored in the teams table: insertTeamName starts it at 25, and get reads 10 when the column
     * is null.
     */
    private int boosters;
    private GamePlay.PitchType homeGroundPitchType;
    private String teamName;
    /**
     * Null until setTeamPlayers or readSquadJSON fills it; save walks this list, so it must be set
     * first.
     */
    private ArrayList<Player> teamPlayers;
    /**
     * Used with the team name to pick the teams row in update; set by get or setCompetition.
     */
    private String competition;

    public Team() {
    }

    public Team( String name) {
        this.teamName = name;
    }

    public String getHomeGround() {
        return homeGround;
    }

    public void setHomeGround(String homeGround) {
        this.homeGround = homeGround;
    }

    public int getBoosters() {
        return boosters;
    }

    public void setBoosters(int boosters) {
        this.boosters = boosters;
    }

    public GamePlay.PitchType getHomeGroundPitchType() {
        return homeGroundPitchType;
    }

    public void setHomeGroundPitchType(GamePlay.PitchType homeGroundPitchType) {
        this.homeGroundPitchType = homeGroundPitchType;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public ArrayList<Player> getTeamPlayers() {
        return teamPlayers;
    }

    public void setTeamPlayers(ArrayList<Player> teamPlayers) {
        this.teamPlayers = teamPlayers;
    }

    /**
     * With replace true and the team already present, its existing player rows are marked out of
     * the team (isInTeam = 0), not deleted. saveTeam then inserts or updates each listed player.
     */
    public void save(Context activity, Boolean replace) {
        boolean onDatabase = isOnDatabase(activity);

        // If set to Replace data, remove these players from the team first.
        if (onDatabase && replace) {
            deleteTeamData(activity);
            onDatabase = false;
        }
        saveTeam(activity, onDatabase);
    }

    /**
     * Checks for any players row whose trimmed, lowercased team name equals the argument. For
     * example, " India " matches a stored "INDIA". Any row counts, whatever its isInTeam value.
     */
    public boolean isOnDatabase(Context context, String teamName) {
        boolean teamExists = false;
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();
        String selectQuery = "SELECT  teamName  FROM players  WHERE trim(lower(teamName)) = ?";

        Cursor c = db.rawQuery(selectQuery, new String[]{teamName.toLowerCase().trim()});
        if (c.moveToFirst()) {
            teamExists = true;
        }
        c.close();
        db.close();
        cricketDBHelper.close();

        return teamExists;

    }

    /**
     * Same check as the overload above, but uses this.teamName, which must not be null.
     */
    public boolean isOnDatabase(Context context) {
        boolean teamExists = false;
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();
        String selectQuery = "SELECT  teamName  FROM players  WHERE trim(lower(teamName)) = ?";

        Cursor c = db.rawQuery(selectQuery, new String[]{teamName.toLowerCase().trim()});
        if (c.moveToFirst()) {
            teamExists = true;
        }
        c.close();
        db.close();
        cricketDBHelper.close();

        return teamExists;

    }

    /**
     * One writable connection serves the whole loop. playerExists decides between an insert and an
     * update, so a player already stored under its uuid is never duplicated.
     */
    private void saveTeam(Context context, boolean onDatabase) {

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        /**
         * Loop through the players, saving their records.
         */
        Player player;
        for (Iterator i = teamPlayers.iterator(); i.hasNext(); ) {
            player = (Player) i.next();
            Log.d("WCC2018", player.getFirstName() + " " + player.getLastName() + " " + player.getUuid().toString());
            if (!player.playerExists(context)) {
                writePlayerData(db, player);
            } else {
                updatePlayerData(db, player);
            }
        }
        db.close();
        cricketDBHelper.close();
    }

    /**
     * Keeps the rows but clears their isInTeam flag. The match lowercases without trimming, so it
     * relies on names having been stored trimmed, as writePlayerData and updatePlayerData do.
     */
    public void deleteTeamData(Context context) {
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        String updateTeam = "UPDATE players set isInTeam = 0 WHERE lower(teamName) = ?";
        db.execSQL(updateTeam, new Object[]{teamName.toLowerCase()});
        db.close();
        cricketDBHelper.close();
    }

    /**
     * Inserts a new players row, storing career totals (career runs, innings, wickets, conceded)
     * in the batRuns, numInnings, numWickets and bowlRuns columns. The team name comes from this
     * team, not from the player.
     */
    public void writePlayerData(SQLiteDatabase db, Player player) {
        Log.d("WCC2018", "TEAM : " + player.getFirstName() + " " + player.getLastName() + " : " + player.getBatAve());
        Log.d("WCC2018", "Batting: " + player.getNumInnings() + " , " + player.getBatRuns());
        Log.d("WCC2018", "Career: " + player.getCareerInnings() + " , " + player.getCareerRuns());
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("uuid", player.getUuid().toString());
        values.put("firstName", player.getFirstName().trim());
        values.put("lastName", player.getLastName().trim());
        values.put("batAve", player.getBatAve());
        values.put("bowlAve", player.getBowlAve());
        values.put("highScore", player.getHighScore());
        values.put("batRuns", player.getCareerRuns());
        values.put("numMatches", player.getNumMatches());
        values.put("numInnings", player.getCareerInnings());
        // Not-outs are innings minus outs: 50 career innings with 42 career outs stores 8.
        values.put("numNotOut", (player.getCareerInnings() - player.getCareerOuts()));
        values.put("numWickets", player.getCareerWickets());
        values.put("bowlRuns", player.getCareerConceded());
        values.put("aggression", player.getAggression());
        values.put("leftRight", player.getLeftRight().toString());
        values.put("batType", player.getBatType().name());
        values.put("bowlType", player.getBowlType().name());
        values.put("batBoost", player.getBatBoost());
        values.put("bowlBoost", player.getBowlBoost());
        values.put("fitness", player.getFitness());
        values.put("morale", player.getMorale());
        values.put("isInTeam", (player.isInTeam() ? 1 : 0));
        values.put("teamName", teamName.trim());
// Insert the new row
        db.insert("players", null, values);
    }

    /**
     * Rewrites an existing row matched by uuid. Unlike writePlayerData it stores the current
     * figures (getBatRuns, getNumInnings and so on), not the career ones, and leaves numMatches
     * untouched.
     */
    public void updatePlayerData(SQLiteDatabase db, Player player) {
// New values for the player's columns
        ContentValues values = new ContentValues();
        values.put("firstName", player.getFirstName().trim());
        values.put("lastName", player.getLastName().trim());
        values.put("batAve", player.getBatAve());
        values.put("bowlAve", player.getBowlAve());
        values.put("highScore", player.getHighScore());
        values.put("batRuns", player.getBatRuns());
        values.put("numInnings", player.getNumInnings());
        // For example, 12 innings with 9 outs stores 3 not-outs.
        values.put("numNotOut", (player.getNumInnings() - player.getNumOuts()));
        values.put("numWickets", player.getNumWickets());
        values.put("bowlRuns", player.getBowlRuns());
        values.put("aggression", player.getAggression());
        values.put("leftRight", player.getLeftRight().toString());
        values.put("batType", player.getBatType().name());
        values.put("bowlType", player.getBowlType().name());
        values.put("batBoost", player.getBatBoost());
        values.put("bowlBoost", player.getBowlBoost());
        values.put("fitness", player.getFitness());
        values.put("morale", player.getMorale());
        values.put("teamName", teamName.trim());
        values.put("isInTeam", (player.isInTeam() ? 1 : 0));

// Which row to update, based on the ID
        String selection = "uuid = ?";
        String[] selectionArgs = {player.getUuid().toString()};

        db.update(
                "players",
                values,
                selection,
                selectionArgs);

    }

    /**
     * Writes this.boosters to the teams row matching this name and competition. If no row matches,
     * nothing changes and no error is raised.
     */
    public void updateBoosters(Context context) {
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        this.update(db);
        db.close();
        cricketDBHelper.close();
    }

    /**
     * The connection opened here is used only by insertTeamName. deleteTeams and the per-team
     * calls open their own connections.
     */
    public void saveTeams(String matchType, Context context, ArrayList<String> teams, String competition, AssetManager assetManager) {
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        // Clearing the competition's rows first stops a second run from adding duplicate team
        // names.
        deleteTeams(context, competition);
        // Read once, before the loop, so every team in this call follows the same setting.
        boolean resetSquads = resetSquads(context);
        for (Iterator<String> i = teams.iterator(); i.hasNext(); ) {
            String teamName = i.next();
            insertTeamName(db, teamName, competition);

            // Squads are loaded only for the league competition; for other competitions only team
            // names are written.
            if (competition.equalsIgnoreCase("LEAGUE")) {
                Team team = new Team(teamName);

                // Unless the preference says to keep player stats, the team's players are first
                // marked out of the team.
                if (resetSquads) {
                    team.deleteTeamData(context);
                }
                if (!team.isOnDatabase(context, teamName)) {
                    // An IPL match type takes its squads from the IPL asset folder whatever the
                    // competition. A squad file that cannot be read leaves the team without
                    // players.
                    boolean read;
                    if (matchType.equalsIgnoreCase("IPL")) {
                        read = team.readSquadJSON(assetManager, "ipl/squads/sqd_2020_");
                    } else {
                        if (competition.equalsIgnoreCase("LEAGUE")) {
                            read = team.readSquadJSON(assetManager, "squads/sqd_");
                        } else {
                            read = team.readSquadJSON(assetManager, "worldcup/squads/wc_sqd_");
                        }
                    }
                    if (read) {
                        // replace is true, so any remaining rows for this team are marked out
                        // before the squad file's players are stored.
                        team.save(context, true);
                    }
                }
            }
        }
        db.close();
        cricketDBHelper.close();
    }

    /**
     * Returns true when the RETAIN_PLAYER_STATS preference is false or has never been set.
     */
    private boolean resetSquads(Context context) {
        String RETAIN_PLAYERS = "RETAIN_PLAYER_STATS";

        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean retainPlayers = prefs.getBoolean(RETAIN_PLAYERS, false);
        return !retainPlayers;
    }

    /**
     * The competition is matched exactly and case-sensitively, so "league" would not remove rows
     * stored as "LEAGUE".
     */
    private void deleteTeams(Context context, String competition) {
        //Remove existing teams for this competition.
        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getWritableDatabase();
        String deleteStatement = "DELETE FROM teams where competition = ?";
        db.execSQL(deleteStatement, new Object[]{competition});
        db.close();
        cricketDBHelper.close();
    }

    /**
     * Each new team starts with 25 boosters.
     */
    private void insertTeamName(SQLiteDatabase db, String name, String competition) {
        // Create a new map of values, where column names are the keys
        ContentValues teamValues = new ContentValues();
        teamValues.put("teamName", name.trim());
        teamValues.put("boosters", 25);
        teamValues.put("competition", competition);
// Insert the new row
        db.insert("teams", null, teamValues);
    }

    /**
     * Returns the number of rows changed, which is 0 when no team has this trimmed, lowercased
     * name in this competition.
     */
    private int update(SQLiteDatabase db) {
// New value for one column
        ContentValues values = new ContentValues();
        values.put("boosters", this.boosters);
// Which row to update, based on the team name and competition
        String selection = "trim(lower(teamName)) = ? AND competition = ?";

        String[] selectionArgs = {this.teamName.toLowerCase().trim(), this.competition};

        int count = db.update(
                "teams",
                values,
                selection,
                selectionArgs);

        return count;
    }

    /**
     * Looks up the team in the world cup or the league by trimmed, lowercased name. On a match it
     * overwrites teamName with the stored spelling and loads boosters and competition. With
     * several matches the last row wins. With none it returns false and leaves the fields as they
     * were.
     */
    public boolean get(Context context, boolean isWcc) {
        boolean found = false;

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();
        String selectQuery = "SELECT  teamName, boosters, competition" +
                "  from teams" +
                "  where trim(lower(teamName))" +
                " = ?  AND competition  = ? " +
                " ORDER BY teamName ";

        Cursor c = db.rawQuery(selectQuery, new String[]{this.teamName.toLowerCase().trim(),
                (isWcc ? "WORLDCUP" : "LEAGUE")});

        // looping through all rows
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            cricketDBHelper.close();
            return found;
        }
        do {

            found = true;
            // Replaces the caller's spelling of the name with the one stored in the table.
            this.teamName = c.getString(0);
            //If no boosters are stored, default to 10
            this.boosters = c.isNull(1) ? 10 : c.getInt(1);
            this.competition = c.getString(2);


        } while (c.moveToNext());

        c.close();
        db.close();
        cricketDBHelper.close();
        return found;
    }

    /**
     * Returns only the world cup team names, sorted by name; the list is empty when there are
     * none.
     */
    public ArrayList<String> loadWorldCupTeams(Context context) {
        ArrayList<String> teams = new ArrayList<String>();

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();
        String selectQuery = "SELECT  teamName, boosters, competition" +
                "  from teams" +
                "  WHERE competition = 'WORLDCUP' " +
                " ORDER BY teamName ";

        Cursor c = db.rawQuery(selectQuery, null);
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            cricketDBHelper.close();
            return teams;
        }

        // looping through all rows and adding to list
        do {

            String teamName = c.getString(0);
            int boosters = c.getInt(1);
            String competition = c.getString(2);
            teams.add(teamName);

        } while (c.moveToNext());

        c.close();
        db.close();
        cricketDBHelper.close();
        return teams;
    }

    /**
     * Returns the team names for the given competition, sorted by name, or an empty list. The
     * competition is matched exactly.
     */
    public ArrayList<String> loadTeams(Context context, String competition) {
        ArrayList<String> teams = new ArrayList<String>();

        CricketDBHelper cricketDBHelper = new CricketDBHelper(context);
        SQLiteDatabase db = cricketDBHelper.getReadableDatabase();
        String selectQuery = "SELECT  teamName, boosters" +
                "  from teams" +
                "  WHERE competition = ? " +
                " ORDER BY teamName ";

        Cursor c = db.rawQuery(selectQuery, new String[]{competition});
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            cricketDBHelper.close();
            return teams;
        }

        // looping through all rows and adding to list
        do {

            String teamName = c.getString(0);
            int boosters = c.getInt(1);
            teams.add(teamName);

        } while (c.moveToNext());

        c.close();
        db.close();
        cricketDBHelper.close();
        return teams;
    }

    public String getCompetition() {
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    /**
     * Read JSON string from separate team files.
     *
     * @return true if the squad file was read, false on an I/O error
     */
    public boolean readSquadJSON(AssetManager assetManager, String prefix) {

        String squadJson = null;
        boolean bWorked = false;
        String fileSuffix = "";

        try {
            Log.e("WCC2018", "Team : " + this.getTeamName());
            fileSuffix = this.getTeamName().toLowerCase().replaceAll("\\s+", "");
            InputStream is = assetManager.open(prefix + fileSuffix + ".json");
            // The whole asset is read in one call into a buffer sized from available(), then
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            squadJson = new String(buffer, "UTF-8");
            // JSON parse errors are handled inside getPlayersForSquad, so a bad file still gets
            // this far with whatever players parsed before the error.
            ArrayList<MatchPlayer> teamPlayers = getPlayersForSquad(squadJson);

            Player player;
            ArrayList<Player> teamListPlayers = new ArrayList<Player>(teamPlayers.size());

            for (Iterator i = teamPlayers.iterator(); i.hasNext(); ) {

                player = (Player) i.next();
                // Each player is tagged with this team's name before the list replaces
                // teamPlayers.
                player.setTeamName(this.getTeamName());
                Log.e("WCC2018", "Adding: " + this.getTeamName() + " : " + player.getFirstName() + " " + player.getLastName());
                teamListPlayers.add(player);

            }


            this.setTeamPlayers(teamListPlayers);
            // Reached whenever the file could be opened and read, even if it yielded no players;
            // only an IOException leaves this false.
            bWorked = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bWorked;
    }


    /**
     * method to take the supplied JSON string and process it, converting values to the
     * MatchPlayer.
     *
     * @param jsonString the squad JSON
     * @return the parsed players; those read before a parse error
     */
    public ArrayList<MatchPlayer> getPlayersForSquad(String jsonString) {
        // The expected shape is an object with "team", holding a "player" array, one object per
        // player.
        ArrayList<MatchPlayer> players = new ArrayList<MatchPlayer>();

        JSONObject squad_json = null;
        try {
            squad_json = new JSONObject(jsonString);


            // A missing "team" or "player" key throws JSONException, so the method returns an
            // empty list.
            JSONObject team = squad_json.getJSONObject("team");

            JSONArray playerArray = team.getJSONArray("player");

            for (int i = 0; i < playerArray.length(); i++) {

                JSONObject player = playerArray.getJSONObject(i);
                MatchPlayer pl = new MatchPlayer();
                pl.setFirstName(player.getString("firstName"));
                pl.setLastName(player.getString("surname"));
                Log.d("WCC2018", pl.getFirstName() + " " + pl.getLastName());
                pl.setBatAve(player.getDouble("batAve"));
                pl.setBowlAve(player.getDouble("bowlAve"));
                pl.setHighScore(player.getInt("highScore"));
                pl.setBatRuns(player.getInt("batRuns"));
                pl.setNumWickets(player.getInt("numWickets"));
                pl.setBowlRuns(player.getInt("bowlRuns"));
                // valueOf needs an exact, case-sensitive enum name. An unknown value throws
                // IllegalArgumentException, which is not caught here or in readSquadJSON.
                pl.setLeftRight(Player.Hand.valueOf(player.getString("leftRight")));
                pl.setBatType(Player.BatType.valueOf(player.getString("batType")));
                // The bowling type is read from the key "bowType".
                pl.setBowlType(Player.BowlType.valueOf(player.getString("bowType")));
                // Every player from a squad file gets the same fixed flags: retained, unavailable,
                // morale 90 and the ipl flag.
                pl.setRetained(true);
                pl.setAvailable(false);
                pl.setSalary(player.getInt("salary"));
                pl.setMorale(90);  // Base morale to 90.
                pl.setIpl(true);

                pl.setAggression(player.getInt("aggression"));

                // Set number of innings, may be missing from the squad file.
                if (!player.isNull("numInnings")) {
                    pl.setCareerInnings(player.getInt("numInnings"));
                    // Career and current innings start from the same figure.
                    pl.setNumInnings(player.getInt("numInnings"));
                } else {
                    pl.setCareerInnings(0);
                    pl.setNumInnings(0);
                }

                // Set number of matches, may be missing from the squad file.
                if (!player.isNull("numMatches")) {
                    pl.setNumMatches(player.getInt("numMatches"));
                } else {
                    pl.setNumMatches(0);
                }

                // A missing numNotOut counts as zero, so outs then equal innings.
                int notOuts = 0;
                // Set number of not outs, may be missing from the squad file.
                if (!player.isNull("numNotOut")) {
                    notOuts = player.getInt("numNotOut");
                }

                // Remove not outs from innings val.
                pl.setNumOuts(pl.getNumInnings() - notOuts);
                // Outs are innings minus not-outs: 30 innings with 5 not-outs gives 25 for both
                // current and career outs.
                pl.setCareerOuts(pl.getCareerInnings() - notOuts);
                // Career runs, wickets and runs conceded start equal to the file's totals, which
                // writePlayerData then stores as the career columns.
                pl.setCareerRuns(pl.getBatRuns());
                pl.setCareerWickets(pl.getNumWickets());
                pl.setCareerConceded(pl.getBowlRuns());
                // Boosts are zeroed and the in-match flags cleared, so a loaded player starts with
                // no match state.
                pl.setBatBoost(0);
                pl.setBowlBoost(0);
                pl.setOut(false);
                pl.setBatting(false);
                pl.setOnStrike(false);
                pl.setJustBowled(false);

                players.add(pl);

            }
        } catch (JSONException e) {
            // Players parsed before the failing entry stay in the returned list.
            Log.d("WCC2018", "Failed on parsing team:\r\n" + e.getMessage());
            e.printStackTrace();
        }
        return players;
    }
}
