/*
 * Simulates a limited-overs cricket match one delivery at a time for the two teams held in
 * MainActivity.matchTeams, keeping per-innings counters, ball-by-ball strings, over-by-over run
 * totals and fall-of-wicket records. Each delivery goes through ball(), which calls isOut() and
 * then either setOut() and chooseNextBatsman(), or scales the run expectation and passes it to
 * scoreRuns() and updateStats(). endOfOver() credits the over, lets a computer side change bowler
 * on the schedule built by pickTopFiveBowlers(), then swaps bowlers and strike. Several methods
 * read MainActivity.gamePlay instead of this, so their values only agree with this object's fields
 * when it is the instance stored there. setupInitialPlayers() must run before the first ball,
 * because every delivery reads the batter and bowler indices it sets.
 */
package uk.co.elbevia.wcc2018;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.League;
import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.Player;

public class GamePlay { 
    /**
     * runRate is written by setComputerAggression in both innings; requiredRunRate is written
     * there only while chasing.
     */
    public double requiredRunRate;
    public double runRate;

    //Index of the batting and bowling team in MainActivity.matchTeams
	public int batting = 0;
	public int bowling = 1;

	public String homeTeam;
	public String awayTeam;
	/**
	 * Per team, indexed by the overs the team had completed before the over just ended. endOfOver
	 * stores this object's cumulative runs, so each entry is a running total, not the runs of that
	 * over. The constructor marks the first matchOvers slots with -1; the 55 slots bound how many
	 * overs endOfOver can record.
	 */
	public int[][] runRates = new int[2][55];
	/**
	 * One record per wicket for each team. ball() fills slot `wickets` before incrementing it, so
	 * the first wicket lands in slot 0 and ten wickets use slots 0 to 9.
	 */
	public FallOfWicket[][] fallOfWickets = new FallOfWicket[2][11];

	/**
	 * inningsOver, calcPowerPlay, the rate methods, setComputerAggression and
	 * chooseNextComputerBowler all read this value.
	 */
	public int matchOvers = 50;		//Match overs can be changed.
	/**
	 * Per team, indexed by the ball counter after ball() increments it, so slot 0 is never written
	 * and a 50-over innings fills slots 1 to 300. The constructor fills slots 0 to 299 with "-"
	 * and leaves slot 300 null; displayBallByBall stops at either marker.
	 */
	public String[][] ballByBall = new String[2][301];

	/**
	 * Read by matchPitchWithBowler on every delivery, together with the current bowler's type.
	 */
	public PitchType pitchType = PitchType.FLAT;
	public MatchType matchType = MatchType.ODI;

    /**
     * Each constant carries the label that toString returns, so displaying a pitch shows "Green"
     * rather than GREEN.
     */
    public enum PitchType {
        GREEN("Green"),
        DUSTY("Dusty"),
        FAST("Fast"),
        DEAD("Dead"),
        FLAT("Flat"),
        SEAMING("Seaming"),
        SLOW("Slow");
        private String pitchType;
        PitchType(String pitchType) {
            this.pitchType = pitchType;
        }
        public String toString () {
            return pitchType;
        }
    }

    /**
     * Selects the scaling used by ball(), isOut(), scoreRuns(), calcPowerPlay() and
     * setComputerAggression(); code that tests only for ODI or T20 treats TESTMATCH like the
     * non-matching branch.
     */
    public enum MatchType {
        T20,
        ODI,
		TESTMATCH
    }

    public enum ProgressSteps {
        BALLBYBALL,
        OVER,
        INNINGS,
    }

	public ProgressSteps progressSteps = ProgressSteps.OVER;
	//Set while a dismissal is waiting for the next batter to be chosen
	public boolean pendingAction = false;


    /**
     * A pair of additive adjustments returned by matchPitchWithBowler and powerPlay. isOut adds
     * battingBoost to the batter's average and subtracts bowlingBoost from the bowler's; ball()
     * also applies battingBoost as a percentage to the run expectation.
     */
    public class PitchBoost {
		public double battingBoost;
		public double bowlingBoost;
	}

	/**
	 * Holds the batting team's overs and total runs at the moment a wicket fell.
	 */
	public class FallOfWicket {
		public double over;
		public int runs;
	}

	/**
	 * getResult treats the side batting when the game ends as AWAYWIN and the side that batted
	 * first as HOMEWIN.
	 */
	public enum MatchResult { HOMEWIN, AWAYWIN, TIE, NORESULT };
	/**
	 * Only set when getResult finds a tie, by a coin flip.
	 */
	public MatchResult superOverResult;
	public MatchResult matchResult;

	/**
	 * powerPlay() and setAggressionBasedOnField() switch on this field, and a switch on a null
	 * enum throws NullPointerException, so it must be set before the first delivery.
	 */
	public enum FieldingAggression { ULTRA, POWERPLAY1, POWERPLAY2, DEFENSIVE } ;
	private FieldingAggression fieldingAggression;

	public FieldingAggression getFieldingAggression() {
		return fieldingAggression;
	}

	public void setFieldingAggression(GamePlay.FieldingAggression fieldingAggression) {
		this.fieldingAggression = fieldingAggression;
	}

	/**
	 * isOut and scoreRuns call equals on this whenever either side is human, so it must be
	 * non-null in those games.
	 */
	public League.SkillLevel skillLevel;

	public boolean computerOnly; 	//Does this game have any human players?

	private int powerPlay = 1;

	public int getPowerPlay() {
		return powerPlay;
	}

	/**
	 * Maps the overs completed (balls / 6, integer division) to a phase. T20: overs 0 to 6 give 1,
	 * later overs 3. Otherwise: below 11 gives 1, below 41 gives 2, else 3. For example 245 balls
	 * is 40 overs, phase 2, and 246 balls is 41 overs, phase 3. The result is also stored for
	 * getPowerPlay.
	 */
	public int calcPowerPlay() {
		if (matchType.equals(MatchType.T20)) {
			if ((balls/6) < 7) {
				powerPlay = 1;
			} else {
				powerPlay = 3;
			}
		} else {
			//ODI
			if ((balls / 6) < 11) {
				powerPlay = 1;
			} else {
				// This test reads the shared MainActivity.gamePlay.balls, while the outer tests
				// read this object's own balls.
				if ((MainActivity.gamePlay.balls / 6) < 41) {
					powerPlay = 2;
				} else {
					powerPlay = 3;
				}
			}
		}
		return powerPlay;
	}

	public void setPowerPlay(int powerPlay) {
		this.powerPlay = powerPlay;
	}

	/**
	 * Also resets the static firstInnings, so building a new match puts every GamePlay back into
	 * first-innings mode.
	 */
	public GamePlay() {

		firstInnings = true;

		for (int team = 0; team < 2; team++) {
			// Field initialisers run before this body, so matchOvers is 50 here and only slots 0
			// to 49 become -1; slots 50 to 54 keep the int default of 0.
			for (int over = 0; over < matchOvers; over++) {
				runRates[team][over] = -1;
			}
			// Fills slots 0 to 299 with the literal "-"; displayBallByBall compares against the
			// same literal, which Java interns to one shared String object.
			for (int ball = 0; ball < 300; ball++) {
				ballByBall[team][ball] = "-";
			}
			for (int wickets = 0; wickets < 11; wickets++) {
				// Each slot gets its own object so ball() can write over and runs in place without
				// touching the other team's records.
				fallOfWickets[team][wickets] = new FallOfWicket();
				fallOfWickets[team][wickets].over = 0;
				fallOfWickets[team][wickets].runs = 0;
			}
		}
	}

	/**
	 * Upper bound for nextInt in scoreRuns, giving draws from 0 to 32767.
	 */
	private final int RAND_MAX = 32768;
	/**
	 * Cut-offs for scoreRuns, tested from SIX down to ONE after each is divided by the expected
	 * runs; their descending order is what lets every outcome be reached.
	 */
	private final int SIX = 32766;
	private final int FOUR = 29500;
	private final int THREE = 27500;
	private final int TWO = 24500;
	private final int ONE = 19000;

	/**
	 * This object's innings counters, kept apart from the team totals in matchTeams. wickets also
	 * indexes fallOfWickets, whose 11 slots cover the ten wickets an innings allows.
	 */
	public int wickets = 0;
	public int runs = 0;
	public int balls = 0;

	/**
	 * Static, so it is shared by every GamePlay; gameOver() returns false while it is true.
	 */
	public static boolean firstInnings = true;

    /**
     * Ends the innings at ten wickets or after matchOvers * 6 deliveries, e.g. 300 for 50 overs.
     * Wickets and balls come from MainActivity.gamePlay but matchOvers from this object.
     */
    public boolean inningsOver() {
        return MainActivity.gamePlay.wickets >= 10 || MainActivity.gamePlay.balls >= matchOvers * 6;
    }

    /**
     * Only in the second innings: the chasing side has gone past the other side's total, or its
     * innings has ended.
     */
    public boolean gameOver() {
        return (!firstInnings) &&
                (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalRuns() > MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalRuns() ||
                        inningsOver());
    }

	/**
	 * Runs decide first. Level runs are decided on total wickets, where fewer wickets wins. Fully
	 * level gives TIE and a random superOverResult. While the game is not over it returns NORESULT
	 * and leaves matchResult unchanged. Example: first side 250 for 8, chaser 250 for 6 gives
	 * AWAYWIN.
	 */
	public MatchResult getResult() {
		if (gameOver()) {
            if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalRuns() > MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalRuns()) {
                matchResult = MatchResult.AWAYWIN;
                return MatchResult.AWAYWIN;
            } else {
                if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalRuns() < MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalRuns()) {
                    matchResult = MatchResult.HOMEWIN;
                    return MatchResult.HOMEWIN;
                } else {
                    // Level scores, decided on wickets
                    if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalRuns() == MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalRuns() &&
                            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalWickets() < MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalWickets()) {
                        //Away won !
                        matchResult = MatchResult.AWAYWIN;
                        return MatchResult.AWAYWIN;
                    } else {
                        if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalRuns() == MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalRuns() &&
                                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalWickets() > MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalWickets())
                        {
                            //Home won !
                            matchResult = MatchResult.HOMEWIN;
                            return MatchResult.HOMEWIN;
                        } else {
                            //For now, random super over result
                            Random random = new Random();
                            matchResult = MatchResult.TIE;

                            // nextBoolean gives each side an even chance of the super over.
                            if (random.nextBoolean()) {
                                superOverResult = MatchResult.HOMEWIN;
                            }
                            else {
                                superOverResult = MatchResult.AWAYWIN;
                            }

                            return MatchResult.TIE;
                        }
                    }
                }
            }
        } else {
            return MatchResult.NORESULT;
        }
	}

	/**
	 * Returns the runs scored, 0 to 6, or a negative value on a wicket: -9999 when the batting
	 * side is human, so the caller must pick the batter and call chooseNextBatsman, otherwise
	 * minus the list index of the batter chosen automatically. While pendingAction is set the call
	 * returns 0 without counting a ball.
	 */
	public int ball(Double runs) {

		if (pendingAction) {
			//Do nothing as waiting on user input
			return 0;
		}

		int scored = 0;
		// Counted before the outcome, so setOut and updateStats write ballByBall at a 1-based
		// index.
		balls++;

		// isOut gets the expectation before the match-type, pitch and form scaling applied below.
		if (isOut(runs)) {
			// Stays set until chooseNextBatsman clears it, blocking further deliveries.
			pendingAction = true;
			MainActivity.matchTeams.get(batting).setWickets(MainActivity.matchTeams.get(batting).getWickets() + 1);
			// Uses `wickets` before its increment, so the record goes to the slot for this wicket
			// and holds the runs made before it fell.
			fallOfWickets[batting][wickets].over = MainActivity.matchTeams.get(batting).getTotalOvers();
			fallOfWickets[batting][wickets].runs = MainActivity.matchTeams.get(batting).getTotalRuns();
			wickets++;
			// setOut must run before chooseNextBatsman, because both read the strike flags to find
			// the dismissed striker and which batter slot to refill.
			setOut();
			if (MainActivity.matchTeams.get(batting).isHuman()) {
				return -9999;
			} else {
				return chooseNextBatsman() * -1;
			}
		} else {
			//Before scoring, adjust run expectancy based on the match type
            switch (matchType) {
                // Worked example: an expectation of 1.0 in an ODI becomes 0.85; on a DEAD pitch,
                // battingBoost 10 makes it 0.85 × 1.1 = 0.935; a form-boosted batter then gets
                // 0.935 × 1.2 = 1.122.
                case ODI: runs = runs * 0.85; break;
                case T20: runs = runs * 1.25; break;
                case TESTMATCH: runs = runs * 0.75; break;
            }

			PitchBoost pitchBoost = matchPitchWithBowler(MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlType());
			// Here battingBoost is a percentage, so -5 means 5% fewer expected runs.
			runs = runs * (1.0 + pitchBoost.battingBoost / 100.0);

			//Boost the runs if the players batting form has been boosted this game
			if (isPlayerBatBoosted()) {
				runs = runs * 1.2;
			}

			scored = scoreRuns(runs);
			MainActivity.matchTeams.get(batting).setScore(MainActivity.matchTeams.get(batting).getScore() + scored);
			updateStats(scored);
			// The parameter `runs` shadows the field, so `this.` is needed to add to the innings
			// total.
			this.runs += scored;

			return scored;
		}
	}

	/**
	 * If batter1 is not flagged on strike, batter2 is taken as the striker without checking
	 * batter2's own flag.
	 */
	private boolean isPlayerBatBoosted() {
		int batsmanToBat;

		if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike()) {
			batsmanToBat = MainActivity.matchTeams.get(batting).getBatter1();
		} else {
			batsmanToBat = MainActivity.matchTeams.get(batting).getBatter2();
		}

		return MainActivity.matchTeams.get(batting).getPlayers().get(batsmanToBat).isBatBoosted();
	}

	/**
	 * Draws 0 to 999 for the mode of dismissal: below 400 bowled, to 699 LBW, to 899 caught, to
	 * 959 run out, to 989 stumped for spin or non-bowlers or else caught, to 994 hit wicket, to
	 * 997 handled the ball, else obstruction. The bowler's name is filled only for modes credited
	 * to the bowler, and the bowler gets a wicket only when that name is non-empty, so run outs,
	 * handled the ball and obstruction add nothing to the bowling figures.
	 */
	private void setOut() {

		Log.d("WCC2018", "Batter1: " + MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()) +
				",  Batter2: " + MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter2()));

		Log.d("WCC2018", "Balls: " + MainActivity.gamePlay.balls +", Batter1 On Strike? " + MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike());
		int batsman;
		if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike()) {
			batsman = MainActivity.matchTeams.get(batting).getBatter1();
		} else {
			batsman = MainActivity.matchTeams.get(batting).getBatter2();
		}

		MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike();

		Random random = new Random();
		int howoutNumber = random.nextInt(1000);
		String bowler = "";
		String fielder = "";
		MatchPlayer.HowOut howOut;

		Log.d("WCC2018", "howout: "+ howoutNumber);

		if (howoutNumber < 400) {
		    //Bowled
            howOut = MatchPlayer.HowOut.Bowled;
            bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
        } else {
		    //LBW
            if (howoutNumber < 700) {
                howOut = MatchPlayer.HowOut.LBW;
                bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
            } else {
                //Caught
                if (howoutNumber < 900) {
                    bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
                    howOut = MatchPlayer.HowOut.Caught;
                    int fieldingDescrim = random.nextInt(1000);
                    //Keeper has 29.1%

                    int fielderToFind = 0;

                    if (fieldingDescrim < 291) {
                        //Fielder is Keeper
                        fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getLastName();
                        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).setCatches(MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getCatches() + 1);
                    } else {
                        //Any fielder other than the keeper
                        fielderToFind = random.nextInt(11);
                        // Redraws until the index differs from the keeper's. It assumes eleven
                        // players at indices 0 to 10, since nextInt(11) can never pick a twelfth.
                        while (fielderToFind == MainActivity.matchTeams.get(bowling).getWicketKeeper()) {
                            fielderToFind = random.nextInt(11);
                        }
                        fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).getLastName();
                        MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).setCatches(MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).getCatches() + 1);
                    }
                } else {
                    //RunOut
                    if (howoutNumber < 960) {
                        howOut = MatchPlayer.HowOut.RunOut;
                        // Any of the eleven, keeper and bowler included, can be named; no catch or
                        // stumping count is changed for a run out.
                        int fielderNo = random.nextInt(11);
                        fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(fielderNo).getLastName();
                    } else {
                        //Stumped ?
                        if (howoutNumber < 990) {
                            // A stumping is only kept for spin or non-bowlers; for other bowl
                            // types this slot of 30 draws is counted as caught instead.
                            if (MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlType().equals(Player.BowlType.LegSpin) ||
                                    MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlType().equals(Player.BowlType.OffSpin) ||
                                    MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlType().equals(Player.BowlType.NONBOWLER)) {
                                howOut = MatchPlayer.HowOut.Stumped;
                                bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
                                fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getLastName();
                                MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).setStumpings(MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getStumpings() + 1);
                            } else {
                                //Really a catch
                                howOut = MatchPlayer.HowOut.Caught;
                                bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
                                int fieldingDescrim = random.nextInt(1000);
                                //Keeper has 29.1%

                                //TODO: Duplicate code, to be re-factored out
                                int fielderToFind = 0;

                                if (fieldingDescrim < 291) {
                                    //Fielder is Keeper
                                    fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getLastName();
                                    MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).setCatches(MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getWicketKeeper()).getCatches() + 1);
                                } else {
                                    //Any fielder other than the keeper
                                    fielderToFind = random.nextInt(11);
                                    while (fielderToFind == MainActivity.matchTeams.get(bowling).getWicketKeeper()) {
                                        fielderToFind = random.nextInt(11);
                                    }
                                    fielder = MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).getLastName();
                                    MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).setCatches(MainActivity.matchTeams.get(bowling).getPlayers().get(fielderToFind).getCatches() + 1);
                                }
                            }
                        } else {
                            //Hit Wicket, Handled the ball or Obstructing the field
                            if (howoutNumber < 995) {
                                howOut = MatchPlayer.HowOut.HitWicket;
                                bowler = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName();
                            } else {
                                if (howoutNumber < 998) {
                                    // No bowler name is set for these two modes, so the bowler's
                                    // wicket count is left unchanged below.
                                    howOut = MatchPlayer.HowOut.HandledTheBall;
                                } else {
                                    howOut = MatchPlayer.HowOut.Obstruction;
                                }
                            }
                        }
                    }
                }
            }
        }

		Log.d("WCC2018", "facing: " +  batsman + "   howOut: " + howOut.toString() + " Bwl: " + bowler + " Fld: " + fielder);

		MainActivity.matchTeams.get(batting).getPlayers().get(batsman).setOut(true);
		MainActivity.matchTeams.get(batting).getPlayers().get(batsman).setHowOut(howOut);
		MainActivity.matchTeams.get(batting).getPlayers().get(batsman).setBowlerOut(bowler);
		MainActivity.matchTeams.get(batting).getPlayers().get(batsman).setFielderOut(fielder);
		// The dismissal ball is counted here because updateStats, which counts balls faced on
		// scoring balls, does not run on a wicket.
		MainActivity.matchTeams.get(batting).getPlayers().get(batsman).incrementBallsFaced(1);

		if (!bowler.equals("")) {
			MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).incrementBowlWickets(1);
		}

		// A second counter beside the setWickets call in ball(); getResult's tie-break reads this
		// total.
		MainActivity.matchTeams.get(batting).setTotalWickets(MainActivity.matchTeams.get(batting).getTotalWickets()+1);
		MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).addToBowlingCard("W");
        // Uses the same index as updateStats, so each delivery fills exactly one slot.
        ballByBall[batting][balls] = "W";
    }

    /**
     * Walks the batting list in order and sends in the first player who is neither out nor
     * batting. The dismissed batter is skipped because setOut marked him out. The new batter fills
     * batter1 when batter1 was the striker, otherwise batter2, and takes strike. Returns that
     * index, or -1 when nobody is left. pendingAction is cleared in both cases.
     */
    public int chooseNextBatsman() {
        int wicketToSet = -1;
        int playerIndex = 0;
        int nextBatterNo = -1;

        int currentBatsman;

        if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike()) {
            currentBatsman = MainActivity.matchTeams.get(batting).getBatter1();
        } else {
            currentBatsman = MainActivity.matchTeams.get(batting).getBatter2();
        }

        // Whether batter1 is on strike decides which slot the new batter fills
        boolean currentOnStrike = MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike();

        for (MatchPlayer player : MainActivity.matchTeams.get(batting).getPlayers()) {
            if (!player.isOut()) {
                if (!player.isBatting()) {
                    wicketToSet = playerIndex;
                    if (currentOnStrike) {
                        MainActivity.matchTeams.get(batting).setBatter1(wicketToSet);
                        MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).setBatting(true);
                        MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).setOnStrike(true);
                        nextBatterNo = MainActivity.matchTeams.get(batting).getBatter1();
                    } else {
                        MainActivity.matchTeams.get(batting).setBatter2(wicketToSet);
                        MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter2()).setBatting(true);
                        MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter2()).setOnStrike(true);
                        nextBatterNo = MainActivity.matchTeams.get(batting).getBatter2();
                    }
                    break;
                }
            }
            playerIndex++;
        }

        //Make sure pending is false
        pendingAction = false;
        return nextBatterNo;
    }

    /**
     * Sorts the shared list with BowlAveComparator and walks it with a counter starting at 10. It
     * picks the first player not already bowling, then reverses the list so that player's position
     * equals the counter: sorted position 2 gives counter 8, and after reversing eleven entries
     * the player sits at index 8. The new bowler's figures are reset to zero.
     */
    public void chooseNextBowler() {
        int dummy = MainActivity.matchTeams.get(bowling).getBowler1();
        dummy = MainActivity.matchTeams.get(bowling).getBowler2();

        ArrayList<MatchPlayer> players = MainActivity.matchTeams.get(bowling).getPlayers();
        MatchPlayer secondBowler = players.get(MainActivity.matchTeams.get(bowling).getBowler2());
        MatchPlayer keeper = players.get(MainActivity.matchTeams.get(bowling).getWicketKeeper());

        // This reorders the shared list, so the second bowler and the keeper are found again
        // after the reverse below.
        Collections.sort(players, Player.BowlAveComparator);

        int bowler = 10;

        //Find best bowler not already in an over
        for (MatchPlayer player : players) {
            if (!player.isBowling()) {
                MainActivity.matchTeams.get(bowling).setBowler1(bowler);
                break;
            }
            bowler--;
        }

        // Reversing changes every position, so bowler2 and the keeper are looked up again by
        // object.
        Collections.reverse(players);
        MainActivity.matchTeams.get(bowling).setBowler2(players.indexOf(secondBowler));
        MainActivity.matchTeams.get(bowling).setWicketKeeper(players.indexOf(keeper));

        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setBowling(true);
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setBowlOvers(0);
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setBowlMaidens(0);
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setBowlRuns(0);
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setBowlWickets(0);
    }

	/**
	 * Only sets the bowler1 index; unlike the no-argument version it does not mark the player as
	 * bowling or reset figures.
	 */
	public void chooseNextBowler(int bowlerNo) {

        Log.d("WCC2018", "Swapping player: " +
                MainActivity.matchTeams.get(bowling).getBowler1() + " " +
                MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getFirstName() + " " +
                MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getLastName() +
                " for " +
                bowlerNo + " " +
                MainActivity.matchTeams.get(bowling).getPlayers().get(bowlerNo).getFirstName() + " " +
                MainActivity.matchTeams.get(bowling).getPlayers().get(bowlerNo).getLastName());

		MainActivity.matchTeams.get(bowling).setBowler1(bowlerNo);
	}

	/**
	 * Linear search by UUID; if no player matches, bowler1 is left as it was.
	 */
	public void chooseNextBowler(UUID playerID) {

		int bowlerNo = 0;

		for (MatchPlayer player : MainActivity.matchTeams.get(bowling).getPlayers()) {
			if (player.getUuid().equals(playerID)) {
				MainActivity.matchTeams.get(bowling).setBowler1(bowlerNo);
				break;
			}
			bowlerNo++;
		}
	}

	/**
	 * Toggles both flags separately, so exactly one batter stays on strike only if exactly one was
	 * on strike before.
	 */
	public void swapBatsmen() {
		MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).setOnStrike(!MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike());
		MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter2()).setOnStrike(!MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter2()).isOnStrike());
	}

	/**
	 * The order matters: the over is credited to bowler1 before the swap, the computer may replace
	 * bowler1, and swapBowlers then sends the other end's bowler on while the new pick waits for
	 * the following over.
	 */
	public void endOfOver() {

        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).incrementBowlOvers(1);

        // The index is the team's completed overs before this one, e.g. 0 after the first over,
        // and the stored value is this object's running innings total.
        runRates[batting][(int)MainActivity.matchTeams.get(batting).getTotalOvers()] = runs;
        MainActivity.matchTeams.get(batting).setTotalOvers(MainActivity.matchTeams.get(batting).getTotalOvers() + 1);

        //If NOT human, automatically select the next bowler
        if (!MainActivity.matchTeams.get(bowling).isHuman()) {
            // Any change replaces bowler1, the bowler who just finished, before swapBowlers moves
            // that slot to bowler2.
            chooseNextComputerBowler();
        }

        swapBowlers();
        // Strike changes ends at the end of every over, in addition to the swaps updateStats makes
        // for 1 or 3 runs.
        swapBatsmen();
	}

	/**
	 * The bowler who just finished moves to bowler2 and is marked justBowled; the previous bowler2
	 * becomes bowler1 and has that mark cleared.
	 */
	public void swapBowlers() {
        int bowler_Two = MainActivity.matchTeams.get(bowling).getBowler2();
        MainActivity.matchTeams.get(bowling).setBowler2(MainActivity.matchTeams.get(bowling).getBowler1());
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setJustBowled(true);
        MainActivity.matchTeams.get(bowling).setBowler1(bowler_Two);
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).setJustBowled(false);
    }

	/**
	 * Credits one scoring or dot ball: bowler's runs, striker's balls and runs, team total,
	 * boundaries, the bowling card and ballByBall. Fours and sixes are counted only for exactly 4
	 * and 6, and a dot ball is written as "0".
	 */
	public void updateStats(int runs) {

		int batterOnStrike;

		if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike())
			batterOnStrike = MainActivity.matchTeams.get(batting).getBatter1();
		else
			batterOnStrike = MainActivity.matchTeams.get(batting).getBatter2();

		MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).incrementBowlRuns(runs);

		MainActivity.matchTeams.get(batting).getPlayers().get(batterOnStrike).incrementBallsFaced(1);
		MainActivity.matchTeams.get(batting).getPlayers().get(batterOnStrike).incrementBatRuns(runs);

		MainActivity.matchTeams.get(batting).setTotalRuns(MainActivity.matchTeams.get(batting).getTotalRuns() + runs);

		if (runs == 4) {
			MainActivity.matchTeams.get(batting).getPlayers().get(batterOnStrike).incrementFours(1);
		} else {
			if (runs == 6) {
				MainActivity.matchTeams.get(batting).getPlayers().get(batterOnStrike).incrementSixes(1);
			}
		}

		MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).addToBowlingCard(Integer.valueOf(runs).toString());

		ballByBall[batting][balls]=Integer.valueOf(runs).toString();

		// The swap comes after all the credits, so the runs are recorded against the batter who
		// scored them.
		if (runs == 1 || runs == 3) {
			swapBatsmen();
		}

		//Rotate batsman if a 1 or 3 was scored
	}

	/**
	 * Dismissal happens only when a uniform roll in [0, 1) falls below both a batter chance and a
	 * bowler chance. Each chance is a power of the adjusted expectation divided by the adjusted
	 * average. Example in an ODI with expectation 2: 2^0.25 ≈ 1.189 falls in the below-1.5 band;
	 * the batter chance with average 40 is 1.189^5 / 40 ≈ 0.059 and the bowler chance with average
	 * 30 is 1.189^3 / 30 ≈ 0.056, so the ball is out about 5.6% of the time.
	 */
	public boolean isOut(Double runs) {
		Random random = new Random();
		int batsmanNo;
        Double batChanceOfDismissalAdjusted;
        Double baseChanceOfDismissalAdjusted;
        Double baseRunAdjusted;

        Double bowlBoost = 0.0;

		if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike()) {
			batsmanNo = MainActivity.matchTeams.get(batting).getBatter1();
		} else {
			batsmanNo = MainActivity.matchTeams.get(batting).getBatter2();
		}

		MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike();

		// nextInt(32678) divided by 32678.0 keeps the roll at or above 0 and below 1.
		Double roll = (random.nextInt(32678)) / 32678.0;

		//Dampen high run expectancy in limited overs games
		if (runs > 1 && MainActivity.gamePlay.matchType.equals(MatchType.ODI)) {
			//Adjust, less people get out !!
			baseRunAdjusted = Math.pow(runs, 0.25);
		} else {
			if (runs > 1 && MainActivity.gamePlay.matchType.equals(MatchType.T20)) {
				//Adjust, less people get out !!
				baseRunAdjusted = Math.pow(runs, 0.6);
			} else {
				// Test matches, and any expectation of 1 or less, pass through unchanged.
				baseRunAdjusted = runs;
			}
		}

		Double skillChange = 0.0;
		Double bowlAve = 0.0;
		Double batAve = 0.0;

		// A human batting side adds 20 (MINOR) or 10 (FIRSTCLASS) to both averages, which lowers
		// both dismissal chances. A human bowling side subtracts the same amounts, which raises
		// both chances for the computer batter.
		if (MainActivity.matchTeams.get(batting).isHuman()) {
			if (skillLevel.equals(League.SkillLevel.MINOR)) {
				skillChange = 20.0;
			} else {
				if (skillLevel.equals(League.SkillLevel.FIRSTCLASS)) {
					skillChange = 10.0;
				} else {
					skillChange = 0.0;
				}
			}
		} else {
			if (MainActivity.matchTeams.get(bowling).isHuman()) {
				if (skillLevel.equals(League.SkillLevel.MINOR)) {
					skillChange = -20.0;
				} else {
					if (skillLevel.equals(League.SkillLevel.FIRSTCLASS)) {
						skillChange = -10.0;
					} else {
						skillChange = 0.0;
					}
				}
			} else {
				//0 = computer game
				skillChange = 0.0;
			}
		}

		batAve = MainActivity.matchTeams.get(batting).getPlayers().get(batsmanNo).getBatAve() + skillChange;
		bowlAve = MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlAve() + skillChange;

		//Adjust batting and bowling based on pitch conditions and bowl type
		PitchBoost pitchBoost = matchPitchWithBowler(MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlType());
		// A larger bowlingBoost lowers the bowler's average and so raises the bowler's dismissal
		// chance.
		batAve += pitchBoost.battingBoost;
		bowlAve -= pitchBoost.bowlingBoost;

		//Determine Power Play
		pitchBoost = powerPlay();
		batAve += pitchBoost.battingBoost;
		bowlAve -= pitchBoost.bowlingBoost;

		//Out only when the ball beats both the batter and the bowler chance
		if (baseRunAdjusted < 1.0) {
			bowlBoost = 10.0;
			// The extra 10 makes the batter's denominator larger only in this band. Math.abs keeps
			// the denominators positive when adjustments push an average below zero.
			batChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 5.0) / Math.abs(batAve + bowlBoost);
			bowlBoost = 0.0;
			baseChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 3.0) / Math.abs(bowlAve - bowlBoost);
		} else {
			if (baseRunAdjusted < 1.5) {
				batChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 5.0) / Math.abs(batAve + bowlBoost);
				bowlBoost = 0.0;
				baseChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 3.0) / Math.abs(bowlAve - bowlBoost);
			} else {
				if (baseRunAdjusted < 1.75) {
					batChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 6.0) / Math.abs(batAve + bowlBoost);
					bowlBoost = 0.0;
					baseChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 4.0) / Math.abs(bowlAve - bowlBoost);
				} else {
					batChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 6.5) / Math.abs(batAve + bowlBoost);
					bowlBoost = 0.0;
					baseChanceOfDismissalAdjusted = Math.pow(baseRunAdjusted, 4.5) / Math.abs(bowlAve - bowlBoost);
				}
			}
		}

		// Because both tests must pass, the smaller of the two chances is the real probability of
		// a dismissal.
		if (roll < batChanceOfDismissalAdjusted && roll < baseChanceOfDismissalAdjusted) {
			return true;
		}

		return false;
	}

	/**
	 * Fixed adjustments for the field setting. For example ULTRA adds 2 to the batting average and
	 * takes 3 from the bowling average, while DEFENSIVE gives batting +3 and no bowling change.
	 */
	private PitchBoost powerPlay() {
		PitchBoost pitchBoost = new PitchBoost();

		switch (fieldingAggression) {

			case ULTRA:
				pitchBoost.bowlingBoost = 3;
				pitchBoost.battingBoost = 2;
				break;
			case POWERPLAY1:
				pitchBoost.bowlingBoost = 2;
				pitchBoost.battingBoost = 1;
				break;
			case POWERPLAY2:
				pitchBoost.bowlingBoost = 1;
				pitchBoost.battingBoost = 0;
				break;
			case DEFENSIVE:
				pitchBoost.bowlingBoost = 0;
				pitchBoost.battingBoost = 3;
				break;
		}



		return pitchBoost;
	}

	/**
	 * Multiplier applied in scoreRuns; DEFENSIVE has no case and keeps the default 1.0.
	 */
	private double setAggressionBasedOnField() {
		double aggressionModifier = 1.0;
		switch (fieldingAggression) {

			case ULTRA:
				aggressionModifier = 1.15;
				break;
			case POWERPLAY1:
				aggressionModifier = 1.1;
				break;
			case POWERPLAY2:
				aggressionModifier = 1.05;
				break;
		}
		return aggressionModifier;
	}

	/**
	 * Builds a factor from batting type, skill level and field setting, multiplies it into the
	 * expectation, compresses large values and maps a random draw onto 6, 4, 3, 2, 1 or 0. Example
	 * with no humans: 0.935 from ball(), a MiddleOrder batter (1.1) and POWERPLAY1 (1.1) give
	 * 0.935 × 1.21 ≈ 1.131, left uncompressed, so a draw above 32766 / 1.131 ≈ 28971 is a six and
	 * one above 19000 / 1.131 ≈ 16799 scores at least 1.
	 */
	public int scoreRuns(Double runs) {
		Double factor = 1.0;

		int batsmanNo;

		if (MainActivity.matchTeams.get(batting).getPlayers().get(MainActivity.matchTeams.get(batting).getBatter1()).isOnStrike()) {
			batsmanNo = MainActivity.matchTeams.get(batting).getBatter1();
		} else {
			batsmanNo = MainActivity.matchTeams.get(batting).getBatter2();
		}

		Player.BatType batType = MainActivity.matchTeams.get(batting).getPlayers().get(batsmanNo).getBatType();

		// A null batting type would throw here, since Java cannot switch on a null enum.
		switch (batType) {
			case Opener: factor *= 1.05; break;
			case MiddleOrder: factor *= 1.1; break;
			case TailEnder: factor *= 0.95; break;
			case Rabbit: factor *= 0.9; break;
			//Others, no changes
		}

		//Adjust for the league skill level when only one side is human
		if (MainActivity.matchTeams.get(batting).isHuman()) {
			if (skillLevel.equals(League.SkillLevel.MINOR)) {
				// A human batting side scores more in lower leagues: 1.25 times in MINOR and 1.15
				// times in FIRSTCLASS.
				factor = factor * 1.25;
			} else if (skillLevel.equals(League.SkillLevel.FIRSTCLASS)) {
				factor = factor * 1.15;
			} else {
				factor = factor * 1.0;
			}
		} else {
			if (MainActivity.matchTeams.get(bowling).isHuman()) {
				//Bowling team is human player, so lower score for the computer player based on league level
				if (skillLevel.equals(League.SkillLevel.MINOR)) {
					// The computer batting against a human scores 0.85 times as much in MINOR and
					// 0.925 times in FIRSTCLASS.
					factor = factor * 0.85;
				} else if (skillLevel.equals(League.SkillLevel.FIRSTCLASS)) {
					factor = factor * 0.925;
				} else {
					factor = factor * 1.0;
				}
			} else {
				//No change to skill levels as both teams are computer teams
				factor = factor * 1.0;
			}
		}

		//Set aggression based on field position
		factor = factor * setAggressionBasedOnField();

		Random rand = new Random();
		// Draws 0 to 32767. With expectedRuns = 1.0 the outcomes split roughly as: six only on 32767,
		// four 10%, three 6%, two 9%, one 17%, dot 58%. A larger expectedRuns divides every threshold,
		// moving draws into the higher outcomes.
		int randomRun = rand.nextInt(RAND_MAX);

		// The incoming runs were already scaled in ball() for match type, pitch and form.
		Double expectedRuns = runs * factor;

		//Smooth back high run expectancy
		if (expectedRuns > 1.75) {
            if (!MainActivity.gamePlay.matchType.equals(MatchType.T20)) {
                // Example: an expectation of 2.0 becomes 2^0.35 ≈ 1.275 outside T20 and 2^0.2 ≈
                // 1.149 in T20.
                expectedRuns = Math.pow(expectedRuns, 0.35);
            } else {
                expectedRuns = Math.pow(expectedRuns, 0.2);
            }
		} else if (expectedRuns > 1.5) {
            if (!MainActivity.gamePlay.matchType.equals(MatchType.T20)) {
                expectedRuns = Math.pow(expectedRuns, 0.25);
            } else {
                expectedRuns = Math.pow(expectedRuns, 0.175);
			}
		} else if (expectedRuns > 1.25) {
            if (!MainActivity.gamePlay.matchType.equals(MatchType.T20)) {
                expectedRuns = Math.pow(expectedRuns, 0.2);
            } else {
                expectedRuns = Math.pow(expectedRuns, 0.12);
            }
		}

		//A higher expectancy lowers every scoring threshold
		if (randomRun > SIX / expectedRuns) return 6;
		if (randomRun > FOUR / expectedRuns) return 4;
		if (randomRun > THREE / expectedRuns) return 3;
		if (randomRun > TWO / expectedRuns) return 2;
		if (randomRun > ONE / expectedRuns) return 1;

		return 0;
	}

	/**
	 * Looks up the pitch against the bowler's type. Example: a GREEN pitch with a Medium bowler
	 * gives bowlingBoost 17 and battingBoost -5, so the bowling average drops by 17, the batting
	 * average by 5, and ball() cuts the expectation by 5%. Types not named in a case get no
	 * bowling change.
	 */
	private PitchBoost matchPitchWithBowler(Player.BowlType bowlType) {
		PitchBoost pitchBoost = new PitchBoost();
		pitchBoost.battingBoost = 0.0;
		pitchBoost.bowlingBoost = 0.0;

		switch(pitchType) {
			case DEAD:
				pitchBoost.battingBoost += 10.0;
				break;
			case FLAT:
				pitchBoost.battingBoost += 10.0;
				// On a FLAT pitch batting still gets +10, but spinners also gain 5 on bowling.
				if (bowlType.equals(Player.BowlType.LegSpin) || bowlType.equals(Player.BowlType.OffSpin)) {
					pitchBoost.bowlingBoost += 5.0;
				}
				break;
			case DUSTY:
				if (bowlType.equals(Player.BowlType.LegSpin) || bowlType.equals(Player.BowlType.OffSpin))
				{
					pitchBoost.bowlingBoost += 20.0;
					pitchBoost.battingBoost += 0.0;
				}
				break;
			case FAST:
				if (bowlType.equals(Player.BowlType.Fast)) {
					pitchBoost.bowlingBoost += 20.0;
					pitchBoost.battingBoost += -5.0;
				} else {
					if (bowlType.equals(Player.BowlType.Medium)) {
						pitchBoost.bowlingBoost += 10.0;
					}
				}
				break;
			case GREEN:
				if (bowlType.equals(Player.BowlType.Fast)) {
					pitchBoost.bowlingBoost += 20.0;
				} else {
					if (bowlType.equals(Player.BowlType.Medium)) {
						pitchBoost.bowlingBoost += 17.0;
						pitchBoost.battingBoost += -5.0;
					}
				}
				break;
			case SEAMING:
				if (bowlType.equals(Player.BowlType.Medium)) {
					pitchBoost.bowlingBoost += 20.0;
					pitchBoost.battingBoost += -5.0;
				} else {
					if (bowlType.equals(Player.BowlType.Fast)) {
						pitchBoost.bowlingBoost += 17.0;
						pitchBoost.battingBoost += -5.0;
					}
				}
				break;
			case SLOW:
				pitchBoost.bowlingBoost += 0.0;
				pitchBoost.battingBoost += -5.0;
				break;
		}

		return pitchBoost;
	}

    //First time, setup batting team
    //Pick openers
    //Pick bowlers

    public void setupInitialPlayers() {

        // Sorts the batting side with BatTypeComparator, so indices 0 and 1 become the openers and
        // index 0 takes strike.
        Collections.sort(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers(), Player.BatTypeComparator);

        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatting(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatter1(0);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setBatting(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setOnStrike(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatter2(1);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setBatting(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setOnStrike(false);

        MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).setBatting(false);

        //Set best bowlers
        MainActivity.bowlersList = new ArrayList<MatchPlayer>();

        // A human bowling side starts with the last two in the list: index 10 bowls first, and
        // index 9 is marked justBowled as the other end. A computer side uses pickTopFiveBowlers
        // instead. bowlersList gets bowler1 only in the human branch and bowler2 in both.
        if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman()) {
            //Set last bowler
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).setBowler1(10);

            if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().size() != 11) {
                try {
                    // The exception is caught at once and only reported through Crashlytics, so
                    // execution still goes on to read index 10 below.
                    throw new SetupInitialPlayersException("Setup Players ERROR: " + MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTeamName() +
                            " : " + MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().size());
                } catch (SetupInitialPlayersException e) {
                    Crashlytics.logException(e);
                }
            }
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).setBowling(true);
            MainActivity.bowlersList.add(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()));

            //set 2nd to last as well
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).setBowler2(9);
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler2()).setJustBowled(true);
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler2()).setBowling(true);

        } else {
            // The five best bowlers
            pickTopFiveBowlers();
        }

        MainActivity.bowlersList.add(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler2()));

        //Lastly
        computerOnly = (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman() || MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman()) ? false : true;
    }

    /**
     * Returns the player with the most runs over both teams. Ties keep the first one found, team 0
     * before team 1. The placeholder's -1 lets any player with zero or more runs replace it, and
     * it is returned only if both lists are empty.
     */
    public MatchPlayer findBestBatter() {
        MatchPlayer bestBatter = new MatchPlayer();

        bestBatter.setBatRuns(-1);

        for (int i = 0; i < 2; i++) {
            for (MatchPlayer player : MainActivity.matchTeams.get(i).getPlayers()) {
                if (player.getBatRuns() > bestBatter.getBatRuns()) {
                    bestBatter = player;
                }
            }
        }
        return bestBatter;
    }

    /**
     * Most wickets wins, and equal wickets go to fewer runs conceded. The placeholder's -1 wickets
     * and 1000 runs let the first player seen replace it. The `|` evaluates both sides but gives
     * the same result as `||`.
     */
    public MatchPlayer findBestBowler() {
        MatchPlayer bestBowler = new MatchPlayer();

        bestBowler.setBowlWickets(-1);
        bestBowler.setBowlRuns(1000);


        for (int i=0; i < 2; i++) {
        for (MatchPlayer player : MainActivity.matchTeams.get(i).getPlayers()) {
                if (player.getBowlWickets() > bestBowler.getBowlWickets() | (player.getBowlWickets() == bestBowler.getBowlWickets() && player.getBowlRuns() < bestBowler.getBowlRuns()))
                {
                    bestBowler = player;
                }
            }
        }
        return bestBowler;
    }

	/**
	 * Runs per completed over, e.g. 120 runs after 20 overs gives 6.0. Before an over is complete
	 * it returns the run total to avoid dividing by zero.
	 */
	public Double getCurrentRunRate() {
        Double currentRate;

        if (Double.valueOf(MainActivity.matchTeams.get(batting).getTotalOvers()).compareTo(0.0) != 0) {
            currentRate = MainActivity.matchTeams.get(batting).getTotalRuns() / MainActivity.matchTeams.get(batting).getTotalOvers();
        } else
            currentRate = 1.0 * Integer.valueOf(MainActivity.matchTeams.get(batting).getTotalRuns());
        return currentRate;
	}

	/**
	 * The target is the other side's total plus one, divided by the overs left. Example: chasing
	 * 250 with 150 after 30 of 50 overs needs 101 / 20 = 5.05. With all overs used it returns the
	 * runs still needed, to avoid dividing by zero.
	 */
	public Double getRequiredRunRate() {
        Double requiredRunRate;

        if (Double.valueOf(MainActivity.matchTeams.get(batting).getTotalOvers()).equals(new Double(matchOvers))) {
            requiredRunRate = 1.0 * (MainActivity.matchTeams.get(bowling).getTotalRuns() - MainActivity.matchTeams.get(batting).getTotalRuns() + 1);
        } else {
            requiredRunRate = (MainActivity.matchTeams.get(bowling).getTotalRuns() - MainActivity.matchTeams.get(batting).getTotalRuns() + 1) / (matchOvers - MainActivity.matchTeams.get(batting).getTotalOvers());
        }

		return requiredRunRate;
	}

	public Integer getRunsRequired() {
		// Example: 250 against 150 gives 101; the value goes to zero or below once the target is
		// reached.
		return MainActivity.matchTeams.get(bowling).getTotalRuns() - MainActivity.matchTeams.get(batting).getTotalRuns() + 1;
	}

	/**
	 * Computes a batting aggression from 0 to 150, overwriting the argument on every path. batting
	 * == 0 is treated as batting first, where the value depends on phase, wickets and overs.
	 * Otherwise the chase adds the gap between required and current rate. Example first innings in
	 * an ODI: 12 overs and 2 wickets fall in the second band, 65 + 2.5 - 2 × 4.5 × 1.75 + 12 ×
	 * 1.25 = 66.75.
	 */
	public double setComputerAggression(double aggression)
	{
		double oversBowled = MainActivity.matchTeams.get(batting).getTotalOvers();
		double initial;
		double factor;

		if (matchType == MatchType.T20) {
			initial = 77.5;
		} else {
			initial = 65.0;
		}

		if (batting == 0) {

			//Bat first
			if (Double.valueOf(MainActivity.matchTeams.get(batting).getTotalOvers()).compareTo(0.0) != 0) {
				runRate = MainActivity.matchTeams.get(batting).getTotalRuns() / MainActivity.matchTeams.get(batting).getTotalOvers();
			} else {
				runRate = MainActivity.matchTeams.get(batting).getTotalRuns();
			}

			//Wickets weigh more heavily in an ODI
			if (matchType == MatchType.ODI) {
				factor = 1.75;
			} else {
				factor = 1.0;
			}

			// The phase limits use integer division: 10, 30 and 40 for 50 overs, and 4, 12 and 16
			// for 20 overs.
			if (oversBowled < (matchOvers / 5)) {
				aggression = initial - wickets * 5 * factor + oversBowled * 1.25;
			} else if (oversBowled < (matchOvers * 3 / 5)) {
				aggression = initial + 2.5 - wickets * 4.5 * factor + oversBowled * 1.25;
			} else if (oversBowled < (matchOvers * 4 / 5)) {
				aggression = initial + 2.5 - wickets * 3.5 * factor + oversBowled * 1.5;
			} else if (oversBowled < (matchOvers - 2)) {
				aggression = initial + 5.0 - wickets * 3 * factor + oversBowled * 1.75;
			} else {
				aggression = initial + 7.5 - wickets * 1.5 * factor + oversBowled * 1.75;
			}

			if (aggression < 0.0) {
				aggression = 0.0;
			}
			if (aggression > 150.0) {
				aggression = 150.0;
			}
		}
		else {
			//The Chase
			if (Double.valueOf(MainActivity.matchTeams.get(batting).getTotalOvers()).compareTo(0.0) != 0) {
				runRate = MainActivity.matchTeams.get(batting).getTotalRuns() / MainActivity.matchTeams.get(batting).getTotalOvers();
			} else {
				runRate = MainActivity.matchTeams.get(batting).getTotalRuns();
			}

			if (Double.valueOf(MainActivity.matchTeams.get(batting).getTotalOvers()).equals(new Double(matchOvers))) {
				requiredRunRate = MainActivity.matchTeams.get(bowling).getTotalRuns() - MainActivity.matchTeams.get(batting).getTotalRuns() + 1;
			}
			else {
				requiredRunRate = (MainActivity.matchTeams.get(bowling).getTotalRuns() - MainActivity.matchTeams.get(batting).getTotalRuns() + 1) / (matchOvers - MainActivity.matchTeams.get(batting).getTotalOvers());
			}

			// Example ODI chase: required 6.0 and current 4.5 give a gap of 1.5; with 25 overs and
			// 3 wickets this lands in the 20 to 29 band, so 65 - 3.75 + 12.5 + 9 = 82.75.
			double runRateGap = requiredRunRate - runRate;

			if (runRateGap > 0.0) {
				if (matchType == MatchType.ODI) {
					if (oversBowled < matchOvers * 2 / 5) {
						aggression = 65.0 - wickets * 1.5 + (float)oversBowled * 0.5 + runRateGap * 6.0;
					} else if (oversBowled < matchOvers * 3 / 5) {
						aggression = 65.0 - wickets * 1.25 + (float)oversBowled * 0.5 + runRateGap * 6.0;
					} else if (oversBowled < matchOvers * 4 / 5) {
						aggression = 65.0 - wickets * 1.25 + (float)oversBowled * 0.5 + runRateGap * 8.0;
					} else {
						aggression = 65.0 - wickets + oversBowled * 0.25 + runRateGap * 10.0;
					}
				} else if (matchType == MatchType.T20) {
					if (oversBowled < matchOvers / 5) {
						aggression = 65.0 - wickets * 1.25 + (float)oversBowled * 0.5 + runRateGap * 6.0;
					} else if (oversBowled < matchOvers * 3 / 5) {
						aggression = 75.0 - wickets * 1.25 + (float)oversBowled * 0.5 + runRateGap * 6.0;
					} else {
						aggression = 75.0 - wickets + oversBowled * 0.25 + runRateGap * 10.0;
					}
				} else {
					//TEST Match
					if (oversBowled < matchOvers * 3 / 5) {
						aggression = 65.0 - wickets * 1.5 + (float)oversBowled * 0.5 + runRateGap * 6.0;
					} else {
						aggression = 65.0 - wickets + oversBowled * 0.25 + runRateGap * 10.0;
					}
				}
			}
			else {
				// When the side is already at or above the required rate, aggression just grows
				// with overs and falls with wickets, from a base of 55, or 75 in T20.
				if (matchType == MatchType.ODI) {
					aggression = 55.0 - (double)wickets * 1.5 + oversBowled;
				} else {
					if (matchType == MatchType.T20) {
						aggression = 75.0 - (double)wickets * 1.5 + oversBowled;
					}
					else
						aggression = 55.0 - (double)wickets * 1.5 + oversBowled;
				}
			}

			if (aggression > 150.0) {
				aggression = 150.0;
			}
			if (aggression < 0.0) {
				aggression = 0.0;
			}
		}
		return aggression;
	}

	/**
	 * Sorts the bowling side with BowlAveComparator and takes up to the first five players whose
	 * average is at least 0.1, storing their UUIDs. It then restores batting order and finds each
	 * pick's new index by UUID, because the sort moved them. Picks 0 and 1 become bowler1 and
	 * bowler2, and every pick is marked bowling with figures reset.
	 */
	public void pickTopFiveBowlers() {
	    //Sort by best bowlers
        ArrayList<MatchPlayer> players = MainActivity.matchTeams.get(bowling).getPlayers();
        MainActivity.matchTeams.get(bowling).bowlersUUIDs = new ArrayList<>();

        Collections.sort(players, Player.BowlAveComparator);

        int pickCount = 0;

        for (MatchPlayer player : players) {
            Log.d("WCC2018", "UUID: " + player.getUuid().toString() + " : " + player.getFirstName() + " " + player.getLastName() + " " + player.getBowlAve());
            // An average under 0.1 marks a non-bowler. A side with fewer than five bowlers gets a
            // shorter list, which is repeated to five picks at the end.
            if (player.getBowlAve() < 0.1) {
                continue; // skip non-bowlers
            }
            MainActivity.matchTeams.get(bowling).bowlersUUIDs.add(player.getUuid());
            pickCount++;
            if (pickCount >= 5) break;
        }

        //Restore batting order
        Collections.sort(MainActivity.matchTeams.get(bowling).getPlayers(), Player.BatTypeComparator);

        MainActivity.matchTeams.get(bowling).getPlayers();

        pickCount = 0;
        int playerNumber;

        for (UUID bowlerUuid : MainActivity.matchTeams.get(bowling).bowlersUUIDs) {
            // Indices must be looked up after the re-sort, because the positions seen during the
            // selection loop no longer apply.
            playerNumber = getPlayerNumber(bowlerUuid);

            MainActivity.matchTeams.get(bowling).getPlayers().get(playerNumber).setBowling(true);
            MainActivity.matchTeams.get(bowling).getPlayers().get(playerNumber).setBowlOvers(0);
            MainActivity.matchTeams.get(bowling).getPlayers().get(playerNumber).setBowlMaidens(0);
            MainActivity.matchTeams.get(bowling).getPlayers().get(playerNumber).setBowlRuns(0);
            MainActivity.matchTeams.get(bowling).getPlayers().get(playerNumber).setBowlWickets(0);


            if (pickCount == 0) {
                MainActivity.matchTeams.get(bowling).setBowler1(playerNumber);
            }
            if (pickCount == 1) {
                MainActivity.matchTeams.get(bowling).setBowler2(playerNumber);
            }

            pickCount++;
        }
        // chooseNextComputerBowler reads picks 0 to 4, so a shorter list starts over from its top.
        while (pickCount > 0 && MainActivity.matchTeams.get(bowling).bowlersUUIDs.size() < 5) {
            // Each pass copies the entry pickCount places back. Example with picks A, B, C: A is
            // added, then B, giving A, B, C, A, B. With no picks the list stays empty and bowler1
            // and bowler2 keep their earlier values.
            MainActivity.matchTeams.get(bowling).bowlersUUIDs.add(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(MainActivity.matchTeams.get(bowling).bowlersUUIDs.size() - pickCount));
        }
    }

	/**
	 * Called at the end of each over, when balls / 6 equals the overs bowled. With 50 overs,
	 * fifthOfMatch is 10. After overs 9, 10, 19, 20, 30, 39 and 40 it brings in pick 2, 3, 4, 1, 2,
	 * 3 and 0. It reads picks 0 to 4, so bowlersUUIDs needs five entries. It returns true when a
	 * change was made.
	 */
	private boolean chooseNextComputerBowler() {

        //Get the current over
        int currentOver = balls / 6;
        // With 20 overs fifthOfMatch is 4, so changes come after overs 3, 4, 7, 8, 12, 15 and 16.
        // Picks 0 and 1 already opened through pickTopFiveBowlers, which is why the first change
        // brings in pick 2.
        int fifthOfMatch = matchOvers / 5;

        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler1()).getBowlOvers();
        MainActivity.matchTeams.get(bowling).getPlayers().get(MainActivity.matchTeams.get(bowling).getBowler2()).getBowlOvers();

        Log.d("WCC2108", "================================================");
        Log.d("WCC2018", "Overs : " + currentOver);

        Log.d("WCC2108", "------------------------------------------------");
        for (MatchPlayer player : MainActivity.matchTeams.get(bowling).getPlayers()) {
            if (MainActivity.matchTeams.get(bowling).bowlersUUIDs.contains(player.getUuid())) {
                Log.d("WCC2018", "Bowlers: " + player.getFirstName() + " " + player.getLastName() + " : " + player.getBowlOvers());
            }
        }

        Log.d("WCC2108", "================================================");

        // Only these exact over numbers trigger a change; all other overs keep the current pair.
        if (currentOver == fifthOfMatch - 1) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(2)));
            return true;
        }

        if (currentOver == fifthOfMatch) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(3)));
            return true;
        }

        if (currentOver == fifthOfMatch * 2 - 1) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(4)));
            return true;
        }

        if (currentOver == fifthOfMatch * 2) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(1)));
            return true;
        }

        if (currentOver == fifthOfMatch * 3) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(2)));
            return true;
        }

        if (currentOver == fifthOfMatch * 4 - 1) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(3)));
            return true;
        }

        if (currentOver == fifthOfMatch * 4) {
            chooseNextBowler(getPlayerNumber(MainActivity.matchTeams.get(bowling).bowlersUUIDs.get(0)));
            return true;
        }

        return false;
    }

    /**
     * Index of the matching player in the bowling list; if none matches it returns the list size,
     * which is past the last valid index.
     */
    private int getPlayerNumber(UUID uuid) {
        int playerNumber = 0;
        for (MatchPlayer player : MainActivity.matchTeams.get(bowling).getPlayers()) {
            if (player.getUuid().equals(uuid)) {
                return playerNumber;
            }
            playerNumber++;
        }
        return playerNumber;
    }

	/**
	 * `innings` is a team index, matching the first dimension of ballByBall. It starts at slot 1,
	 * shows "0" as ".", adds " / " after every sixth ball and stops at the first "-" or null.
	 * Example: slots "1", "0", "4", "W", "0", "2" give "1.4W.2 / ".
	 */
	public String displayBallByBall(int innings) {
    	String result = "";
    	int ball = 1;

    	while (ball < ballByBall[innings].length && ballByBall[innings][ball] != null && ballByBall[innings][ball] != "-") {
    		result  += (ballByBall[innings][ball].equals("0")) ? "." : ballByBall[innings][ball];
			if (ball%6 == 0) result += " / ";
    		ball++;
		}

		return result;
	}
}
