/*
 * Keeps one cricket competition's state in memory: team list, weekly fixtures, league table and
 * current week/match position, for either an eight-team season or a World Cup schedule. Every read
 * and write goes through CricketDBHelper's SQLite database, opened and closed within each method.
 * The worldCup flag picks the tables and columns each query uses, so it must be set before
 * loadLeague, deleteAll or any load or save runs. loadLeague either restores a saved competition
 * or seeds a new one, updateLeague applies a finished match to the table, and the getJSON methods
 * serialise table, fixtures, results and unsynced scorecards into hand-built JSON strings for
 * export.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import uk.co.elbevia.wcc2018.GamePlay;

public class League {

    /**
     * League identifier, written with every table row and sent as leagueId in the table JSON;
     * loadLeagueTable overwrites it from the stored rows.
     */
    private UUID uuid;
    private boolean retainData;
    /**
     * Team names in the order given; getWeekFixture treats positions 0 to 7 as team numbers 1 to
     * 8.
     */
    private ArrayList<String> teams;
    /**
     * Season fixtures grouped by week; loadFixtures and getCurrentWeeksFixtures expect list index
     * to equal week number.
     */
    private ArrayList<FixtureList> seasonFixtureList;
    /**
     * World Cup fixtures grouped into consecutive same-week runs; allWorldCupFixtures holds the
     * same fixtures as one flat list.
     */
    private ArrayList<WorldCupFixtureList> worldCupFixtureList;
    private ArrayList<LeagueTableRow> leagueTable;
    /**
     * Set to 0 for a new league, or by inProgress from the first stored fixture that has a result.
     */
    private int currentWeekNumber;
    private int currentMatchNumber;
    private boolean homeAndAway;
    private boolean worldCup = false;
    private int currentFixtureNumber;
    private SkillLevel skillLevel;

    private ArrayList<WorldCupFixture> allWorldCupFixtures = new ArrayList<WorldCupFixture>();

    /**
     * Holds either "INPROGRESS" or "COMPLETE" once getJSONTableString has refreshed it from the
     * database.
     */
    private String status = "INPROGRESS";



    /**
     * Difficulty of a match; each constant's text equals its name, which lets getAllResults
     * compare stored strings against toString and then call valueOf.
     */
    public enum SkillLevel{

        MINOR("MINOR"),
        FIRSTCLASS("FIRSTCLASS"),
        INTERNATIONAL("INTERNATIONAL");

        private String skillLevel;

        private SkillLevel(String skillLevel) {
            this.skillLevel = skillLevel;
        }

        public String toString(){
            return skillLevel;
        }

    }

    public SkillLevel getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(SkillLevel skillLevel) {
        this.skillLevel = skillLevel;
    }

    /**
     * Starts with worldCup false, so loadLeague here always works on the season tables.
     */
    public League(Context context, List<String> teams, boolean resetData, boolean homeAndAway){
        this.teams = new ArrayList<>();
        this.leagueTable = new ArrayList<>();
        this.seasonFixtureList = new ArrayList<>();
        this.worldCupFixtureList = new ArrayList<>();
        this.status = "INPROGRESS";
        loadLeague(context, teams, resetData, homeAndAway);
    }

    /**
     * Builds empty lists only; the teams argument is not stored, so a caller must go through
     * loadLeague to populate the league.
     */
    public League(List<String> teams){
        this.teams = new ArrayList<>();
        this.leagueTable = new ArrayList<>();
        this.seasonFixtureList = new ArrayList<>();
        this.worldCupFixtureList = new ArrayList<>();
        this.status = "INPROGRESS";
    }

    /**
     * Restores a saved season from the fixtures and league tables without resetting anything;
     * worldCup is still false at this point.
     */
    public League(Context context){
        this.teams = new ArrayList<>();
        this.leagueTable = new ArrayList<>();
        this.seasonFixtureList = new ArrayList<>();
        this.worldCupFixtureList = new ArrayList<>();
        this.status = "INPROGRESS";
        loadFixtures(context);
        loadLeagueTable(context);

    }

    /**
     * Only sets the flag; a later loadLeague call then works on the World Cup tables.
     */
    public League(boolean worldCup){
        this.teams = new ArrayList<>();
        this.leagueTable = new ArrayList<>();
        this.seasonFixtureList = new ArrayList<>();
        this.worldCupFixtureList = new ArrayList<>();
        this.status = "INPROGRESS";
        setWorldCup(worldCup);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(UUID uuid){
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ArrayList<WorldCupFixture> getAllWorldCupFixtures() {
        return allWorldCupFixtures;
    }

    public void setWorldCup(boolean worldCup){
        this.worldCup = worldCup;
    }

    public boolean isWorldCup() {
        return worldCup;
    }

    public void setCurrentFixtureNumber(int number){
        this.currentFixtureNumber = number;
    }

    public int getCurrentFixtureNumber(){
        return currentFixtureNumber;
    }

    /**
     * Decides between resuming and starting afresh: resetData wipes the stored data first, so
     * inProgress then finds no played fixture and a new competition is seeded.
     */
    public void loadLeague(Context context, List<String> teams, boolean resetData, boolean homeAndAway){

        if(resetData){
            deleteAll(context);
        }

        // A resumed competition takes its teams and uuid from the stored rows; the teams and
        // homeAndAway arguments are ignored on this path.
        if(inProgress(context)){

            if(!worldCup) {
                loadFixtures(context);
            }
            else{
                loadWorldCupFixtures(context);
            }
            loadLeagueTable(context);

        }
        else {

            // homeAndAway must be set before createSeasonFixtureList, which reads the field to
            // decide between 7 and 14 weeks.
            this.homeAndAway = homeAndAway;
            setCurrentWeekNumber(0);
            this.currentMatchNumber = 0;
            setUuid(UUID.randomUUID());

            // Names are appended rather than replacing existing entries, so calling this twice on
            // one object doubles the team list.
            for (String team : teams) {
                this.teams.add(team);
                this.leagueTable.add(new LeagueTableRow(team));
            }

            // Clears stored data again so the new fixtures and table are not mixed with old rows,
            // even when resetData was false.
            deleteAll(context);

            if (!worldCup) {
                createSeasonFixtureList(context, teams);
            } else {
                // World Cup fixtures are not generated here; the helper rebuilds the stored
                // schedule and loadWorldCupFixtures reads it back into both World Cup lists.
                CricketDBHelper dbHelper = new CricketDBHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                dbHelper.recreateWorldCupFixtures(db);
                db.close();
                dbHelper.close();
                loadWorldCupFixtures(context);
            }

            // Writes the freshly zeroed table rows so a later inProgress or loadLeagueTable sees
            // this league.
            saveLeagueTable(context);
        }
    }

    /**
     * Builds a single round robin for eight teams over weeks 0 to 6; checked pair by pair, every
     * team meets each of the other seven exactly once, for example team 1 meets 8, 7, 6, 5, 4, 3,
     * 2 in turn. With homeAndAway, weeks 7 to 13 repeat the same pairings and getWeekFixture swaps
     * the venues. Reads this.teams, so it needs at least eight names loaded first, then persists
     * every fixture.
     */
    public void createSeasonFixtureList(Context context, List<String> teams){

        seasonFixtureList.add(getWeekFixture(0, 1, 8, 2, 7, 3, 6, 4,5));
        seasonFixtureList.add(getWeekFixture(1, 7, 1, 6, 2, 5, 3, 8,  4));
        seasonFixtureList.add(getWeekFixture(2, 1, 6, 2, 5, 3, 4, 7, 8));
        seasonFixtureList.add(getWeekFixture(3, 5, 1, 4, 2, 8, 3, 6, 7));
        seasonFixtureList.add(getWeekFixture(4, 1, 4, 2, 3, 7,5, 6, 8));
        seasonFixtureList.add(getWeekFixture(5, 3, 1, 8,2, 4, 7, 5, 6));
        seasonFixtureList.add(getWeekFixture(6, 1, 2, 7,3, 6, 4, 5, 8));

        if(homeAndAway) {

            seasonFixtureList.add(getWeekFixture(7, 1, 8, 2, 7, 3, 6, 4, 5));
            seasonFixtureList.add(getWeekFixture(8, 7, 1, 6, 2, 5, 3, 8, 4));
            seasonFixtureList.add(getWeekFixture(9, 1, 6, 2, 5, 3, 4, 7, 8));
            seasonFixtureList.add(getWeekFixture(10, 5, 1, 4, 2, 8, 3, 6, 7));
            seasonFixtureList.add(getWeekFixture(11, 1, 4, 2, 3, 7, 5, 6, 8));
            seasonFixtureList.add(getWeekFixture(12, 3, 1, 8, 2, 4, 7, 5, 6));
            seasonFixtureList.add(getWeekFixture(13, 1, 2, 7, 3, 6, 4, 5, 8));
        }

        saveFixtures(context);
    }

    public List<WorldCupFixtureList> getWorldCupFixtureList(){
        return this.worldCupFixtureList;
    }

    public List<FixtureList> getFixtureList(){
        return this.seasonFixtureList;
    }

    /**
     * Clears either season or World Cup data according to the flag; the other competition's rows
     * stay.
     */
    private void deleteAll(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(!worldCup) {
            dbHelper.deleteLeagueData(db);
        }
        else {
            dbHelper.deleteWorldCupData(db);
        }
        db.close();
        dbHelper.close();
    }

    /**
     * Inserts every fixture of every week through one shared connection, then closes it; existing
     * rows are not removed here.
     */
    private void saveFixtures(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for(FixtureList fixtureList : seasonFixtureList){
            for(Fixture fixture : fixtureList.getFixtureArrayList()){
                saveFixture(db, fixtureList.getWeekNumber(), fixture);
            }
        }

        db.close();
        dbHelper.close();
    }

    /**
     * week is a list index; beyond the loaded weeks the list throws IndexOutOfBoundsException.
     */
    public WorldCupFixtureList getWorldCupWeeksFixtures(int week){
        return this.worldCupFixtureList.get(week);
    }

    public FixtureList getWeeksFixtures(int week){
        return this.seasonFixtureList.get(week);
    }

    /**
     * Relies on currentWeekNumber matching a list index, as set by inProgress or loadLeague.
     */
    public WorldCupFixtureList getCurrentWeeksWorldCupFixtures(){
        return this.worldCupFixtureList.get(getCurrentWeekNumber());
    }

    public FixtureList getCurrentWeeksFixtures(){
        return this.seasonFixtureList.get(getCurrentWeekNumber());
    }

    /**
     * Team arguments are one-based numbers into teams, paired home then away, giving fixture
     * numbers 0 to 3. From week 7 on the pair is reversed: week 0 with (1, 8) makes teams[0] host
     * teams[7], while week 7 with the same numbers makes teams[7] host teams[0].
     */
    private FixtureList getWeekFixture(int weekNumber, int team11, int team12, int team21, int team22, int team31, int team32, int team41, int team42){

        ArrayList<Fixture> fixtureList = new ArrayList<>();

        Fixture fixture1;
        Fixture fixture2;
        Fixture fixture3;
        Fixture fixture4;
        if(weekNumber<7){
            fixture1 = new Fixture(0, teams.get(team11-1), teams.get(team12-1));
            fixture2 = new Fixture(1, teams.get(team21-1), teams.get(team22-1));
            fixture3 = new Fixture(2, teams.get(team31-1), teams.get(team32-1));
            fixture4 = new Fixture(3, teams.get(team41-1), teams.get(team42-1));
        }
        else{
            fixture1 = new Fixture(0, teams.get(team12-1),  teams.get(team11-1));
            fixture2 = new Fixture(1, teams.get(team22-1), teams.get(team21-1));
            fixture3 = new Fixture(2, teams.get(team32-1), teams.get(team31-1));
            fixture4 = new Fixture(3, teams.get(team42-1), teams.get(team41-1));
        }
        fixtureList.add(fixture1);
        fixtureList.add(fixture2);
        fixtureList.add(fixture3);
        fixtureList.add(fixture4);

        return new FixtureList(weekNumber, fixtureList);
    }

    /**
     * Sorts the stored list in place with LeagueTableRow's comparator, so every holder of this
     * list sees the new order.
     */
    public ArrayList<LeagueTableRow> getLeagueTable(){
        Collections.sort(leagueTable, LeagueTableRow.LeagueTableRowComparator);
        return this.leagueTable;
    }


    /**
     * Refreshes status from the database as a side effect, then concatenates one JSON object per
     * table row in the list's current order. Requires a uuid to be set; values are inserted as
     * written, and numbers are sent as JSON strings.
     */
    public String getJSONTableString(Context context, String userId, String competitionType, String teamName ){

        if(!isComplete(context)) status = "INPROGRESS";
        else status = "COMPLETE";

        String body = "{ \"layout\": \"LEAGUETABLE\", \"userId\": \""+ userId+"\", " +
                "\"teamName\": \"" + teamName +"\", " +
                " \"leagueId\": \""+getUuid().toString()+"\", " +
                 " \"competitionType\": \"" + competitionType +"\", " +
                "\"status\": \"" + status +"\", " +
                "\"league\": { " +
                "\"team\": [ ";

        int loop = 0;
        for(LeagueTableRow row : leagueTable){
            // Puts a comma before every row except the first; loop counts the rows written so far.
            if(loop++ != 0) body += ", ";
            String fixtureString =
                        " { " +
                            "\"teamName\": \"" + row.getTeamName() +"\", " +
                            "\"played\": \"" + row.getPlayed() +"\", " +
                            " \"won\": \"" + row.getWon() +"\", " +
                            "\"lost\": \"" + row.getLost() +"\", " +
                            "\"tied\": \"" + row.getTied() +"\", " +
                            "\"nrr\": \"" + row.getNetRunRate() +"\", " +
                            "\"points\": \"" + row.getPoints() +"\" " +
                         "}";

            body += fixtureString;
        }
        body += " ] } } ";

        return body;
    }

    public int getCurrentWeekNumber() {
        return currentWeekNumber;
    }

    public void setCurrentWeekNumber(int currentWeekNumber) {
        this.currentWeekNumber = currentWeekNumber;
    }

    public int getCurrentMatchNumber() {
        return currentMatchNumber;
    }

    public void setCurrentMatchNumber(int currentMatchNumber) {
        this.currentMatchNumber = currentMatchNumber;
    }

    /**
     * Replaces the stored table: all rows of the chosen table are deleted, then every in-memory
     * row is written again with the league id.
     */
    private void saveLeagueTable(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if(!worldCup) {
            dbHelper.deleteLeagueTable(db);
        }
        else {
            dbHelper.deleteWorldCupLeagueTable(db);
        }
        for(LeagueTableRow row : leagueTable){
            // Falls back to a freshly generated id when no league id has been set yet.
            row.save(db, worldCup, getUuid()==null ? UUID.randomUUID() : getUuid() );
        }

        db.close();
        dbHelper.close();
    }


    /**
     * summaryId is not written, so a new fixture row has no summary until other code sets it.
     */
    private void saveFixture(SQLiteDatabase db,  int weekNumber, Fixture fixture){

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("weekNumber", weekNumber);
        values.put("fixtureNumber", fixture.getFixtureNumber());
        values.put("homeTeamName", fixture.getHomeTeam());
        values.put("awayTeamName", fixture.getAwayTeam());
        values.put("result", fixture.getResult());

        // Insert the new row, returning the primary key value of the new row
        Long newRowId = db.insert("fixtures", null, values);
    }

    /**
     * Reads every season fixture ordered by week then fixture number and splits the rows into one
     * FixtureList per week. An empty table leaves seasonFixtureList untouched.
     */
    private void loadFixtures(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " weekNumber, fixtureNumber, homeTeamName, awayTeamName, result, summaryId " +
                        "  FROM fixtures " +
                        " ORDER BY weekNumber, fixtureNumber";

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return;
        }

        // Replaced only when rows exist, so the fresh list does not mix with fixtures built
        // earlier.
        seasonFixtureList = new ArrayList<FixtureList>();
        int loadingWeek = 0;
        int week = 0;
        String homeTeam = "";
        String awayTeam = "";
        String result = "";
        int fixtureNumber = 0;

        ArrayList<Fixture> fixtureList = new ArrayList<>();

        do {

            week = cursor.getInt(0);
            fixtureNumber = cursor.getInt(1);
            homeTeam = cursor.getString(2);
            awayTeam = cursor.getString(3);
            result  = cursor.getString(4);

            String sUUID = cursor.getString(5);
            // A null or empty summaryId gives a fixture with no summary id; any other text must
            // parse as a UUID or fromString throws.
            UUID uuid = sUUID==null || sUUID.isEmpty()? null : UUID.fromString(sUUID);

            // Start a new week's list when the week number changes
            if(week != loadingWeek) {

                FixtureList fixtureListWeek = new FixtureList(loadingWeek, fixtureList);

                this.seasonFixtureList.add(fixtureListWeek);

                loadingWeek = week;

                fixtureList = new ArrayList<>();

            }
            Fixture fixture = new Fixture(fixtureNumber, homeTeam, awayTeam, result, uuid);
            fixtureList.add(fixture);

        } while (cursor.moveToNext());

        // The final week has no following row to trigger a flush, so it is added after the loop.
        FixtureList fixtureListWeek = new FixtureList(loadingWeek, fixtureList);
        this.seasonFixtureList.add(fixtureListWeek);

        cursor.close();
        db.close();
        dbHelper.close();

    }

    /**
     * Reads World Cup fixtures ordered by fixture number only, so a week list closes whenever
     * consecutive fixtures change week. Each fixture goes into both the per-week list and
     * allWorldCupFixtures.
     */
    private void loadWorldCupFixtures(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " week, fixtureNumber, homeTeamName, awayTeamName, result, date, venue, summaryId " +
                        "  FROM worldCupFixtures " +
                        " ORDER BY fixtureNumber";

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return;
        }

        // Only the per-week list is recreated; allWorldCupFixtures is appended to and not cleared,
        // so repeated loads add the fixtures again.
        worldCupFixtureList = new ArrayList<>();
        int loadingWeek = 0;
        int week = 0;
        String homeTeam = "";
        String awayTeam = "";
        String result = "";
        String strDate = "";
        String venue = "";
        int fixtureNumber = 0;

        ArrayList<WorldCupFixture> worldCupFixtureArrayList = new ArrayList<>();

        do {

            week = cursor.getInt(0);
            fixtureNumber = cursor.getInt(1);
            homeTeam = cursor.getString(2);
            awayTeam = cursor.getString(3);
            result  = cursor.getString(4);
            strDate = cursor.getString(5);


            // The stored date is split on '-' as day, month, year, then hour:minute in the fourth
            // part. Calendar months start at zero, hence the minus one. Seconds and milliseconds
            // keep the current time's values from getInstance.
            Calendar cal = Calendar.getInstance();
            String[] strDateSplit = strDate.split("-");
            cal.set(Calendar.YEAR, Integer.parseInt(strDateSplit[2]));
            cal.set(Calendar.MONTH, Integer.parseInt(strDateSplit[1])-1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDateSplit[0]));
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(strDateSplit[3].split(":")[0]));
            cal.set(Calendar.MINUTE,Integer.parseInt(strDateSplit[3].split(":")[1]));

            Date date = cal.getTime();

            venue = cursor.getString(6);
            String sUUID = cursor.getString(7);
            UUID uuid = sUUID==null || sUUID.isEmpty()? null : UUID.fromString(sUUID);


            // Start a new week's list when the week number changes
            if(week != loadingWeek) {

                WorldCupFixtureList fixtureListWeek = new WorldCupFixtureList(loadingWeek, worldCupFixtureArrayList);

                this.worldCupFixtureList.add(fixtureListWeek);
                worldCupFixtureArrayList = new ArrayList<>();

                loadingWeek = week;

            }

            WorldCupFixture worldCupFixture = new WorldCupFixture(fixtureNumber, homeTeam, awayTeam, result, date, venue, uuid);
            allWorldCupFixtures.add(worldCupFixture);
            worldCupFixtureArrayList.add(worldCupFixture);

        } while (cursor.moveToNext());

        // Adds the last run of fixtures, which the loop never flushes.
        WorldCupFixtureList worldCupFixtureListWeek = new WorldCupFixtureList(loadingWeek, worldCupFixtureArrayList);
        this.worldCupFixtureList.add(worldCupFixtureListWeek);

        cursor.close();
        db.close();
        dbHelper.close();

    }

    /**
     * Adds only to the flat list; worldCupFixtureList is not changed.
     */
    public void addWorldCupFixture(WorldCupFixture worldCupFixture){
        allWorldCupFixtures.add(worldCupFixture);
    }

    /**
     * Loads the table for the current competition sorted by points, then net run rate, both
     * descending; with no rows the existing table stays.
     */
    private void loadLeagueTable(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " teamName, played, won, lost, tied, netRunRate, points, uuid " +
                        "  FROM " + (worldCup ?   " worldCupLeague " :   " league "  )+
                        " ORDER BY points DESC, netrunrate DESC";

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return;
        }

        leagueTable = new ArrayList<>();

        do {

            LeagueTableRow row = new LeagueTableRow();
            row.setTeamName(cursor.getString(0));
            row.setPlayed(cursor.getInt(1));
            row.setWon(cursor.getInt(2));
            row.setLost(cursor.getInt(3));
            row.setTied(cursor.getInt(4));
            row.setNetRunRate(cursor.getDouble(5));
            row.setPoints(cursor.getInt(6));
            // Each row carries the league id, so the league's uuid ends up as the last row's
            // value; a missing or empty id is replaced by a new random one.
            if(!cursor.isNull(7) && !cursor.getString(7).isEmpty()){
                setUuid(UUID.fromString(cursor.getString(7)));
            }
            else {
                setUuid(UUID.randomUUID());
            }

            leagueTable.add(row);

        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        dbHelper.close();

    }

    /**
     * Applies one finished match: both named rows gain a game played and add their own run rate to
     * net run rate. The row whose name matches fixture.getResult, ignoring case, gets a win and 3
     * points; the other row, and both rows when the result names neither team, get a loss. For a
     * home win a row on 2 played, 1 won, 3 points goes to 3 played, 2 won, 6 points. The whole
     * table is then saved.
     */
    public void updateLeague(Context context, Fixture fixture, String homeTeam, String awayTeam, Float homeRunRate, Float awayRunRate){

        for(LeagueTableRow row : leagueTable){
            if(row.getTeamName().equalsIgnoreCase(homeTeam)){
                row.setPlayed(row.getPlayed()+1);

                if(fixture.getResult().equalsIgnoreCase(homeTeam)){
                    row.setWon(row.getWon() + 1);
                    row.setNetRunRate(row.getNetRunRate() + homeRunRate);
                    row.setPoints(row.getPoints() + 3);
                }
                else{
                    row.setLost(row.getLost() + 1);
                    row.setNetRunRate(row.getNetRunRate() + homeRunRate);
                }
            }
            else if(row.getTeamName().equalsIgnoreCase(awayTeam)){
                row.setPlayed(row.getPlayed()+1);

                if(fixture.getResult().equalsIgnoreCase(awayTeam)){
                    row.setWon(row.getWon() + 1);
                    row.setNetRunRate(row.getNetRunRate() + awayRunRate);
                    row.setPoints(row.getPoints() + 3);
                }
                else{
                    row.setLost(row.getLost() + 1);
                    row.setNetRunRate(row.getNetRunRate() + awayRunRate);
                }
            }
        }

        saveLeagueTable(context);
    }

    private void updateLeague(Context context){
    }


    /**
     * Reports whether any fixture has a result other than 'NA' or 'No Result', i.e. a played
     * match. As a side effect it sets currentWeekNumber and currentMatchNumber to the first such
     * fixture by week and fixture number; with none, both are left unchanged and false is
     * returned.
     */
    public boolean inProgress(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        (worldCup ? " week, " : " weekNumber, ") +
                        " fixtureNumber " +
                        "  FROM " + (worldCup ?   "worldCupFixtures " : "fixtures " )+
                        " WHERE result NOT IN  ('NA', 'No Result') " +
                        " Order by " + (worldCup?  " week, " : " weekNumber, ") +
                        " fixtureNumber";

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return false;
        }

        currentWeekNumber = cursor.getInt(0);
        currentMatchNumber = cursor.getInt(1);

        cursor.close();
        db.close();
        dbHelper.close();

        return true;

    }

    /**
     * True when no fixture still has 'NA' or 'No Result', which includes an empty fixtures table;
     * otherwise logs the first open fixture and returns false.
     */
    public boolean isComplete(Context context){

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        (worldCup ? " week, " : " weekNumber, ") +
                        " fixtureNumber " +
                        "  FROM " + (worldCup ?   "worldCupFixtures " : "fixtures " )+
                        " WHERE result IN  ('NA', 'No Result') " +
                        " Order by " + (worldCup?  " week, " : " weekNumber, ") +
                        " fixtureNumber";

        Cursor cursor = db.rawQuery(sql, null);

        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return true;
        }



        Log.d("WCC2018", "week: " +  cursor.getInt(0) + "   fixture: " +  cursor.getInt(1));

        cursor.close();
        db.close();
        dbHelper.close();

        return false;
    }


    /**
     * Looks up one World Cup fixture by number, parsing its date the same way loadWorldCupFixtures
     * does; returns null when no row matches. The int is concatenated straight into the SQL.
     */
    public WorldCupFixture getWorldCupFixture(Context context, int fixtureNumber){
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " week, fixtureNumber, homeTeamName, awayTeamName, result, date, venue, summaryId  " +
                        "  FROM worldCupFixtures " +
                        " WHERE fixtureNumber = "  +  fixtureNumber +
                        " ORDER BY fixtureNumber"   ;

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return null;
        }

        int week = cursor.getInt(0);
        int thisFixtureNumber = cursor.getInt(1);
        String homeTeam = cursor.getString(2);
        String awayTeam = cursor.getString(3);
        String result  = cursor.getString(4);
        String strDate = cursor.getString(5);


        Calendar cal = Calendar.getInstance();
        String[] strDateSplit = strDate.split("-");
        cal.set(Calendar.YEAR, Integer.parseInt(strDateSplit[2]));
        cal.set(Calendar.MONTH, Integer.parseInt(strDateSplit[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDateSplit[0]));
        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(strDateSplit[3].split(":")[0]));
        cal.set(Calendar.MINUTE,Integer.parseInt(strDateSplit[3].split(":")[1]));

        Date date = cal.getTime();

        String venue = cursor.getString(6);
        String sUUID = cursor.getString(7);
        UUID summaryId = sUUID==null || sUUID.isEmpty() ? null : UUID.fromString(sUUID);

        WorldCupFixture worldCupFixture = new WorldCupFixture(thisFixtureNumber, homeTeam, awayTeam, result, date, venue, summaryId);

        cursor.close();
        db.close();
        dbHelper.close();

        return  worldCupFixture;
    }

    /**
     * Returns the lowest-numbered World Cup fixture whose result is exactly 'No Result', or null
     * if there is none; 'NA' rows are not matched.
     */
    public WorldCupFixture overrideCurrentWorldCupMatch(Context context){
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " week, fixtureNumber, homeTeamName, awayTeamName, result, date, venue, summaryId  " +
                        "  FROM worldCupFixtures " +
                        " WHERE result  = 'No Result'  " +
                        " ORDER BY fixtureNumber"   ;

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return null;
        }

        int week = cursor.getInt(0);
        int thisFixtureNumber = cursor.getInt(1);
        String homeTeam = cursor.getString(2);
        String awayTeam = cursor.getString(3);
        String result  = cursor.getString(4);
        String strDate = cursor.getString(5);


        Calendar cal = Calendar.getInstance();
        String[] strDateSplit = strDate.split("-");
        cal.set(Calendar.YEAR, Integer.parseInt(strDateSplit[2]));
        cal.set(Calendar.MONTH, Integer.parseInt(strDateSplit[1])-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDateSplit[0]));
        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(strDateSplit[3].split(":")[0]));
        cal.set(Calendar.MINUTE,Integer.parseInt(strDateSplit[3].split(":")[1]));

        Date date = cal.getTime();

        String venue = cursor.getString(6);
        String sUUID = cursor.getString(7);
        UUID summaryId = sUUID==null || sUUID.isEmpty() ? null : UUID.fromString(sUUID);

        WorldCupFixture worldCupFixture = new WorldCupFixture(thisFixtureNumber, homeTeam, awayTeam, result, date, venue, summaryId);

        cursor.close();
        db.close();
        dbHelper.close();

        return  worldCupFixture;
    }


    /**
     * Combines four JSON objects under the keys leagueTable, fixtures, results and scorecards; the
     * table part also refreshes status.
     */
    public String getSaveDataJSON(Context context, String userId, String teamName, String competitionType){

        String body =
                "{ \"leagueTable\": " + getJSONTableString(context, userId, competitionType, teamName);
        body += " , ";

        body += "\"fixtures\": " + getJSONSeasonFixtureList(userId, teamName, competitionType);

        body += " , ";

        body +=  "\"results\": " + getJSONResults(context, userId, teamName, competitionType);

        body += " , ";

        body +=  "\"scorecards\": " + getJSONScorecard(context, userId, teamName, competitionType);

        body += " } ";

        return body;
    }

    /**
     * Serialises whichever fixture list matches the worldCup flag, each week through its own
     * getFixtureListJSON and comma separated.
     */
    public String getJSONSeasonFixtureList(String userId, String teamName, String competitionType){

        String body = "{ \"layout\": \"FIXTURES\", \"userId\": \""+ userId+"\", " +
                "\"teamName\": \"" + teamName +"\", " +
                " \"competitionType\": \"" + competitionType +"\", " +
                " \"fixtures\": [ ";

        int loop = 0;
        if(!isWorldCup()) {
            for (FixtureList fixtures : getFixtureList()) {
                if (loop++ != 0) body += ", ";

                body += fixtures.getFixtureListJSON();
            }
        }
        else {
            for (WorldCupFixtureList fixtures : getWorldCupFixtureList()) {
                if (loop++ != 0) body += ", ";

                body += fixtures.getFixtureListJSON();
            }
        }
        body += " ] } ";

        return body;
    }

    /**
     * Wraps every stored result that belongs to a fixture of the current competition;
     * competitionType appears in the header only.
     */
    public String getJSONResults(Context context, String userId, String teamName, String competitionType){

        String body = "{ \"layout\": \"RESULT\", \"userId\": \""+ userId+"\", " +
                "\"teamName\": \"" + teamName +"\", " +
                " \"competitionType\": \"" + competitionType +"\", " +
                " \"results\": [ ";

        int loop = 0;
        for(ResultSummary result : getAllResults(context, competitionType)) {
            if (loop++ != 0) body += ", ";
            body += result.toJSON();
        }

        body += " ] } ";

        return body;
    }

    /**
     * Includes only scorecards not yet marked synced, as returned by getAllScorecards.
     */
    public String getJSONScorecard(Context context, String userId, String teamName, String competitionType){

        String body = "{ \"layout\": \"SCORECARD\", \"userId\": \""+ userId+"\", " +
                "\"teamName\": \"" + teamName +"\", " +
                " \"competitionType\": \"" + competitionType +"\", " +
                " \"scorecards\": [ ";

        int loop = 0;
        for(MatchPlayer player : getAllScorecards(context, competitionType)) {
            if (loop++ != 0) body += ", ";
            body += player.getScorecardJSON();
        }

        body += " ] } ";

        return body;
    }

    /**
     * Marks every unsynced scorecard row as synced. getAllScorecards reads only unsynced rows, so
     * this must run after the export has used them or those rows are left out.
     */
    public void updateScorecardSync(Context context){
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("isSynced", 1);

        db.update("scorecards", contentValues, "isSynced = 0", null);
        db.close();
        dbHelper.close();
    }

    /**
     * Joins scorecards to players on player id, returning only rows with isSynced 0, ordered by
     * summary then batting position; an empty result gives an empty list.
     */
    public ArrayList<MatchPlayer> getAllScorecards(Context context, String competitionType){

        ArrayList<MatchPlayer> allPlayers = new ArrayList<>();

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " summaryId, playerId,  players.firstName, players.lastName, players.teamName, " +
                        " scorecards.battingPosition, scorecards.howout, scorecards.ballsFaced , " +
                        " scorecards.fours, scorecards.sixes, scorecards.batRuns, " +
                        " scorecards.isOut,  " +
                        " scorecards.bowlerOut, scorecards.fielderOut, scorecards.bowlOvers, scorecards.bowlRuns, "  +
                        " scorecards.bowlMaidens, scorecards.bowlWickets,  " +
                        " scorecards.competitionType, scorecards.isSynced " +
                        "  from scorecards " +
                        " inner join players on players.uuid = scorecards.playerId " +
                        " where scorecards.isSynced = 0  " +
                        " order by scorecards.summaryId, scorecards.battingPosition ";

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return allPlayers;
        }

        do{

            MatchPlayer player = new MatchPlayer();

            // summaryId and playerId must be valid UUID strings, otherwise fromString throws and
            // the whole load stops.
            player.setSummaryId(UUID.fromString(cursor.getString(0)));
            player.setUuid(UUID.fromString(cursor.getString(1)));

            player.setFirstName(cursor.getString(2));
            player.setLastName(cursor.getString(3));
            player.setTeamName(cursor.getString(4));

            player.setBattingPosition(cursor.getInt(5));
            // Spaces are stripped so the text can match a HowOut constant, e.g. "Not Out" becomes
            // NotOut; an empty value also means NotOut. Any other unmatched text makes valueOf
            // throw IllegalArgumentException.
            String sHowOut = cursor.getString(6).replace(" ", "");
            if(sHowOut.equals("")) sHowOut = "NotOut";
            Log.d("WCC2018", sHowOut);
            player.setHowOut(MatchPlayer.HowOut.valueOf(sHowOut));
            player.setBallsFaced(cursor.getInt(7));
            player.setFours(cursor.getInt(8));
            player.setSixes(cursor.getInt(9));
            player.setBatRuns(cursor.getInt(10));

            // SQLite stores booleans as integers; any non-zero value counts as true.
            player.setOut( cursor.getInt(11) == 0 ? false : true);

            player.setBowlerOut(cursor.getString(12));
            player.setFielderOut(cursor.getString(13));
            player.setBowlOvers(cursor.getDouble(14));
            player.setBowlRuns(cursor.getInt(15));
            player.setBowlMaidens(cursor.getInt(16));
            player.setBowlWickets(cursor.getInt(17));
            player.setCompetitionType(cursor.getString(18));
            player.setSynced( cursor.getInt(19) == 0 ? false : true);

            allPlayers.add(player);

        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        dbHelper.close();

        return allPlayers;
    }

    /**
     * Returns each result whose uuid matches a summaryId in the current competition's fixtures
     * table, ordered by result uuid.
     */
    public ArrayList<ResultSummary> getAllResults(Context context, String competitionType){

        ArrayList<ResultSummary> allResults = new ArrayList<>();

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql =
                "SELECT " +
                        " results.uuid, homeRuns, homeWickets, homeOvers, awayRuns, awayWickets, awayOvers, pitchType, battingFirst, skillLevel " +
                        "  FROM results " +
                        " INNER JOIN " + (worldCup ? "worldCupFixtures" : "fixtures")  + " on " +  (worldCup ? "worldCupFixtures" : "fixtures")  + ".summaryId = results.uuid " +
                        " ORDER BY results.uuid"   ;

        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            dbHelper.close();
            return allResults;
        }

        do{

            ResultSummary result = new ResultSummary();

            result.setUuid(UUID.fromString(cursor.getString(0)));
            result.setHomeRuns(cursor.getInt(1));
            result.setHomeWickets(cursor.getInt(2));
            result.setHomeOvers(cursor.getDouble(3));
            result.setAwayRuns(cursor.getInt(4));
            result.setAwayWickets(cursor.getInt(5));
            result.setAwayOvers(cursor.getDouble(6));
            String pitchType = cursor.getString(7);
            // Stored pitch type is upper-cased before lookup, so its letters must match a
            // PitchType constant or valueOf throws.
            result.setPitchType(GamePlay.PitchType.valueOf(pitchType.toUpperCase()));
            result.setBattingFirst(cursor.getString(8));
            String storedSkillLevel = cursor.getString(9);
            // Skill level falls back to INTERNATIONAL when missing or not one of the three names;
            // the match ignores case, so "minor" becomes MINOR while any other word becomes
            // INTERNATIONAL.
            if(storedSkillLevel == null || (!storedSkillLevel.equalsIgnoreCase(SkillLevel.MINOR.toString()) && !storedSkillLevel.equalsIgnoreCase(SkillLevel.FIRSTCLASS.toString()) && !storedSkillLevel.equalsIgnoreCase(SkillLevel.INTERNATIONAL.toString())) ){
                result.setSkillLevel(SkillLevel.INTERNATIONAL);
            }
            else {
                result.setSkillLevel(SkillLevel.valueOf(storedSkillLevel.toUpperCase()));
            }

            allResults.add( result );

        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        dbHelper.close();

        return allResults;
    }
}
