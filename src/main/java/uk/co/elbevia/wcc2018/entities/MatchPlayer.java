/*
 * MatchPlayer extends Player with one player's figures for a single match: batting state (balls
 * faced, dismissal details, strike and batting flags), bowling totals and a ball-by-ball bowling
 * card. The display methods cut the bowling card into the current partial over and the last
 * complete six-ball over, then render each ball as spaced text. exists looks up the
 * tournamentstats table by trimmed name, lowercased team and competition type, and adopts the
 * stored uuid when a row matches. insertScorecard writes the match figures as an unsynced
 * scorecards row. getPlayer, updateStats and getScorecardJSON copy, merge or serialise these
 * figures.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MatchPlayer extends Player {


    public String getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(String competitionType) {
        this.competitionType = competitionType;
    }

    /**
     * Used as a lookup key in exists and stored with each scorecard row. exists calls trim on it,
     * so it must be set before that call. insertScorecard replaces a null value with "MISC".
     */
    private String competitionType;

    /**
     * One entry per ball, in the order bowled, with "0" for a dot ball. The getter returns this
     * same list, so a caller who changes it changes the card.
     */
    private ArrayList<String> bowlingCard = new ArrayList<>();

    public ArrayList<String> getBowlingCard() {
        return bowlingCard;
    }

    public void setBowlingCard(ArrayList<String> bowlingCard) {
        this.bowlingCard = bowlingCard;
    }

    /**
     * The over-slicing methods treat each entry as one of the six balls in an over, so every ball
     * must be added exactly once.
     */
    public void addToBowlingCard(String bowled) {
        this.bowlingCard.add(bowled);
    }

    public enum HowOut {

        NotOut("Not Out"),
        Bowled("Bowled"),
        Caught("Caught"),
        LBW("LBW"),
        Stumped("Stumped"),
        RunOut("Run Out"),
        HitWicket("Hit Wicket"),
        HandledTheBall("Handled The Ball"),
        Obstruction("Obstruction");

        private String howOut;

        HowOut(String howOut) { this.howOut = howOut; }

        @Override
        public String toString() {
            return this.howOut;
        }
    }

    /**
     * Each ball is followed by two spaces, and "0" is drawn as a dot. For example, the card
     * ["1","0","4"] gives "1  .  4  ". When the card size is a multiple of six, the current over
     * is empty and the result is "".
     */
    public String displayBowlBallsThisOver() {

        List<String> ballsThisOver = getBallsBowledThisOver();
        String display = "";

        for(String s : ballsThisOver){
            if(s.equals("0")) {
                display += ".  ";
            } else {
                display += s + "  ";
            }
        }
        return display;
    }

    /**
     * getBallsBowledLastOver returns null until six balls have been bowled. In that case six dots
     * are shown as a placeholder for the over.
     */
    public String displayBowlBallsLastOver() {

        List<String> bowlingCardLastOver = getBallsBowledLastOver();
        String display = "";

        if(bowlingCardLastOver == null) {
            return ".  .  .  .  .  .  ";
        }

        for(String s : bowlingCardLastOver){
            if(s.equals("0")) {
                display += ".  ";
            } else {
                display += s + "  ";
            }
        }
        return display;
    }


    /**
     * size % 6 is the number of balls in the unfinished over. With 14 entries, balls is 2 and the
     * slice is indices 12 to 14. The returned list is a subList view backed by the card.
     */
    public List<String> getBallsBowledThisOver() {

        int balls = bowlingCard.size() % 6;
        return bowlingCard.subList(bowlingCard.size() - balls, bowlingCard.size());
    }

    /**
     * The slice ends where the unfinished over starts. With 14 entries it covers indices 6 to 12.
     * With exactly 12 entries, balls is 0, so the slice is 6 to 12, the over that has just
     * finished.
     */
    public List<String> getBallsBowledLastOver() {

        int balls = bowlingCard.size() % 6;

        if(bowlingCard.size() >= 6) {
            return bowlingCard.subList(bowlingCard.size() - (balls) - 6,  bowlingCard.size() - (balls));
        } else {
            // A null result is handled by displayBowlBallsLastOver. Any other caller must check
            // for it.
            return null;
        }


    }

    private int ballsFaced;

    public int getBallsFaced() {
        return ballsFaced;
    }

    public void setBallsFaced(int ballsFaced) {
        this.ballsFaced = ballsFaced;
    }

    /**
     * Adds to the running count and returns the new total.
     */
    public int incrementBallsFaced(int balls) {
        ballsFaced += balls;
        return ballsFaced;
    }

    private boolean isOut;
    private boolean isBatting;
    private boolean isOnStrike;
    private boolean isSynced;
    private boolean justBowled;


    private HowOut howOut;
    private String bowlerOut;
    private String fielderOut;


    // Bowling Stats
    private double bowlOvers;
    private int bowlRuns;
    private int bowlMaidens;
    private int bowlWickets;
    private boolean isBowling;

    private boolean batBoosted;
    private boolean bowlBoosted;
    private int battingPosition;


    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean isOut) {
        this.isOut = isOut;
    }

    public boolean isBatting() {
        return isBatting;
    }

    public void setBatting(boolean isBatting) {
        this.isBatting = isBatting;
    }

    public boolean isOnStrike() {
        return isOnStrike;
    }

    public void setOnStrike(boolean isOnStrike) {
        this.isOnStrike = isOnStrike;
    }

    public HowOut getHowOut() {
        return howOut;
    }

    public void setHowOut(HowOut howOut) {
        this.howOut = howOut;
    }

    public double getBowlOvers() {
        return bowlOvers;
    }

    public void setBowlOvers(double bowlOvers) {
        this.bowlOvers = bowlOvers;
    }

    public double incrementBowlOvers(double bowlOvers) {
        this.bowlOvers += bowlOvers;
        return this.bowlOvers;
    }

    /**
     * Overrides the Player accessor with this class's own field. Every use of getBowlRuns on a
     * MatchPlayer, including getPlayer and updateStats, therefore sees the match figure.
     */
    @Override
    public int getBowlRuns() {
        return bowlRuns;
    }

    @Override
    public void setBowlRuns(int bowlRuns) {
        this.bowlRuns = bowlRuns;
    }

    public int incrementBowlRuns(int bowlRuns) {
        this.bowlRuns += bowlRuns;
        return this.bowlRuns;
    }


    public int getBowlMaidens() {
        return bowlMaidens;
    }

    public void setBowlMaidens(int bowlMaidens) {
        this.bowlMaidens = bowlMaidens;
    }

    public int incrementBowlMaidens(int bowlMaidens) {
        this.bowlMaidens += bowlMaidens;
        return this.bowlMaidens;
    }

    public int getBowlWickets() {
        return bowlWickets;
    }

    public void setBowlWickets(int bowlWickets) {
        this.bowlWickets = bowlWickets;
    }

    public int incrementBowlWickets(int bowlWickets) {
        this.bowlWickets += bowlWickets;
        return this.bowlWickets;
    }


    public boolean isJustBowled() {
        return justBowled;
    }

    public void setJustBowled(boolean justBowled) {
        this.justBowled = justBowled;
    }


    public boolean isBowling() {
        return isBowling;
    }

    public void setBowling(boolean bowling) {
        isBowling = bowling;
    }


    /**
     * Names are matched after trimming both sides. The team is also lowercased on both sides, so
     * only the team match ignores case. If there is a row, the uuid of the first one replaces this
     * player's uuid. With no row the result is false and the uuid is left unchanged. Each call
     * opens and closes its own database helper.
     */
    @Override
    public boolean exists(Context context) {

        boolean exists = false;
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String stmt = "SELECT  playerUuid  FROM tournamentstats " +
                " WHERE trim(firstName)  = ?" +
                "    AND trim(lastName) = ?" +
                "    AND trim(lower(teamName)) = ?" +
                "    AND trim(competitionType) = ? ";

        Cursor cursor = database.rawQuery(stmt, new String[] {
                getFirstName().trim(),
                getLastName().trim(),
                getTeamName().toLowerCase().trim(),
                getCompetitionType().trim()
        });

        if (cursor.moveToFirst()) {
            this.setUuid(UUID.fromString(cursor.getString(0)));
            exists = true;
        }

        cursor.close();
        database.close();
        dbHelper.close();

        return exists;
    }



    public boolean isBatBoosted() {
        return batBoosted;
    }

    public void setBatBoosted(boolean batBoosted) {
        this.batBoosted = batBoosted;
    }

    public boolean isBowlBoosted() {
        return bowlBoosted;
    }

    public void setBowlBoosted(boolean bowlBoosted) {
        this.bowlBoosted = bowlBoosted;
    }

    private UUID summaryId;

    public UUID getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(UUID summaryId) {
        this.summaryId = summaryId;
    }

    public int getBattingPosition() {
        return battingPosition;
    }

    public void setBattingPosition(int battingPosition) {
        this.battingPosition = battingPosition;
    }



    public boolean isSynced() { return isSynced; }

    public void setSynced(boolean synced) { this.isSynced = synced;  }





    public String getBowlerOut() {
        return bowlerOut;
    }

    public void setBowlerOut(String bowlerOut) {
        this.bowlerOut = bowlerOut;
    }

    public String getFielderOut() {
        return fielderOut;
    }

    public void setFielderOut(String fielderOut) {
        this.fielderOut = fielderOut;
    }

    /**
     * Copies career, tournament and profile fields into a plain Player and resets morale to 50 and
     * fitness to 100. Match-only state such as the bowling card, balls faced and dismissal details
     * is not carried over.
     */
    public Player getPlayer(){
        Player p = new Player();
        p.setUuid(this.getUuid());
        p.setFirstName(this.getFirstName());
        p.setLastName(this.getLastName());
        p.setBatAve(this.getBatAve());
        p.setBowlAve(this.getBowlAve());
        p.setHighScore(this.getHighScore());
        p.setBatRuns(this.getBatRuns());
        p.setNumWickets(this.getNumWickets());
        p.setCareerWickets(this.getCareerWickets());
        p.setBowlRuns(this.getBowlRuns());
        p.setCareerConceded(this.getCareerConceded());
        p.setAggression(this.getAggression());
        p.setLeftRight(this.getLeftRight());
        p.setBatType(this.getBatType());
        p.setBowlType(this.getBowlType());
        p.setTeamName(this.getTeamName());
        p.setNumOuts(this.getNumOuts());
        p.setNumInnings(this.getNumInnings());
        p.setNumMatches(this.getNumMatches());
        p.setCareerOuts(this.getCareerOuts());
        p.setCareerInnings(this.getCareerInnings());
        p.setCareerRuns(this.getCareerRuns());
        p.setTournamentBatAve(this.getTournamentBatAve());
        p.setTournamentBowlAve(this.getTournamentBowlAve());
        p.setSixes(this.getSixes());
        p.setFours(this.getFours());
        p.setMorale(50);
        p.setFitness(100);

        return p;
    }

    /**
     * Merges another player's match figures into this one. The high score is compared with that
     * innings' runs, not with the summed total. For example, a high score of 40 and an innings of
     * 55 set the high score to 55 and add 55 to batRuns.
     */
    public void updateStats(MatchPlayer player){
        //Update batting info

        if(player.getBatRuns() > this.getHighScore()){
            this.setHighScore(player.getBatRuns());
        }
        this.setBatRuns(this.getBatRuns() + player.getBatRuns());
        this.setBowlWickets(this.getBowlWickets() + player.getBowlWickets());
        //Update bowling info
        this.setBowlRuns(this.getBowlRuns() + player.getBowlRuns());
        // Counts one out for each merged innings where the player was dismissed, and nothing for a
        // not-out innings.
        this.setNumOuts(this.getNumOuts() + (player.isOut()?1:0));
        this.setSixes(this.getSixes() + player.getSixes());
        this.setFours(this.getFours() + player.getFours());

    }


    /**
     * Built by string concatenation. Every value, numbers included, is written as a quoted string,
     * and isOut appears as "1" or "0". matchPlayer and playerId both carry this player's uuid.
     * toString is called on the uuid, summaryId and howOut, so all three must be non-null.
     */
    public String getScorecardJSON()
    {
        String json = "{ \"matchPlayer\": \"" + this.getUuid().toString() + "\", ";
        json += " \"summaryId\": \"" + this.getSummaryId().toString() + "\",  ";
        json += " \"playerId\": \"" + this.getUuid() + "\",";
        json += " \"battingPosition\": \"" + this.getBattingPosition() + "\", ";
        json += " \"firstName\": \"" + this.getFirstName() + "\", ";
        json += " \"lastName\": \"" + this.getLastName() + "\", ";
        json += " \"teamName\": \"" + this.getTeamName() + "\", ";
        json += " \"howOut\": \"" + this.getHowOut().toString() + "\", ";
        json += " \"ballsFaced\": \"" + this.getBallsFaced() + "\", ";
        json += " \"batRuns\": \"" + this.getBatRuns() + "\", ";
        json += " \"fours\": \"" + this.getFours() + "\", ";
        json += " \"sixes\": \"" + this.getSixes() + "\", ";
        json += " \"isOut\": \"" + (this.isOut()?"1":"0") + "\", ";
        json += " \"bowlerOut\": \"" + this.getBowlerOut() + "\", ";
        json += " \"fielderOut\": \"" + this.getFielderOut() + "\",  ";
        json += " \"bowlOvers\": \"" + this.getBowlOvers() + "\", ";
        json += " \"bowlRuns\": \"" + this.getBowlRuns() + "\",  ";
        json += " \"bowlMaidens\": \"" + this.getBowlMaidens() + "\" , ";
        json += " \"bowlWickets\": \"" + this.getBowlWickets() + "\" , ";
        json += " \"competitionType\": \"" + this.getCompetitionType() + "\"  ";
        json += "  } ";

        return json;
    }

    /**
     * Inserts this player's scorecard row for a match summary.
     * @param context
     * @param summaryId
     * @param battingPosition batting position stored with the row
     */
    public void insertScorecard(Context context, UUID summaryId, int battingPosition) {
        // Opens a writable database just for this insert, delegates to the private overload, then
        // closes both the database and the helper.
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();


        insertScorecard(database, summaryId, battingPosition);

        database.close();
        dbHelper.close();




    }

    /**
     * Takes an open database so the row can be written without opening a new connection. The
     * summaryId and battingPosition parameters are stored, not this object's summaryId or
     * battingPosition fields.
     */
    private void insertScorecard(SQLiteDatabase database, UUID summaryId, int battingPosition){

        ContentValues values = new ContentValues();
        values.put("summaryId", summaryId.toString());
        values.put("playerid", this.getUuid().toString());
        values.put("battingPosition", battingPosition);
        // A player with no dismissal recorded is stored with an empty howOut string.
        values.put("howOut",  getHowOut()==null?"":getHowOut().toString());
        values.put("ballsFaced", getBallsFaced());
        values.put("fours", getFours());
        values.put("sixes", getSixes());
        values.put("batRuns", getBatRuns());
        values.put("isOut", isOut()?1:0);
        values.put("bowlerOut", getBowlerOut());
        values.put("fielderOut", getFielderOut());
        values.put("bowlOvers", getBowlOvers());
        values.put("bowlMaidens", getBowlMaidens());
        values.put("bowlWickets", getBowlWickets());
        values.put("bowlRuns", getBowlRuns());
        // The "MISC" default is set on the object itself, so it stays after the insert.
        if(competitionType==null) {
            setCompetitionType("MISC");
        }
        values.put("competitionType", getCompetitionType().trim());

        // Every new row starts as unsynced (0).
        values.put("isSynced", 0);

        database.insert("scorecards", null, values);

    }


}
