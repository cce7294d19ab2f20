/*
 * Holds one side's state during a match: running score, wickets, overs and extras, the selected
 * players, and int slots that index into that player list for the two batters, the keeper and two
 * bowlers. loadPlayers builds the list from the players table, overlaying tournament stats for the
 * team's competitionType, sorts it and hands it to setPlayers, which finds the keeper's index.
 * During play processBoosts spends pending boosts on the loaded players. Afterwards writeScorecard
 * records each player in list order, updateStats folds the result into each stored player's
 * morale, and save writes player rows via insert or update.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MatchTeam extends Team {
    private boolean human;
    private boolean wonToss;
    private boolean batting;

    private int score;
    private int wickets;
    private int overs;
    private int extras;

    /**
     * Null until setPlayers or loadPlayers runs; getBowlers, processBoosts, writeScorecard,
     * updateStats and saveTeam all iterate it directly.
     */
    private ArrayList<MatchPlayer> players;
    /**
     * Positions in players, not player ids, so they only stay meaningful while the list keeps its
     * order.
     */
    private int batter1;
    private int batter2;
    /**
     * Set by setPlayers to the first player whose bowlType is WicketKeeper.
     */
    private int wicketKeeper;
    private int bowler1;
    private int bowler2;

    public boolean isHuman() {
        return human;
    }
    public void setHuman(boolean human) {
        this.human = human;
    }

    public boolean isWonToss() {
        return wonToss;
    }
    public void setWonToss(boolean wonToss) {
        this.wonToss = wonToss;
    }

    public boolean isBatting() {
        return batting;
    }
    public void setBatting(boolean batting) { this.batting = batting; }

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }

    public int getWickets() { return wickets; }
    public void setWickets(int wickets) { this.wickets = wickets; }

    public int getOvers() { return overs; }
    public void setOvers(int overs) { this.overs = overs; }

    public int getExtras() {
        return extras;
    }
    public void setExtras(int extras) { this.extras = extras; }

    public ArrayList<MatchPlayer> getPlayers() {
        return players;
    }
    public void setPlayers(ArrayList<MatchPlayer> players) {
        // The list is kept as passed, so later changes by the caller show here too.
        this.players = players;
        // Counts positions until the first keeper; e.g. a keeper fifth in the list gives index 4.
        // With no keeper the loop ends without assigning, and wicketKeeper keeps its previous
        // value (0 on a new object).
        int wicketkeeperNum = 0;

        for(Player player : players) {
            if(player.getBowlType().equals(Player.BowlType.WicketKeeper)) {
                wicketKeeper = wicketkeeperNum;
                break;
            }
            wicketkeeperNum++;
        }
    }

    public int getBatter1() { return batter1; }
    public void setBatter1(int batter1) { this.batter1 = batter1; }

    public int getBatter2() { return batter2; }
    public void setBatter2(int batter2) { this.batter2 = batter2; }

    public int getWicketKeeper() { return wicketKeeper; }
    public void setWicketKeeper(int wicketKeeper) { this.wicketKeeper = wicketKeeper; }

    public int getBowler1() { return bowler1; }
    public void setBowler1(int bowler1) { this.bowler1 = bowler1; }

    public int getBowler2() { return bowler2; }
    public void setBowler2(int bowler2) { this.bowler2 = bowler2; }





    /**
     * Totals kept apart from score, wickets and overs; only their setters change them here.
     */
    private double totalOvers;
    private int totalRuns;
    private int totalWickets;



    public double getTotalOvers() { return totalOvers;
    }
    public void setTotalOvers(double totalOvers) {
        this.totalOvers = totalOvers;
    }

    public int getTotalRuns() { return totalRuns; }
    public void setTotalRuns(int totalRuns) { this.totalRuns = totalRuns; }

    public int getTotalWickets() {
        return totalWickets;
    }
    public void setTotalWickets(int totalWickets) {
        this.totalWickets  = totalWickets;
    }



    public List<UUID> bowlersUUIDs;

    /**
     * Return the players that are marked as bowling, in team order
     */
    public ArrayList<MatchPlayer> getBowlers() {
        // A fresh list each call, empty if no player is flagged as bowling; the MatchPlayer
        // objects are the same ones held in players.
        ArrayList<MatchPlayer> bowlers = new ArrayList<>();
        for(MatchPlayer matchPlayer: players) {
            if (matchPlayer.isBowling()) {
                bowlers.add(matchPlayer);
            }
        }
        return bowlers;
    }




    /**
     * Reads the squad for this team's name and competition; competitionType should be set first
     * because it is bound into the join, and String.valueOf turns a null into the text "null",
     * which matches no tournament row.
     */
    public void loadPlayers(Context ctx) {
        ArrayList<MatchPlayer> thePlayers = new ArrayList<>();


        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Column positions in this SELECT are what the cursor reads below by index (0 to 24). The
        // competition test sits in the ON clause, so a player with no matching tournament row is
        // still returned with NULLs in columns 18 to 21. Team names compare in lower case, and
        // only rows with isInTeam = 1 are picked.
        String sql = "SELECT DISTINCT " +
                " p.uuid, " +
                " p.firstName, " +
                "    p.lastName , " +
                "    p.batAve , " +
                "    p.bowlAve , " +
                "    p.highScore , " +
                "    p.batRuns , " +
                "    p.numWickets  , " +
                "    p.bowlRuns , " +
                "    p.leftRight , " +
                "    p.aggression, " +
                "    p.batType , " +
                "    p.bowlType, " +
                "    p.numInnings, " +
                "    p.numMatches, " +
                "    p.numNotOut, " +
                "    p.batBoost, " +
                "    p.bowlBoost, " +
                "    ts.highScore, " +
                "    ts.batAve, " +
                "     ts.bowlAve, " +
                "     ts.competitionType, " +
                "    p.morale, " +
                "    p.fitness, " +
                "    p.injuryType " +
                " from players " +
                " p " +
                " LEFT OUTER JOIN tournamentStats ts " +
                "      ON p.uuid = ts.playeruuid " +
                " AND ts.competitionType = ? " +
                " WHERE lower(p.teamName) = ? " +
                "   AND p.isInTeam = 1 " +
                " ORDER BY p.batAve DESC ";

        // Parameters bind in order: competition type first, then the lower-cased team name.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(competitionType), this.getTeamName().toLowerCase()});

        // No rows: resources are closed and players is left as it was, possibly null.
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            dbHelper.close();
            return;
        }

        do {
            final MatchPlayer player = new MatchPlayer();
            // The valueOf calls for UUID and the enums throw if the stored text does not match,
            // which stops the whole load.
            player.setUuid(UUID.fromString(c.getString(0)));
            player.setFirstName(c.getString(1).trim());
            player.setLastName(c.getString(2).trim());
            player.setTeamName(this.getTeamName().trim());
            Log.d("WCC2018", player.getFirstName() + " " + player.getLastName());
            player.setBatAve(c.getDouble(3));
            player.setBowlAve(c.getDouble(4));
            player.setHighScore(c.getInt(5));
            player.setBatRuns(c.getInt(6));
            // Career fields start as copies of the stored totals; writePlayerData later saves
            // these career values, not the per-match ones.
            player.setCareerRuns(player.getBatRuns());
            player.setNumWickets(c.getInt(7));
            player.setCareerWickets(player.getNumWickets());
            player.setBowlRuns(c.getInt(8));
            player.setCareerConceded(player.getBowlRuns());
            player.setLeftRight(Player.Hand.valueOf(c.getString(9)));
            player.setAggression(c.getInt(10));
            player.setBatType(Player.BatType.valueOf(c.getString(11)));
            player.setBowlType(Player.BowlType.valueOf(c.getString(12)));
            player.setNumInnings(c.getInt(13));
            player.setNumMatches(c.getInt(14));
            // The table keeps not-outs, so outs are derived: 20 innings with 3 not-outs gives 17
            // outs. writePlayerData reverses this as careerInnings minus careerOuts.
            player.setNumOuts(player.getNumInnings() - c.getInt(15));
            player.setCareerInnings(player.getNumInnings());
            player.setCareerOuts(player.getNumOuts());

            // A NULL boost column means no boost.
            player.setBatBoost(!c.isNull(16) ? c.getInt(16) : 0);
            player.setBowlBoost(!c.isNull(17) ? c.getInt(17) : 0);

            // This is where we grab the tournament stats, where present,
            //   and overwrite our stats values ( the high score only if higher )
            if(!c.isNull(18)) {
                int hiScoreFromCurrentTournament = c.getInt(18);
                if(hiScoreFromCurrentTournament > player.getHighScore()) {
                    player.setHighScore(hiScoreFromCurrentTournament);
                }
            }
            if(!c.isNull(19)) {
                // Tournament averages replace the career averages outright, unlike the high score,
                // which is only raised.
                player.setBatAve(c.getDouble(19));
            }
            if(!c.isNull(20)) {
                player.setBowlAve(c.getDouble(20));
            }
            // A row without a tournament match falls back to the team's own competition type.
            if(!c.isNull(21)) {
                player.setCompetitionType(c.getString(21));
            } else {
                player.setCompetitionType(this.getCompetitionType());
            }
            // Missing morale or fitness defaults to 90.
            if(!c.isNull(22)) {
                player.setMorale(c.getInt(22));
            } else {
                player.setMorale(90);
            }

            if(!c.isNull(23)) {
                player.setFitness(c.getInt(23));
            } else {
                player.setFitness(90);
            }

            if(!c.isNull(24)) {
                String injuryDetails = c.getString(24);
                // An empty injury string is treated the same as NULL.
                if(injuryDetails != null && !injuryDetails.isEmpty()) {
                    player.setInjuryType(Player.InjuryType.valueOf(injuryDetails));
                } else {
                    player.setInjuryType(Player.InjuryType.None);
                }
            } else {
                player.setInjuryType(Player.InjuryType.None);
            }


            // Per-match flags are reset so every loaded player starts the match not batting, not
            // out and in the team.
            player.setOut(false);
            player.setBatting(false);
            player.setOnStrike(false);
            player.setJustBowled(false);
            player.setInTeam(true);

            // A bowling average below 0.5, such as 0 for a player with no bowling record, is
            // replaced by 99.99 so it does not rank as the best possible average.
            if(player.getBowlAve() < 0.5) player.setBowlAve(99.99);

            thePlayers.add(player);
        } while (c.moveToNext());

        // The comparator order replaces the SQL batAve order, and setPlayers runs after the sort
        // so the keeper index refers to the sorted positions.
        Collections.sort(thePlayers, Player.BatTypeComparator);
        this.setPlayers(thePlayers);
        c.close();
        db.close();
        dbHelper.close();
    }

    /**
     * Spends one pending boost per call: batting adds 10 to batAve, bowling subtracts 10 from
     * bowlAve but only while bowlAve is above 11, so it stays above 1; e.g. bowlAve 25.0 with
     * bowlBoost 2 becomes 15.0 with 1 left. The Boosted flags show whether a boost was applied on
     * this call. Repeated calls apply again, and the return value is always 0.
     */
    public int processBoosts() {
        for (MatchPlayer matchPlayer : this.players) {
            if (matchPlayer.getBatBoost() > 0) {
                matchPlayer.setBatAve(matchPlayer.getBatAve() + 10);
                matchPlayer.setBatBoost(matchPlayer.getBatBoost() - 1);
                matchPlayer.setBatBoosted(true);
            } else matchPlayer.setBatBoosted(false);

            if (matchPlayer.getBowlBoost() > 0 && matchPlayer.getBowlAve() > 11) {
                matchPlayer.setBowlAve(matchPlayer.getBowlAve() - 10);
                matchPlayer.setBowlBoost(matchPlayer.getBowlBoost() - 1);
                matchPlayer.setBowlBoosted(true);
            } else matchPlayer.setBowlBoosted(false);

        }

        return 0;
    }

    public void writeScorecard(UUID theMatch, Context ctx) {
        // Scorecard order is 1-based and follows the current players list order.
        int order = 1;

        for(MatchPlayer player: this.players) {
            Log.d("WCC2018", "Write Scorecard: " + player.getFirstName() + " " + player.getLastName() + " : " + player.getUuid());
            player.insertScorecard(ctx, theMatch, order);
            order += 1;
        }


    }

    /**
     * For each player, fills a missing competition type (defaulting the team's to LEAGUE), then
     * either updates the stored player with adjusted morale or inserts a new one. result is
     * compared to WON ignoring case; any other value counts as not won.
     */
    public void updateStats(Context ctx, String result) {
        for(MatchPlayer player: this.players) {
            if(player.getLastName().equalsIgnoreCase("Root") || player.getLastName().equalsIgnoreCase("Stokes")) {
                Log.d("WCC2018", "Root or Stokes breakpoint");
            }
            if(player.getCompetitionType() == null) {
                if(this.competitionType == null) {
                    this.setCompetitionType("LEAGUE");
                }
                player.setCompetitionType(this.competitionType);
            }

            // Known uuid: the stored record is loaded fresh so the morale change applies to the
            // saved morale, not the in-match copy.
            if (player.exists(ctx)) {
                Player existingPlayer = new Player(ctx, player.getUuid());
                Log.e("WCC2018", "Player: " + existingPlayer.getFirstName() + " " + existingPlayer.getLastName() + " : " + existingPlayer.getMorale());
                existingPlayer.setInTeam(true);
                existingPlayer.updateMorale(moraleVector(player, result));
                existingPlayer.updateWith(ctx, player);
            } else {
                Player newPlayer = new Player();
                newPlayer.setFirstName(player.getFirstName());
                newPlayer.setLastName(player.getLastName());
                newPlayer.setTeamName(player.getTeamName());

                // If we know the player by name and team
                //   lets take whatever stats we can get from there first
                if(newPlayer.getByNameAndTeam(ctx)) {
                    newPlayer.get(ctx, newPlayer.getUuid());
                } else {
                    // Default morale if we have to create a player
                    newPlayer.setMorale(90);
                }

                newPlayer.setInTeam(true);
                newPlayer.updateMorale(moraleVector(player, result));
                newPlayer.insert(ctx, player);
            }

        }
    }

    /**
     * Builds a signed morale change from the result plus batting, bowling and keeping. Example: a
     * won match (+2), 60 runs (+5), and 4 overs for 20 runs with 2 wickets (+2 wickets, and 6 - 5
     * = +1 for 5.0 runs per over) gives 10. A player can score in more than one section.
     */
    private int moraleVector(MatchPlayer player, String result) {
        int mVector = 0;

        // Any result other than WON, including a draw, counts as -2.
        if(result.equalsIgnoreCase("WON")) {
            mVector = 2;
        } else {
            mVector = -2;
        }

        if(player.isBatter()) {
            // Thresholds are strict, so exactly 50 runs earns +1, not +5.
            if(player.getBatRuns() > 100) {
                mVector += 10;
            } else if(player.getBatRuns() > 50) {
                mVector += 5;
            } else if(player.getBatRuns() > 20) {
                mVector += 1;
            } else {
                // Penalties apply only when out with 20 or fewer runs; facing exactly one ball is
                // checked first, so out first ball for 0 gives -10, not -5.
                if(player.isOut()) {
                    if(player.getBallsFaced() == 1) {
                        mVector -= 10;
                    } else if(player.getBatRuns() == 0) {
                        mVector -= 5;
                    } else {
                        mVector -= 1;
                    }
                }
            }
        }

        // If the player bowls
        if(player.isBowler()) {
            double overs = player.getBowlOvers();
            int runs = player.getBowlRuns();
            int bowlWickets = player.getBowlWickets();
            // Overs below 0.1 use a divisor of 1 to avoid dividing by zero; that case then takes
            // the -1 branch, so perOver is not used for it.
            double perOver = ((double)runs / (overs < 0.1 ? 1.0 : overs));

            if(overs < 0.1) {
                mVector -= 1;
            } else {
                mVector += bowlWickets;
                if(perOver > 6.0) {
                    mVector -= 5;
                } else {
                    // Economy is truncated before subtracting: 4.9 runs per over gives 6 - 4 = +2.
                    mVector += (6 - (int)perOver);
                }
            }
        }

        // Keepers gain one point per stumping and per catch.
        if(player.getBowlType().equals(Player.BowlType.WicketKeeper)) {
            mVector += player.getStumpings();
            mVector += player.getCatches();
        }

        Log.e("WCC2018", player.getFirstName() + " " + player.getLastName() + ": " + mVector);

        return mVector;
    }

    @Override
    public void writePlayerData(SQLiteDatabase db, Player player) {

        Log.d("WCC2018","MATCH TEAM INSERTING " + player.getFirstName() + " " + player.getLastName() + player.getBatAve());

        Log.d("WCC2018", "Batting: " + player.getNumInnings() + " , " + player.getBatRuns());
        Log.d("WCC2018", "Career: " + player.getCareerInnings() + " , " + player.getCareerRuns());

        ContentValues cvPlayer = new ContentValues();
        cvPlayer.put("uuid", player.getUuid().toString());
        cvPlayer.put("firstName", player.getFirstName().trim());
        cvPlayer.put("lastName", player.getLastName().trim());
        cvPlayer.put("batAve", player.getBatAve());
        cvPlayer.put("bowlAve", player.getBowlAve());
        cvPlayer.put("highScore", player.getHighScore());
        cvPlayer.put("batRuns", player.getCareerRuns());
        cvPlayer.put("numWickets", player.getCareerWickets());
        cvPlayer.put("bowlRuns", player.getCareerConceded());
        cvPlayer.put("aggression", player.getAggression());
        cvPlayer.put("leftRight", player.getLeftRight().toString());
        cvPlayer.put("batType", player.getBatType().name());
        cvPlayer.put("bowlType", player.getBowlType().name());
        cvPlayer.put("batBoost", player.getBatBoost());
        cvPlayer.put("bowlBoost", player.getBowlBoost());
        cvPlayer.put("numInnings", player.getCareerInnings());
        cvPlayer.put("numMatches", player.getNumMatches());
        cvPlayer.put("numNotOut", player.getCareerInnings() - player.getCareerOuts());
        cvPlayer.put("isInTeam", (player.isInTeam() == true ? 1 : 0));
        cvPlayer.put("teamName", this.getTeamName().trim());

        // Insert the new row, returning the primary key value of the new row
        Long result = db.insert("players", null, cvPlayer);
    }

    @Override
    public void save(Context ctx, Boolean overwrite) {
        boolean teamExists = isOnDatabase(ctx);

        if(teamExists && overwrite) {
            deleteTeamData(ctx);
            teamExists = false;
        }

        saveTeam(ctx, teamExists);
    }

    private void saveTeam(Context ctx, boolean teamExists) {
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Each player is inserted or updated on its own, according to whether that player's row
        // already exists.
        for(Player player : players) {
            if(!player.playerExists(ctx)) {
                writePlayerData(db, player);
            } else {
                updatePlayerData(db, player);
            }
        }

        db.close();
        dbHelper.close();
    }


    /**
     * Also used as the fallback competition for players loaded or updated without one.
     */
    private String competitionType;
    public String getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(String competitionType) {
        this.competitionType = competitionType;
    }
}
