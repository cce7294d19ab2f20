/*
 * Shows one scorecard page for the current innings: a BattingAdapter list over one team's players,
 * a BowlingAdapter list over the other team's bowlers, each team's name as a heading, and a bar
 * chart of runs per over. The teams come from the bowling and batting indexes in
 * MainActivity.gamePlay, applied to MainActivity.matchTeams, which is static state shared with the
 * rest of the app. onViewCreated and setUserVisibleHint run the same rebuild: find the views
 * through the host activity, attach new layout managers and adapters, store the adapters in
 * MainActivity's static fields, then redraw the chart with loadGraph. The host activity must
 * implement OnFragmentInteractionListener, or attaching throws.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;

public class BowlingFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Restored in onCreate from the arguments bundle. The framework keeps that bundle when it
     * re-creates the fragment, so the values passed to newInstance survive.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Public and reassigned on every rebuild, so they point at the views found in the latest pass.
     */
    public RecyclerView mBowlingRecyclerView;
    public RecyclerView.LayoutManager mBowlingLayoutManager;

    public RecyclerView mBowlingBowlersView;
    public RecyclerView.LayoutManager mBowlingBowlersLayoutManager;


    /**
     * Set only while attached. onDetach clears it, which is why onButtonPressed checks for null.
     */
    private OnFragmentInteractionListener mListener;

    public BowlingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BowlingFragment.
     */
    public static BowlingFragment newInstance(String param1, String param2) {
        // The parameters go through setArguments rather than fields, because the framework
        // re-creates fragments with the empty constructor and hands back only this bundle.
        BowlingFragment fragment = new BowlingFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bowling, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ArrayList<MatchPlayer> bowlingPlayers = new ArrayList<MatchPlayer>();
        ArrayList<MatchPlayer> battingPlayers = new ArrayList<MatchPlayer>();

        // Both lists are read before super.onViewCreated. The first comes from the team at the
        // bowling index. The second, of bowlers, comes from the team at the batting index.
        bowlingPlayers = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers();
        battingPlayers = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBowlers();

        super.onViewCreated(view, savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.tvBowlingTitle)).setText(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTeamName());
        ((TextView) getActivity().findViewById(R.id.tvBowlBowlingTitle)).setText(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName());

        // Looked up through the activity, which finds them because this fragment's layout is
        // already in the activity's view tree by this point.
        mBowlingRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rvBowlingBatting);
        mBowlingBowlersView = (RecyclerView) getActivity().findViewById(R.id.rvBowlingBowling);

        // Only the first list declares a fixed size, which lets item changes skip a full relayout
        // of that RecyclerView. The bowlers list makes no such claim.
        mBowlingRecyclerView.setHasFixedSize(true);

        mBowlingLayoutManager = new LinearLayoutManager(getActivity());
        mBowlingBowlersLayoutManager = new LinearLayoutManager(getActivity());
        mBowlingRecyclerView.setLayoutManager(mBowlingLayoutManager);
        mBowlingBowlersView.setLayoutManager(mBowlingBowlersLayoutManager);

        // Stored in MainActivity's static fields, where each rebuild replaces the previous
        // adapter. The LinearLayoutManagers above give both lists a plain vertical stack.
        MainActivity.mBowlAdapter = new BattingAdapter(getContext(), bowlingPlayers);
        mBowlingRecyclerView.setAdapter(MainActivity.mBowlAdapter);

        MainActivity.mBowlBowlingAdapter = new BowlingAdapter(getContext(), battingPlayers);
        mBowlingBowlersView.setAdapter(MainActivity.mBowlBowlingAdapter);
        // Runs after both lists are set up, so an early return inside loadGraph still leaves the
        // lists filled.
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time, so no later code runs with a host that cannot receive
            // onFragmentInteraction.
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
     * Rebuilds both lists and the graph each time the tab becomes visible. A page made by that
     * selection gets the hint before its view exists, so onViewCreated draws the graph too.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // fragment is visible, so refresh the lists and the graph
            ArrayList<MatchPlayer> bowlingPlayers = new ArrayList<MatchPlayer>();
            ArrayList<MatchPlayer> battingPlayers = new ArrayList<MatchPlayer>();

            bowlingPlayers = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getPlayers();
            battingPlayers = MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getBowlers();

            // getActivity() is null while the fragment is unattached, and every view lookup below
            // goes through it.
            if (getActivity() == null) {
                return;
            }

            ((TextView) getActivity().findViewById(R.id.tvBowlingTitle)).setText(MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getTeamName());
            ((TextView) getActivity().findViewById(R.id.tvBowlBowlingTitle)).setText(MainActivity.matchTeams.get(MainActivity.gamePlay.batting).getTeamName());

            mBowlingRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rvBowlingBatting);
            mBowlingBowlersView = (RecyclerView) getActivity().findViewById(R.id.rvBowlingBowling);

            mBowlingRecyclerView.setHasFixedSize(true);

            mBowlingLayoutManager = new LinearLayoutManager(getActivity());
            mBowlingBowlersLayoutManager = new LinearLayoutManager(getActivity());
            mBowlingRecyclerView.setLayoutManager(mBowlingLayoutManager);
            mBowlingBowlersView.setLayoutManager(mBowlingBowlersLayoutManager);

            MainActivity.mBowlAdapter = new BattingAdapter(getContext(), bowlingPlayers);
            mBowlingRecyclerView.setAdapter(MainActivity.mBowlAdapter);

            MainActivity.mBowlBowlingAdapter = new BowlingAdapter(getContext(), battingPlayers);
            mBowlingBowlersView.setAdapter(MainActivity.mBowlBowlingAdapter);

            loadGraph();

        }
    }

    /**
     * Draws the chart from the bowling team's row of runRates. Bar 0 is the first entry, each
     * later bar below that team's getOvers() is its entry minus the previous one, and the
     * remaining bars up to matchOvers are zero. Example: entries 4, 10 and 22 give bars of 4, 6
     * and 12, coloured green, yellow and orange.
     */
    private void loadGraph() {
        GraphView graph = (GraphView) getActivity().findViewById(R.id.bowlBallByBall);

        // Clears old series first, so the early return below leaves an empty chart rather than a
        // stale one.
        graph.removeAllSeries();
        graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);

        graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);


        graph.getViewport().setDrawBorder(true);
        graph.getViewport().setBorderColor(Color.BLACK);

        // Manual bounds fix the x range to the match length and the y range to 0 through 36, so
        // the scale stays the same across refreshes. Bars taller than 36 run past the top.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(MainActivity.gamePlay.matchOvers);
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(0);
        graph.getViewport().setMaxY(36);

        // One slot per over of the match. The fill below relies on getOvers() not exceeding
        // matchOvers.
        DataPoint[] xyValueArray = new DataPoint[MainActivity.gamePlay.matchOvers];

        // A first entry of -1 is treated as no data yet, so no series is added.
        if (MainActivity.gamePlay.runRates[MainActivity.gamePlay.bowling][0] == -1) {
            return;
        }

        xyValueArray[0] = new DataPoint(0, MainActivity.gamePlay.runRates[MainActivity.gamePlay.bowling][0]);
        // Starts at 1 because each bar subtracts the previous entry.
        for (int i = 1; i < MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getOvers(); ++i) {
            xyValueArray[i] = new DataPoint(i, (MainActivity.gamePlay.runRates[MainActivity.gamePlay.bowling][i] -
                    MainActivity.gamePlay.runRates[MainActivity.gamePlay.bowling][i - 1]));
        }

        // Pads the remaining overs with zero bars. If getOvers() is 0, this loop starts at 0 and
        // overwrites the first bar with zero.
        for (int i = MainActivity.matchTeams.get(MainActivity.gamePlay.bowling).getOvers(); i < MainActivity.gamePlay.matchOvers; ++i) {
            xyValueArray[i] = new DataPoint(i, 0);
        }

        // "Real" series //
        BarGraphSeries<DataPoint> series = new BarGraphSeries<>(xyValueArray);
        graph.addSeries(series);
        // The thresholds are checked from the highest down, so exactly 20 is red, 12 is orange and
        // 5.9 is green.
        series.setValueDependentColor(new ValueDependentColor<DataPoint>() {
            @Override
            public int get(DataPoint data) {
                // the more runs in the over, the hotter the colour
                return data.getY() >= 30 ? Color.MAGENTA :
                        data.getY() >= 20 ? Color.RED :
                                data.getY() >= 12 ? Color.rgb(255, 165, 0) : // orange
                                        data.getY() >= 6 ? Color.YELLOW :
                                                Color.GREEN;
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
