/*
 * Loads an IPL squad from a bundled JSON asset, stores its players in the SQLite players table and
 * reads them back. readSquadJSON fills the in-memory player list. save then writes each player,
 * inserting new ones and updating existing ones by uuid. loadPlayers replaces the list with rows
 * flagged ipl = 1 whose team name matches case-insensitively, and deleteTeamData removes those
 * same rows. The database methods open and close their own helper, except writePlayerData and
 * updatePlayerData, which use the connection their caller passes in.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class IPLSquad extends Team {

    public IPLSquad( String teamName) {
        super.setTeamName(teamName);
    }

    @Override
    public boolean readSquadJSON( AssetManager assetManager, String folderName ){

        try {

            Log.e("WCC2018", "Team : "+ getTeamName());
            // The asset name is the team name lowercased with all whitespace removed, so "Mumbai
            // Indians" reads "ipl/squads/sqd_2020_mumbaiindians.json".
            String fileName = "ipl/squads/sqd_2020_"+this.getTeamName().toLowerCase().replaceAll("\\s+","") + ".json";
            InputStream is = assetManager.open( fileName );
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String content = new String (buffer, "UTF-8");

            ArrayList<MatchPlayer> players = getPlayersForSquad( content );
            // The parsed players replace any existing list, and each is stamped with this team's
            // name so later saves, loads and deletes match it.
            this.setTeamPlayers(new ArrayList<Player>(players.size()));
            for (Player p : players) {
                p.setTeamName( this.getTeamName());
                Log.e("WCC2018", "Adding: " + this.getTeamName() + " : "+ p.getFirstName() + " " + p.getLastName());
                this.getTeamPlayers().add(p);
            }

        } catch (IOException e) {
            // A missing asset or failed read returns false; the player list keeps its previous
            // contents because the failure happens before it is replaced.
            e.printStackTrace();
            return false;
        }

        return true;

    }

    @Override
    public void save( Context context, Boolean worldCup){
        saveTeam(context, worldCup);
    }

    @Override
    public void deleteTeamData(Context context) {
        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only IPL rows are removed, and names are compared lowercased, so rows stored as
        // "Chennai" or "chennai" both match.
        String sql = "delete from players WHERE ipl = 1 and lower(teamName) = ?";
        db.execSQL( sql, new Object[]{ this.getTeamName().toLowerCase() } );
        db.close();
        dbHelper.close();
    }

    private void saveTeam(Context context,   boolean worldCup) {

        // A null list opens no database; an IPLSquadException is thrown and caught at once, so
        // Crashlytics gets a stack trace and nothing reaches the caller.
        if ( this.getTeamPlayers() != null){

            CricketDBHelper dbHelper = new CricketDBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Player p : this.getTeamPlayers()) {
                Log.d("WCC2018", p.getFirstName()+" "+p.getLastName()+" "+p.getUuid().toString());
                // An existing player is rewritten in place, keyed by uuid; any other player gets a
                // new row.
                if ( !p.playerExists( context )){
                    writePlayerData(db,  p );
                } else {
                    updatePlayerData(db, p);
                }
            }

            db.close();
            dbHelper.close();
        } else {
            try {
                throw new IPLSquadException("Team : "+ this.getTeamName()+" has no players");
            } catch (Exception e) {
                Crashlytics.logException( e );
            }
        }

    }

    @Override
    public void writePlayerData(SQLiteDatabase db, Player player) {
        Log.d("WCC2018", "TEAM : "+ player.getFirstName()+' '+player.getLastName()+" : "+player.getBatAve());

        Log.d("WCC2018", "Batting: "+ player.getNumInnings()+" , "+player.getBatRuns());

        Log.d("WCC2018", "Career: "+player.getCareerInnings()+" , "+player.getCareerRuns());

        ContentValues values = new ContentValues();
        values.put("uuid", player.getUuid().toString());
        values.put("firstName", player.getFirstName().trim());
        values.put("lastName", player.getLastName().trim());
        values.put("batAve", player.getBatAve());
        values.put("bowlAve", player.getBowlAve());
        values.put("highScore", player.getHighScore());

        // On insert, the stored run, innings, wicket and conceded counts come from the career
        // totals, while updatePlayerData writes the current counters instead.
        values.put("batRuns", player.getCareerRuns());

        values.put("numMatches", player.getNumMatches());
        values.put("numInnings", player.getCareerInnings());
        // Not-outs are stored rather than outs: 14 innings with 11 outs stores 3, and loadPlayers
        // turns this back into 11 outs.
        values.put("numNotOut", player.getCareerInnings() - player.getCareerOuts());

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
        values.put("isInTeam", player.isInTeam() ? 1 : 0);

        values.put("salary", player.getSalary());
        values.put("isRetained", player.isRetained());
        values.put("isAvailable", player.isAvailable());

        values.put("teamName", this.getTeamName().trim());
        values.put("ipl", player.getIpl());

        db.insert("players", null, values);

    }

    @Override
    public void updatePlayerData(SQLiteDatabase db, Player p) {

        // The update leaves uuid and numMatches as they already are, because neither is put into
        // the values.
        ContentValues values = new ContentValues();
        values.put("firstName", p.getFirstName().trim());
        values.put("lastName", p.getLastName().trim());
        values.put("batAve", p.getBatAve());
        values.put("bowlAve", p.getBowlAve());
        values.put("highScore", p.getHighScore());

        // Unlike writePlayerData, this writes the current counters rather than the career ones.
        values.put("batRuns", p.getBatRuns());

        values.put("numInnings", p.getNumInnings());
        values.put("numNotOut", p.getNumInnings() - p.getNumOuts());

        values.put("numWickets", p.getNumWickets());
        values.put("bowlRuns", p.getBowlRuns());
        values.put("aggression", p.getAggression());
        values.put("leftRight", p.getLeftRight().toString());
        values.put("batType", p.getBatType().name());
        values.put("bowlType", p.getBowlType().name());

        values.put("batBoost", p.getBatBoost());
        values.put("bowlBoost", p.getBowlBoost());
        values.put("fitness", p.getFitness());
        values.put("morale", p.getMorale());
        values.put("teamName", this.getTeamName().trim());
        values.put("isInTeam", p.isInTeam() ? 1 : 0);

        values.put("salary", p.getSalary());
        values.put("isRetained", p.isRetained());
        values.put("isAvailable", p.isAvailable());

        values.put("ipl", p.getIpl());

        String selection = "uuid = ?";
        String[] selectionArgs = { p.getUuid().toString() };
        // The uuid selection makes the update change only this player's row; an unknown uuid
        // changes nothing.
        db.update(
                "players",
                values,
                selection,
                selectionArgs);

    }

    public double getTotalSalary(){
        // An empty squad totals 0.0.
        double total = 0.0;
        for (Player p : this.getTeamPlayers()) {
            total += p.getSalary();
        }
        return total;
    }

    public int getNumberPlayers() {
        return this.getTeamPlayers().size();
    }

    public void loadPlayers(Context context) {

        ArrayList<Player> players = new ArrayList<Player>();

        CricketDBHelper dbHelper = new CricketDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The cursor indexes read below follow this column order: uuid is 0, teamName 21 and ipl
        // 22. Index 21 is never read, because the team name comes from this squad instead. Rows
        // come back ordered by batting average, highest first.
        String sql = "SELECT DISTINCT " +
                " p.uuid, " +
                " p.firstName, " +
                "    p.lastName ," +
                "    p.batAve ," +
                "    p.bowlAve ," +
                "    p.highScore ," +
                "    p.batRuns ," +
                "    p.numWickets " +
                " ,    p.bowlRuns ," +
                "    p.leftRight ," +
                "    p.aggression," +
                "    p.batType ," +
                "    p.bowlType," +
                "    p.numInnings," +
                "    p.numMatches," +
                "    p.numNotOut," +
                "    p.batBoost," +
                "    p.bowlBoost," +
                "    p.salary," +
                "    p.isRetained," +
                "    p.isAvailable," +
                "    p.teamName," +
                "    p.ipl " +
                " from players " +
                " p " +
                " WHERE lower(p.teamName) = ?" +
                "    AND p.ipl = 1" +
                " ORDER BY p.batAve DESC ";

        Cursor cursor = db.rawQuery( sql, new String[]{ this.getTeamName().toLowerCase() } );

        // An empty result returns early and leaves the current player list in place.
        if (!cursor.moveToFirst()) {
            // no data: leave the current team players untouched
            cursor.close();
            db.close();
            dbHelper.close();
            return;
        } else {
            do {
                Player p = new Player();
                p.setUuid(UUID.fromString(cursor.getString(0)));
                p.setFirstName(cursor.getString(1).trim());
                p.setLastName(cursor.getString(2).trim());
                p.setTeamName(this.getTeamName().trim());
                Log.d("WCC2018", p.getFirstName()+" "+p.getLastName());
                p.setBatAve( cursor.getDouble(3) );
                p.setBowlAve( cursor.getDouble(4) );
                p.setHighScore( cursor.getInt(5) );
                p.setBatRuns( cursor.getInt(6) );
                // Career totals are seeded from the stored counts, so a freshly loaded player
                // starts with season and career figures equal.
                p.setCareerRuns(p.getBatRuns());
                p.setNumWickets(cursor.getInt(7));
                p.setCareerWickets( p.getNumWickets() );
                p.setBowlRuns( cursor.getInt(8) );
                p.setCareerConceded(p.getBowlRuns());
                p.setLeftRight(Player.Hand.valueOf(cursor.getString(9)));
                p.setAggression( cursor.getInt(10) );
                p.setBatType(Player.BatType.valueOf(cursor.getString(11)));
                p.setBowlType(Player.BowlType.valueOf(cursor.getString(12)));
                p.setNumInnings(cursor.getInt(13));
                p.setNumMatches(cursor.getInt(14));
                // Outs are rebuilt as innings minus stored not-outs: 14 innings with 3 not-outs
                // gives 11 outs.
                p.setNumOuts( p.getNumInnings() - cursor.getInt(15) );
                p.setCareerInnings( p.getNumInnings() );
                p.setCareerOuts(p.getNumOuts());
                // Null columns get defaults: 0 for the boosts and the salary, true for isRetained,
                // false for isAvailable and true for ipl.
                p.setBatBoost( cursor.isNull(16) ? 0 : cursor.getInt(16));
                p.setBowlBoost(cursor.isNull(17) ? 0 : cursor.getInt(17));
                p.setSalary( cursor.isNull(18) ? 0 : cursor.getInt(18) );
                p.setRetained( (cursor.isNull(19) ? true : cursor.getInt(19) != 0 ) );
                p.setAvailable( (!cursor.isNull(20) && cursor.getInt(20) == 1 ) );
                p.setIpl( (cursor.isNull(22) ? true : cursor.getInt(22) == 1 ));
                // A bowling average below 0.5, such as 0.0, is replaced by 99.99.
                if ( p.getBowlAve() < 0.5 ) {
                    p.setBowlAve(99.99);
                }
                players.add( p );

            } while(cursor.moveToNext());
        }

        // Collections.sort is stable, so players that BatTypeComparator ranks as equal stay in the
        // query's batting-average order.
        Collections.sort(players, Player.BatTypeComparator);
        this.setTeamPlayers(players);

        cursor.close();
        db.close();
        dbHelper.close();

    }

}
