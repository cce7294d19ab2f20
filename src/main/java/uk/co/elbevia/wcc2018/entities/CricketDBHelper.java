/*
 * Defines the SQLite schema for the cricket game's players, teams, league and world cup tables,
 * fixtures, results, scorecards and messages, and keeps it current through SQLiteOpenHelper's
 * create and upgrade callbacks. A fresh install builds every table from the full CREATE strings in
 * onCreate. An older database instead walks through version-gated ALTER and CREATE steps in
 * onUpgrade. Both paths seed the world cup schedule through the same private insert routine. The
 * public delete and reset methods take an open database from the caller and clear league or world
 * cup state. Two of them read the shared static Context to check whether player rows should
 * survive a reset.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class CricketDBHelper extends SQLiteOpenHelper 
{	
	/**
	 * This is static, so every helper shares one Context: the application context of the one
	 * passed to the most recently built instance, so no Activity is kept. deleteLeagueData and
	 * deleteWorldCupData read preferences through it.
	 */
	private static Context context;

	// Database constants here
	public static final String DATABASE_NAME = "wcc2018.db";
	/**
	 * onUpgrade runs when the stored version is below this value, so every new migration block
	 * needs a matching bump here; for example, a device stored at 120 runs the blocks for below
	 * 121, 122, 123, 124 and 125, then the playoff rebuild.
	 */
	public static final int DATABASE_VERSION = 125;

	

	/**
	 * These ALTER strings are only used from onUpgrade; onCreate builds the same columns directly
	 * into the CREATE statements, so a fresh install never runs them.
	 */
	private static final String SQL_ADD_PLAYERS_SALARY = "    ALTER TABLE players add COLUMN salary INTEGER ";
	private static final String SQL_ADD_PLAYERS_IPL = "    ALTER TABLE players add COLUMN ipl INTEGER ";   

	private static final String SQL_ADD_PLAYERS_ISRETAINED = "    ALTER TABLE players add COLUMN isRetained INTEGER ";
	private static final String SQL_ADD_PLAYERS_ISAVAILABLE = "    ALTER TABLE players add COLUMN isAvailable INTEGER ";

	private static final String SQL_ADD_INJURYTYPE = "ALTER TABLE players ADD COLUMN injuryType TEXT ";

	private static final String SQL_ADD_SCORECARD_ISSYNCED = "ALTER TABLE scorecards ADD COLUMN isSynced INTEGER ";

	private static final String SQL_ADD_WORLDCUP_UUID= "ALTER TABLE worldCupLeague ADD COLUMN uuid TEXT ";
	private static final String SQL_ADD_LEAGUE_UUID = "ALTER TABLE league ADD COLUMN uuid TEXT ";

	private static final String SQL_ADD_RESULTS_TIMESTAMP= "ALTER TABLE results ADD COLUMN timeStamp TEXT ";
	private static final String SQL_ADD_RESULTS_SKILLLEVEL = "ALTER TABLE results ADD COLUMN skillLevel TEXT ";
	private static final String SQL_ADD_RESULTS_BATTINGFIRST = "ALTER TABLE results ADD COLUMN battingFirst TEXT ";

	private static final String SQL_ADD_TOURNAMENT_COMPTYPE = "ALTER TABLE tournamentstats ADD COLUMN competitionType TEXT ";
	private static final String SQL_ADD_TEAM_COMPETITION = "ALTER TABLE teams ADD COLUMN competition TEXT";
	private static final String SQL_ADD_BOWLLEFTRIGHT = "ALTER TABLE players ADD COLUMN bowlLeftRight TEXT ";
	/**
	 * The DEFAULT clauses give every existing row a value when the column is added, so counts
	 * start at 0 and morale and fitness start at 50 for players already stored.
	 */
	private static final String SQL_ADD_MATCHES = "ALTER TABLE players ADD COLUMN numMatches INTEGER DEFAULT 0";
	private static final String SQL_ADD_INNINGS = "ALTER TABLE players ADD COLUMN numInnings INTEGER DEFAULT 0";
	private static final String SQL_ADD_NOTOUT = "ALTER TABLE players ADD COLUMN numNotOut INTEGER DEFAULT 0";
	private static final String SQL_ADD_MORALE = "ALTER TABLE players ADD COLUMN morale INTEGER DEFAULT 50";
	private static final String SQL_ADD_FITNESS = "ALTER TABLE players ADD COLUMN fitness INTEGER DEFAULT 50";
	private static final String SQL_ADD_BOOSTERS = "ALTER TABLE teams ADD COLUMN boosters INTEGER";
	private static final String SQL_ADD_BATBOOST = "ALTER TABLE players ADD COLUMN batBoost INTEGER ";
	private static final String SQL_ADD_BOWLBOOST = "ALTER TABLE players ADD COLUMN bowlBoost INTEGER";
	private static final String SQL_ADD_ISINTEAM = "ALTER TABLE players ADD COLUMN isInTeam INTEGER";
	private static final String SQL_ADD_FIXTURE_SUMMARY= "ALTER TABLE fixtures ADD COLUMN summaryId TEXT ";
	private static final String SQL_ADD_FOURS = "ALTER TABLE tournamentstats ADD COLUMN fours INTEGER DEFAULT 0";
	private static final String SQL_ADD_SIXES = "ALTER TABLE tournamentstats ADD COLUMN sixes INTEGER DEFAULT 0";
	private static final String SQL_ADD_FIXTURE_WORLDCUP_SUMMARY= "ALTER TABLE worldCupFixtures ADD COLUMN summaryId TEXT ";
	private static final String SQL_ADD_RESULTS_PITCHTYPE = "ALTER TABLE results ADD COLUMN pitchType TEXT ";

	/**
	 * uuid here is matched against summaryId in fixtures and worldCupFixtures when league or world
	 * cup data is cleared, which is how a result is tied to its fixture.
	 */
	private static final String SQL_CREATE_RESULTS_TABLE =
			" CREATE TABLE results" +
					"   (" +
					"      uuid   TEXT NOT NULL,"+
					"      homeRuns    INTEGER NOT NULL,"+
					"      homeWickets INTEGER NOT NULL,"+
					"      homeOvers   REAL NOT NULL,"+
					"      awayRuns    INTEGER NOT NULL,"+
					"      awayWickets INTEGER NOT NULL,"+
					"      awayOvers   REAL NOT NULL,"+
					"      pitchType   TEXT, " +
					"       battingFirst   TEXT," +
					"      timeStamp   TEXT,"+
					"      skillLevel  TEXT"+
					"  ) " ;


	/**
	 * summaryId links a played league fixture to its row in results; it stays null until a result
	 * exists.
	 */
	private static final String SQL_CREATE_FIXTURES_TABLE = " CREATE TABLE fixtures  " +
			" (" +
			"  weekNumber INTEGER NOT NULL, " +
			"  fixtureNumber INTEGER NOT NULL, " +
			"  homeTeamName TEXT NOT NULL, " +
			"  awayTeamName TEXT NOT NULL, " +
			" result TEXT, " +
			"  summaryId TEXT  " +
			" ) " ;

	/**
	 * Holds extra matches keyed by uuid rather than by week and fixture number.
	 */
	private static final String SQL_CREATE_MISC_FIXTURE_TABLE = " CREATE TABLE miscFixtures  " +
			" (" +
			"  uuid TEXT NOT NULL, " +
			"  homeTeamName TEXT NOT NULL, " +
			"  awayTeamName TEXT NOT NULL, " +
			" result TEXT, " +
			"  summaryId TEXT  " +
			" ) " ;

	/**
	 * Has the same columns as the competition table; onUpgrade drops and rebuilds it on every
	 * version change.
	 */
	private static final String SQL_CREATE_PLAYOFF_TABLE =
			" CREATE TABLE playoff " +
					" (" +
					"  matchnumber INTEGER NOT NULL, " +
					" roundNumber INTEGER NOT NULL, " +
					" teamName  TEXT NOT NULL, " +
					" result TEXT " +
					" ) " ;

	// Datatypes used in database columns
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	private static final String FLOAT_TYPE = " REAL";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String BOOLEAN_TYPE = " BOOLEAN";

	// Table that represents each player in the league
	private static final String SQL_CREATE_PLAYER_TABLE =
			"CREATE TABLE players (" +
					" uuid TEXT NOT NULL," +
					" firstName TEXT NOT NULL, " +
					"    lastName TEXT NOT NULL, " +
					"    teamName TEXT, " +
					"    batAve REAL NOT NULL, " +
					"    bowlAve REAL NOT NULL, " +
					"    highScore INTEGER NOT NULL, " +
					"    batRuns INTEGER NOT NULL, " +
					"    numWickets  INTEGER NOT NULL, " +
					"    bowlRuns INTEGER NOT NULL, " +
					"    leftRight TEXT NOT NULL, " +
					"    bowlLeftRight TEXT, " +
					"    aggression REAL NOT NULL, " +
					"    batType TEXT NOT NULL, " +
					"    bowlType TEXT NOT NULL, " +
					"    numMatches INTEGER NOT NULL, " +
					"    numInnings INTEGER NOT NULL, " +
					"    numNotOut INTEGER NOT NULL, " +
					"    fitness INTEGER , " +
					"    morale INTEGER , " +
					"    injuryType TEXT , " +
					"    batBoost INTEGER, " +
					"    bowlBoost INTEGER, " +
					"    isInTeam INTEGER, " +
					"    salary INTEGER, " +
					"    isRetained INTEGER, " +
					"    isAvailable INTEGER, " +
					"    ipl INTEGER " +
					" )";

	// Table that records player performance every match in tournament (for player of tournament stuff)
	private static final String SQL_CREATE_TOURNAMENTSTATS_TABLE =
			"CREATE TABLE tournamentstats ( " +
					"    competitionType TEXT, " +
					"    playerUuid TEXT NOT NULL, " +
					"    firstName TEXT NOT NULL, " +
					"    lastName TEXT NOT NULL, " +
					"    teamName TEXT, " +
					"    batAve REAL NOT NULL, " +
					"    bowlAve REAL NOT NULL, " +
					"    highScore INTEGER NOT NULL, " +
					"    batRuns INTEGER NOT NULL, " +
					"    sixes INTEGER NOT NULL, " +
					"    fours INTEGER NOT NULL, " +
					"    batOuts INTEGER NOT NULL, " +
					"    numWickets  INTEGER NOT NULL, " +
					"    bowlRuns INTEGER NOT NULL " +
					" )";

	// Table that represents each cricket Team in the league
	private static final String SQL_CREATE_TEAM_TABLE =
			"CREATE TABLE teams" +
					" (" +
					"  teamName TEXT NOT NULL, " +
					"  boosters INTEGER, " +
					"  competition TEXT " +
					"  )";

	// Table that represents the match results in the knock out part of tournament
	private static final String SQL_CREATE_COMP_TABLE =
			" CREATE TABLE competition" +
					" (" +
					"  matchnumber INTEGER NOT NULL, " +
					" roundNumber INTEGER NOT NULL, " +
					" teamName  TEXT NOT NULL, " +
					" result TEXT " +
					" ) " ;


	// Table that represents the points of each team in the league
	private static final String SQL_CREATE_LEAGUE_TABLE =
			" CREATE TABLE league  " +
					" (" +
					"      uuid       TEXT NOT NULL," +
					"      teamName   TEXT NOT NULL," +
					"      played     INTEGER NOT NULL," +
					"      won        INTEGER NOT NULL," +
					"      lost       INTEGER NOT NULL," +
					"      tied       INTEGER NOT NULL," +
					"      netRunRate REAL NOT NULL," +
					"      points     INTEGER NOT NULL " +
					" ) " ;

	// Table that represents alerts the user has had
	private static final String SQL_CREATE_MESSAGES_TABLE =
			" CREATE TABLE messages" +
					" (" +
					"  msgID TEXT NOT NULL, " +
					"  msgHeader TEXT NOT NULL, " +
					"  msgDetails TEXT, " +
					" msgDate TEXT NOT NULL, " +
					" lastUpdate TEXT NOT NULL, " +
					" status TEXT NOT NULL, " +
					" isSynced INTEGER NOT NULL " +
					" ) " ;


	// Tables that records which how all cricket matches were played and who was out to who
	private static final String SQL_CREATE_SCORECARD_TABLE =
			" CREATE TABLE scorecards  " +
					" (" +
					"  summaryId TEXT NOT NULL, " +
					"  playerId TEXT NOT NULL, " +
					"  battingPosition INTEGER, " +
					" howOut TEXT, " +
					" ballsFaced INTEGER, " +
					" fours INTEGER, " +
					" sixes INTEGER, " +
					" batRuns INTEGER, " +
					" isOut INTEGER, " +
					" bowlerOut TEXT, " +
					" fielderOut TEXT, " +
					" bowlOvers REAL, " +
					" bowlRuns  INTEGER, " +
					" bowlMaidens  INTEGER, " +
					" bowlWickets  INTEGER, " +
					" competitionType TEXT, " +
					" isSynced INTEGER " +
					" ) " ;


	/**
	 * Uses the same columns as the league table so the world cup standings can be handled the same
	 * way.
	 */
	private static final String SQL_CREATE_WORLDCUP_LEAGUE_TABLE =
			" CREATE TABLE worldCupLeague  " +
					" (" +
					"      uuid       TEXT NOT NULL," +
					"      teamName   TEXT NOT NULL," +
					"      played     INTEGER NOT NULL," +
					"      won        INTEGER NOT NULL," +
					"      lost       INTEGER NOT NULL," +
					"      tied       INTEGER NOT NULL," +
					"      netRunRate REAL NOT NULL," +
					"      points     INTEGER NOT NULL " +
					" ) " ;

	/**
	 * date holds the match date and time joined with a hyphen, and venue holds the ground and city
	 * joined with a space, as written by addWorldCupFixture.
	 */
	private static final String SQL_CREATE_WORLDCUP_FIXTURES_TABLE = " CREATE TABLE worldCupFixtures  " +
			" (" +
			"  week INTEGER NOT NULL, " +
			"  fixtureNumber INTEGER NOT NULL, " +
			"  homeTeamName TEXT NOT NULL, " +
			"  awayTeamName TEXT NOT NULL, " +

			" date TEXT NOT NULL, " +
			" venue TEXT NOT NULL, " +

			" result TEXT, " +
			"  summaryId TEXT  " +
			" ) " ;


	/**
	 * The SQLiteOpenHelper constructor does not open the file; onCreate or onUpgrade runs on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	public CricketDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}

	/**
	 * Runs only when no database file exists, so it creates every table at the current schema and
	 * onUpgrade is skipped for that install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(SQL_CREATE_PLAYER_TABLE);
		db.execSQL(SQL_CREATE_TOURNAMENTSTATS_TABLE);

		db.execSQL(SQL_CREATE_TEAM_TABLE);

		db.execSQL(SQL_CREATE_COMP_TABLE);
		db.execSQL(SQL_CREATE_PLAYOFF_TABLE);
		db.execSQL(SQL_CREATE_FIXTURES_TABLE);

		db.execSQL(SQL_CREATE_LEAGUE_TABLE);

		db.execSQL(SQL_CREATE_WORLDCUP_FIXTURES_TABLE);
		db.execSQL(SQL_CREATE_WORLDCUP_LEAGUE_TABLE);

		db.execSQL(SQL_CREATE_RESULTS_TABLE);

		db.execSQL(SQL_CREATE_MISC_FIXTURE_TABLE);

		db.execSQL(SQL_CREATE_SCORECARD_TABLE);

		db.execSQL(SQL_CREATE_MESSAGES_TABLE);


		// Must come after the world cup fixtures table is created, because it inserts the seeded
		// schedule into that table.
		loadFixtures(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Add the numMatches and numInnings fields that keep track of some stats for each player
		if ( oldVersion < 105 ){

			db.execSQL(SQL_ADD_MATCHES);
			db.execSQL(SQL_ADD_INNINGS);
			db.execSQL(SQL_ADD_NOTOUT);

			// Sets any null counts to zero so players stored before these columns existed have
			// usable stats.
			db.execSQL("UPDATE players set numMatches = 0, " +
					"numInnings = 0, "+
					"numNotOut =0 where numMatches IS NULL");
		}

		// Add the fitness and morale elements to the players
		if ( oldVersion < 106 ){

			db.execSQL(SQL_ADD_MORALE);
			db.execSQL(SQL_ADD_FITNESS);

			// This does the same ALTER as SQL_ADD_BOOSTERS but without a try, so a failure here
			// aborts the upgrade.
			db.execSQL("ALTER TABLE teams ADD COLUMN boosters INTEGER");
		}

		if ( oldVersion < 107 ){
			// The try lets the upgrade go on when the columns are already present and the ALTER
			// throws.
			try{
				db.execSQL(SQL_ADD_BATBOOST);
				db.execSQL(SQL_ADD_BOWLBOOST);
			} catch(SQLException e) {Log.d("WCC2018","Boosts already exist");}
		}

		if ( oldVersion < 108 ){
			try{
				db.execSQL(SQL_ADD_ISINTEAM);
			} catch(SQLException e) {Log.d("WCC2018","isInTeam already exist");}
		}

		// Add the WorldCup Tables
		if ( oldVersion < 109 ){
			db.execSQL(SQL_CREATE_WORLDCUP_FIXTURES_TABLE);
			db.execSQL(SQL_CREATE_WORLDCUP_LEAGUE_TABLE);

			// Adds the column that separates world cup teams from league teams in the shared teams
			// table.
			db.execSQL(SQL_ADD_TEAM_COMPETITION);

			// Seeds the schedule into the newly created world cup fixtures table.
			loadFixtures(db);
		}

		// Add the fours and sixes stats to player stats
		if ( oldVersion < 110 ) {

			try{
				db.execSQL(SQL_ADD_BOWLLEFTRIGHT);
			} catch(SQLException e) {Log.d("WCC2018","players bowling hand column already exists");}


			try{
				db.execSQL(SQL_ADD_SIXES);
				db.execSQL(SQL_ADD_FOURS);
			} catch(SQLException e) {Log.d("WCC2018","tournamentstats columns already exist");}
		}

		// Add the summary id to the fixture table
		if ( oldVersion < 112 ) {

			// Creates results with the full current columns, so later blocks that add results
			// columns either catch the duplicate-column error or are limited to versions that
			// already had this table.
			db.execSQL(SQL_CREATE_RESULTS_TABLE);
			db.execSQL(SQL_ADD_FIXTURE_SUMMARY);
			// A world cup fixtures table created above already has the summary id
			if ( oldVersion >= 109 ) {
				db.execSQL(SQL_ADD_FIXTURE_WORLDCUP_SUMMARY);
			}
		}

		//Add competition type to tournament stats
		if ( oldVersion < 113 ){

			db.execSQL(SQL_ADD_TOURNAMENT_COMPTYPE);
			// Tags existing stats rows by team: a row whose teamName is one of the ten listed
			// nations becomes WORLDCUP, and any other non-null team becomes LEAGUE.
			db.execSQL("UPDATE tournamentstats set competitionType = 'WORLDCUP' " +
					"WHERE teamName IN " +
					"('Afghanistan', 'Australia', 'Bangladesh', 'England', 'India', " +
					"'New Zealand', 'Pakistan', 'South Africa', 'Sri Lanka', 'West Indies')");
			// A row with a null teamName matches neither IN nor NOT IN in SQL, so it keeps a null
			// competitionType.
			db.execSQL("UPDATE tournamentstats set competitionType = 'LEAGUE' " +
					"WHERE teamName NOT IN " +
					"('Afghanistan', 'Australia', 'Bangladesh', 'England', 'India', " +
					"'New Zealand', 'Pakistan', 'South Africa', 'Sri Lanka', 'West Indies')");
		}

		// Add misc fixture table to allow for additional matches to be scheduled
		if ( oldVersion < 114 ){

			db.execSQL(SQL_CREATE_MISC_FIXTURE_TABLE);
		}

		// Add timestamp field to results table to indicate when each result was played.

		if ( oldVersion < 115 ){
			try{
				// Databases that had results created at version 112 or later already include
				// timeStamp, so this ALTER throws there and the catch absorbs it.
				db.execSQL(SQL_ADD_RESULTS_TIMESTAMP);
			} catch(SQLException e) {Log.d("WCC2018","results timestamp column already exists");}

		}

		if ( oldVersion < 117 ){

			// The empty catch lets the upgrade continue if the scorecards table is already
			// present.
			try {
				// The CREATE string already includes isSynced, so databases that get scorecards
				// here need no separate column step.
				db.execSQL(SQL_CREATE_SCORECARD_TABLE);
			} catch( SQLException se ){}
		}
		// Only a database stored at exactly 117 takes this path; older ones got isSynced from the
		// CREATE above.
		if ( oldVersion == 117 ){

			try {
				db.execSQL(SQL_ADD_SCORECARD_ISSYNCED);
				// Marks every existing scorecard row as not synced, since the new column starts
				// null.
				db.execSQL("UPDATE scorecards set isSynced = 0");
			} catch( SQLException se ){}
		}

		// The lower bound skips databases below 112, whose results table was just created above
		// with battingFirst already present.
		if ( oldVersion < 119 && oldVersion >= 112  ) {
			try {
				db.execSQL(SQL_ADD_RESULTS_BATTINGFIRST);
			}catch( SQLException se ){}
		}
		// Same lower bound as above: databases below 112 already got skillLevel from the full
		// CREATE.
		if ( oldVersion < 120 && oldVersion >= 112  ) {
			try {
				db.execSQL(SQL_ADD_RESULTS_SKILLLEVEL);
			}catch( SQLException se ){}
		}

		if ( oldVersion < 121 ){
			try {
				// Both ALTERs share one try, so if the first throws, the second is skipped as
				// well.
				db.execSQL(SQL_ADD_LEAGUE_UUID);
				db.execSQL(SQL_ADD_WORLDCUP_UUID);
			}catch( SQLException se ){}
		}


		if ( oldVersion < 122 ) {
			try {
				// These three share one try; an error on salary also skips isRetained and
				// isAvailable.
				db.execSQL(SQL_ADD_PLAYERS_SALARY);
				db.execSQL(SQL_ADD_PLAYERS_ISRETAINED);
				db.execSQL(SQL_ADD_PLAYERS_ISAVAILABLE);
			}catch( SQLException se ){}
		}



		// Add the IPL flag to the players
		if ( oldVersion < 123 ) {
			try {
				db.execSQL(SQL_ADD_PLAYERS_IPL);
			}catch( SQLException se ){}
		}


		if ( oldVersion < 124 ) {
			try {
				db.execSQL(SQL_ADD_INJURYTYPE);
			}catch( SQLException se ){}
		}


		if ( oldVersion < 125 ) {
			try {
				db.execSQL(SQL_CREATE_MESSAGES_TABLE);
			}catch( SQLException se ){}
		}


		// Runs on every upgrade whatever the old version, so any stored playoff rows are discarded
		// and the table always matches the current CREATE string.
		db.execSQL("DROP TABLE IF EXISTS "+"playoff");

		db.execSQL(SQL_CREATE_PLAYOFF_TABLE);

	}

	/**
	 * Empties the knockout competition table only; the league fixtures table is left as it is.
	 */
	public void deleteAllFixtures(SQLiteDatabase db){

		db.execSQL("DELETE from competition");

	}
	public void deleteAllPlayOffs(SQLiteDatabase db){

		db.execSQL("DELETE from playoff");

	}

	public void deleteTournamentData(SQLiteDatabase db){

		db.execSQL("DELETE from tournamentstats");

	}

	/**
	 * The preference defaults to true when unset, so player rows are kept unless the user has
	 * turned the setting off.
	 */
	public void deleteLeagueData(SQLiteDatabase db){

		boolean isRetainPlayerStats = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RETAIN_PLAYER_STATS", true);

		if ( !isRetainPlayerStats ) {
			db.execSQL("DELETE from players");
		}

		db.execSQL("DELETE from tournamentstats WHERE competitionType = 'LEAGUE' ");
		// Must run before fixtures is emptied, because the subquery reads summaryId from fixtures
		// to find which results belong to the league.
		db.execSQL("DELETE from results where uuid in (select summaryId from fixtures)");
		db.execSQL("DELETE from fixtures");
		db.execSQL("DELETE from league");
		// Clears playoff rows too, but leaves the competition table untouched.
		db.execSQL("DELETE from playoff");

	}


	/**
	 * Unlike the league reset, this keeps the world cup schedule and only clears what was played
	 * on it.
	 */
	public void deleteWorldCupData(SQLiteDatabase db){


		boolean isRetainPlayerStats = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RETAIN_PLAYER_STATS", true);

		if ( !isRetainPlayerStats ) {
			db.execSQL("DELETE from players");
		}

		db.execSQL("DELETE from tournamentstats WHERE competitionType = 'WORLDCUP' ");
		// Runs before the fixture reset below, since that reset blanks the summaryId values this
		// subquery matches on.
		db.execSQL("DELETE from results where uuid in (select summaryId from worldCupFixtures)");
		// Puts every fixture back to the 'No Result' state that addWorldCupFixture writes, so the
		// schedule looks freshly seeded.
		db.execSQL("update worldCupFixtures set result = 'No Result', summaryId = ''");
		// SQLite matches table names without regard to case, so this empties the worldCupLeague
		// table.
		db.execSQL("DELETE from worldCupleague");


	}

	public void deleteLeagueTable(SQLiteDatabase db){

		db.execSQL("DELETE from league");
	}
	public void deleteWorldCupLeagueTable(SQLiteDatabase db){

		db.execSQL("DELETE from worldCupLeague");
	}

	/**
	 * The delete is needed first because the fixtures table has no unique key, and seeding again
	 * without it would add a second copy of every match.
	 */
	public void recreateWorldCupFixtures( SQLiteDatabase db){

		db.execSQL("delete FROM worldCupFixtures");

		loadFixtures(db);
	}


	public void insertIPLSquads(SQLiteDatabase db, ArrayList<Team> projectedSquads) {

	}
	public void insertAvailablePlayers(SQLiteDatabase db, ArrayList<Player> allPlayers) {

	}




	/**
	 * Builds the INSERT by string concatenation; team names, venue and city have each single quote
	 * doubled so a name like O'X is stored as O'X, while date and time are inserted as given.
	 */
	private  void addWorldCupFixture(SQLiteDatabase db, Integer week, Integer fixtureNumber, String homeTeam, String awayTeam,
									 String date, String time, String venue, String city) {

		// summaryId is left out, so it stays null until a result is linked.
		db.execSQL("INSERT INTO worldCupFixtures" +
				" (week, fixtureNumber, homeTeamName, awayTeamName, date, venue, result)   VALUES (" +
				week.toString() + ", " +
				fixtureNumber.toString() + "," +
				" '"+ homeTeam.replace("'", "''") + "'," +
				" '"+ awayTeam.replace("'", "''") + "'," +

				" '"+ date + "-"+time+"'," +
				" '"+ venue.replace("'", "''") + " "+city.replace("'", "''")+"', " +
				"'No Result')" );

	}

	/**
	 * Inserts the full world cup group schedule of 45 matches over weeks 0 to 5, with fixture
	 * numbers running from 1 to 45 across the weeks instead of restarting each week.
	 */
	private  void loadFixtures(SQLiteDatabase db ) {

		// Week 0 holds fixtures 1 to 4; later weeks hold between five and nine matches each.
		addWorldCupFixture (db, 0, 1, "England", 		"South Africa", 	"30-05-2019",	"10:30",		"The Oval", 			"London");
		addWorldCupFixture (db, 0, 2, "Pakistan", 		"West Indies", 		"31-05-2019",	"10:30", 	"Trent Bridge", 			"Nottingham");
		addWorldCupFixture (db, 0, 3, "New Zealand", 	"Sri Lanka", 		"1-06-2019", 	"10:30", 	"Sophia Gardens", 			"Cardiff");
		addWorldCupFixture (db, 0, 4, "Australia", 		"Afghanistan", 		"1-06-2019", 	"13:30", 	"County Ground", 			"Bristol");

		// Week 1 holds fixtures 5 to 13.
		addWorldCupFixture (db, 1, 5, "Bangladesh", 	"South Africa", 	"2-06-2019", 	"10:30", 	"The Oval", 			"London");
		addWorldCupFixture (db, 1, 6, "England", 		"Pakistan", 		"3-06-2019", 	"10:30", 	"Trent Bridge", 			"Nottingham");
		addWorldCupFixture (db, 1, 7, "Afghanistan", 	"Sri Lanka", 		"4-06-2019", 	"10:30", 	"Sophia Gardens", 			"Cardiff");
		addWorldCupFixture (db, 1, 8, "India", 			"South Africa", 	"5-06-2019", 	"10:30", 	"Rose Bowl", 			"Southampton");
		addWorldCupFixture (db, 1, 9, "Bangladesh", 	"New Zealand", 		"5-06-2019", 	"13:30", 	"The Oval", 			"London");
		addWorldCupFixture (db, 1, 10,"Australia", 		"West Indies", 		"6-06-2019", 	"10:30", 	"Trent Bridge", 			"Nottingham");
		addWorldCupFixture (db, 1, 11,"Pakistan", 		"Sri Lanka", 		"7-06-2019", 	"10:30", 	"County Ground", 			"Bristol");
		addWorldCupFixture (db, 1, 12,"England", 		"Bangladesh", 		"8-06-2019", 	"10:30", 	"Sophia Gardens", 			"Cardiff");
		addWorldCupFixture (db, 1, 13,"Afghanistan", 	"New Zealand", 		"8-06-2019", 	"13:30", 	"County Ground", 			"Taunton");


		// Week 2 holds fixtures 14 to 21.
		addWorldCupFixture (db, 2, 14,"Australia", 	"India", 			"9-06-2019", 	"10:30", 	"The Oval", 			"London");
		addWorldCupFixture (db, 2, 15,"South Africa", 	"West Indies", 		"10-06-2019", 	"10:30", 	"Rose Bowl", 			"Southampton");
		addWorldCupFixture (db, 2, 16,"Bangladesh", 	"Sri Lanka", 		"11-06-2019", 	"10:30", 	"County Ground", 			"Bristol");

		addWorldCupFixture (db, 2, 17,"Australia", 	"Pakistan", 		"12-06-2019", 	"10:30", 	"County Ground", 			"Taunton");
		addWorldCupFixture (db, 2, 18,"India", 		"New Zealand", 		"13-06-2019", 	"10:30", 	"Trent Bridge", 				"Nottingham");
		addWorldCupFixture (db, 2, 19,"England", 		"West Indies", 		"14-06-2019", 	"10:30", 	"Rose Bowl", 			"Southampton");

		addWorldCupFixture (db, 2, 20,"Australia", 	"Sri Lanka", 		"15-06-2019", 	"10:30", 	"The Oval", 			"London");
		addWorldCupFixture (db, 2, 21,"Afghanistan", 	"South Africa", 	"15-06-2019", 	"13:30", 	"Sophia Gardens", 			"Cardiff");

		// Week 3 holds fixtures 22 to 29.
		addWorldCupFixture (db, 3, 22,"India", 		"Pakistan", 			"16-06-2019", 	"10:30", 	"Old Trafford", 			"Manchester");

		addWorldCupFixture (db, 3, 23,"Bangladesh", 	"West Indies", 		"17-06-2019", 	"10:30", 	"County Ground", 			"Taunton");
		addWorldCupFixture (db, 3, 24,"England", 		"Afghanistan", 		"18-06-2019", 	"10:30", 	"Old Trafford", 			"Manchester");
		addWorldCupFixture (db, 3, 25,"New Zealand", 	"South Africa", 		"19-06-2019", 	"10:30", 	"Edgbaston", 			"Birmingham");
		addWorldCupFixture (db, 3, 26,"Australia", 	"Bangladesh", 		"20-06-2019", 	"10:30", 	"Trent Bridge", 			"Nottingham");
		addWorldCupFixture (db, 3, 27,"England", 		"Sri Lanka", 		"21-06-2019", 	"10:30", 	"Headingley", 			"Leeds");
		addWorldCupFixture (db, 3, 28,"Afghanistan", 	"India", 			"22-06-2019", 	"10:30", 	"Rose Bowl", 			"Southampton");
		addWorldCupFixture (db, 3, 29,"New Zealand", 	"West Indies", 		"22-06-2019", 	"13:30", 	"Old Trafford", 			"Manchester");

		// Week 4 holds fixtures 30 to 37.
		addWorldCupFixture (db, 4, 30,"Pakistan", 		"South Africa",		"23-06-2019", 	"10:30", 	"Lords", 			"London");
		addWorldCupFixture (db, 4, 31,"Afghanistan", 	"Bangladesh", 		"24-06-2019", 	"10:30", 	"Rose Bowl", 			"Southampton");
		addWorldCupFixture (db, 4, 32,"England", 		"Australia", 		"25-06-2019", 	"10:30", 	"Lords", 			"London");
		addWorldCupFixture (db, 4, 33,"New Zealand", 	"Pakistan", 			"26-06-2019", 	"10:30", 	"Edgbaston", 			"Birmingham");
		addWorldCupFixture (db, 4, 34,"India", 			"West Indies", 		"27-06-2019", 	"10:30", 	"Old Trafford", 			"Manchester");
		addWorldCupFixture (db, 4, 35,"South Africa", 	"Sri Lanka", 		"28-06-2019", 	"10:30", 	"Riverside Ground", 			"Chester-le-Street");

		addWorldCupFixture (db, 4, 36,"Afghanistan", 	"Pakistan", 		"29-06-2019", 	"10:30", 	"Headingley", 			"Leeds");
		addWorldCupFixture (db, 4, 37,"Australia", 		"New Zealand", 		"29-06-2019", 	"13:30", 	"Lords", 			"London");

		// Week 5 holds the last group fixtures, 38 to 45.
		addWorldCupFixture (db, 5, 38,"England", 		"India", 			"30-06-2019", 	"10:30", 	"Edgbaston", 			"Birmingham");

		addWorldCupFixture (db, 5, 39,"Sri Lanka", 		"West Indies", 		"1-07-2019", 	"10:30", 	"Riverside Ground", 			"Chester-le-Street");
		addWorldCupFixture (db, 5, 40,"Bangladesh", 	"India", 			"2-07-2019", 	"10:30", 	"Edgbaston", 			"Birmingham");
		addWorldCupFixture (db, 5, 41,"England", 		"New Zealand",		"3-07-2019", 	"10:30", 	"Riverside Ground", 			"Chester-le-Street");
		addWorldCupFixture (db, 5, 42,"West Indies", 	"Afghanistan", 		"4-07-2019", 	"10:30", 	"Headingley", 			"Leeds");
		addWorldCupFixture (db, 5, 43,"Pakistan",	 	"Bangladesh", 		"5-07-2019", 	"10:30", 	"Lords", 			"London");
		addWorldCupFixture (db, 5, 44,"India", 			"Sri Lanka", 		"6-07-2019", 	"10:30", 	"Headingley", 			"Leeds");
		addWorldCupFixture (db, 5, 45,"South Africa", 	"Australia", 		"6-07-2019", 	"13:30", 	"Old Trafford", 			"Manchester");

	}
}
