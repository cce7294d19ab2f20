/*
 * Shows one side's batting card in a RecyclerView, with one row per player giving a shortened
 * first name, surname, balls faced, runs, boost markers and how they were dismissed. Tapping a row
 * opens a dialog with that player's fuller figures. The adapter keeps the list it was given and
 * reads it on every bind, count and click, so changes should go through add and remove to keep
 * rows and positions in step. ViewHolder caches each row's views and sends clicks back to
 * showPlayerDetails.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

public class BattingAdapter extends RecyclerView.Adapter<BattingAdapter.ViewHolder> {
    /**
     * The list passed to the constructor is stored by reference, not copied. Its order decides
     * both the row order and which player a tap opens.
     */
    private ArrayList<MatchPlayer> feedItemList;

    /**
     * Used to build the details dialog and inflate its layout, so it needs to be a context that
     * can host a dialog, such as an Activity.
     */
    private Context mContext;

    public BattingAdapter(Context context, ArrayList<MatchPlayer> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    /**
     * Builds and shows a modal dialog for the player at the given adapter position. Names, bat and
     * bowl types, averages, high score and the Match* figures come from the list entry. The other
     * sixes, fours, wickets, runs and conceded values come from a second record, found through
     * TournamentUtils by first name, last name and team.
     */
    private void showPlayerDetails(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.player_dialog, null);
        builder.setView(dialogView);

        TournamentUtils tu = new TournamentUtils();
        // The lookup result may be null; the branch below then shows zeros for those five fields
        // instead of reading them.
        MatchPlayer p = tu.getPlayer(mContext, feedItemList.get(position).getFirstName(), feedItemList.get(position).getLastName(),
                feedItemList.get(position).getTeamName());
        // This is the same object as the list entry, held through its Player type; it supplies the
        // name, type, average and high-score fields.
        Player mp = feedItemList.get(position);

        TextView tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsInitial );
        tv.setText( mp.getFirstName() );
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsLastName );
        tv.setText( mp.getLastName() );
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsBatType );
        tv.setText( mp.getBatType().toString() );
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsBowlType );
        tv.setText( mp.getBowlType().toString() );
        // The pattern "#.##" prints at most two decimals and drops trailing zeros, so 23.456 shows
        // as 23.46 and 40.0 as 40.
        DecimalFormat df = new DecimalFormat("#.##");
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsBatAve );
        tv.setText( "Average: " + df.format(mp.getBatAve()) );
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsBowlAve );
        tv.setText( "Average: " + df.format(mp.getBowlAve()) );
        tv = (TextView) dialogView.findViewById( R.id.tvPlayerDetailsHighScore );
        tv.setText( "H/S: " + Integer.valueOf(mp.getHighScore()).toString() );
        Log.d("WCC2018: ", "View " + mp.getLastName() + " : " + mp.getCareerRuns() );
        if (p != null) {
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsSixes);
            tv.setText("Sixes: " + Integer.valueOf(p.getSixes()).toString());
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsFours);
            tv.setText("Fours: " + Integer.valueOf(p.getFours()).toString());
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsWickets);
            tv.setText("Wickets: " + Integer.valueOf(p.getBowlWickets()).toString());
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsRuns);
            tv.setText("Runs: " + Integer.valueOf(p.getBatRuns()).toString());
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsBowlRuns);
            tv.setText("Conceded: " + Integer.valueOf(p.getBowlRuns()).toString());
        } else {
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsSixes);
            tv.setText("Sixes: 0");
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsFours);
            tv.setText("Fours: 0" );
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsWickets);
            tv.setText("Wickets: 0");
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsRuns);
            tv.setText("Runs: 0");
            tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsBowlRuns);
            tv.setText("Conceded: 0");
        }

        // The Match* views always read the list entry itself, so they are filled even when the
        // lookup above returned null.
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchBalls);
        tv.setText("Balls Faced: " + Integer.valueOf(feedItemList.get(position).getBallsFaced()).toString());
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchSixes);
        tv.setText("Sixes: " + Integer.valueOf(feedItemList.get(position).getSixes()).toString());
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchFours);
        tv.setText("Fours: " + Integer.valueOf(feedItemList.get(position).getFours()).toString());
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchWickets);
        tv.setText("Wickets: " + Integer.valueOf(feedItemList.get(position).getBowlWickets()).toString());
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchRuns);
        tv.setText("Runs: " + Integer.valueOf(feedItemList.get( position ).getBatRuns()).toString());
        tv = (TextView) dialogView.findViewById(R.id.tvPlayerDetailsMatchBowlRuns);
        tv.setText("Conceded: " + Integer.valueOf(feedItemList.get( position ).getBowlRuns()).toString());

        // The dialog can't be cancelled, so back or an outside tap won't close it. The empty
        // Continue handler still closes it, because AlertDialog dismisses itself after a button
        // click.
        builder.setCancelable(false)
                .setNeutralButton( "Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                } );

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Inserts into the shared list and notifies only that slot, so the rows below shift without a
     * full rebind. Position must be from 0 to the current size inclusive, or ArrayList throws.
     */
    public void add(int position, MatchPlayer item) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the entry and animates just that row out; position must be an existing index.
     */
    public void remove(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.batting, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String first = feedItemList.get(position).getFirstName();
        String last = feedItemList.get(position).getLastName();
        boolean batBoosted = feedItemList.get(position).isBatBoosted();
        boolean bowlBoosted = feedItemList.get(position).isBowlBoosted();
        Integer balls = feedItemList.get(position).getBallsFaced();
        Integer runs = feedItemList.get(position).getBatRuns();
        boolean isOut = feedItemList.get(position).isOut();

        if( isOut ) {
            switch( feedItemList.get( position ).getHowOut() ) {
                case Bowled:
                    setHowOut( holder, "Bowled", "", feedItemList.get(position).getBowlerOut() );
                    break;
                case Caught:
                    // A catch taken by the bowler is written as "c & b " with the fielder slot
                    // blank and the bowler's name in the bowler slot. Any other catch gives "c ",
                    // then the fielder's name, then "b " plus the bowler's name, e.g. "c ", "Y",
                    // "b X".
                    if ( feedItemList.get(position).getFielderOut().equals( feedItemList.get(position).getBowlerOut() )) {
                        setHowOut( holder, "c & b ", "", feedItemList.get(position).getBowlerOut() );
                    } else {
                        setHowOut( holder, "c ", feedItemList.get(position).getFielderOut(), "b " + feedItemList.get(position).getBowlerOut() );
                    }
                    break;
                case LBW:
                    setHowOut( holder, "LBW", "", feedItemList.get(position).getBowlerOut() );
                    break;
                case Stumped:
                    setHowOut( holder, "Stumped", feedItemList.get(position).getFielderOut(), feedItemList.get(position).getBowlerOut() );
                    break;
                case RunOut:
                    // A run out names only the fielder; the bowler slot is blanked.
                    setHowOut( holder, "Run Out", feedItemList.get(position).getFielderOut(), "" );
                    break;
                case HitWicket:
                    setHowOut( holder, "Hit Wicket", "", feedItemList.get(position).getBowlerOut() );
                    break;
                case HandledTheBall:
                    setHowOut( holder, "Handled Ball", "", "" );
                    break;
                case Obstruction:
                    setHowOut( holder, "Obstruction", "", "" );
                    break;
            }
        } else {
            if ( feedItemList.get(position).isBatting() ) {
                setHowOut( holder, "NOT OUT", "", "" );
            } else {
                setHowOut( holder, "", "", "" );
            }
        }
        holder.position = position;

        // First names longer than three characters are cut to their first two, so "John" shows
        // "Jo", while "Ali" shows in full.
        if ( first.length() > 3)
            holder.tvFirstName.setText(first.substring(0, 2));
        else
            holder.tvFirstName.setText(first);
        holder.tvSurname.setText(last);
        // GONE rather than INVISIBLE means a hidden marker takes no space. Both branches set
        // visibility because the holder may be recycled from a boosted row.
        if ( batBoosted ) {
            holder.tvBatBoosted.setVisibility(View.VISIBLE);
        } else {
            holder.tvBatBoosted.setVisibility(View.GONE);
        }
        if ( bowlBoosted ) {
            holder.tvBowlBoosted.setVisibility(View.VISIBLE);
        } else {
            holder.tvBowlBoosted.setVisibility(View.GONE);
        }
        holder.tvBalls.setText(balls.toString() );
        holder.tvRuns.setText(runs.toString());
    }

    /**
     * Always makes all three views visible and overwrites their text, with empty strings used to
     * clear. This way a recycled row never keeps an earlier player's dismissal.
     */
    private void setHowOut(ViewHolder holder, String method, String fielder, String bowler) {
        holder.tvHowOut.setVisibility( View.VISIBLE );
        holder.tvHowOut.setText( method );
        holder.tvBowlerOut.setVisibility( View.VISIBLE );
        holder.tvBowlerOut.setText( bowler );
        holder.tvFielderOut.setVisibility( View.VISIBLE );
        holder.tvFielderOut.setText( fielder);
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Looks up the row's views once when the row is created, so binding avoids repeated searches,
     * and acts as the click listener for the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;

        public TextView tvFirstName;
        public TextView tvSurname;
        public TextView tvBatBoosted;
        public TextView tvBowlBoosted;
        public TextView tvBalls;
        public TextView tvRuns;

        public TextView tvHowOut;
        public TextView tvFielderOut;
        public TextView tvBowlerOut;
        public int position;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvFirstName = (TextView) v.findViewById( R.id.tvFirstName );
            tvSurname = (TextView) v.findViewById( R.id.tvSurname );
            tvBatBoosted = (TextView) v.findViewById( R.id.tvBatBoosted );
            tvBowlBoosted = (TextView) v.findViewById( R.id.tvBowlBoosted );
            tvBalls = (TextView) v.findViewById( R.id.tvBalls );
            tvRuns = (TextView) v.findViewById( R.id.tvRuns );
            tvHowOut = (TextView) v.findViewById( R.id.tvHowOut );
            tvFielderOut = (TextView) v.findViewById( R.id.tvFielderOut );
            tvBowlerOut = (TextView) v.findViewById( R.id.tvBowlerOut );
            v.setOnClickListener( this );
        }

        @Override
        public void onClick(View view) {
            // Asks for the adapter position at click time rather than relying on bind time. This
            // keeps taps correct after add or remove shifts rows without rebinding them.
            int pos = getAdapterPosition();
            Log.d( "WCC2018", "position: " + pos );
            showPlayerDetails( pos );
        }
    }
}
