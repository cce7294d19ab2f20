/*
 * Lists one side's players with their bowling figures and a checkbox, letting the user pick a
 * single bowler, whose list position is kept in the public choosenItem field, or -1 when none is
 * picked. onBindViewHolder disables players who have reached maxOvers, are flagged as having just
 * bowled, or keep wicket, and it checks the first enabled row to be bound as the default. The
 * checkbox listener in ViewHolder records the pick and rebinds every row so only that row stays
 * checked, while a tap elsewhere on a row opens the same details dialog as the batter list. The
 * list is held by reference, so add and remove change the caller's list.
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

public class ChooseBowlerAdapter extends RecyclerView.Adapter<ChooseBowlerAdapter.ViewHolder> {

    /**
     * Players shown, one per row; positions index this list.
     */
    private ArrayList<MatchPlayer> feedItemList;
    private Context mContext;
    /**
     * Position of the automatic default pick, -1 until set; it is never reset, so the default is
     * chosen at most once.
     */
    private int defaultItem = -1;
    /**
     * Position of the chosen bowler, or -1.
     */
    public int choosenItem = -1;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Over limit per bowler; a player whose overs reach it cannot be picked. The constructor
     * replaces the default of 10.
     */
    private int maxOvers = 10;

    public ChooseBowlerAdapter(Context mContext, ArrayList<MatchPlayer> feedItemList, int maxOvers) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.maxOvers = maxOvers;
    }

    /**
     * Builds a non-cancelable dialog from three sources: the player's profile and averages from
     * the row entry, tournament totals from the record TournamentUtils finds by first name, last
     * name and team, and the row's own figures. A missing record shows all totals as 0.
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

        // #.## formatting means 4.567 shows as 4.57 and 30.0 as 30.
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

        // The figures below come from the row's entry, not from the looked-up record.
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

        // Only Continue closes the dialog; its listener is empty, and the dismissal is
        // AlertDialog's default button behaviour.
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
     * Callers that insert or remove at or before choosenItem must adjust it themselves, since it
     * is a position and is not shifted here.
     */
    public void add(int location, MatchPlayer p) {
        feedItemList.add(location, p );
        notifyItemInserted(location);
    }

    public void remove(int location) {
        feedItemList.remove(location);
        notifyItemRemoved(location);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_bowler, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Recomputes each row's checked and enabled state on every bind, because recycled holders keep
     * the previous row's state and every click rebinds all rows.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String firstName = feedItemList.get(position).getFirstName();
        String surname = feedItemList.get(position).getLastName();
        Double overs = feedItemList.get(position).getBowlOvers();
        Integer runs = feedItemList.get(position).getBowlRuns();
        Integer wickets = feedItemList.get(position).getBowlWickets();
        Double average = feedItemList.get(position).getBowlAve();

        holder.cbPick.setTag( position );
        holder.cbPick.setChecked( choosenItem == position );

        // disabled if the bowler has bowled the maximum overs,
        // has just bowled or is the wicket keeper;
        // the first selectable bowler becomes the default
        if (overs >= maxOvers ||
                feedItemList.get(position).isJustBowled() ||
                feedItemList.get(position).getBowlType().equals( Player.BowlType.WicketKeeper) ) {
            // overs is a Double compared with the int limit, so with maxOvers 10 a player on 10.0
            // overs is disabled and one on 9.0 stays enabled.
            holder.cbPick.setEnabled( false );
        } else {
            holder.cbPick.setEnabled( true );
            // Example: if row 0 is the wicket keeper and row 1 has just bowled, row 2 is checked
            // and choosenItem becomes 2 when it is bound. Because choosenItem starts at -1, the
            // checked state set above was false for every row until then.
            if (defaultItem == -1) {                // set a default item in the list
                holder.cbPick.setChecked(true);
                choosenItem = position;
                defaultItem = position;
            }
        }

        // Names over two characters show only their first letter, e.g. "Sam" becomes "S"; shorter
        // ones show in full.
        if (firstName.length() > 2) {
            String firstNameInitial = firstName.substring(0, 1);
            holder.tvBowlCardFirstName.setText(firstNameInitial);
        } else
            holder.tvBowlCardFirstName.setText(firstName);

        holder.tvBowlCardSurname.setText(surname);
        // Overs are shown through Double.toString, so 4 overs shows as 4.0.
        holder.tvBowlCardOvers.setText(overs.toString());
        holder.tvBowlCardRuns.setText(runs.toString());
        holder.tvBowlCardWickets.setText(wickets.toString());
        DecimalFormat df = new DecimalFormat("#.##");
        holder.tvBowlCardAverage.setText(df.format(average));


    }


    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Holds a row's views. Its checkbox listener sets the single pick, and a tap elsewhere on the
     * row opens the details dialog for the holder's current position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        public CheckBox cbPick;
        public TextView tvBowlCardFirstName;
        public TextView tvBowlCardSurname;
        public TextView tvBowlCardOvers;
        public TextView tvBowlCardRuns;
        public TextView tvBowlCardWickets;
        public TextView tvBowlCardAverage;


        public ViewHolder(View v) {
            super(v);
            layout = v;

            cbPick = (CheckBox) v.findViewById( R.id.cbPick  );
            tvBowlCardFirstName = (TextView) v.findViewById( R.id.tvcbFirstName );
            tvBowlCardSurname = (TextView) v.findViewById( R.id.tvcbSurname );
            tvBowlCardOvers = (TextView) v.findViewById( R.id.tvcbOvers );
            tvBowlCardRuns = (TextView) v.findViewById( R.id.tvcbRuns );
            tvBowlCardWickets = (TextView) v.findViewById( R.id.tvcbWickets );
            tvBowlCardAverage = (TextView) v.findViewById(R.id.tvcbAverage);

            v.setOnClickListener(this);

            // Disabled checkboxes ignore clicks, so only enabled rows become the pick;
            // notifyDataSetChanged then rebinds all rows, unchecking the previous one.
            cbPick.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    choosenItem = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Reads the adapter position at click time rather than the bound one, so the right player
         * is shown after inserts and removals.
         */
        public void onClick(View v) {
            int position = getAdapterPosition();
            Log.d("WCC2018", "position: " + position);
            showPlayerDetails(position);
        }
    }

}
