/*
 * Holds one team's league standing: its match counts, points and net run rate. compareTo sets
 * table order, highest points first and then highest net run rate, and the static comparator
 * reuses it for sorting. save inserts the row into the world-cup or the league table, tagged with
 * the caller's uuid.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Comparator;
import java.util.UUID;

public class LeagueTableRow implements Comparable {
    private String teamName;
    private int played;
    private int won;
    private int lost;
    private int tied;
    private int points;
    private Double netRunRate;

    /**
     * This constructor leaves netRunRate null, so it must be set before the row is compared,
     * because compareTo unboxes it.
     */
    public LeagueTableRow() {}

    public LeagueTableRow( String teamName ) {
        this.teamName = teamName;
        this.points = 0;
        this.tied = 0;
        this.lost = 0;
        this.won = 0;
        this.played = 0;
        this.netRunRate = 0.0;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getTied() {
        return tied;
    }

    public void setTied(int tied) {
        this.tied = tied;
    }

    public Double getNetRunRate() {
        return netRunRate;
    }

    public void setNetRunRate(Double netRunRate) {
        this.netRunRate = netRunRate;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Sorting with this comparator puts the table leader first, because it delegates to compareTo.
     */
    public static Comparator<LeagueTableRow> LeagueTableRowComparator = new Comparator<LeagueTableRow>() {
        @Override
        public int compare(LeagueTableRow r1, LeagueTableRow r2) {
            return r1.compareTo(r2);
        }
    };

    @Override
    public int compareTo(Object o) {

        LeagueTableRow row = (LeagueTableRow) o;

        int rhsPoints = row.getPoints();
        double rhsNRR = row.getNetRunRate();

        // With equal points, the higher net run rate ranks first: if this row has 0.5 and the
        // other has 1.2, Double.compare(1.2, 0.5) is positive, so this row sorts after the other.
        if ( rhsPoints == this.points ){
            return Double.compare(rhsNRR, this.netRunRate);
        } else {
            // The other row's points minus this row's gives a descending order: 6 points compared
            // with 8 gives 2, so the 8-point row comes first.
            return rhsPoints - this.points;
        }
    }

    public void save(SQLiteDatabase db, boolean worldCup, UUID id) {
            ContentValues values = new ContentValues();
            values.put("teamName", this.teamName);
            values.put("played", this.played);
            values.put("won", this.won);
            values.put("lost", this.lost);
            values.put("tied", this.tied);
            values.put("netRunRate", this.netRunRate);
            values.put("points", this.points);
            values.put("uuid", id.toString());
            // The worldCup flag picks the target table; every call inserts a new row and never
            // updates an existing one.
            db.insert(worldCup ? "worldCupLeague" : "league", null, values);
    }
}
