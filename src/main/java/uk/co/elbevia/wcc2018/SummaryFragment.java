/*
 * Shows the live summary of a limited-overs cricket match and drives the simulation one ball, one
 * over, a batch of overs or a whole innings at a time. All match state lives in the static
 * MainActivity.gamePlay and MainActivity.matchTeams, indexed by gamePlay.batting and
 * gamePlay.bowling (0 or 1), and the fragment changes that state directly. Each button handler
 * calls bowlBall, bowlOver or playInnings. postBowlingEvents then handles an innings change or the
 * end of the match, and displayScorecard redraws the text, graph and run rates. When a wicket or a
 * bowler's over quota needs a human choice, the bowling methods open a chooser dialog and return,
 * because show() does not block; the static choosingNextBatter flag stops further bowling until
 * the dialog's Choose handler applies the pick and calls postBowlingEvents.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. Widgets are
 * looked up through getActivity() rather than through the fragment's own view, so every id used
 * here must resolve within the activity's view hierarchy.
 */
public class SummaryFragment extends Fragment {

    /**
     * Holds the host activity, cast in onAttach and set to null in onDetach, so onButtonPressed
     * does nothing while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * newInstance stores the two strings in the argument Bundle under these keys, and onCreate
     * reads them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * This flag is static, so it outlives this fragment instance. It is set just before a batter
     * chooser opens and cleared at the end of that chooser's Choose handler. While it is true,
     * bowlBall and bowlOver return -1 without bowling, and the Play 5 and Play 10 loop stops.
     */
    private static boolean choosingNextBatter;
    /** The last bowler chooser shown. Play 5 and Play 10 Overs stop while it is open. */
    private AlertDialog bowlerChooser;
    private static int currentBall;

    /**
     * Stores both strings in the argument Bundle, so the framework can re-create the fragment
     * through the empty constructor and onCreate can still read them.
     */
    public static SummaryFragment newInstance(String param1, String param2) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    /**
     * Forwards a Uri to the host activity; does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context here ties the fragment to hosts that implement the listener; any
        // other host fails at once with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs when paging shows or hides this fragment, and only the visible case does any work. It
     * can run while there is no activity, which is why enableOverButtons, disableOverButtons and
     * setTarget each return early in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // MainActivity.newBatter holds a player index to bring in, with -1 meaning none. It is
            // applied once and then reset to -1, so coming back to this page does not swap players
            // again.
            if (MainActivity.newBatter != -1) {
                setUpNextBatter(MainActivity.newBatter);
                MainActivity.newBatter = -1;
            }
            // The target line only has meaning once the first innings is over, so it is refreshed
            // only in the second innings.
            if (!MainActivity.gamePlay.firstInnings) {
                setTarget(MainActivity.gamePlay.runs, MainActivity.gamePlay.wickets);
            }
            // disableOverButtons also opens the game-over dialog, so after the match ends that
            // dialog appears each time this page becomes visible.
            if (!MainActivity.gamePlay.gameOver()) {
                enableOverButtons();
            } else {
                disableOverButtons();
            }
         }
    }

    /**
     * Wires every control and draws the first scorecard. The whole of the shared match state must
     * already exist, because it is read here straight away.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // tvTarget stays hidden through the first innings because there is nothing to chase yet;
        // setTarget makes it visible again at the change of innings.
        if (MainActivity.gamePlay.firstInnings) {
            ((TextView) getActivity().findViewById(R.id.tvTarget)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) getActivity().findViewById(R.id.tvTarget)).setVisibility(View.VISIBLE);
        }

        // Slider 1 sets batter1's aggression and slider 2 sets batter2's. getOnStrikeAggression
        // reads the striker's slider and divides by 75, so the start value of 70 means about 0.93.
        // The listeners do nothing, because the value is read only when a ball is bowled.
        SeekBar sbAggression = (SeekBar) getActivity().findViewById(R.id.summarySeekBar);
        sbAggression.setProgress(70);
        sbAggression.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        SeekBar sbAggression2 = (SeekBar) getActivity().findViewById(R.id.summarySeekBar2);
        sbAggression2.setProgress(70);
        sbAggression2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // A computer batting side gets its aggression from setComputerAggression at each over, and
        // setAggressionSliders writes it into the sliders, so the user cannot move them.
        if (!MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman()) {
            // computer is batting
            sbAggression.setEnabled(false);
            sbAggression2.setEnabled(false);
        }

        // Set Field opens the field dialog; displayScorecard enables this button only when the
        // bowling side is human.
        Button btnSetField = (Button)getActivity().findViewById(R.id.btnSetField);
        btnSetField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSetFieldDialog();
            }
            });

        // The button is disabled at once, so a second tap cannot start another delivery while this
        // one runs. It is re-enabled either here or by postBowlingEvents, which leaves it off once
        // the match is over.
        final Button btnPlay1 = (Button)getActivity().findViewById(R.id.btnSummaryPlay1);
        btnPlay1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnPlay1.setEnabled(false);
                if (MainActivity.gamePlay.gameOver()) {
                    btnPlay1.setEnabled(true);
                    return;
                }
                // In a computer-only match one tap plays the rest of the innings through
                // playInnings, which does its own innings-change handling, so postBowlingEvents is
                // not called on this path.
                if (MainActivity.gamePlay.computerOnly) {
                    playInnings();
                    btnPlay1.setEnabled(true);
                    return;
                } else {
                    // OVER mode resumes the current over from balls % 6, so an over cut short by a
                    // wicket is finished on the next tap. For example, with balls at 27 the call
                    // starts at ball 3 and bowls the remaining three.
                    if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.OVER)) {
                        // A negative result comes only when a batter chooser is still open. The
                        // button then stays disabled until that chooser's Choose handler calls
                        // postBowlingEvents.
                        if (bowlOver(MainActivity.gamePlay.balls % 6) < 0) {
                            return;
                        }
                    } else
                    if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.BALLBYBALL)) {
                        // BALLBYBALL mode bowls a single delivery. Its result is not checked,
                        // because bowlBall opens any chooser it needs itself and postBowlingEvents
                        // runs in every case.
                        bowlBall();
                    }
                }
                // Handles any innings change or end of the match caused by this action, re-enables
                // Play while the match goes on, and redraws the scorecard.
                postBowlingEvents();
            }
        });

        // Play 5 Overs and Play 10 Overs bowl over by over, as Play does in Over steps, whatever
        // the step setting. They stop where Play would wait: at a chooser dialog, or at the end of
        // the innings or the match.
        View.OnClickListener playOvers = new View.OnClickListener() {
            public void onClick(View v) {
                // One listener serves both buttons, so the number of overs comes from the id of
                // the view that was tapped.
                int overs = v.getId() == R.id.btnSummaryPlay5 ? 5 : 10;
                // gameOver is checked again before every over, so a match that ends inside the
                // batch stops the loop. The batch runs on the UI thread, so the screen shows only
                // the state after the loop returns.
                for (int over = 0; over < overs && !MainActivity.gamePlay.gameOver(); over++) {
                    // The innings flag is captured before the over, so a change of innings made
                    // inside postBowlingEvents can be detected afterwards.
                    boolean firstInnings = MainActivity.gamePlay.firstInnings;
                    // A negative return means a batter chooser was already open and nothing was
                    // bowled.
                    if (bowlOver(MainActivity.gamePlay.balls % 6) < 0) {
                        return;
                    }
                    postBowlingEvents();
                    // Because show() returns at once, the loop must check after each over whether
                    // a dialog is now open. A batter chooser sets choosingNextBatter, an innings
                    // change flips firstInnings, and a bowler chooser is the one kept in
                    // bowlerChooser. Carrying on past any of them would bowl before the user's
                    // choice had been applied.
                    if (choosingNextBatter || firstInnings != MainActivity.gamePlay.firstInnings ||
                            bowlerChooser != null && bowlerChooser.isShowing()) {
                        return;
                    }
                }
            }
        };
        getActivity().findViewById(R.id.btnSummaryPlay5).setOnClickListener(playOvers);
        getActivity().findViewById(R.id.btnSummaryPlay10).setOnClickListener(playOvers);

        // The button stays disabled until the chooser's Choose handler re-enables it, so it cannot
        // open a second bowler chooser before the first has been answered.
        final Button btnChangeBowler = (Button)getActivity().findViewById(R.id.btnChangeBowler);
        btnChangeBowler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnChangeBowler.setEnabled(false);
                chooseNextBowler();
            }});

        // A human side batting first picks its openers before the first ball. The flag is set
        // first so no Play button can bowl while the chooser is open. Openers for the second
        // innings are chosen from postBowlingEvents instead.
        if (MainActivity.gamePlay.firstInnings &&
                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman() &&
                MainActivity.gamePlay.balls == 0) {
            choosingNextBatter = true;
            chooseNextBatter(true);
        }

        displayScorecard();
    }

    /**
     * Runs after every bowling action from the Play buttons and after each batter choice. In the
     * first innings it performs the change of innings once inningsOver is true; in the second
     * innings it stores the result once gameOver is true. It always finishes by redrawing the
     * scorecard.
     */
    private void postBowlingEvents() {
        final Button btnPlay1 = (Button) getActivity().findViewById(R.id.btnSummaryPlay1);
        if (MainActivity.gamePlay.firstInnings) {
            if (MainActivity.gamePlay.inningsOver()) {
                setTarget(MainActivity.gamePlay.runs, MainActivity.gamePlay.wickets);
                // Math.abs(x - 1) flips a side index between 0 and 1. For example, batting 0
                // becomes 1 and bowling 1 becomes 0, so the two sides exchange roles for the
                // chase.
                MainActivity.gamePlay.batting = Math.abs(MainActivity.gamePlay.batting - 1);
                MainActivity.gamePlay.bowling = Math.abs(MainActivity.gamePlay.bowling - 1);
                MainActivity.gamePlay.firstInnings = false;
                // Balls, wickets and runs are per-innings counters on gamePlay and restart from 0
                // for the chase. setupInitialPlayers then prepares the players for the new
                // innings.
                MainActivity.gamePlay.balls = MainActivity.gamePlay.wickets = MainActivity.gamePlay.runs = 0;
                MainActivity.gamePlay.setupInitialPlayers();
                // Progress 75 maps to aggression 1.0 in getOnStrikeAggression (75 / 75). The call
                // also enables or disables the sliders for whichever side now bats.
                setAggressionSliders(75.0);
                // A human chasing side chooses its openers now, and choosingNextBatter blocks
                // bowling until it does.
                if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman()) {
                    choosingNextBatter = true;
                    chooseNextBatter(true);
                }
            }
            // Play is re-enabled on every first-innings path, including straight after the change
            // of innings.
            btnPlay1.setEnabled(true);
        } else {
            // In the second innings, once the match is over, the result is stored and all Play
            // buttons are turned off, which also shows the game-over dialog. Otherwise only Play
            // is re-enabled, because the Play 5 and Play 10 handler never disables its buttons.
            if (MainActivity.gamePlay.gameOver()) {
                MainActivity.gamePlay.matchResult = MainActivity.gamePlay.getResult();
                disableOverButtons();
            } else {
                btnPlay1.setEnabled(true);
            }
        }
        displayScorecard();
    }

    /**
     * Bowls up to matchOvers overs for the computer-only mode and stops as soon as the innings or
     * the match ends. The value returned by bowlOver is not read here.
     */
    private void playInnings() {
        for (int ob = 0; ob < MainActivity.gamePlay.matchOvers; ob++) {
            bowlOver(MainActivity.gamePlay.balls % 6);
            // The first innings ends on inningsOver, while the chase ends only on gameOver, which
            // also covers a target reached before the overs run out.
            if ((MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.inningsOver()) ||
                    (!MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.gameOver())) {
                break;
            }
        }
        // The scorecard is drawn before the change of innings below, so the finished innings stays
        // on screen until the next tap. The innings-change block mirrors postBowlingEvents, but
        // without the openers chooser or re-enabling Play, which the caller does.
        displayScorecard();

        if (MainActivity.gamePlay.firstInnings) {
            if (MainActivity.gamePlay.inningsOver()) {
                setTarget(MainActivity.gamePlay.runs, MainActivity.gamePlay.wickets);
                MainActivity.gamePlay.batting = Math.abs(MainActivity.gamePlay.batting - 1);
                MainActivity.gamePlay.bowling = Math.abs(MainActivity.gamePlay.bowling - 1);
                MainActivity.gamePlay.firstInnings = false;
                MainActivity.gamePlay.balls = MainActivity.gamePlay.wickets = MainActivity.gamePlay.runs = 0;
                MainActivity.gamePlay.setupInitialPlayers();
                setAggressionSliders(75.0);
            }
        } else {
            if (MainActivity.gamePlay.gameOver()) {
                MainActivity.gamePlay.matchResult = MainActivity.gamePlay.getResult();
                disableOverButtons();
            }
        }
    }

    /**
     * Returns early while the fragment has no activity. Besides disabling all three Play buttons
     * it opens the game-over dialog, so every caller shows that dialog too.
     */
    public void disableOverButtons() {
        if (getActivity() == null) {
            return;
        }
        final Button btnPlay1 = (Button)getActivity().findViewById(R.id.btnSummaryPlay1);
        final Button btnPlay5 = (Button)getActivity().findViewById(R.id.btnSummaryPlay5);
        final Button btnPlay10 = (Button)getActivity().findViewById(R.id.btnSummaryPlay10);
        btnPlay1.setEnabled(false);
        btnPlay5.setEnabled(false);
        btnPlay10.setEnabled(false);
        showGameOverDialog();
    }
    /**
     * Counterpart used when the page becomes visible during a match, with the same guard for a
     * missing activity.
     */
    public void enableOverButtons() {
        if (getActivity() == null) {
            return;
        }
        final Button btnPlay1 = (Button)getActivity().findViewById(R.id.btnSummaryPlay1);
        final Button btnPlay5 = (Button)getActivity().findViewById(R.id.btnSummaryPlay5);
        final Button btnPlay10 = (Button)getActivity().findViewById(R.id.btnSummaryPlay10);
        btnPlay1.setEnabled(true);
        btnPlay5.setEnabled(true);
        btnPlay10.setEnabled(true);
    }

    /**
     * The guard covers calls while detached or before the layout containing tvTarget exists. The
     * target shown is team 0's total runs and wickets, read from matchTeams.
     */
    private  void setTarget(Integer runs, Integer wickets) {
        if (getActivity()==null || getActivity().findViewById(R.id.tvTarget)==null) {
            return;
        }
        ((TextView) getActivity().findViewById(R.id.tvTarget)).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.tvTargetRuns)).setText(
                Integer.valueOf(MainActivity.matchTeams.get(0).getTotalRuns()).toString());
        ((TextView) getActivity().findViewById(R.id.tvTargetWickets)).setText(
                Integer.valueOf(MainActivity.matchTeams.get(0).getTotalWickets()).toString());
    }

    /**
     * Bowls one delivery in BALLBYBALL mode and returns one of three things: the result of
     * gamePlay.ball, -1 while a batter chooser is open, or 0 when the over is held back for a
     * bowler choice. Start-of-over and end-of-over work runs only when balls is a multiple of 6,
     * so six taps get the same bookkeeping as one bowlOver call.
     */
    private int bowlBall() {
        int result;

        Log.d("WCC2018", "Ball Number: " + MainActivity.gamePlay.balls);

        if (choosingNextBatter) {
            return -1;
        }
        // At an over boundary, three things happen before the first ball: the field is brought up
        // to date, a computer batting side gets a new aggression, and a human bowling side is
        // checked against the quota.
        boolean startOfNewOver = (MainActivity.gamePlay.balls % 6 == 0);
        if (startOfNewOver) {
            setField(MainActivity.gamePlay.balls);
            if (!MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman()) {
                Double prevAggression = getOnStrikeAggression();
                Double newAggression = MainActivity.gamePlay.setComputerAggression(prevAggression);
                setAggressionSliders(newAggression);
            }
            // The quota is matchOvers / 5 with integer division, so 20 overs gives 4 and 50 gives
            // 10. A human bowling side whose bowler1 has reached it must pick another bowler; 0 is
            // returned with nothing bowled, and the over starts on the next tap with the new
            // bowler.
            if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman() &&
                    MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                            get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                            getBowlOvers() >= MainActivity.gamePlay.matchOvers / 5) {
                chooseNextBowler();
                return 0;
            }
        }
        // The striker's slider, scaled by getOnStrikeAggression, sets how aggressively this
        // delivery is played.
        result = MainActivity.gamePlay.ball(getOnStrikeAggression());
        // -9999 marks a dismissal. If the innings goes on, the next batter must be chosen first,
        // so the flag is set and the method returns before the end-of-over step; setUpNextBatter
        // does that step later if the wicket fell on the sixth ball. A wicket that ends the
        // innings falls through to the innings-end branch instead.
        if (result==-9999 && !MainActivity.gamePlay.inningsOver()) {
            // if here then out
            choosingNextBatter = true;
            chooseNextBatter(false);
            return result;
        }
        // Any other negative result redraws the scorecard straight away once more than six balls
        // have been bowled.
        if (result<0 && MainActivity.gamePlay.balls>6) {
            displayScorecard();
        }

        // The innings ends for the first side when inningsOver is true, and for the chasing side
        // when gameOver is true.
        if (MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.inningsOver() ||
                (!MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.gameOver())) {
            // When every allotted ball has been bowled, for example balls reaching 120 in a
            // 20-over match, the last over is credited here to the bowler and the team, because
            // the normal end-of-over step further down is skipped.
            if (MainActivity.gamePlay.balls == MainActivity.gamePlay.matchOvers * 6) {
                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                        get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                        incrementBowlOvers(1.0);
                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                        setOvers(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
            }
            // The final run total is stored at runRates[batting][total overs, truncated to int],
            // which gives the graph its last point for this innings.
            MainActivity.gamePlay.runRates[MainActivity.gamePlay.batting]
                    [Double.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalOvers()).intValue()] =
                    MainActivity.gamePlay.runs;
            MainActivity.gamePlay.pendingAction = false;
            return result;
        }

        // After the sixth ball the team's over count goes up and gamePlay.endOfOver runs. The
        // quota is then checked again, so a human side picks the next bowler now rather than at
        // the start of the next over.
        boolean endOfOver = (MainActivity.gamePlay.balls % 6 == 0);
        if (endOfOver)  {
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                    setOvers(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
            MainActivity.gamePlay.endOfOver();
            if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman() &&
                    MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                            get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                            getBowlOvers() >= MainActivity.gamePlay.matchOvers / 5) {
                chooseNextBowler();
            }
        }
        return result;
    }

    /**
     * Bowls from ball startBall to the end of the over and returns one of four values: 5 after a
     * complete over, the ball index b at a dismissal, 0 when the innings or match ended or the
     * over is held for a bowler choice, or -1 when a batter chooser was already open. Callers
     * treat only negative values specially.
     */
    private int bowlOver(int startBall) {
        int b;

        // setField runs before the chooser check, so the powerplay and the default field are
        // brought up to date even when nothing is bowled.
        setField(startBall);

        if (choosingNextBatter) {
            return -1;
        }

        // A computer batting side gets a new aggression once per over, derived from the previous
        // value by setComputerAggression. Writing it into both sliders is what makes
        // getOnStrikeAggression use it.
        if (!MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman()) {
            Double prevAggression = getOnStrikeAggression();
            Double newAggression = MainActivity.gamePlay.setComputerAggression(prevAggression);
            setAggressionSliders(newAggression);
        }
        // Same quota rule as in bowlBall: with a human bowling side at matchOvers / 5 overs, a
        // chooser opens and nothing is bowled until the next call.
        if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman() &&
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                getBowlOvers() >= MainActivity.gamePlay.matchOvers/5) {
            chooseNextBowler();
            return 0;
        }

        // b counts the deliveries within this over and is separate from gamePlay.balls. With
        // startBall 2, the loop calls ball four times (b = 2 to 5).
        b = startBall;
        while (b < 6) {
            int result = MainActivity.gamePlay.ball(getOnStrikeAggression());
            // On a wicket that leaves the innings alive, the over stops here. Its remaining balls
            // are bowled by the next call, which starts again from balls % 6.
            if (result==-9999 && !MainActivity.gamePlay.inningsOver()) {
                // if here then out
                choosingNextBatter = true;
                chooseNextBatter(false);
                return b;
            }
            if (result<0 && MainActivity.gamePlay.balls>6) {
                displayScorecard();
            }
            // Same innings-end bookkeeping as in bowlBall. Returning 0 lets the callers go on to
            // postBowlingEvents, which switches innings or ends the match.
            if (MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.inningsOver() ||
                    (!MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.gameOver())) {
                if (MainActivity.gamePlay.balls == MainActivity.gamePlay.matchOvers * 6) {
                    MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                            get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                            incrementBowlOvers(1.0);
                    MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                            setOvers(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
                }
                MainActivity.gamePlay.runRates[MainActivity.gamePlay.batting]
                        [Double.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalOvers()).intValue()] =
                        MainActivity.gamePlay.runs;
                MainActivity.gamePlay.pendingAction = false;
                return 0;
            }

            b++;
        }

        // Reached only after all six balls: the team is credited with an over and endOfOver runs
        // before the quota check below.
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setOvers(
                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
        MainActivity.gamePlay.endOfOver();

        if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman() &&
            MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                getBowlOvers() >= MainActivity.gamePlay.matchOvers/5) {
            chooseNextBowler();
        }

        // b is 6 after a full loop, so a complete over returns 5.
        return b-1;
    }

    /**
     * Compares the powerplay before and after calcPowerPlay. The field is reset to the phase
     * default only when none is set yet or the phase has just changed: 1 gives POWERPLAY1, 2 gives
     * POWERPLAY2 and 3 gives DEFENSIVE, while any other value leaves it alone. A field chosen in
     * the Set Field dialog therefore lasts until the next phase change.
     */
    private void setField(int b) {
        int currentPowerPlay = MainActivity.gamePlay.getPowerPlay();
        MainActivity.gamePlay.calcPowerPlay();
        if (MainActivity.gamePlay.getFieldingAggression() == null ||
                currentPowerPlay != MainActivity.gamePlay.getPowerPlay()) {
            switch (MainActivity.gamePlay.getPowerPlay()) {
                case 1:
                    MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY1);
                    break;
                case 2:
                    MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY2);
                    break;
                case 3:
                    MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.DEFENSIVE);
                    break;
            }
        }
    }

    /**
     * Progress takes only the integer part of the value, so 87.9 becomes 87. The sliders are
     * enabled only when the batting side is human, which also re-applies that rule after the sides
     * swap.
     */
    private void setAggressionSliders(Double newAggression) {
        SeekBar sb1 = (SeekBar) getActivity().findViewById(R.id.summarySeekBar);
        SeekBar sb2 = (SeekBar) getActivity().findViewById(R.id.summarySeekBar2);
        sb1.setProgress(newAggression.intValue());
        sb2.setProgress(newAggression.intValue());
        boolean enable = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).isHuman();
        sb1.setEnabled(enable);
        sb2.setEnabled(enable);
    }

    /**
     * Chooses slider 1 when batter1 is on strike and slider 2 otherwise, then divides by 75. So
     * progress 75 gives 1.0, 70 gives about 0.93 and 90 gives 1.2.
     */
    private Double getOnStrikeAggression() {
        Boolean onStrike1 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).isOnStrike();
        SeekBar sb1 = (SeekBar) getActivity().findViewById(R.id.summarySeekBar);
        SeekBar sb2 = (SeekBar) getActivity().findViewById(R.id.summarySeekBar2);
        Double rtn=0.0;
        if (onStrike1) {
            rtn = sb1.getProgress() / 75.0;
        } else {
            rtn = sb2.getProgress() / 75.0;
        }
        return rtn;
    }

    /**
     * Bolds every column of batter1's row and sets batter2's row to normal weight;
     * setBatter2OnStrike does the reverse.
     */
    private void setBatter1OnStrike() {
        setStyle(R.id.tvSummaryBatter1, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatBalls1, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatFours1, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatSixes1, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatRuns1, Typeface.BOLD);

        setStyle(R.id.tvSummaryBatter2, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatBalls2, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatFours2, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatSixes2, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatRuns2, Typeface.NORMAL);
    }

    private void setBatter2OnStrike() {
        setStyle(R.id.tvSummaryBatter2, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatBalls2, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatFours2, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatSixes2, Typeface.BOLD);
        setStyle(R.id.tvSummaryBatRuns2, Typeface.BOLD);

        setStyle(R.id.tvSummaryBatter1, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatBalls1, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatFours1, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatSixes1, Typeface.NORMAL);
        setStyle(R.id.tvSummaryBatRuns1, Typeface.NORMAL);
    }

    /**
     * Looks the view up through the activity and skips ids that are not found. The current
     * typeface is kept as the base and only its style is changed.
     */
    private void setStyle(int resource_id, int style) {
        TextView tv = (TextView) getActivity().findViewById(resource_id);
        if (tv != null) {
            tv.setTypeface(tv.getTypeface(), style);
        }
    }

    /**
     * Skips a missing view or a null value, leaving the previous text in place.
     */
    private void setText(int resource_id, String value) {
        TextView tv = (TextView) getActivity().findViewById(resource_id);
        if (tv != null && value != null) {
            tv.setText(value);
        }
    }

    /**
     * Redraws the whole summary from the shared state, so it can be called after any change.
     * Change Bowler is enabled only for a human bowling side between overs (balls a multiple of
     * 6), and Set Field for a human bowling side at any time.
     */
    private void displayScorecard() {
        final Button btnChangeBowler = (Button)getActivity().findViewById(R.id.btnChangeBowler);
        btnChangeBowler.setEnabled(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman()
            && (MainActivity.gamePlay.balls % 6 == 0));
        
        final Button btnSetField = (Button)getActivity().findViewById(R.id.btnSetField);
        btnSetField.setEnabled(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman());
        
        final Button btnPlay1 = (Button) getActivity().findViewById(R.id.btnSummaryPlay1);

        // The computer-only label takes priority over the step setting, matching the Play handler,
        // which also checks computerOnly first.
        if (MainActivity.gamePlay.computerOnly) {
            btnPlay1.setText("Play Innings");
        } else if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.OVER)) {
            btnPlay1.setText("NEXT OVER");
        } else if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.BALLBYBALL)) {
            btnPlay1.setText("NEXT BALL");
        }

        setText(R.id.tvSummaryTeamName, MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName());

        // OVER mode shows whole overs, while BALLBYBALL adds the balls of the current over. For
        // example, getOvers 12 with balls at 75 shows 12.3.
        if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.OVER)) {
            setText(R.id.tvSummaryOvers, Integer.valueOf(
                    MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers()).toString());
        } else if (MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.BALLBYBALL)) {
            setText(R.id.tvSummaryOvers, Integer.valueOf(
                    MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers()).toString() +
                    "." + Integer.valueOf(
                    MainActivity.gamePlay.balls % 6).toString());
        }
        setText(R.id.tvSummaryWickets, Integer.valueOf(
                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getWickets()).toString());
        setText(R.id.tvSummaryRuns, Integer.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getScore()).toString());

        // p1 and p2 are the two batters at the crease, and b1 and b2 are the current and the other
        // bowler, each looked up by index in their team's player list.
        MatchPlayer p1 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1());
        MatchPlayer p2 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2());
        MatchPlayer b1 = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1());
        MatchPlayer b2 = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler2());

        // The striker's name ends in an asterisk.
        setText(R.id.tvSummaryBatter1, p1.getFirstName() + " " + p1.getLastName() + " " + (p1.isOnStrike()?"*":""));
        setText(R.id.tvSummaryBatBalls1, Integer.valueOf(p1.getBallsFaced()).toString());
        setText(R.id.tvSummaryBatFours1, Integer.valueOf(p1.getFours()).toString());
        setText(R.id.tvSummaryBatSixes1, Integer.valueOf(p1.getSixes()).toString());
        setText(R.id.tvSummaryBatRuns1, Integer.valueOf(p1.getBatRuns()).toString());

        setText(R.id.tvSummaryBatter2, p2.getFirstName() + " " + p2.getLastName() + " " + (p2.isOnStrike()?"*":""));
        setText(R.id.tvSummaryBatBalls2, Integer.valueOf(p2.getBallsFaced()).toString());
        setText(R.id.tvSummaryBatFours2, Integer.valueOf(p2.getFours()).toString());
        setText(R.id.tvSummaryBatSixes2, Integer.valueOf(p2.getSixes()).toString());
        setText(R.id.tvSummaryBatRuns2, Integer.valueOf(p2.getBatRuns()).toString());

        setText(R.id.tvSummaryBowler1, b1.getFirstName() + " " + b1.getLastName());
        // The current bowler's overs use cricket notation: completed overs plus the balls of this
        // over as tenths. For example, 3 overs with balls at 64 gives 3.0 + 4 / 10 = 3.4.
        setText(R.id.tvSummaryBowler1Overs, Double.valueOf(b1.getBowlOvers()+(double)(MainActivity.gamePlay.balls%6)/10.0).toString());
        setText(R.id.tvSummaryBowler1Runs, Integer.valueOf(b1.getBowlRuns()).toString());
        setText(R.id.tvSummaryBowler1Wickets, Integer.valueOf(b1.getBowlWickets()).toString());
        // Bowler 1 shows the deliveries of the over in progress, and bowler 2 those of their last
        // over.
        setText(R.id.tvSummaryBowler1Balls, b1.displayBowlBallsThisOver());

        setText(R.id.tvSummaryBowler2, b2.getFirstName() + " " + b2.getLastName());
        setText(R.id.tvSummaryBowler2Overs, Double.valueOf(b2.getBowlOvers()).toString());
        setText(R.id.tvSummaryBowler2Runs, Integer.valueOf(b2.getBowlRuns()).toString());
        setText(R.id.tvSummaryBowler2Wickets, Integer.valueOf(b2.getBowlWickets()).toString());
        setText(R.id.tvSummaryBowler2Balls, b2.displayBowlBallsLastOver());

        // In the second innings the target is refreshed on every redraw.
        if (!MainActivity.gamePlay.firstInnings) {
            setTarget(MainActivity.gamePlay.runs, MainActivity.gamePlay.wickets);
        }

        // graph is only refreshed at the end of an over, ball by ball, or when play has stopped
        boolean endOfOver = (MainActivity.gamePlay.balls % 6 == 0);
        if (endOfOver || MainActivity.gamePlay.progressSteps.equals(GamePlay.ProgressSteps.BALLBYBALL) ||
                MainActivity.gamePlay.inningsOver() || MainActivity.gamePlay.gameOver()) {
            loadGraph();
        }

        // The pattern #.## prints at most two decimals and drops trailing zeros, so 5.666 becomes
        // 5.67 and 6.0 becomes 6. An IllegalArgumentException from the formatting is swallowed,
        // and any field not yet written keeps its old text.
        TextView tvCurrentRunRate = (TextView) getActivity().findViewById(R.id.tvCurrentRunRate);
        TextView tvRequiredRunRate = (TextView) getActivity().findViewById(R.id.tvRequiredRunRate);
        TextView tvRequiredRuns = (TextView) getActivity().findViewById(R.id.tvRequiredRuns);
        DecimalFormat df = new DecimalFormat("#.##");
        try {
            tvCurrentRunRate.setText(df.format(MainActivity.gamePlay.getCurrentRunRate()));
            if (!MainActivity.gamePlay.firstInnings) {
                tvRequiredRunRate.setText(df.format(MainActivity.gamePlay.getRequiredRunRate()));
                tvRequiredRuns.setText(df.format(MainActivity.gamePlay.getRunsRequired()));
            } else {
                tvRequiredRunRate.setText("N/A");
                tvRequiredRuns.setText("N/A");
            }
        } catch (IllegalArgumentException e) {}
    }

    /**
     * Rebuilds the whole graph each time. The axes are fixed to 0..matchOvers across and 0 to the
     * higher of the two scores upward, so both teams fit on one scale. Blue is always the side
     * batting now and red the side bowling, so the colours change teams at the innings change.
     */
    private void loadGraph() {
        GraphView graph = (GraphView) getActivity().findViewById(R.id.graph);
        int maxScore;
        if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getScore() >
                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getScore()) {
            maxScore = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getScore();
        } else {
            maxScore = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getScore();
        }
        graph.removeAllSeries();
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(MainActivity.gamePlay.matchOvers);
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(0);
        graph.getViewport().setMaxY(maxScore);

        // One line point per completed over, with x the over index i and y the runRates entry
        // stored for that over. The arrays are sized from each team's completed over count.
        DataPoint[] points1 = new DataPoint[MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers()];
        Log.d("WCC2018", "Total Wickets: "+MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalWickets());
        for (int i = 0; i < MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers(); i++) {
            points1[i] = new DataPoint(i, MainActivity.gamePlay.runRates[MainActivity.gamePlay.batting][i]);
        }
        DataPoint[] points2 = new DataPoint[MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getOvers()];
        for (int i = 0; i < MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getOvers(); i++) {
            points2[i] = new DataPoint(i, MainActivity.gamePlay.runRates[MainActivity.gamePlay.bowling][i]);
        }
        // Fall-of-wicket markers, one per wicket, placed at the over and score of each dismissal
        // taken from gamePlay.fallOfWickets.
        DataPoint[] points3 = new DataPoint[MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalWickets()];
        for (int i=0; i < MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalWickets(); i++) {
            points3[i] = new DataPoint(MainActivity.gamePlay.fallOfWickets[MainActivity.gamePlay.batting][i].over,
                    MainActivity.gamePlay.fallOfWickets[MainActivity.gamePlay.batting][i].runs);
        }
        DataPoint[] points4 = new DataPoint[MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalWickets()];
        for (int i=0; i < MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTotalWickets(); i++) {
            points4[i] = new DataPoint(MainActivity.gamePlay.fallOfWickets[MainActivity.gamePlay.bowling][i].over,
                    MainActivity.gamePlay.fallOfWickets[MainActivity.gamePlay.bowling][i].runs);
        }

        // The wicket markers are added before the run lines; each series takes the colour of its
        // side's current role.
        PointsGraphSeries<DataPoint> fw1 = new PointsGraphSeries<DataPoint>(points3);
        fw1.setShape(PointsGraphSeries.Shape.POINT);
        fw1.setColor(Color.BLUE);
        fw1.setSize(6f);
        graph.addSeries(fw1);

        PointsGraphSeries<DataPoint> fw2 = new PointsGraphSeries<DataPoint>(points4);
        fw2.setShape(PointsGraphSeries.Shape.POINT);
        fw2.setSize(6f);
        fw2.setColor(Color.RED);
        graph.addSeries(fw2);

        LineGraphSeries<DataPoint> ls1 = new LineGraphSeries<DataPoint>(points1);
        ls1.setColor(Color.BLUE);
        graph.addSeries(ls1);

        LineGraphSeries<DataPoint> ls2 = new LineGraphSeries<DataPoint>(points2);
        ls2.setColor(Color.RED);
        graph.addSeries(ls2);
    }

    /**
     * Builds the end-of-match dialog, which cannot be cancelled, from the final state of both
     * sides.
     */
    private void showGameOverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.gameover_dialog, null);

        builder.setView(dialogView);

        TextView tvHome = (TextView)dialogView.findViewById(R.id.tvSCHome);
        TextView tvResult = (TextView)dialogView.findViewById(R.id.tvSCResult);
        TextView tvAway = (TextView)dialogView.findViewById(R.id.tvSCAway);

        // The result is computed again here, so it is set even when the dialog is reached from
        // setUserVisibleHint without going through postBowlingEvents.
        MainActivity.gamePlay.matchResult = MainActivity.gamePlay.getResult();

        // At the end of the match the bowling side fills the home label and the batting side the
        // away label. The result text sits between them and reads from the home side's view, so
        // HOMEWIN gives " Beat ".
        tvHome.setText(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTeamName());
        tvAway.setText(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName());

        String resultText = "";
        TextView tvSuperOver = (TextView)dialogView.findViewById(R.id.tvSCSuperOver);
        tvSuperOver.setVisibility(View.GONE);
        // Any result other than HOMEWIN, AWAYWIN or TIE is shown as a draw. A tie also reveals the
        // super-over line, which names the bowling side when superOverResult is HOMEWIN and the
        // batting side otherwise.
        switch (MainActivity.gamePlay.matchResult) {
            case HOMEWIN:
                resultText = " Beat ";
                break;
            case AWAYWIN:
                resultText = " Lost to ";
                break;
            case TIE:
                resultText = " Tied with ";
                String superOverWinner;
                if (MainActivity.gamePlay.superOverResult.equals(GamePlay.MatchResult.HOMEWIN)) {
                    superOverWinner = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTeamName() + " WIN";
                } else {
                    superOverWinner = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName() + " WIN ";
                }
                tvSuperOver.setVisibility(View.VISIBLE);
                tvSuperOver.setText("Super Over result: " + superOverWinner);
                break;
            default:
                resultText = " Drew with ";
        }

        tvResult.setText(resultText);
        // Scores come from matchTeams by list position: team 0 fills the home score line and team
        // 1 the away line.
        String scoreText = MainActivity.matchTeams.get(0).getTotalRuns() + " / " +
                        MainActivity.matchTeams.get(0).getTotalWickets();
        ((TextView)dialogView.findViewById(R.id.tvSCHomeScore)).setText(scoreText);

        scoreText = MainActivity.matchTeams.get(1).getTotalRuns() + " / " +
                MainActivity.matchTeams.get(1).getTotalWickets();
        ((TextView)dialogView.findViewById(R.id.tvSCAwayScore)).setText(scoreText);

        setBestBatter(dialogView);
        setBestBowler(dialogView);

        // The dialog can only be closed with a button. Leave Match passes a back press to the
        // activity.
        builder.setCancelable(false)
                .setNegativeButton("Leave Match", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().onBackPressed();
               }
                })
                .setPositiveButton("View Scorecards", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("WCC2018", "saveVisit()");
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills the top-batsman block from gamePlay.findBestBatter, for example "54 from 38 balls", "2
     * sixes, 5 fours" and "Not Out" for a batter still in.
     */
    private void setBestBatter(View dialogView) {
        TextView tvSCTopBatsman = (TextView)dialogView.findViewById(R.id.tvSCTopBatsman);
        TextView tvSCTopBatsman1 = (TextView)dialogView.findViewById(R.id.tvSCTopBatsmanSummary1);
        TextView tvSCTopBatsman2 = (TextView)dialogView.findViewById(R.id.tvSCTopBatsmanSummary2);
        TextView tvSCTopBatsman3 = (TextView)dialogView.findViewById(R.id.tvSCTopBatsmanSummary3);

        MatchPlayer b = MainActivity.gamePlay.findBestBatter();
        tvSCTopBatsman.setText(b.getFirstName() + " " + b.getLastName());
        tvSCTopBatsman1.setText(b.getBatRuns() + " from " + b.getBallsFaced() + " balls");
        tvSCTopBatsman2.setText(b.getSixes() + " sixes, " + b.getFours() + " fours");
        tvSCTopBatsman3.setText(b.isOut()?"out":"Not Out");
    }
    /**
     * Fills the top-bowler block from findBestBowler as wickets for runs, for example "3 wickets
     * for 27 runs".
     */
    private void setBestBowler(View dialogView) {
        TextView tvSCTopBowler = (TextView)dialogView.findViewById(R.id.tvSCTopBowler);
        TextView tvSCTopBowler1 = (TextView)dialogView.findViewById(R.id.tvSCTopBowlerSummary1);

        MatchPlayer b = MainActivity.gamePlay.findBestBowler();
        tvSCTopBowler.setText(b.getFirstName() + " " + b.getLastName());
        tvSCTopBowler1.setText(b.getBowlWickets() + " wickets for " + b.getBowlRuns() + " runs");
    }

    /**
     * Opens a list of the bowling side's players that cannot be cancelled; the adapter receives
     * the quota matchOvers / 5 along with the players. show() returns at once, so callers return,
     * and the pick is applied later by the Choose handler.
     */
    private void chooseNextBowler() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.choose_bowler_dialog, null);

        builder.setView(dialogView);

        RecyclerView rvItems = (RecyclerView)dialogView.findViewById(R.id.rvChooseBowlers);
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));

        int maxOvers = MainActivity.gamePlay.matchOvers / 5;

        final ChooseBowlerAdapter chooseBowlersAdapter = new ChooseBowlerAdapter(getContext(),
                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers(), maxOvers);
        rvItems.setAdapter(chooseBowlersAdapter);

        builder.setCancelable(false)
                .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Log.d("WCC2018", "chosenItem:"+chooseBowlersAdapter.choosenItem);
                        // choosenItem is the selected row's index in the same player list, so it
                        // can be stored as bowler1 directly. The player at that index is then
                        // marked as bowling, and Change Bowler is re-enabled.
                        MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).setBowler1(chooseBowlersAdapter.choosenItem);
                        MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                                get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                                setBowling(true);

                        final Button btnChangeBowler = (Button)getActivity().findViewById(R.id.btnChangeBowler);
                        btnChangeBowler.setEnabled(true);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog is kept after show() so the Play 5 and Play 10 loop can test isShowing
        // between overs; only the latest dialog is kept.
        bowlerChooser = dialog;
    }
     /**
      * Opens a list of the batting side's players that cannot be cancelled. With openers true the
      * adapter collects two picks, otherwise one. The Choose handler applies the pick or reopens
      * the chooser when the pick is incomplete, and then always calls postBowlingEvents and clears
      * choosingNextBatter.
      */
     private void chooseNextBatter(final boolean openers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.choose_batter_dialog, null);

        builder.setView(dialogView);

        RecyclerView rvItems = (RecyclerView)dialogView.findViewById(R.id.rvChooseBatters);
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));

        final ChooseBatterAdapter chooseBatterAdapter = new ChooseBatterAdapter(getContext(),
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers(), openers);
        rvItems.setAdapter(chooseBatterAdapter);

        builder.setCancelable(false)
                .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("WCC2018", "chosenItem:" + chooseBatterAdapter.choosenItem);
                        // A choosenItem of -1 means no row was selected.
                        if (!openers && chooseBatterAdapter.choosenItem != -1) {
                            setUpNextBatter(chooseBatterAdapter.choosenItem);
                        } else if (!openers) {
                            // No row was picked, as when Choose is tapped before the list is laid
                            // out. The dialog is shown again, as it is for openers.
                            choosingNextBatter = true;
                            chooseNextBatter(false);
                        } else {
                            // Openers need both choosenItem and choosenItem2. If either is
                            // missing, a toast explains why and the chooser opens again.
                            if (chooseBatterAdapter.choosenItem==-1 ||
                                    chooseBatterAdapter.choosenItem2 == -1) {
                                Toast.makeText(getContext(),
                                        "You must select 2 openers.", Toast.LENGTH_SHORT).show();
                                choosingNextBatter = true;
                                chooseNextBatter(true);
                            } else {
                                setUpOpeningBatters(chooseBatterAdapter.choosenItem, chooseBatterAdapter.choosenItem2);
                            }
                        }
                        // postBowlingEvents runs after the pick, so the scorecard shows the new
                        // batter and Play is re-enabled. It also handles an innings change or the
                        // end of the match if one is now due.
                        postBowlingEvents();
                        choosingNextBatter = false;
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Moves the chosen player into the next batting-order slot and onto the striker's end. The
     * slot is the first row that is neither out nor batting, and the chosen player swaps rows with
     * whoever is there, so rows stay in order of arrival. For example, with openers in rows 0 and
     * 1 and row 0 out, the free slot is 2; picking row 7 swaps rows 2 and 7, and batter1 becomes 2
     * if batter1 was on strike.
     */
    private void setUpNextBatter(int newBatterIdx) {
        Boolean onStrike1 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).isOnStrike();
        int oldBatIdx;
        if (onStrike1) {
            oldBatIdx = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1();
        } else {
            oldBatIdx = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2();
        }
        // The new batter takes the on-strike slot, batter1 or batter2, and is marked as batting
        // and on strike.
        boolean batter1OnStrike = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).isOnStrike();

        // The checks below only report a non-fatal exception to Crashlytics and then carry on. A
        // free slot of 11 or more means no player is left to come in, and a list size other than
        // 11 means the side is not a full eleven.
        int emptyPlayerIdx = findNextFreeBatter();
        try {
            if (emptyPlayerIdx >= 11) {
                throw new SetupInitialPlayersException("findNextBatter ERROR: " +
                        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName() + " : " +
                        Integer.valueOf(emptyPlayerIdx).toString());
            }
        } catch (SetupInitialPlayersException e) {
            Crashlytics.logException(e);
        }
        try {
            if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().size() != 11) {
                throw new SetupInitialPlayersException("setUpNextBatter ERROR: " +
                        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName() + " : " +
                        Integer.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().size()).toString());
            }
        } catch (SetupInitialPlayersException e) {
            Crashlytics.logException(e);
        }
        // Swaps the free slot with the chosen row; when both are the same index, nothing changes.
        MatchPlayer emptyPlayer = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(emptyPlayerIdx);
        MatchPlayer newPlayer = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(newBatterIdx);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(emptyPlayerIdx, newPlayer);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(newBatterIdx, emptyPlayer);

        if (batter1OnStrike) {
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                    setBatter1(emptyPlayerIdx);
            try {
                if (MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().size() != 11) {
                    throw new SetupInitialPlayersException("Setup Next Batter ERROR: " +
                            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName() + " : " +
                            Integer.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().size()).toString() +
                            " :  " + Integer.valueOf(emptyPlayerIdx).toString());
                }
            } catch (SetupInitialPlayersException e) {
                Crashlytics.logException(e);
            }
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                    get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setBatting(true);
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                    get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setOnStrike(true);
        } else {
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                    setBatter2(emptyPlayerIdx);
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                    get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setBatting(true);
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                    get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setOnStrike(true);
        }

        // A wicket can end the innings or the match. The same end bookkeeping as in bowlOver then
        // runs here, including crediting the last over when all matchOvers * 6 balls have been
        // bowled.
        if ((MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.inningsOver()) ||
                (!MainActivity.gamePlay.firstInnings && MainActivity.gamePlay.gameOver())) {
            if (MainActivity.gamePlay.balls == MainActivity.gamePlay.matchOvers * 6) {
                MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                        get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                        incrementBowlOvers(1.0);
                MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                        setOvers(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
            }
            MainActivity.gamePlay.runRates[MainActivity.gamePlay.batting]
                    [Double.valueOf(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalOvers()).intValue()] =
                    MainActivity.gamePlay.runs;
            MainActivity.gamePlay.pendingAction = false;
            return;
        }

        Log.d("WCC2018", "BEFORE Choosen new Batter. Balls = " + MainActivity.gamePlay.balls);
        Log.d("WCC2018", "BEFORE Overs: "+MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalOvers());
        // A wicket on the sixth ball made bowlOver or bowlBall return before their end-of-over
        // step. So when balls is a multiple of 6 here, that step is still owed: the team's overs
        // go up, endOfOver runs, and a human bowling side at its quota picks a new bowler.
        boolean endOfOver = (MainActivity.gamePlay.balls % 6 == 0);
        if (endOfOver)  {
            MainActivity.matchTeams.get(MainActivity.gamePlay.batting).
                    setOvers(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getOvers() + 1);
            MainActivity.gamePlay.endOfOver();
            if (MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).isHuman() &&
                    MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers().
                            get(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getBowler1()).
                            getBowlOvers() >= MainActivity.gamePlay.matchOvers / 5) {
                chooseNextBowler();
            }
        }
        Log.d("WCC2018", "AFTER Choosen new Batter. Balls = "+MainActivity.gamePlay.balls);
        Log.d("WCC2018", "AFTER Overs: "+MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTotalOvers());
        MainActivity.gamePlay.pendingAction = false;
    }

    /**
     * Counts the leading rows that are out or batting and stops at the first that is neither, so
     * the result is that row's index. For example, row 0 out, row 1 batting and row 2 free gives
     * 2; if every row is out or batting, it returns the list size.
     */
    private int findNextFreeBatter() {
        int newPlayerIdx = 0;
        for (MatchPlayer p : MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers()) {
            if (p.isOut() || p.isBatting()) {
                newPlayerIdx++;
            } else {
                break;
            }
        }
        return newPlayerIdx;
    }

    /**
     * Moves the first pick into row 0 and the second into row 1, then makes row 0 batter1 on
     * strike and row 1 batter2 off strike. Rows 0 and 1 lose their batting and on-strike flags
     * first, so whoever held them before is no longer at the crease.
     */
    private void setUpOpeningBatters(int new1, int new2) {
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(0).setBatting(false);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(0).setOnStrike(false);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(1).setBatting(false);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(1).setOnStrike(false);

        MatchPlayer p1 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(0);
        MatchPlayer p2 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(new1);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(0, p2);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(new1, p1);
        // A second pick of row 0 has just been swapped to row new1.
        if (new2 == 0) {
            // For example, with picks 4 and 0, the first swap moves that player to row 4, so new2
            // becomes 4 and the swap below brings them to row 1.
            new2 = new1;
        }

        MatchPlayer p3 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(1);
        MatchPlayer p4 = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().get(new2);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(1, p4);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().set(new2, p3);

        // The team itself is flagged as batting, as well as the two players below.
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatting(true);

        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatter1(0);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setBatting(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter1()).setOnStrike(true);

        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).setBatter2(1);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setBatting(true);
        MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getPlayers().
                get(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBatter2()).setOnStrike(false);
    }

    /**
     * Lets a human bowling side change its field. Only the panel for the current powerplay is
     * shown, with the button for the current fielding aggression pre-checked. If no aggression is
     * set yet, the phase default is set first, matching setField for phases 1 to 3.
     */
    private void showSetFieldDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogView = inflater.inflate(R.layout.set_field_dialog, null);

        RadioGroup rgPp1 = (RadioGroup)dialogView.findViewById(R.id.rgPowerPlay1);
        RadioGroup rgPp2 = (RadioGroup)dialogView.findViewById(R.id.rgPowerPlay2);
        RadioGroup rgPp3 = (RadioGroup)dialogView.findViewById(R.id.rgPowerPlay3);
        LinearLayout llPpOne = (LinearLayout)dialogView.findViewById(R.id.llSetFieldpp1);
        LinearLayout llPpTwo = (LinearLayout)dialogView.findViewById(R.id.llSetFieldpp2);
        LinearLayout llPpThree = (LinearLayout)dialogView.findViewById(R.id.llSetFieldpp3);

        if (MainActivity.gamePlay.getFieldingAggression() == null) {
            int powerPlay = MainActivity.gamePlay.calcPowerPlay();
            if (powerPlay == 3) {
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.DEFENSIVE);
            } else if (powerPlay == 2) {
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY2);
            } else {
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY1);
            }
        }

        // The powerplay is recalculated and kept final for the Set Field handler. For a value
        // other than 1 to 3, no panel visibility is changed here, and the handler reads the phase
        // 3 group.
        final int powerplay = MainActivity.gamePlay.calcPowerPlay();
        switch (powerplay) {
            case 1:
                llPpOne.setVisibility(View.VISIBLE);
                // Phase 1 offers only Ultra or the phase default; any value other than ULTRA
                // checks rbP1pp.
                switch (MainActivity.gamePlay.getFieldingAggression()) {
                    case ULTRA:
                        ((RadioButton)llPpOne.findViewById(R.id.rbP1Ultra)).setChecked(true);
                        break;
                    default:
                        ((RadioButton)llPpOne.findViewById(R.id.rbP1pp)).setChecked(true);
                        break;
                }
                llPpTwo.setVisibility(View.GONE);
                llPpThree.setVisibility(View.GONE);
                break;
            case 2:
                llPpOne.setVisibility(View.GONE);
                llPpTwo.setVisibility(View.VISIBLE);
                llPpThree.setVisibility(View.GONE);
                // Phase 2 can show POWERPLAY1 or ULTRA; any other value checks its default button
                // rbP2p2.
                switch (MainActivity.gamePlay.getFieldingAggression()) {
                    case POWERPLAY1:
                        ((RadioButton)llPpTwo.findViewById(R.id.rbP2p1)).setChecked(true);
                        break;
                    case ULTRA:
                        ((RadioButton)llPpTwo.findViewById(R.id.rbP2Ultra)).setChecked(true);
                        break;
                    default:
                        ((RadioButton)llPpTwo.findViewById(R.id.rbP2p2)).setChecked(true);
                        break;
                }
                break;
            case 3:
                llPpOne.setVisibility(View.GONE);
                llPpTwo.setVisibility(View.GONE);
                llPpThree.setVisibility(View.VISIBLE);
                // Phase 3 also offers POWERPLAY2, so four choices appear; DEFENSIVE or any other
                // value checks rbP3p3.
                switch (MainActivity.gamePlay.getFieldingAggression()) {
                    case POWERPLAY1:
                        ((RadioButton)llPpThree.findViewById(R.id.rbP3pp)).setChecked(true);
                        break;
                    case POWERPLAY2:
                        ((RadioButton)llPpThree.findViewById(R.id.rbP3p2)).setChecked(true);
                        break;
                    case ULTRA:
                        ((RadioButton)llPpThree.findViewById(R.id.rbP3Ultra)).setChecked(true);
                        break;
                    default:
                        ((RadioButton)llPpThree.findViewById(R.id.rbP3p3)).setChecked(true);
                        break;
                }
                break;
        }

        builder.setView(dialogView);
        // The choice is read back from the checked button's label and mapped by
        // setFieldAggression, so the labels in set_field_dialog decide the resulting aggression.
        builder.setCancelable(false)
            .setPositiveButton("Set Field", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String choice;

                    RadioButton rb;
                    switch (powerplay) {
                        case 1:
                            rb = (RadioButton)dialogView.findViewById(
                                (((RadioGroup)dialogView.findViewById(R.id.rgPowerPlay1)).getCheckedRadioButtonId()));
                            break;
                        case 2:
                            rb = (RadioButton)dialogView.findViewById(
                                    (((RadioGroup)dialogView.findViewById(R.id.rgPowerPlay2)).getCheckedRadioButtonId()));
                            break;
                        case 3:
                        default:
                            rb = (RadioButton)dialogView.findViewById(
                                    (((RadioGroup)dialogView.findViewById(R.id.rgPowerPlay3)).getCheckedRadioButtonId()));
                    }
                    choice = rb.getText().toString();
                    setFieldAggression(choice);
                    Log.d("WCC2018", "saveFieldAggression()");
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps a button label to a fielding aggression by exact, case-sensitive text. Attacking gives
     * POWERPLAY1, Defensive gives DEFENSIVE, Ultra gives ULTRA, and any other label gives
     * POWERPLAY2, so renaming a button in the layout changes what it sets.
     */
    private void setFieldAggression(String choice) {
    Log.d("WCC2018", "Set Field:"+choice);
        switch (choice) {
            case "Attacking":
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY1);
                break;
            case "Defensive":
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.DEFENSIVE);
                break;
            case "Ultra":
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.ULTRA);
                break;
            default:
                MainActivity.gamePlay.setFieldingAggression(GamePlay.FieldingAggression.POWERPLAY2);
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it, and onButtonPressed forwards a
     * Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
