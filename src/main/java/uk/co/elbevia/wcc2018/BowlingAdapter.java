/*
 * Binds a list of MatchPlayer entries to bowling-card rows in a RecyclerView, showing overs,
 * maidens, runs conceded and wickets, and collapsing the rows of players not marked as bowling.
 * Each row's ViewHolder listens for taps and passes the adapter position to showPlayerDetails.
 * That method builds a modal dialog that pairs tournament totals, fetched through TournamentUtils,
 * with the tapped entry's figures for this match. The adapter holds the caller's list by
 * reference, so add and remove change that same list and then notify the view.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

public class BowlingAdapter extends RecyclerView.Adapter<BowlingAdapter.ViewHolder> {

    /**
     * AlertDialog needs a context tied to a window, such as an Activity, because this context both
     * inflates the details layout and owns the dialog.
     */
    private Context mContext;
    /**
     * Shared with the constructor's caller rather than copied. Changes made to it outside add and
     * remove need a matching notify call before the view shows them.
     */
    private ArrayList<MatchPlayer> feedItemList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int selectPosition = -1;


    //Constructor of the class
    public BowlingAdapter(Context context, ArrayList<MatchPlayer> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView tvBowlCardFirstName;
        public TextView tvBowlCardSurname;
        public TextView tvBowlCardOvers;
        public TextView tvBowlCardMaidens;
        public TextView tvBowlCardRuns;
        public TextView tvBowlCardWickets;

        public int position;

        public View layout;

        /**
         * Caches the six text views once per inflated row, so onBindViewHolder can refill them on
         * every recycle without calling findViewById again. The whole row is the click target.
         */
        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvBowlCardFirstName = (TextView) v.findViewById(R.id.tvBowlCardFirstName);
            tvBowlCardSurname = (TextView) v.findViewById(R.id.tvBowlCardSurname);
            tvBowlCardOvers = (TextView) v.findViewById(R.id.tvBowlCardOvers);
            tvBowlCardMaidens = (TextView) v.findViewById(R.id.tvBowlCardMaidens);
            tvBowlCardRuns = (TextView) v.findViewById(R.id.tvBowlCardRuns);
            tvBowlCardWickets = (TextView) v.findViewById(R.id.tvBowlCardWickets);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time rather than stored at bind time, so the index stays right after
            // items are inserted or removed above this row. NO_POSITION appears while the row is
            // being removed or before the next layout pass, and returning then avoids calling
            // feedItemList.get(-1).
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Log.d("WCC2018", "position: " + adapterPosition);
            showPlayerDetails(adapterPosition);

        }
    }

    /**
     * Builds a new dialog on each tap. The top half mixes the tapped entry's profile fields with
     * tournament totals from a fresh TournamentUtils lookup by first name, last name and team. The
     * Match rows lower down come straight from the list entry.
     */
    private void showPlayerDetails(int position) {
        // Show some details about selected player //
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflated without a parent because the dialog becomes its container through setView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_dialog, null);

        builder.setView(view);

        TournamentUtils tournamentUtils = new TournamentUtils();
        MatchPlayer player = tournamentUtils.getPlayer(mContext, feedItemList.get(position).getFirstName(), feedItemList.get(position).getLastName(),
                feedItemList.get(position).getTeamName());
        // The same list entry typed as Player. The profile fields below (names, bat and bowl type,
        // averages, high score) are read from it.
        Player myPlayer = feedItemList.get(position);

        ((TextView) view.findViewById(R.id.tvPlayerDetailsInitial)).setText(myPlayer.getFirstName());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsLastName)).setText(myPlayer.getLastName());

        ((TextView) view.findViewById(R.id.tvPlayerDetailsBatType)).setText(myPlayer.getBatType().toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlType)).setText(myPlayer.getBowlType().toString());

        // Prints at most two decimal places and no trailing zeros: an average of 23.456 shows as
        // 23.46 and 20.0 shows as 20.
        DecimalFormat df2 = new DecimalFormat("#.##");

        ((TextView) view.findViewById(R.id.tvPlayerDetailsBatAve)).setText("Average: " + df2.format(myPlayer.getBatAve()));
        ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlAve)).setText("Average: " + df2.format(myPlayer.getBowlAve()));


        ((TextView) view.findViewById(R.id.tvPlayerDetailsHighScore)).setText("H/S: " + Integer.valueOf(myPlayer.getHighScore()).toString());

        // A null result means no tournament record matched this name and team, so the totals show
        // as zero instead of failing.
        if (player != null) {
            ((TextView) view.findViewById(R.id.tvPlayerDetailsSixes)).setText("Sixes: " + Integer.valueOf(player.getSixes()).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsFours)).setText("Fours: " + Integer.valueOf(player.getFours()).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsWickets)).setText("Wickets: " + Integer.valueOf(player.getBowlWickets()).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsRuns)).setText("Runs: " + Integer.valueOf(player.getBatRuns()).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlRuns)).setText("Conceded: " + Integer.valueOf(player.getBowlRuns()).toString());
        } else {
            ((TextView) view.findViewById(R.id.tvPlayerDetailsSixes)).setText("Sixes: " + Integer.valueOf(0).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsFours)).setText("Fours: " + Integer.valueOf(0).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsWickets)).setText("Wickets: " + Integer.valueOf(0).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsRuns)).setText("Runs: " + Integer.valueOf(0).toString());
            ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlRuns)).setText("Conceded: " + Integer.valueOf(0).toString());

        }

        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchBalls)).setText("Balls Faced: " + Integer.valueOf(feedItemList.get(position).getBallsFaced()).toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchSixes)).setText("Sixes: " + Integer.valueOf(feedItemList.get(position).getSixes()).toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchFours)).setText("Fours: " + Integer.valueOf(feedItemList.get(position).getFours()).toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchWickets)).setText("Wickets: " + Integer.valueOf(feedItemList.get(position).getBowlWickets()).toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchRuns)).setText("Runs: " + Integer.valueOf(feedItemList.get(position).getBatRuns()).toString());
        ((TextView) view.findViewById(R.id.tvPlayerDetailsMatchBowlRuns)).setText("Conceded: " + Integer.valueOf(feedItemList.get(position).getBowlRuns()).toString());

        // Not cancelable, so the back key and taps outside the dialog do not close it. Continue is
        // the way out, and AlertDialog dismisses itself after the empty listener returns.
        builder
                .setCancelable(false)
                .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    // Insert a new item to the RecyclerView on a predefined position
    public void add(int position, MatchPlayer item) {
        // The index must lie between 0 and the list size inclusive, or ArrayList throws before any
        // notify. notifyItemInserted lets the RecyclerView animate just that row instead of
        // rebinding them all.
        feedItemList.add(position, item);
        notifyItemInserted(position);

    }

    // Remove the RecyclerView item at the given position
    public void remove(int position) {
        // The index must be below the list size. Later rows shift up by one, and notifyItemRemoved
        // reports this so their holders' adapter positions stay correct.
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BowlingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies the layout parameters, and false leaves attaching the row to the
        // RecyclerView, as it requires.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bowling, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;

    }

    @Override
    public void onBindViewHolder(final BowlingAdapter.ViewHolder holder, int position) {

        String surName;
        String initial;

        initial = feedItemList.get(position).getFirstName();
        surName = feedItemList.get(position).getLastName();

        // These boxed values are printed with toString below. Overs is a Double and prints with a
        // decimal point, so 4 overs shows as 4.0.
        Double overs = feedItemList.get(position).getBowlOvers();
        Integer maidens = feedItemList.get(position).getBowlMaidens();
        Integer runs = feedItemList.get(position).getBowlRuns();
        Integer wickets = feedItemList.get(position).getBowlWickets();

        // A row for a player who is not bowling collapses to GONE, and a bowler's row is shown,
        // since a recycled row may have been hidden. Both still count in getItemCount.
        if (!feedItemList.get(position).isBowling()) {
            // Hide Layout
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
        }
        // Hack - if name more than 3 chars, only display first 2!!!! //

        if(initial.length() > 3) {
            // Example: John becomes Jo, while Jim, with three letters, is shown whole.
            holder.tvBowlCardFirstName.setText(initial.substring(0, 2));
        } else {
            holder.tvBowlCardFirstName.setText(initial);
        }
        holder.tvBowlCardSurname.setText(surName);
        holder.tvBowlCardOvers.setText(overs.toString());
        holder.tvBowlCardMaidens.setText(maidens.toString());
        holder.tvBowlCardRuns.setText(runs.toString());
        holder.tvBowlCardWickets.setText(wickets.toString());


    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

}
