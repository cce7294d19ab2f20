/*
 * Lists players with their batting and bowling figures, an optional pick switch per row, and a
 * details dialog opened by tapping a row. As in the cup-team adapter, choosenItemList keeps one
 * flag per player by index and choosenItemCount the number set. The switch handler, add and remove
 * keep both in step with feedItemList, with add and remove handing the array reshaping to
 * ChooseTeamAdapter. editable only decides whether the switch is shown, fixed when each holder is
 * created, and a tap on the row itself goes through ViewHolder.onClick to showPlayerDetails.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.Player;

public class ChooseIPLFreeAgentsAdapter extends RecyclerView.Adapter<ChooseIPLFreeAgentsAdapter.ViewHolder> {
    /**
     * Starts all false: unlike the cup-team adapter nothing is preselected, and the count starts
     * at 0.
     */
    public boolean[] choosenItemList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int defaultItem = -1;
    private int choosenItemCount = 0;
    private ArrayList<Player> feedItemList;
    private Context mContext;
    private String mode;
    private String teamName;
    private boolean editable;

    public ChooseIPLFreeAgentsAdapter(Context context, ArrayList<Player> feedItemList, String mode, boolean editable) {
        this.feedItemList = feedItemList;
        mContext = context;
        choosenItemList = new boolean[feedItemList.size()];
        // The list must hold at least one player, since the team name is taken from its first
        // entry.
        teamName = feedItemList.get(0).getTeamName();
        this.mode = mode;
        this.editable = editable;
    }


    /**
     * Opens a read-only dialog for the player at position. The range check drops clicks whose
     * adapter position is not valid, such as RecyclerView's NO_POSITION of -1 while the layout is
     * changing. The dialog is built on IPLDisplaySquad.mContext rather than on mContext.
     */
    private void showPlayerDetails(int position) {

        if ((position >= 0 && feedItemList.size() > position)) {

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(IPLDisplaySquad.mContext);
            View mView = LayoutInflater.from(IPLDisplaySquad.mContext).inflate(R.layout.player_dialog, null);
            mBuilder.setView(mView);

            final Player displayPlayer = feedItemList.get(position);

            TextView tvFirstName = (TextView) mView.findViewById(R.id.tvPlayerDetailsInitial);
            tvFirstName.setText(displayPlayer.getFirstName());


            TextView tvLastName = (TextView) mView.findViewById(R.id.tvPlayerDetailsLastName);
            tvLastName.setText(displayPlayer.getLastName());

            TextView tvBatType = (TextView) mView.findViewById(R.id.tvPlayerDetailsBatType);
            tvBatType.setText(displayPlayer.getBatType().toString());

            TextView tvBowlType = (TextView) mView.findViewById(R.id.tvPlayerDetailsBowlType);
            tvBowlType.setText(displayPlayer.getBowlType().toString());

            // "#.##" prints at most two decimals and drops trailing zeros, so 34.567 shows as
            // 34.57 and 20.0 as 20.
            DecimalFormat numberFormat = new DecimalFormat("#.##");

            TextView tvBatAve = (TextView) mView.findViewById(R.id.tvPlayerDetailsBatAve);
            tvBatAve.setText("Average: " + numberFormat.format(displayPlayer.getBatAve()));

            TextView tvBowlAve = (TextView) mView.findViewById(R.id.tvPlayerDetailsBowlAve);
            tvBowlAve.setText("Average: " + numberFormat.format(displayPlayer.getBowlAve()));

            TextView tvHighScore = (TextView) mView.findViewById(R.id.tvPlayerDetailsHighScore);
            tvHighScore.setText("H/S: " + Integer.valueOf(displayPlayer.getHighScore()).toString());


            // Not cancelable, so the dialog closes only through Continue, whose empty handler
            // leaves the button's default dismissal to close it.
            mBuilder.setCancelable(false)
                    .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alertDialog = mBuilder.create();
            alertDialog.show();
        }

    }

    public void add(int location, MatchPlayer item) {
        feedItemList.add(location, item);
        // The new row starts unpicked, and the flags after it move down one place.
        choosenItemList = ChooseTeamAdapter.withFlagAdded(choosenItemList, location);
        notifyItemInserted(location);
    }

    public void remove(int position) {
        feedItemList.remove(position);
        // The removed row's flag goes with it, and a pick on it leaves the count.
        if (choosenItemList[position]) {
            choosenItemCount--;
        }
        choosenItemList = ChooseTeamAdapter.withFlagRemoved(choosenItemList, position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_freeagent, parent, false);

        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final String firstName = feedItemList.get(position).getFirstName();
        final String lastName = feedItemList.get(position).getLastName();
        final String batType = feedItemList.get(position).getBatType().toString();
        final String bowlType = feedItemList.get(position).getBowlType().toString();
        final String leftRight = feedItemList.get(position).getLeftRight().toString();
        final Double batAve = feedItemList.get(position).getBatAve();
        final Integer highScore = feedItemList.get(position).getHighScore();
        final Integer salary = feedItemList.get(position).getSalary();
        final Integer numWickets = feedItemList.get(position).getNumWickets();

        // Rebinding a recycled row resets its switch from the flag, so a pick never carries over
        // from the player the row showed before.
        holder.cbFreeAgentsPick.setTag(position);
        holder.cbFreeAgentsPick.setChecked(choosenItemList[position]);
        holder.cbFreeAgentsPick.setEnabled(true);

        Log.d("WCC2018", "Player : " + firstName + " " + lastName + " : " + choosenItemList[position]);
        Log.d("WCC2018", "choosenItemCount: " + choosenItemCount);


        DecimalFormat numberFormat = new DecimalFormat("#.##");


        // Names longer than three characters show only their first two, so "Alfie" shows as "Al",
        // while "Sam" shows whole.
        if (firstName.length() > 3) {
            holder.tvFreeAgentsFirstName.setText(firstName.substring(0, 2));
        } else {
            holder.tvFreeAgentsFirstName.setText(firstName);
        }

        holder.tvFreeAgentsSurname.setText(lastName);

        holder.tvFreeAgentsBatType.setText(batType);

        holder.tvFreeAgentsBowlType.setText(bowlType);
        holder.tvFreeAgentsLeftRight.setText(leftRight);
        holder.tvFreeAgentsBatAve.setText(numberFormat.format(batAve));

        holder.tvFreeAgentsHighScore.setText(highScore.toString());

        holder.tvFreeAgentsWickets.setText(numWickets.toString());
        holder.tvFreeAgentsBowlAve.setText(numberFormat.format(salary));

    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    public int getChoosenItemCount() {
        return choosenItemCount;
    }

    /**
     * Holds one row's views and handles both ways of tapping it: the switch toggles the pick, and
     * the row itself, through this class's onClick, opens the details dialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        public Switch cbFreeAgentsPick;
        public TextView tvFreeAgentsFirstName;
        public TextView tvFreeAgentsSurname;
        public TextView tvFreeAgentsBatType;
        public TextView tvFreeAgentsLeftRight;
        public TextView tvFreeAgentsBowlType;
        public TextView tvFreeAgentsBatAve;
        public TextView tvFreeAgentsHighScore;
        public TextView tvFreeAgentsWickets;
        public TextView tvFreeAgentsBowlAve;
        public int position;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            cbFreeAgentsPick = (Switch) v.findViewById(R.id.cbFreeAgentsPick);

            // Decided once per holder from editable; INVISIBLE still reserves the switch's space
            // in the row.
            if (editable) {
                cbFreeAgentsPick.setVisibility(View.VISIBLE);
            } else {
                cbFreeAgentsPick.setVisibility(View.INVISIBLE);
            }

            tvFreeAgentsFirstName = (TextView) v.findViewById(R.id.tvFreeAgentsFirstName);
            tvFreeAgentsSurname = (TextView) v.findViewById(R.id.tvFreeAgentsSurname);
            tvFreeAgentsBatType = (TextView) v.findViewById(R.id.tvFreeAgentsBatType);
            tvFreeAgentsLeftRight = (TextView) v.findViewById(R.id.tvFreeAgentsLeftRight);
            tvFreeAgentsBowlType = (TextView) v.findViewById(R.id.tvFreeAgentsBowlType);
            tvFreeAgentsBatAve = (TextView) v.findViewById(R.id.tvFreeAgentsBatAve);
            tvFreeAgentsHighScore = (TextView) v.findViewById(R.id.tvFreeAgentsHighScore);
            tvFreeAgentsWickets = (TextView) v.findViewById(R.id.tvFreeAgentsWickets);
            tvFreeAgentsBowlAve = (TextView) v.findViewById(R.id.tvFreeAgentsBowlAve);


            v.setOnClickListener(this);

            cbFreeAgentsPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the cup-team adapter: flip the flag at the current adapter
                    // position, move the count by one, then rebind every row.
                    choosenItemList[getAdapterPosition()] = !choosenItemList[getAdapterPosition()];

                    if (choosenItemList[getAdapterPosition()]) {
                        choosenItemCount++;
                        Log.d("WCC2018", "selection increase: " + choosenItemCount);
                    } else {
                        choosenItemCount--;
                        Log.d("WCC2018", "selection decrease: " + choosenItemCount);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Read at click time rather than bind time, so the position reflects any inserts or
            // removes made since the row was bound.
            int position = getAdapterPosition();
            Log.d("WCC2018", "position: " + position);

            showPlayerDetails(position);
        }
    }
}
