/*
 * Lists the players of one side as rows with a checkbox and batting figures, and records which of
 * them the user picks as the next batter or, in opener mode, as a pair of openers. The picks are
 * exposed in the public choosenItem and choosenItem2 fields, which hold list positions or -1 for
 * none. onBindViewHolder fills each row and may set a default pick, the checkbox listener in
 * ViewHolder updates the picks and rebinds every row, and a tap elsewhere on a row opens
 * showPlayerDetails. The list passed in is held by reference, so add and remove change the
 * caller's list too.
 */
package uk.co.elbevia.wcc2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

public class ChooseBatterAdapter extends RecyclerView.Adapter<ChooseBatterAdapter.ViewHolder> {

    /**
     * Players shown, one per row; a row's position is its index in this list and is what the
     * chosen-item fields store.
     */
    private ArrayList<MatchPlayer> feedItemList;
    private Context mContext;
    /**
     * Position of the row picked automatically on first bind, or -1 until one is picked; it is
     * never reset, so the automatic pick happens at most once per adapter.
     */
    private int defaultItem = -1;
    /**
     * Position of the chosen batter, or in opener mode the first of the two openers; -1 means
     * nothing chosen.
     */
    public int choosenItem = -1;
    /**
     * Second opener's position in opener mode, -1 when empty; single-choice mode never sets it.
     */
    public int choosenItem2 = -1;
    public int choosenCount = 0;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int maxOvers = 10;
    /**
     * When true, up to two rows may be checked and every row is enabled; when false, one row is
     * checked at a time.
     */
    public boolean chooseOpeners = false;

    public ChooseBatterAdapter(Context mContext, ArrayList<MatchPlayer> feedItemList, boolean chooseOpeners) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.chooseOpeners = chooseOpeners;
    }

    /**
     * Builds and shows a modal dialog for the player at the given row from three sources: profile
     * fields and averages from the row's entry, tournament totals from the record TournamentUtils
     * finds by first name, last name and team, and the row's own figures. When no record is found,
     * the totals show as zero, e.g. Sixes: 0 and Runs: 0.
     */
    private void showPlayerDetails(int position){
        AlertDialog.Builder builder = new AlertDialog.Builder( mContext );

        LayoutInflater inflater = LayoutInflater.from( mContext );
        View view = inflater.inflate( R.layout.player_dialog, null );
        builder.setView( view );

        TournamentUtils tournamentUtils = new TournamentUtils();
        MatchPlayer matchPlayer = tournamentUtils.getPlayer( mContext, feedItemList.get( position ).getFirstName(), feedItemList.get( position ).getLastName(), feedItemList.get( position ).getTeamName() );
        Player player = feedItemList.get( position );
        TextView tvPlayerInitial = (TextView) view.findViewById( R.id.tvPlayerDetailsInitial );
        tvPlayerInitial.setText( player.getFirstName() );
        TextView tvPlayerSurname = (TextView) view.findViewById( R.id.tvPlayerDetailsLastName );
        tvPlayerSurname.setText( player.getLastName() );

        TextView tvPlayerDetailsBatType = (TextView) view.findViewById( R.id.tvPlayerDetailsBatType );
        tvPlayerDetailsBatType.setText( player.getBatType().toString() );
        TextView tvPlayerDetailsBowlType = (TextView) view.findViewById( R.id.tvPlayerDetailsBowlType );
        tvPlayerDetailsBowlType.setText( player.getBowlType().toString() );

        // #.## keeps at most two decimals and drops trailing zeros, so 23.456 shows as 23.46 and
        // 20.0 as 20.
        DecimalFormat df = new DecimalFormat( "#.##" );
        TextView tvPlayerDetailsBatAve = (TextView) view.findViewById( R.id.tvPlayerDetailsBatAve );
        tvPlayerDetailsBatAve.setText( "Average: " + df.format( player.getBatAve() ) );
        TextView tvPlayerDetailsBowlAve = (TextView) view.findViewById( R.id.tvPlayerDetailsBowlAve );
        tvPlayerDetailsBowlAve.setText( "Average: " + df.format( player.getBowlAve() ) );
        TextView tvPlayerDetailsHighScore = (TextView) view.findViewById( R.id.tvPlayerDetailsHighScore );
        tvPlayerDetailsHighScore.setText( "H/S: " + ((Integer) player.getHighScore()).toString() );

        if (matchPlayer != null) {
            TextView tvPlayerDetailsSix = (TextView) view.findViewById( R.id.tvPlayerDetailsSixes );
            tvPlayerDetailsSix.setText( "Sixes: " + ((Integer) matchPlayer.getSixes()).toString() );
            TextView tvPlayerDetailsFours = (TextView) view.findViewById( R.id.tvPlayerDetailsFours );
            tvPlayerDetailsFours.setText( "Fours: " + ((Integer) matchPlayer.getFours()).toString() );
            TextView tvPlayerDetailsWickets = (TextView) view.findViewById( R.id.tvPlayerDetailsWickets );
            tvPlayerDetailsWickets.setText( "Wickets: " + ((Integer) matchPlayer.getBowlWickets()).toString() );
            TextView tvPlayerDetailsRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsRuns );
            tvPlayerDetailsRuns.setText( "Runs: " + ((Integer) matchPlayer.getBatRuns()).toString() );
            TextView tvPlayerDetailsBowlRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsBowlRuns );
            tvPlayerDetailsBowlRuns.setText( "Conceded: " + ((Integer) matchPlayer.getBowlRuns()).toString() );
        } else {
            TextView tvPlayerDetailsSix = (TextView) view.findViewById( R.id.tvPlayerDetailsSixes );
            tvPlayerDetailsSix.setText( "Sixes: " + "0"  );
            TextView tvPlayerDetailsFours = (TextView) view.findViewById( R.id.tvPlayerDetailsFours );
            tvPlayerDetailsFours.setText( "Fours: " + "0" );
            TextView tvPlayerDetailsWickets = (TextView) view.findViewById( R.id.tvPlayerDetailsWickets );
            tvPlayerDetailsWickets.setText( "Wickets: " + "0"  );
            TextView tvPlayerDetailsRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsRuns );
            tvPlayerDetailsRuns.setText( "Runs: " + "0");
            TextView tvPlayerDetailsBowlRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsBowlRuns );
            tvPlayerDetailsBowlRuns.setText( "Conceded: " + "0" );
        }

        // These figures come from the row's own entry rather than from the record looked up above.
        TextView tvPlayerDetailsMatchBalls= (TextView) view.findViewById( R.id.tvPlayerDetailsMatchBalls );
        tvPlayerDetailsMatchBalls.setText( "Balls Faced: " + ((Integer) feedItemList.get( position ).getBallsFaced()).toString() );
        TextView tvPlayerDetailsMatchSixes= (TextView) view.findViewById( R.id.tvPlayerDetailsMatchSixes );
        tvPlayerDetailsMatchSixes.setText( "Sixes: " + ((Integer) feedItemList.get( position ).getSixes()).toString() );
        TextView tvPlayerDetailsMatchFours = (TextView) view.findViewById( R.id.tvPlayerDetailsMatchFours );
        tvPlayerDetailsMatchFours.setText( "Fours: " + ((Integer) feedItemList.get( position ).getFours()).toString() );
        TextView tvPlayerDetailsMatchWickets = (TextView) view.findViewById( R.id.tvPlayerDetailsMatchWickets );
        tvPlayerDetailsMatchWickets.setText( "Wickets: " + ((Integer) feedItemList.get( position ).getBowlWickets()).toString() );
        TextView tvPlayerDetailsMatchRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsMatchRuns );
        tvPlayerDetailsMatchRuns.setText( "Runs: " + ((Integer) feedItemList.get( position ).getBatRuns()).toString() );
        TextView tvPlayerDetailsMatchBowlRuns = (TextView) view.findViewById( R.id.tvPlayerDetailsMatchBowlRuns );
        tvPlayerDetailsMatchBowlRuns.setText( "Conceded: " + ((Integer) feedItemList.get( position ).getBowlRuns()).toString() );

        // Back presses and outside taps do not close the dialog; only Continue does, through
        // AlertDialog's default button dismissal, since its listener does nothing.
        builder.setCancelable( false );
        builder.setNeutralButton( "Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                ;
            }
        } );
        AlertDialog playerDialog = builder.create();
        playerDialog.show();
    }

    /**
     * Callers that insert at or before a chosen position must adjust choosenItem and choosenItem2
     * themselves, since those store positions and are not shifted here.
     */
    public void add(int location, MatchPlayer p) {
        feedItemList.add(location, p );
        notifyItemInserted(location);
    }

    /**
     * As with add, the chosen positions are not shifted when a row is removed.
     */
    public void remove(int location) {
        feedItemList.remove(location);
        notifyItemRemoved(location);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_batter, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Runs for every row again after each checkbox click because the listener calls
     * notifyDataSetChanged. The checked state must therefore be derived from the chosen fields
     * each time rather than left over from the recycled view.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String firstName = feedItemList.get(position).getFirstName();
        String surname = feedItemList.get(position).getLastName();
        Integer balls = feedItemList.get(position).getBallsFaced();
        Integer runs = feedItemList.get(position).getBatRuns();
        Integer sixes = feedItemList.get(position).getSixes();
        Double average = feedItemList.get(position).getBatAve();

        holder.cbatPick.setTag( position );
        if (!chooseOpeners) {
            holder.cbatPick.setChecked( choosenItem == position );
        } else {
            holder.cbatPick.setChecked( choosenItem == position || choosenItem2 == position );
        }

        // if the player is out he can't bat any more,
        // also cannot bat if currently batting

        if (!feedItemList.get(position).isOut() && !feedItemList.get(position).isBatting() || chooseOpeners == true) {

            // Reached when the player is neither out nor batting, or for any player in opener
            // mode, because && binds tighter than || in the condition above.
            holder.cbatPick.setEnabled( true );
            // Only in single-choice mode, and only once: the first enabled row to be bound becomes
            // the pick. Example: if rows 0 and 1 are out and row 2 is free, row 2 is checked and
            // choosenItem becomes 2 when it is bound.
            if (defaultItem == -1 && chooseOpeners == false)
            {
                // set a default item in the list
                holder.cbatPick.setChecked(true);
                choosenItem = position;
                defaultItem = position;
            }
        } else {        // grey out the player
            // Disabled rows cannot be clicked, so the checkbox listener never makes them a pick.
            holder.cbatPick.setEnabled( false );
        }


        // Names longer than two characters are cut to their first letter, e.g. "John" shows as
        // "J"; names of one or two characters, such as "AB", show in full.
        if (firstName.length() > 2) {
            String firstNameInitial = firstName.substring(0, 1);
            holder.tvBatCardFirstName.setText(firstNameInitial);
        } else
            holder.tvBatCardFirstName.setText(firstName);

        holder.tvBatCardSurname.setText(surname);
        holder.tvBatCardBalls.setText(balls.toString());
        holder.tvBatCardRuns.setText(runs.toString());
        holder.tvBatCardSixes.setText(sixes.toString());
        // Same #.## format as the dialog: at most two decimals, with trailing zeros dropped.
        DecimalFormat df = new DecimalFormat("#.##");
        holder.tvBatCardAverage.setText(df.format(average));


    }


    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Holds one row's views and wires its two listeners: a tap on the checkbox updates the picks,
     * and a tap anywhere else opens the details dialog. As an inner class it writes the adapter's
     * chosen fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        public CheckBox cbatPick;
        public TextView tvBatCardFirstName;
        public TextView tvBatCardSurname;
        public TextView tvBatCardBalls;
        public TextView tvBatCardRuns;
        public TextView tvBatCardSixes;
        public TextView tvBatCardAverage;


        public ViewHolder(View v) {
            super(v);
            layout = v;

            cbatPick = (CheckBox) v.findViewById( R.id.cbatPick  );
            tvBatCardFirstName = (TextView) v.findViewById( R.id.tvcbatFirstName );
            tvBatCardSurname = (TextView) v.findViewById( R.id.tvcbatSurname );
            tvBatCardBalls = (TextView) v.findViewById( R.id.tvcbatBalls );
            tvBatCardRuns = (TextView) v.findViewById( R.id.tvcbatRuns );
            tvBatCardSixes = (TextView) v.findViewById( R.id.tvcbatSixes );
            tvBatCardAverage = (TextView) v.findViewById(R.id.tvcbatAverage);

            v.setOnClickListener(this);

            // In single-choice mode the click replaces choosenItem, and the full rebind unchecks
            // the old row. In opener mode, a click on an already chosen row clears that slot and
            // returns before the rebind, since the checkbox has already unchecked itself.
            // Otherwise the row fills the first slot if it is empty, else the second, replacing
            // any second opener. Example: clicks on rows 3, 5 and 7 leave choosenItem 3 and
            // choosenItem2 7, and the rebind unchecks row 5.
            cbatPick.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!chooseOpeners) {
                        choosenItem = getAdapterPosition();
                    } else {
                        if (choosenItem == getAdapterPosition()) {
                            choosenItem = -1;
                            return;
                        }
                        if (choosenItem2 == getAdapterPosition()) {
                            choosenItem2 = -1;
                            return;
                        }
                        if (choosenItem == -1) {
                            choosenItem = getAdapterPosition();
                        } else {
                            choosenItem2 = getAdapterPosition();
                        }
                    }
                    // Rebinding every row makes each checkbox match the chosen fields again.
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Uses the holder's current adapter position rather than one captured at bind time, so the
         * right player is shown after inserts and removals.
         */
        public void onClick(View v) {
            int position = getAdapterPosition();
            Log.d("WCC2018", "position: " + position);
            showPlayerDetails(position);
        }
    }

}
