/*
 * Holds one draw slot's round, match number, team and result as plain fields, each with a getter
 * and setter. Nothing here checks or links the values.
 */
package uk.co.elbevia.wcc2018.entities;

/**
 * One slot of a play-off or knock-out draw: a row of the playoff or competition table.
 */
public class CompetitionEntry {
    /**
     * Round and match number together place the slot in the draw; both are zero until set.
     */
    private int roundNumber;
    private int matchNumber;
    private String teamName;
    private String result;

    public int getRoundNumber() {
        return roundNumber;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public int getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(int matchNumber) {
        this.matchNumber = matchNumber;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
