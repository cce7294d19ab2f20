/*
 * Shows the current innings: the batting side's card, the bowling side's list, both team names,
 * the score and a bar chart of runs per over. All data comes from static state on MainActivity:
 * matchTeams indexed by gamePlay.batting and gamePlay.bowling, plus gamePlay's overs and run
 * rates. The lists and chart are set up in onViewCreated and set up again, with totals, each time
 * setUserVisibleHint reports the page as visible. Each setup stores new adapters back in
 * MainActivity. The host activity must implement OnFragmentInteractionListener, or attaching
 * fails.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;

public class BattingFragment extends Fragment {
    /**
     * Set to the host activity in onAttach and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public RecyclerView mRecyclerView;
    public RecyclerView mBowlersView;

    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView.LayoutManager mBowlersLayoutManager;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View rootView;
    /**
     * Being static, this one ViewPager reference is shared by every instance of this fragment and
     * is overwritten by each onCreateView.
     */
    private static ViewPager viewPager;

    public BattingFragment() {
        // Required empty public constructor
        Log.d("WCC2018", "Initialising BattingFragment"  );
    }

    /**
     * Stores the two strings in the arguments Bundle, which the framework keeps across recreation;
     * onCreate reads them back.
     */
    public static BattingFragment newInstance(String param1, String param2) {
        BattingFragment fragment = new BattingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_batting, container, false);
        // The id is looked up in the host activity's layout, so this needs the fragment to be
        // attached.
        viewPager = getActivity().findViewById(R.id.container);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_batting, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ArrayList<MatchPlayer> batList;
        ArrayList<MatchPlayer> bowlList;

        batList = new ArrayList<>();
        bowlList = new ArrayList<>();
        batList = MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getPlayers();
        bowlList = MainActivity.matchTeams.get( MainActivity.gamePlay.bowling ).getPlayers();

        super.onViewCreated(v, savedInstanceState);

        TextView tv = getActivity().findViewById(R.id.tvBattingTitle);
        tv.setText( MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getTeamName() );
        tv = getActivity().findViewById( R.id.tvBatBowlingTitle );
        tv.setText(MainActivity.matchTeams.get( MainActivity.gamePlay.bowling ).getTeamName());

        // Views are found through the activity rather than through v, so these ids have to be
        // found in the activity's whole layout.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rvBatting);
        mBowlersView = (RecyclerView) getActivity().findViewById(R.id.rvBowling);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mBowlersLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mBowlersView.setLayoutManager(mBowlersLayoutManager);

        // Creates new adapters and stores them in MainActivity's static fields, replacing the
        // previous ones. Here the bowling list is every player of the bowling side.
        MainActivity.mAdapter = new BattingAdapter(getContext(), batList);
        mRecyclerView.setAdapter(MainActivity.mAdapter);
        MainActivity.mBowlingAdapter = new BowlingAdapter(getContext(), bowlList);
        mBowlersView.setAdapter(MainActivity.mBowlingAdapter);
        loadGraph();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host doesn't implement the listener, so mListener is
        // never null while the fragment is attached.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if ( isVisibleToUser ) {
            // Things you want to do when the user swipes to this fragment
            if (getActivity() == null)
                return;
            ArrayList<MatchPlayer> batList;
            ArrayList<MatchPlayer> bowlList;

            batList = new ArrayList<>();
            bowlList = new ArrayList<>();
            batList = MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getPlayers();
            // Unlike onViewCreated, the bowling list here comes from getBowlers() rather than
            // getPlayers().
            bowlList = MainActivity.matchTeams.get( MainActivity.gamePlay.bowling ).getBowlers();

            mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rvBatting);
            mBowlersView = (RecyclerView) getActivity().findViewById(R.id.rvBowling);
            TextView tv = getActivity().findViewById(R.id.tvBattingTitle);
            tv.setText( MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getTeamName() );
            tv = getActivity().findViewById( R.id.tvBatBowlingTitle );
            tv.setText(MainActivity.matchTeams.get( MainActivity.gamePlay.bowling ).getTeamName());
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mBowlersLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mBowlersView.setLayoutManager(mBowlersLayoutManager);

            MainActivity.mAdapter = new BattingAdapter(getContext(), batList);
            mRecyclerView.setAdapter(MainActivity.mAdapter);
            MainActivity.mBowlingAdapter = new BowlingAdapter(getContext(), bowlList);
            mBowlersView.setAdapter(MainActivity.mBowlingAdapter);

            // Total runs and wickets are written only on this path, not in onViewCreated.
            tv = getActivity().findViewById(R.id.tvTotalRuns);
            tv.setText(Integer.valueOf(MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getTotalRuns()).toString());
            tv = getActivity().findViewById(R.id.tvTotalWickets);
            tv.setText(Integer.valueOf(MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getTotalWickets()).toString());
            loadGraph();
        }
    }

    /**
     * Copies the bowling side's players into a new list, so adding to or removing from the result
     * leaves the team's own list unchanged.
     */
    private ArrayList<MatchPlayer> fillBowlersList() {

        ArrayList<MatchPlayer> list = new ArrayList<>();

        for ( MatchPlayer p : MainActivity.matchTeams.get( MainActivity.gamePlay.bowling ).getPlayers() ) {
            list.add( p );
        }

        return list;
    }

    /**
     * Builds eleven new MatchPlayer entries numbered 0 to 10, e.g. "Player 3" / "Surname 3", with
     * no other fields set.
     */
    private ArrayList<MatchPlayer> fillBattingList() {

        ArrayList<MatchPlayer> list = new ArrayList<>();

        for ( int i=0; i<11; i++) {
            MatchPlayer p = new MatchPlayer();
            p.setFirstName("Player " + Integer.valueOf(i).toString());
            p.setLastName("Surname " + Integer.valueOf(i).toString());
            list.add( p );
        }

        return list;
    }
    /**
     * Redraws the batting side's per-over bar chart on fixed axes: 0 to matchOvers across and 0 to
     * 36 runs up, so bars keep a steady scale. runRates[batting] is read as a running total: bar 0
     * is its first entry and bar i is entry i minus entry i-1. For example, totals 4, 11, 11 give
     * bars of 4, 7 and 0.
     */
    private void loadGraph() {

        GraphView graph = getActivity().findViewById(R.id.ballByBall);
        graph.removeAllSeries();
        graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graph.getViewport().setDrawBorder(true);
        graph.getViewport().setBorderColor(Color.BLACK);
        graph.getViewport().setXAxisBoundsManual(true); // Needed to fix scaling
        graph.getViewport().setMinX(0.0); // Needed to fix scaling
        graph.getViewport().setMaxX(MainActivity.gamePlay.matchOvers);

        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(0.0);
        graph.getViewport().setMaxY(36.0);

        DataPoint[] dataPoints = new DataPoint[MainActivity.gamePlay.matchOvers];
        // A first entry of -1 ends the method after the old series were removed, leaving the chart
        // empty.
        if ( MainActivity.gamePlay.runRates[ MainActivity.gamePlay.batting ][0] == -1 )
            return;
        dataPoints[0] = new DataPoint( 0, MainActivity.gamePlay.runRates[ MainActivity.gamePlay.batting ][0] );
        for ( int i=1; i< MainActivity.matchTeams.get(MainActivity.gamePlay.batting ).getOvers(); i++ ) {
            dataPoints[i] = new DataPoint( i, MainActivity.gamePlay.runRates[ MainActivity.gamePlay.batting][i ] -
                    MainActivity.gamePlay.runRates[ MainActivity.gamePlay.batting ][i-1]);
        }
        // Overs not yet bowled, from getOvers() up to matchOvers, get zero bars so every array
        // slot is filled. If getOvers() is 0, this also overwrites bar 0 with zero.
        for ( int i=MainActivity.matchTeams.get(MainActivity.gamePlay.batting ).getOvers(); i < MainActivity.gamePlay.matchOvers; i++ ) {
            dataPoints[i] = new DataPoint( i, 0 );
        }

        BarGraphSeries<DataPoint> series = new BarGraphSeries<>(dataPoints);
        graph.addSeries(series);

        // Bar colour rises with that over's runs: magenta from 30 up, red from 20 to under 30, a
        // fixed ARGB colour from 12 to under 20, yellow from 6 to under 12, and green below 6.
        series.setValueDependentColor(new ValueDependentColor<DataPoint>() {
            @Override
            public int get(DataPoint data) {
                if ( data.getY() >= 30 ) {
                    return Color.MAGENTA;
                } else if ( data.getY() >= 20 ) {
                    return Color.RED;
                } else if ( data.getY() >= 12 ) {
                    return 0xFFFFA500;
                } else if ( data.getY() >= 6 ) {
                    return Color.YELLOW;
                } else {
                    return Color.GREEN;
                }
            }
        });

    }


    /**
     * The host activity must implement this callback; onButtonPressed forwards a Uri through it
     * while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
