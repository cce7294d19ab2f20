/*
 * Models one cricket player: profile, running batting and bowling totals, career totals, condition
 * and role flags, all persisted in a SQLite database through CricketDBHelper. Loading goes through
 * get, which reads the "players" row and then getCareerStats, so the running totals start equal to
 * the stored career totals. After a match, updateWith folds a MatchPlayer's figures into those
 * totals, recomputes both averages, and writes the per-player "tournamentstats" row (or creates it
 * through insert) before writing the "players" row. Every database method opens and closes its own
 * helper and connection, except the private overloads that take an SQLiteDatabase, which leave
 * closing to the caller. The static comparators and compareTo order players for sorted lists.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Comparator;
import java.util.UUID;

public class Player
        implements Comparable
{
    /**
     * A new player gets a random identity; every other field keeps its default until set.
     */
    public Player()
    {
        this.uuid = UUID.randomUUID();
    }

    public Player(Context context, UUID id)
    {
        // If no "players" row matches id, get returns early, so uuid stays null and every field
        // keeps its default.
        this.get(context, id);
    }

    /**
     * Sorts ascending by running batRuns; equal runs fall back to compareTo, which puts the higher
     * batting average first. Example: two players on 120 runs with averages 40.0 and 30.0 end up
     * 40.0 first.
     */
    public static Comparator<Player> BatRunsComparator = new Comparator<Player>()
    {
        public int compare(Player p1, Player p2)
        {
            int one = p1.getBatRuns();
            int two = p2.getBatRuns();
            if (one == two)
                return p1.compareTo(p2);
            else
                return one - two;
        }
    };
    /**
     * Sorts ascending by bowling average, so the lowest average comes first; there is no
     * tie-break.
     */
    public static Comparator<Player> BowlAveComparator = new Comparator<Player>()
    {
        public int compare(Player p1, Player p2)
        {
           return Double.compare(p1.getBowlAve(), p2.getBowlAve());
        }
    };

    /**
     * Sorts by batting position rank from getBatValue (Opener 0 through Rabbit 3), and ties within
     * a rank by higher batting average first.
     */
    public static Comparator<Player> BatTypeComparator = new Comparator<Player>()
    {
        public int compare(Player p1, Player p2)
        {
            int one = p1.getBatValue();
            int two = p2.getBatValue();
            if (one == two)
                return p1.compareTo(p2);
            else
                return one - two;
        }
    };
    private double batAve;
    private String firstName;
    private String lastName;
    private UUID uuid;
    private boolean ipl;
    private int salary;
    private boolean inTeam;
    private Hand leftRight;
    private BatType batType;
    private BowlType bowlType;
    private boolean isRetained;
    private boolean isAvailable;
    private double bowlAve;
    private int highScore;
    private int numWickets;
    private int bowlRuns;
    /**
     * batRuns, numOuts, numInnings, bowlRuns and numWickets are the running totals that updateWith
     * and insert add to; after get they equal the career fields below.
     */
    private int batRuns;
    private String teamName;
    private int numOuts;
    private int numInnings;
    private int numMatches;
    private Double tournamentBatAve;
    private Double tournamentBowlAve;
    private int sixes;
    private int fours;
    private int stumpings;
    private int catches;

    /**
     * Career figures set only by getCareerStats; match updates change the running totals above but
     * leave these as loaded.
     */
    private int careerRuns;
    private int careerOuts;
    private int careerInnings;
    private int careerWickets;
    private int careerConceded;
    private int morale;
    private int fitness;
    private InjuryType injuryType;
    private int batBoost;
    private int bowlBoost;
    private int aggression;
    public int getAggression() {
        return aggression;
    }
    public void setAggression(int aggression)
    {
        this.aggression = aggression;
    }

    public Hand getLeftRight() {
        return leftRight;
    }
    public void setLeftRight(Hand leftRight) {
        this.leftRight = leftRight;
    }
    public BatType getBatType() {
        return batType;
    }
    public void setBatType(BatType batType) {
        this.batType = batType;
    }
    public BowlType getBowlType() {
        return bowlType;
    }
    public void setBowlType(BowlType bowlType) {
        this.bowlType = bowlType;
    }
    public boolean isInTeam() {
        return inTeam;
    }
    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }
    public int getSalary() {
        return salary;
    }
    public void setSalary(int salary) {
        this.salary = salary;
    }
    public boolean isRetained() {
        return isRetained;
    }
    public void setRetained(boolean retained) {
        isRetained = retained;
    }
    public boolean isAvailable() {
        return isAvailable;
    }
    public void setAvailable(boolean available) {
        isAvailable = available;
    }
    public boolean getIpl() {
        return ipl;
    }
    public void setIpl(boolean ipl) {
        this.ipl = ipl;
    }
    public int getStumpings() {
        return stumpings;
    }
    public void setStumpings(int stumpings) {
        this.stumpings = stumpings;
    }
    public int getCatches() {
        return catches;
    }
    public void setCatches(int catches) {
        this.catches = catches;
    }
    // TODO - this is approximate.  Bats could be broader
    public boolean isBatter() {
        // Only Opener and MiddleOrder count as batters; batType must be set, because calling
        // equals on a null batType throws NullPointerException.
        if (batType.equals(BatType.Opener) || batType.equals(BatType.MiddleOrder))
            return true;
        else
            return false;
    }
    // TODO - this is approximate.  Bowlers could be classified by hand used
    public boolean isBowler() {
        // Tail enders and rabbits always count; any other player counts when bowlAve is under 35,
        // so a MiddleOrder player averaging 28.5 is both a batter and a bowler. A bowlAve of 0
        // also passes this test.
        if (batType.equals(BatType.TailEnder) || batType.equals(BatType.Rabbit))
            return true;
        else if (bowlAve < 35)
            return true;
        else
            return false;
    }


    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public double getBatAve()
    {
        return batAve;
    }

    public void setBatAve(double batAverage)
    {
        this.batAve = batAverage;
    }

    public double getBowlAve()
    {
        return bowlAve;
    }

    public void setBowlAve(double bowlAverage)
    {
        this.bowlAve = bowlAverage;
    }

    public int getHighScore()
    {
        return highScore;
    }

    public void setHighScore(int highScore)
    {
        this.highScore = highScore;
    }

    public int getNumWickets()
    {
        return numWickets;
    }

    public void setNumWickets(int numWickets)
    {
        this.numWickets = numWickets;
    }


    public int getCareerWickets() {
        return careerWickets;
    }
    public void setCareerWickets(int careerWickets) {
        this.careerWickets = careerWickets;
    }
    public int getCareerConceded() {
        return careerConceded;
    }
    public void setCareerConceded(int careerConceded) {
        this.careerConceded = careerConceded;
    }
    public int getBowlRuns()
    {
        return bowlRuns;
    }

    public void setBowlRuns(int bowlRuns)
    {
        this.bowlRuns = bowlRuns;
    }

    public int getBatRuns()
    {
        return batRuns;
    }

    public void setBatRuns(int runs)
    {
        this.batRuns = runs;
    }

    public UUID getUuid()
    {
        return uuid;
    }

    public void setUuid(UUID id)
    {
        this.uuid = id;
    }

    public int incrementBatRuns(int runs)
    {
        // Adds a delta to the running runs and returns the new total.
        this.batRuns += runs;
        return this.batRuns;
    }

    public String getTeamName()
    {
        return teamName;
    }

    public void setTeamName(String teamName)
    {
        this.teamName = teamName;
    }

    public int getNumOuts()
    {
        return numOuts;
    }

    public void setNumOuts(int numOuts)
    {
        this.numOuts = numOuts;
    }

    public int getNumInnings()
    {
        return numInnings;
    }

    public void setNumInnings(int numInnings)
    {
        this.numInnings = numInnings;
    }

    public int getNumMatches()
    {
        return numMatches;
    }

    public void setNumMatches(int numMatches)
    {
        this.numMatches = numMatches;
    }

    public int getCareerRuns()
    {
        return this.careerRuns;
    }

    public void setCareerRuns(int runs)
    {
        this.careerRuns = runs;
    }

    public int getCareerOuts()
    {
        return this.careerOuts;
    }

    public void setCareerOuts(int outs)
    {
        this.careerOuts = outs;
    }

    public int getCareerInnings()
    {
        return this.careerInnings;
    }

    public void setCareerInnings(int innings)
    {
        this.careerInnings = innings;
    }

    public Double getTournamentBatAve()
    {
        return tournamentBatAve;
    }

    public void setTournamentBatAve(Double tournamentBatAve)
    {
        this.tournamentBatAve = tournamentBatAve;
    }

    public Double getTournamentBowlAve()
    {
        return tournamentBowlAve;
    }

    public void setTournamentBowlAve(Double tournamentBowlAve)
    {
        this.tournamentBowlAve = tournamentBowlAve;
    }

    public int getSixes()
    {
        return sixes;
    }
    public void setSixes(int sixes)
    {
        this.sixes = sixes;
    }
    public int incrementSixes(int sixes)
    {
        this.sixes += sixes;
        return this.sixes;
    }

    public int getFours()
    {
        return fours;
    }
    public void setFours(int fours)
    {
        this.fours = fours;
    }
    public int incrementFours(int fours)
    {
        this.fours += fours;
        return this.fours;
    }
    public void setInjuryType(InjuryType injuryType) { this.injuryType = injuryType; }
    public InjuryType getInjuryType() { return injuryType; }
    public void setMorale(int morale) { this.morale = morale; }
    /**
     * Applies a signed change and clamps the result to 1..100. Example: 95 + 10 gives 100, and 5 -
     * 20 gives 1. setMorale does no clamping.
     */
    public int updateMorale(int morale) { this.morale += morale;
    // min and max checks
    if (this.morale < 1 ) this.morale = 1;
    if (this.morale > 100 ) this.morale = 100;
    return this.morale;
    }
    public int getMorale() { return this.morale; }
    public void setFitness(int fitness) { this.fitness = fitness; }
    public int getFitness() { return this.fitness; }
    public void setBatBoost(int boost) { this.batBoost = boost; }
    public int getBatBoost() { return this.batBoost; }
    public void setBowlBoost(int boost) { this.bowlBoost = boost; }
    public int getBowlBoost() { return this.bowlBoost; }

    /**
     * toString gives the display label, while the database stores and get reads the constant name
     * through valueOf, so the stored value must be "OffSpin", not "Off Spin".
     */
    public enum BowlType {
        Fast ("Fast"),
        Medium ("Medium"),
        OffSpin ("Off Spin"),
        LegSpin("Leg Spin"),
        WicketKeeper ("Keeper"),
        NONBOWLER ("N/A");

        private String bowlType;

        BowlType(String type) {
            this.bowlType = type;
        }
        public String toString() {
            return bowlType;
        }
    }
    /**
     * As with BowlType, the database holds the constant name; the label from toString is for
     * display only.
     */
    public enum BatType {
        Opener("Opener"),
        MiddleOrder ("Middle Order"),
        TailEnder ( "Tail Ender"),
        Rabbit ("Rabbit");

        private String batType;

        BatType(String type) {
            this.batType = type;
        }
        public String toString() {
            return batType;
        }
    }
    /**
     * The constant name, not the label, is what updatePlayer writes and get reads back.
     */
    public enum InjuryType {
        None("None"),
        Twinge("Minor Twinge"),
        SideStrain("Side Strain"),
        BrokenFinger("Broken Finger"),
        Hamstring("Hamstring"),
        BrokenLeg("Broken Leg");

        private String injuryType;
        InjuryType(String type) {
            this.injuryType = type;
        }
        public String toString() {
            return injuryType;
        }
    }

    public enum Hand {
        Left,
        Right
    }
    /**
     * Maps batting position to a sort rank for BatTypeComparator. A null batType throws
     * NullPointerException at the switch.
     */
    private int getBatValue() {
        int batValue = 0;
        switch (batType) {
            case Opener:
                batValue = 0;
                break;
            case MiddleOrder:
                batValue = 1;
                break;
            case TailEnder:
                batValue = 2;
                break;
            case Rabbit:
                batValue = 3;
                break;
        }
        return batValue;
    }

    @Override
    public int compareTo(Object o)
    {
        // Compares the other player's average against this one, which reverses natural order so a
        // higher batting average sorts first.
        return Double.compare(((Player) o).getBatAve(), this.batAve);
    }


    /**
     * Fills this object from the "players" row for id, then overwrites the running totals with
     * career figures through getCareerStats. If there is no row, the connection is closed and the
     * method returns before the career step.
     */
    public void get(Context context, UUID id)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Column 10 is derived in SQL as innings minus not-outs, giving dismissals; for example 20
        // innings with 4 not out yields 16.
        Cursor c = db.rawQuery(
                        "SELECT " +
                                "  uuid, " +
                                "  firstName, " +
                                "    lastName , " +
                                "    teamName, " +
                                "    batAve , " +
                                "    bowlAve , " +
                                "    highScore , " +
                                "    batRuns , " +
                                "    numWickets  , " +
                                "    bowlRuns, " +
                                "     numInnings - numNotOut, " +
                                "     isInTeam, "+
                                "     morale, "+
                                "     fitness, "+
                                "     injuryType, "+
                                "    salary, "+
                                "     isRetained, "+
                                "     leftRight,"+
                                "    bowlLeftRight,"+
                                "    aggression,"+
                                "    batType,"+
                                "    bowlType,"+
                                "    numMatches,"+
                                "    batBoost,"+
                                "    bowlBoost,"+
                                "    isAvailable,"+
                                "    ipl "+

                                " from players " +
                                " WHERE uuid = '" + id.toString() + "' ",
                        null);
        if (c.moveToFirst()) {
            // The loop visits every matching row, so with more than one row for a uuid the last
            // one wins.
            do {
                setUuid(UUID.fromString(c.getString(0)));
                setFirstName(c.getString(1));
                setLastName(c.getString(2));
                setTeamName(c.getString(3));
                Log.d("WCC2018", getFirstName() +" "+getLastName());
                setBatAve(c.getDouble(4));
                setBowlAve(c.getDouble(5));
                setHighScore(c.getInt(6));
                setBatRuns(c.getInt(7));
                setNumWickets(c.getInt(8));
                setBowlRuns(c.getInt(9));
                setNumOuts(c.getInt(10));
                setInTeam(c.getInt(11) == 1);
                setMorale(c.getInt(12));
                setFitness(c.getInt(13));
                String iType = c.getString(14);
                // A null or empty stored injury maps to None; any other value must be a constant
                // name or valueOf throws IllegalArgumentException.
                if (iType == null || iType.isEmpty()) {
                    setInjuryType(InjuryType.None);
                } else {
                    setInjuryType(InjuryType.valueOf(iType));
                }
                setSalary(c.getInt(15));
                setRetained(c.getInt(16)==1);
                // Index 18 is skipped; aggression comes from index 19, and the remaining indexes
                // follow the SELECT order.
                setLeftRight(Hand.valueOf(c.getString(17)));
                setAggression(c.getInt(19));
                setBatType(BatType.valueOf(c.getString(20)));
                setBowlType(BowlType.valueOf(c.getString(21)));
                setNumMatches(c.getInt(22));
                // Null boost columns become 0, a null availability becomes false and a null ipl
                // flag becomes true.
                setBatBoost(!c.isNull(23)?c.getInt(23):0);
                setBowlBoost(!c.isNull(24)?c.getInt(24):0);
                setAvailable(!c.isNull(25)?  c.getInt(25) == 1: false );
                setIpl(!c.isNull(26)? c.getInt(26) == 1 : true);

            } while (c.moveToNext());
            c.close();
            db.close();
            mDbHelper.close();
        } else {
            c.close();
            db.close();
            mDbHelper.close();
            return;
        }

        // Runs only after a row was found and the first connection is closed; it opens a
        // connection of its own.
        getCareerStats(context, id);

    }

    /**
     * Reads the career columns for id and copies each into both the career field and its running
     * counterpart, so match updates start from the stored totals.
     */
    private void getCareerStats(Context context, UUID id)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(
                        "SELECT " +
                                "     batRuns, " +
                                "     numInnings, " +
                                "     numNotOut, " +
                                "      bowlRuns, " +
                                "      numWickets  " +
                                " from players " +
                                " WHERE uuid = '" + id.toString() + "' ",
                        null);
        if (c.moveToFirst()) {
            do {
                setCareerRuns(c.getInt(0));
                this.batRuns = careerRuns;
                setCareerInnings(c.getInt(1));
                // numInnings must be set before the next line, which derives outs from it.
                // Example: 20 innings and 4 not-outs give careerOuts 16.
                this.numInnings = careerInnings;
                setCareerOuts(numInnings - c.getInt(2));
                this.numOuts = careerOuts;
                setCareerConceded(c.getInt(3));
                this.bowlRuns = careerConceded;
                setCareerWickets(c.getInt(4));
                this.numWickets = careerWickets;
            } while (c.moveToNext());
            c.close();
            db.close();
            mDbHelper.close();
        } else {
            c.close();
            db.close();
            mDbHelper.close();
        }

    }

    /**
     * Adds one match to the running totals, recomputes both averages, then persists. High score is
     * replaced only when this match's runs exceed it.
     */
    public void updateWith(Context context, MatchPlayer mp)
    {
        this.batRuns = batRuns + mp.getBatRuns();
        this.bowlRuns = bowlRuns + mp.getBowlRuns();
        this.numWickets = numWickets + mp.getBowlWickets();
        this.sixes += mp.getSixes();
        this.fours += mp.getFours();
        Log.d("WCC2018", firstName+ " "+lastName +" : "+ batRuns + " vs "+mp.getBatRuns());
        Log.d("WCC2018", numInnings + " vs "+mp.getNumInnings());
        Log.d("WCC2018", numOuts + " vs "+mp.getNumOuts());
        if (mp.getBatRuns() > this.highScore)
        {
            this.highScore = mp.getBatRuns();
        }
        // Every call counts a match, but an innings and a possible dismissal are counted only when
        // at least one ball was faced.
        setNumMatches(getNumMatches() +1);
        // an innings only counts if the player faced at least one ball
        if (mp.getBallsFaced() > 0) {
            setNumInnings(getNumInnings() + 1);
            if (mp.isOut())
            {
                this.numOuts += 1;
            }
        }
        int runs = this.batRuns;
        // With no dismissals the average is the raw run total; otherwise runs over outs. Example:
        // 250 runs and 5 outs give 50.0, while 40 runs and 0 outs give 40.0.
        this.batAve = numOuts == 0 ? runs : (double) runs/ numOuts  ;
        int wkts = this.numWickets;
        // Zero wickets divide by 1, so the average equals runs conceded. Example: 120 conceded for
        // 4 wickets gives 30.0.
        this.bowlAve = (double) this.bowlRuns / (wkts == 0 ? 1 : wkts);


        // The "players" row is written only when update reports an existing tournamentstats
        // identity; on the insert path the new Player writes its own row.
        if (update(context, mp))
            updatePlayer(context);
    }

    /**
     * Returns true after updating tournamentstats for a MatchPlayer that already has a uuid.
     * Without one, it gives the MatchPlayer a fresh uuid, marks it in the team, delegates to
     * insert on a new Player and returns false.
     */
    private boolean update(Context context, MatchPlayer mp)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        boolean retValue = true;
        UUID playerUuid = mp.getUuid();
        if (playerUuid != null)
            update(db, mp);
        else
        {
            playerUuid = UUID.randomUUID();
            mp.setUuid(playerUuid);
            mp.setInTeam(true);
            Player newPlayer = new Player();
            newPlayer.insert(context, mp);
            retValue = false;
        }
        db.close();
        mDbHelper.close();
        return retValue;
    }
    /**
     * Wraps updatePlayer(SQLiteDatabase) with its own helper and connection, closing both
     * afterwards.
     */
    private void updatePlayer(Context context)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        updatePlayer(db);
        db.close();
        mDbHelper.close();
    }

    /**
     * Persists only the two boost values; other columns are untouched.
     */
    public void updateBoosts(Context context)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        updateBoosts(db);
        db.close();
        mDbHelper.close();
    }

    /**
     * Keyed by this player's uuid; with no matching row, the update changes nothing.
     */
    private void updateBoosts(SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("bowlBoost", bowlBoost);
        values.put("batBoost", batBoost);
        db.update(
                "players",
                values,
                "uuid = ?",
                new String[]{ uuid.toString() });
    }

    /**
     * Writes running totals, averages, boosts, condition and the team flag to the "players" row
     * with this uuid. Name, team, salary and type columns are not written.
     */
    private void updatePlayer(SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        // A null uuid makes toString throw; the catch logs and returns without writing anything.
        try {
            values.put("uuid", uuid.toString());
        }
        catch (Exception e)
        {
            Log.d("WCC2018", "UpdatePlayer fails here!");
            return;
        }
        values.put("batRuns", batRuns);
        values.put("numWickets", numWickets);
        values.put("bowlRuns", bowlRuns);
        // Stores not-outs as innings minus outs, the inverse of what get reads. Example: 20
        // innings and 16 outs store 4.
        values.put("numNotOut", numInnings - numOuts);
        values.put("numMatches", numMatches);
        values.put("numInnings", numInnings);
        values.put("batAve", batAve);
        values.put("bowlAve", bowlAve);
        values.put("bowlBoost", bowlBoost);
        values.put("batBoost", batBoost);
        values.put("morale", morale);
        values.put("fitness", fitness);
        // A null injury is stored as None. The constant's name is stored, as both loaders read it.
        InjuryType iType = injuryType ==null?InjuryType.None: injuryType;
        values.put("injuryType", iType.name());
        // Stored as 1 or 0, matching the == 1 test in get.
        values.put("isInTeam", isInTeam() ? 1:0);

        int rows = db.update(
                "players",
                values,
                "uuid = ?",
                new String[]{ uuid.toString() });
        Log.d("WCC2018","Update Player : "+ rows +" rows affected");
    }

    /**
     * Builds a MatchPlayer from the tournamentstats row for playerUuid, or returns null when there
     * is none. Only the cursor is closed; the connection belongs to the caller.
     */
    private MatchPlayer getMP(SQLiteDatabase db, UUID playerUuid )
    {
        Cursor c = db.rawQuery(
                "SELECT " +
                        "  playerUuid, " +
                        "  firstName, " +
                        "    lastName , " +
                        "    teamName, " +
                        "    batAve , " +
                        "    bowlAve , " +
                        "    highScore , " +
                        "    batRuns , " +
                        "    numWickets  , " +
                        "    bowlRuns, " +
                        "     highScore, "+
                        "     batOuts, " +
                        "     sixes, " +
                        "     fours " +
                        " from tournamentstats " +
                        " WHERE playerUuid = '" + playerUuid.toString() + "' ",
                null);
        if (c.moveToFirst())
        {
            MatchPlayer mp = new MatchPlayer();
            do {
                mp.setUuid(UUID.fromString(c.getString(0)));
                mp.setFirstName(c.getString(1));
                mp.setLastName(c.getString(2));
                mp.setTeamName(c.getString(3));
                Log.d("WCC2018", mp.getFirstName() +" "+mp.getLastName());
                mp.setBatAve(c.getDouble(4));
                mp.setBowlAve(c.getDouble(5));
                mp.setHighScore(c.getInt(6));
                mp.setBatRuns(c.getInt(7));
                mp.setBowlWickets(c.getInt(8));
                mp.setBowlRuns(c.getInt(9));
                // highScore is selected twice, at indexes 6 and 10, and both set the same field,
                // so index 10 is the one kept.
                mp.setHighScore(c.getInt(10));
                mp.setNumOuts(c.getInt(11));
                mp.setSixes(c.getInt(12));
                mp.setFours(c.getInt(13));

            } while (c.moveToNext());
            c.close();
            return mp;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * Merges p's match figures into the stored tournamentstats totals and writes them back. A row
     * must already exist for p's uuid; otherwise getMP returns null and the next call throws
     * NullPointerException.
     */
    public void update(SQLiteDatabase db, MatchPlayer p )
    {
        // get current from DB
        MatchPlayer mp = getMP(db, p.getUuid());
        // add new to current
        mp.updateStats(p);
        // commit
        ContentValues values = new ContentValues();
        values.put("highScore", mp.getHighScore());
        values.put("batRuns", mp.getBatRuns());
        values.put("numWickets", mp.getBowlWickets());
        values.put("bowlRuns", mp.getBowlRuns());
        values.put("batOuts", mp.getNumOuts());
        // The averages come from this Player, which updateWith has just recomputed from the
        // running totals, not from the merged MatchPlayer.
        values.put("batAve",this.getBatAve());
        values.put("bowlAve", this.getBowlAve());
        values.put("sixes", mp.getSixes());
        values.put("fours", mp.getFours());
        if (p.getCompetitionType() != null) {
            values.put("competitionType", p.getCompetitionType());
        } else {
            // A missing competition type is stored as "NA".
            values.put("competitionType", "NA");
        }

        // The row is matched on this player's uuid, not on p's, and nothing is written when that
        // uuid is null.
        if (uuid != null)
        {
            db.update("tournamentstats",
                    values,
                    "playerUuid = ?",
                    new String[]{ uuid.toString() });
        }

    }

    /**
     * Creates the tournamentstats row for a first appearance. Running totals are seeded from the
     * MatchPlayer's career figures, this match is added, and the averages are computed and stored
     * on both objects before the two tables are written.
     */
    public void insert (Context context, MatchPlayer matchPlayer)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        Log.d("WCC2018", "MP THIS MATCH: "+matchPlayer.getFirstName() + " "+ matchPlayer.getLastName() +" : "+matchPlayer.getNumInnings()+", "+matchPlayer.getNumOuts()+ ", "+matchPlayer.getBatRuns());
        Log.d("WCC2018", "MP CAREER: "+matchPlayer.getCareerInnings()+" "+matchPlayer.getCareerOuts()+" "+matchPlayer.getCareerRuns());
        Log.d("WCC2018", "PLAYER: "+numInnings+" "+numOuts+" "+batRuns+" "+bowlRuns+" "+numOuts);

        // Must read the match count before the MatchPlayer is reset to 1 below; the extra match is
        // added later.
        this.numMatches = matchPlayer.getNumMatches();
        this.numInnings = matchPlayer.getCareerInnings();
        this.batRuns = matchPlayer.getCareerRuns();
        this.numOuts = matchPlayer.getCareerOuts();
        this.bowlRuns = matchPlayer.getCareerConceded();
        this.numWickets = matchPlayer.getCareerWickets();

        // From here the MatchPlayer holds this match only: high score is its runs, and it has one
        // match, one innings if a ball was faced, and one out if dismissed.
        matchPlayer.setHighScore(matchPlayer.getBatRuns());
        matchPlayer.setNumMatches(1);
        if (matchPlayer.getBallsFaced() > 0)
        {
            matchPlayer.setNumInnings(1);
        } else {
            {
                matchPlayer.setNumInnings(0);
            }
        }
        if (matchPlayer.isOut())
        {
            matchPlayer.setNumOuts(1);
        } else {
            matchPlayer.setNumOuts(0);
        }

        batRuns += matchPlayer.getBatRuns();
        numOuts += matchPlayer.getNumOuts();
        numInnings += matchPlayer.getNumInnings();
        numMatches += 1;

        // Example: career 300 runs and 9 outs, then 30 runs and dismissed, gives 330 / 10 = 33.0.
        // With no outs the average is the raw runs.
        if (numOuts == 0)
            matchPlayer.setBatAve(batRuns);
        else
            matchPlayer.setBatAve((double) batRuns/ numOuts);

        bowlRuns += matchPlayer.getBowlRuns();
        numWickets += matchPlayer.getBowlWickets();

        // prevent divide by 0
        if (numWickets != 0)
            matchPlayer.setBowlAve((double) bowlRuns / numWickets);

        batAve = matchPlayer.getBatAve();
        bowlAve = matchPlayer.getBowlAve();

        insert(db, matchPlayer);
        // The uuid is taken from the MatchPlayer so that updatePlayer targets the same identity as
        // the new tournamentstats row.
        uuid = matchPlayer.getUuid();
        // This updates an existing "players" row with that uuid rather than inserting one.
        updatePlayer(context);
        db.close();
        mDbHelper.close();
    }

    /**
     * Writes a new tournamentstats row. Names and team are trimmed, and competitionType is trimmed
     * without a null default, so it must be set.
     */
    private void insert(SQLiteDatabase db, MatchPlayer matchPlayer)
    {
        ContentValues values = new ContentValues();
        Log.d("WCC2018", "INSERTING : "+matchPlayer.getFirstName() + " "+ matchPlayer.getLastName() +" : "+ Integer.valueOf(matchPlayer.getBatRuns()).toString());
        values.put("playerUuid", matchPlayer.getUuid().toString());
        values.put("firstName", matchPlayer.getFirstName().trim());
        values.put("lastName", matchPlayer.getLastName().trim());
        values.put("teamName", matchPlayer.getTeamName().trim());
        values.put("batAve", matchPlayer.getBatAve());
        values.put("bowlAve", matchPlayer.getBowlAve());
        values.put("highScore", matchPlayer.getHighScore());
        Log.d("WCC2018", Integer.valueOf(matchPlayer.getBatRuns()).toString());
        values.put("batRuns", matchPlayer.getBatRuns());
        values.put("numWickets", matchPlayer.getBowlWickets());
        values.put("bowlRuns", matchPlayer.getBowlRuns());
        values.put("highScore", matchPlayer.getHighScore());
        values.put("batOuts", matchPlayer.getNumOuts());

        values.put("sixes", matchPlayer.getSixes());
        values.put("fours", matchPlayer.getFours());

        values.put("competitionType", matchPlayer.getCompetitionType().trim());
        db.insert("tournamentstats", null, values);
    }

    /**
     * Looks up tournamentstats by trimmed name, with exact case for first and last name and
     * case-insensitive team, and adopts the first match's playerUuid. Single quotes are doubled so
     * a name like O'Brien stays a single SQL literal.
     */
    public boolean exists(Context context)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(
          "SELECT " +
          "  playerUuid " +
          " FROM tournamentstats "+
          " WHERE trim(firstName)  = '"+ getFirstName().replace("'", "''").trim() +"' "+
          "  AND trim(lastName) = '"+getLastName().replace("'", "''").trim()+"' "+
          "   AND trim(lower(teamName)) = '"+getTeamName().replace("'", "''").toLowerCase().trim() + "'",
            null);
        if (c.moveToFirst())
        {
            setUuid(UUID.fromString(c.getString(0)));
            c.close();
            db.close();
            mDbHelper.close();
            return true;
        } else {
            c.close();
            db.close();
            mDbHelper.close();
            return false;
        }
    }
    /**
     * Finds a "players" row matching first name, last name and team, all trimmed and
     * case-insensitive; on a hit it adopts that row's uuid and returns true.
     */
    public boolean getByNameAndTeam(Context context)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(
                "SELECT " +
                        "  uuid " +
                        " FROM players "+
                        " WHERE trim(lower(firstName)) = '"+ firstName.toLowerCase().replace("'", "''").trim()  +"' "+
                        " AND trim(lower(lastName)) = '"+lastName.toLowerCase().replace("'", "''").trim()+"' "+
                        " AND trim(lower(teamName)) = '"+teamName.toLowerCase().replace("'", "''").trim()+"'",
                null);
        if (c.moveToFirst())
        {
            setUuid(UUID.fromString(c.getString(0)));
            c.close();
            db.close();
            mDbHelper.close();
            return true;
        } else {
            c.close();
            db.close();
            mDbHelper.close();
            return false;
        }
    }

    /**
     * Runs the same query and uuid adoption as getByNameAndTeam; firstName, lastName and teamName
     * must all be set or the string calls throw NullPointerException.
     */
    public boolean playerExists(Context context)
    {
        CricketDBHelper mDbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(
                "SELECT " +
                        "  uuid " +
                        " FROM players "+
                        " WHERE trim(lower(firstName)) = '"+ firstName.toLowerCase().replace("'", "''").trim()  +"' "+
                        " AND trim(lower(lastName)) = '"+lastName.toLowerCase().replace("'", "''").trim()+"' "+
                        " AND trim(lower(teamName)) = '"+teamName.toLowerCase().replace("'", "''").trim()+"'",
                null);
        if (c.moveToFirst())
        {
            setUuid(UUID.fromString(c.getString(0)));
            c.close();
            db.close();
            mDbHelper.close();
            return true;
        } else {
            c.close();
            db.close();
            mDbHelper.close();
            return false;
        }
    }
}
