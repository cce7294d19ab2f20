/*
 * Shows one IPL squad as a list of player rows, each with a switch that marks the player as
 * picked; tapping the row itself opens a stats dialog. Pick state lives in a boolean array kept
 * index for index with the player list. A running count of picks sits beside it and is shared by
 * the switch handler, remove and getChoosenItemCount. add and remove keep the array in step
 * through the helpers on ChooseTeamAdapter. Every switch tap rebinds all rows, so the switches
 * redraw from the array.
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

public class ChooseIPLTeamAdapter extends RecyclerView.Adapter<ChooseIPLTeamAdapter.ViewHolder> {
    private ArrayList<Player> feedItemList;
    private Context mContext;
    private int defaultItem = -1;
    /**
     * Holds the number of true flags in choosenItemList; the switch handler and remove move it one
     * step at a time rather than recounting.
     */
    private int choosenItemCount = 0;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * One flag per row, true when that player is picked; it is public, so code outside the adapter
     * can read which rows were chosen.
     */
    public boolean [] choosenItemList;
    private String teamName;
    private String mode;
    private boolean editable;


    public ChooseIPLTeamAdapter(Context context, ArrayList<Player> feedItemList, String mode, boolean editable) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        // The array is sized to the list length here, and add and remove keep it so. Pick flags are
        // read by position, so this array and feedItemList must stay the same length.
        this.choosenItemList = new boolean [feedItemList.size()];
        // The team name comes from the first player, so the list must hold at least one player or
        // get(0) throws IndexOutOfBoundsException.
        this.teamName = feedItemList.get(0).getTeamName();
        this.mode = mode;
        this.editable = editable;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public Switch cbPick ;
        public TextView tvSquadFirstName;
        public TextView tvSquadSurname;
        public TextView tvSquadBatType;
        public TextView tvSquadBowlType;
        public TextView tvSquadLeftRight;
        public TextView tvSquadBatAve;
        public TextView tvSquadHighScore;
        public TextView tvSquadWickets;
        public TextView tvSquadBowlAve;
        public int position;
        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            cbPick = v.findViewById(R.id.cbSquadPick);
            // Visibility is fixed once, when the holder is made. INVISIBLE rather than GONE keeps
            // the switch's space, so rows line up whether or not picking is allowed.
            cbPick.setVisibility((editable) ? View.VISIBLE : View.INVISIBLE);

            tvSquadFirstName = v.findViewById(R.id.tvSquadFirstName);
            tvSquadSurname = v.findViewById(R.id.tvSquadSurname);
            tvSquadBatType = v.findViewById(R.id.tvBatType);
            tvSquadLeftRight = v.findViewById(R.id.tvSquadLeftRight);
            tvSquadBowlType = v.findViewById(R.id.tvBowlType);
            tvSquadBatAve = v.findViewById(R.id.tvSquadBatAve);
            tvSquadHighScore = v.findViewById(R.id.tvSquadHighScore);
            tvSquadWickets = v.findViewById(R.id.tvSquadWickets);
            tvSquadBowlAve = v.findViewById(R.id.tvSquadBowlAve);

            // Tapping anywhere on the row opens the details dialog, while the switch has its own
            // listener below that toggles the pick instead.
            v.setOnClickListener(this);

            cbPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The flag is flipped first and then read back, so the count moves up one on a
                    // new pick and down one on an unpick, keeping it equal to the number of true
                    // flags.
                    choosenItemList[getAdapterPosition()] = !choosenItemList[getAdapterPosition()];

                    if(choosenItemList[getAdapterPosition()] == true) {
                        choosenItemCount = choosenItemCount + 1;
                        Log.d("WCC2018", "selection increase: " + choosenItemCount);
                    } else {
                        choosenItemCount = choosenItemCount - 1;
                        Log.d("WCC2018", "selection decrease: " + choosenItemCount);
                    }
                    // Rebinding every row makes each switch show its flag again, since
                    // onBindViewHolder sets the checked state from the array and not from the
                    // switch.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the list, which can differ from
            // the position it was bound at after inserts or removals.
            int pos = getAdapterPosition();
            Log.d("WCC2018", "position: " + pos);

            showPlayerDetails(pos);
        }
    }

    private void showPlayerDetails(int position) {

        // Positions outside the list, such as -1 once the row has left the adapter, open no
        // dialog.
        if(position >= 0 && feedItemList.size() > position) {
            AlertDialog.Builder builder;

            // The dialog is built on the static context held by IPLDisplaySquad, not on the
            // context passed to this adapter.
            builder = new AlertDialog.Builder(IPLDisplaySquad.mContext);


            LayoutInflater inflater;
            View view;

            inflater = LayoutInflater.from(IPLDisplaySquad.mContext);
            view = inflater.inflate(R.layout.player_dialog, null);


            builder.setView(view);

            Player player = feedItemList.get(position);

            ((TextView)view.findViewById(R.id.tvPlayerDetailsInitial)).setText(player.getFirstName());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsLastName)).setText(player.getLastName());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBatType)).setText(player.getBatType().toString());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBowlType)).setText(player.getBowlType().toString());
            // "#.##" keeps at most two decimals and drops trailing zeros, so 24.5 shows as "24.5"
            // and 30.0 as "30".
            DecimalFormat df = new DecimalFormat("#.##");
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBatAve)).setText("Average: " + df.format(player.getBatAve()) );
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBowlAve)).setText("Average: " + df.format(player.getBowlAve()) );
            ((TextView)view.findViewById(R.id.tvPlayerDetailsHighScore)).setText("H/S: " + Integer.valueOf(player.getHighScore()).toString() );

            // Back presses and outside taps are turned off, so only the Continue button closes the
            // dialog, and its handler adds nothing to the default dismiss.
            builder.setCancelable(false)
                    .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }



    // Insert a new item to the RecyclerView on a predefined position
    public void add(int position, MatchPlayer item) {
        // The list holds Player, and this accepts a MatchPlayer, which compiles only because
        // MatchPlayer is a Player.
        feedItemList.add(position, item);
        // The new row starts unpicked, and the flags after it move down one place.
        choosenItemList = ChooseTeamAdapter.withFlagAdded(choosenItemList, position);
        notifyItemInserted(position);
    }


    // Remove the RecyclerView item at the given position
    public void remove(int position) {
        feedItemList.remove(position);
        // The removed row's flag goes with it, and a pick on it leaves the count.
        if (choosenItemList[position]) {
            // This check runs before the array is rebuilt, because withFlagRemoved drops the very
            // flag being read here.
            choosenItemCount--;
        }
        choosenItemList = ChooseTeamAdapter.withFlagRemoved(choosenItemList, position);
        notifyItemRemoved(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_player,
                        parent,
                        false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String firstName = feedItemList.get(position).getFirstName();
        String lastName = feedItemList.get(position).getLastName();
        String batType = feedItemList.get(position).getBatType().toString();
        String bowlType = feedItemList.get(position).getBowlType().toString();
        String leftRight = feedItemList.get(position).getLeftRight().toString();
        Double batAve = feedItemList.get(position).getBatAve();
        Integer highScore = feedItemList.get(position).getHighScore();
        Double bowlAve = feedItemList.get(position).getBowlAve();
        Integer wicket = feedItemList.get(position).getNumWickets();

        holder.cbPick.setTag(position);
        // Holders are reused for other rows, so the checked state is set from the flags on every
        // bind rather than left from the previous player.
        holder.cbPick.setChecked(choosenItemList[position]);
        holder.cbPick.setEnabled(true);
         Log.d("WCC2018", "Player : " + firstName + " " + lastName + " : " + choosenItemList[position]);
        Log.d("WCC2018", "choosenItemCount: " + choosenItemCount);

        DecimalFormat df = new DecimalFormat("#.##");

        // Names longer than three characters show only their first two characters. "Alex" becomes
        // "Al" and "Virat" becomes "Vi", while "Joe" stays whole.
        if(firstName.length() > 3) {
            holder.tvSquadFirstName.setText(firstName.substring(0,2).toString());
        } else {
            holder.tvSquadFirstName.setText(firstName);
        }
        holder.tvSquadSurname.setText(lastName);
        holder.tvSquadBatType.setText(batType);
        holder.tvSquadBowlType.setText(bowlType);

        holder.tvSquadLeftRight.setText(leftRight);
        holder.tvSquadBatAve.setText(df.format(batAve));
        holder.tvSquadHighScore.setText(highScore.toString());
        holder.tvSquadWickets.setText(wicket.toString());
        holder.tvSquadBowlAve.setText(df.format(bowlAve));

    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Returns the running count, so callers learn how many players are picked without scanning the
     * flags.
     */
    public int getChoosenItemCount() {
        return choosenItemCount;
    }

     }
