/*
 * Shows a squad of match players as pickable rows. At construction it marks those already in the
 * given team and copies that team's stats onto the matching list players. Pick state is a boolean
 * array kept index for index with the player list, plus a running count, shared by the
 * constructor, the switch handler, add, remove and getChoosenItemCount. Tapping a row opens a
 * dialog that adds match counts looked up through TournamentUtils. The static helpers
 * withFlagAdded and withFlagRemoved rebuild the flag array on inserts and removals, and
 * ChooseIPLTeamAdapter uses them too.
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
import java.util.Iterator;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.MatchTeam;
import uk.co.elbevia.wcc2018.entities.Player;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

public class ChooseTeamAdapter extends RecyclerView.Adapter<ChooseTeamAdapter.ViewHolder> {
    private ArrayList<MatchPlayer> feedItemList;
    private Context mContext;
    private int defaultItem = -1;
    /**
     * Holds the number of true flags; the constructor counts matches into it, and later taps and
     * removals move it by one.
     */
    private int choosenItemCount = 0;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Public, so callers can read which rows were picked; its length must stay equal to the player
     * list's, since rows index it by position.
     */
    public boolean [] choosenItemList;
    private String teamName;
    private String mode;
    private boolean editable;

    /**
     * With this constructor every row starts unpicked and pickable in "squad" mode. teamName stays
     * null, and showPlayerDetails passes it on to the lookup as it is.
     */
    public ChooseTeamAdapter(Context context, ArrayList<MatchPlayer> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        // Java fills a new boolean array with false, so every row begins unpicked.
        this.choosenItemList = new boolean [feedItemList.size()];

        for(boolean item : choosenItemList) {
            item = false;
        }
        choosenItemCount = 0;
        editable = true;
        mode = "squad";
    }

    public ChooseTeamAdapter(Context context, ArrayList<MatchPlayer> feedItemList, MatchTeam team, String mode, boolean editable) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.choosenItemList = new boolean [feedItemList.size()];

        // team must not be null, since its name is read before its players are checked.
        this.teamName = team.getTeamName();
        this.mode = mode;
        this.editable = editable;

        // When the team has no player list, every row stays unpicked and the count stays zero.
        if(team.getPlayers() == null) {
            for(boolean item : choosenItemList) {
                item = false;
            }
            choosenItemCount = 0;

            return;
        }

        int i = 0;
        choosenItemCount = 0;
        // For each squad player in turn, the team's players are searched for one with the same
        // name.
        Iterator<MatchPlayer> feedPlayers = feedItemList.iterator();
        while (feedPlayers.hasNext()) {
            Player p = feedPlayers.next();
            boolean found = false;
            // Names compare as first and last name joined, trimmed at the ends and case-blind.
            // "Joe" with "Root" gives "JoeRoot", which matches a team player "joe" with "root".
            String fullName = p.getFirstName().concat(p.getLastName()).trim();
            Log.d("WCC2018", "fullName : " + fullName);

            Iterator<MatchPlayer> teamPlayers = team.getPlayers().iterator();
            while (teamPlayers.hasNext()) {
                MatchPlayer mp = teamPlayers.next();
                String mpFullName = mp.getFirstName().concat(mp.getLastName()).trim();
                Log.d("WCC2018", "mpFullName : " + mpFullName);

                if(mpFullName.equalsIgnoreCase(fullName)) {
                    // The list player takes the team player's batting, bowling, boost and morale
                    // values, so after construction the caller's own list objects carry the team's
                    // figures.
                    p.setBatRuns(mp.getBatRuns());
                    p.setNumInnings(mp.getNumInnings());
                    p.setNumMatches(mp.getNumMatches());
                    p.setNumOuts(mp.getNumOuts());
                    p.setBatAve(mp.getBatAve());
                    p.setBowlRuns(mp.getBowlRuns());
                    p.setNumWickets(mp.getNumWickets());
                    p.setBowlAve(mp.getBowlAve());
                    p.setBatBoost(mp.getBatBoost());
                    p.setBowlBoost(mp.getBowlBoost());
                    p.setMorale(mp.getMorale());
                    found = true;
                    // Only the first team player with a matching name is used.
                    break;
                }
            }
            // In train mode the stats are still copied but no flag is set, so all rows stay
            // unpicked and the count stays zero.
            if (mode.equalsIgnoreCase("train")) {
                continue;
            } else {
                // i advances once per squad player, so flag i belongs to row i.
                choosenItemList[i++] = found;
                if (found) {
                    choosenItemCount++;
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public Switch cbPick ;
        public TextView tvSquadFirstName;
        public TextView tvSquadSurname;
        public TextView tvBatType;
        public TextView tvBowlType;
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

            // Visibility is set once per holder from editable; INVISIBLE keeps the switch's space
            // in the row layout.
            cbPick.setVisibility((editable) ? View.VISIBLE : View.INVISIBLE);

            tvSquadFirstName = v.findViewById(R.id.tvSquadFirstName);
            tvSquadSurname = v.findViewById(R.id.tvSquadSurname);
            tvBatType = v.findViewById(R.id.tvBatType);
            tvSquadLeftRight = v.findViewById(R.id.tvSquadLeftRight);
            tvBowlType = v.findViewById(R.id.tvBowlType);
            tvSquadBatAve = v.findViewById(R.id.tvSquadBatAve);
            tvSquadHighScore = v.findViewById(R.id.tvSquadHighScore);
            tvSquadWickets = v.findViewById(R.id.tvSquadWickets);
            tvSquadBowlAve = v.findViewById(R.id.tvSquadBowlAve);

            v.setOnClickListener(this);

            cbPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Flipping and then reading the flag keeps choosenItemCount equal to the
                    // number of picked rows after every tap.
                    choosenItemList[getAdapterPosition()] = !choosenItemList[getAdapterPosition()];

                    if(choosenItemList[getAdapterPosition()] == true) {
                        choosenItemCount = choosenItemCount + 1;
                        Log.d("WCC2018", "selection increase: " + choosenItemCount);
                    } else {
                        choosenItemCount = choosenItemCount - 1;
                        Log.d("WCC2018", "selection decrease: " + choosenItemCount);
                    }
                    // A full rebind redraws every switch from the flags array.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            Log.d("WCC2018", "position: " + pos);

            showPlayerDetails(pos);

        }
    }

    private void showPlayerDetails(int position) {

        // Out-of-range positions, including -1 for a row no longer in the adapter, show nothing.
        if(position >= 0 && feedItemList.size() > position) {
            AlertDialog.Builder builder;

            // In train mode the dialog and its layout use TrainingDay's static context, otherwise
            // SquadGoals'. The adapter's own context is used only for the lookup.
            if(mode.equalsIgnoreCase("train")) {
                builder = new AlertDialog.Builder(TrainingDay.mContext);
            } else {
                builder = new AlertDialog.Builder(SquadGoals.mContext);
            }

            LayoutInflater inflater;
            View view;

            if(mode.equalsIgnoreCase("train")) {
                inflater = LayoutInflater.from(TrainingDay.mContext);
            } else {
                inflater = LayoutInflater.from(SquadGoals.mContext);
            }
            view = inflater.inflate(R.layout.player_dialog, null);

            builder.setView(view);

            TournamentUtils tu = new TournamentUtils();
            // The lookup uses the row's first and last names with this adapter's teamName to fetch
            // the player's match record, which may be null.
            MatchPlayer matchPlayer = tu.getPlayer(mContext,feedItemList.get(position).getFirstName(),feedItemList.get(position).getLastName(),teamName);

            Player player = feedItemList.get(position);

            ((TextView)view.findViewById(R.id.tvPlayerDetailsInitial)).setText(player.getFirstName());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsLastName)).setText(player.getLastName());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBatType)).setText(player.getBatType().toString());
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBowlType)).setText(player.getBowlType().toString());
            DecimalFormat df = new DecimalFormat("#.##");
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBatAve)).setText("Average: " + df.format(player.getBatAve()) );
            ((TextView)view.findViewById(R.id.tvPlayerDetailsBowlAve)).setText("Average: " + df.format(player.getBowlAve()) );
            ((TextView)view.findViewById(R.id.tvPlayerDetailsHighScore)).setText("H/S: " + Integer.valueOf(player.getHighScore()).toString() );

            // Sixes, fours, wickets, runs and runs conceded come from the looked-up record, while
            // the boost lines read the list player. When no record is found, the five counts show
            // zero and the boost lines keep whatever the layout holds.
            if(matchPlayer != null) {
                ((TextView) view.findViewById(R.id.tvPlayerDetailsSixes)).setText("Sixes: " + Integer.valueOf(matchPlayer.getSixes()).toString());
                ((TextView) view.findViewById(R.id.tvPlayerDetailsFours)).setText("Fours: " + Integer.valueOf(matchPlayer.getFours()).toString());
                ((TextView) view.findViewById(R.id.tvPlayerDetailsWickets)).setText("Wickets: " + Integer.valueOf(matchPlayer.getBowlWickets()).toString());
                ((TextView) view.findViewById(R.id.tvPlayerDetailsRuns)).setText("Runs: " + Integer.valueOf(matchPlayer.getBatRuns()).toString());
                ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlRuns)).setText("Conceded: " + Integer.valueOf(matchPlayer.getBowlRuns()).toString());

                ((TextView) view.findViewById(R.id.tvPlayerDetailsBatBoost)).setText("Bat Boosts: " + Integer.valueOf(player.getBatBoost()).toString());
                ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlBoost)).setText("Bowl Boosts: " + Integer.valueOf(player.getBowlBoost()).toString());
            } else {
                ((TextView) view.findViewById(R.id.tvPlayerDetailsSixes)).setText("Sixes: 0");
                ((TextView) view.findViewById(R.id.tvPlayerDetailsFours)).setText("Fours: 0");
                ((TextView) view.findViewById(R.id.tvPlayerDetailsWickets)).setText("Wickets: 0");
                ((TextView) view.findViewById(R.id.tvPlayerDetailsRuns)).setText("Runs: 0");
                ((TextView) view.findViewById(R.id.tvPlayerDetailsBowlRuns)).setText("Conceded: 0");
            }
            // Only Continue closes the dialog, because cancelling by back or outside tap is turned
            // off.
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
        // position may run from 0 to the list size; the same range holds for the flags helper
        // below.
        feedItemList.add(position, item);
        // The new row starts unpicked, and the flags after it move down one place.
        choosenItemList = withFlagAdded(choosenItemList, position);
        notifyItemInserted(position);
    }


    // Remove the RecyclerView item at the given position
    public void remove(int position) {
        feedItemList.remove(position);
        // The removed row's flag goes with it, and a pick on it leaves the count.
        if (choosenItemList[position]) {
            // The flag is read before the array is rebuilt, since the slot at position is gone
            // afterwards.
            choosenItemCount--;
        }
        choosenItemList = withFlagRemoved(choosenItemList, position);
        notifyItemRemoved(position);
    }


    /** The pick flags with an unpicked one inserted at position. The pick adapters share this. */
    static boolean[] withFlagAdded(boolean[] flags, int position) {
        // position must be 0 to flags.length. The first copy keeps the flags before position, the
        // second shifts the rest one place right, and the slot at position keeps Java's default
        // false. For example, [T,F,T] at position 1 gives [T,F,F,T].
        boolean[] added = new boolean[flags.length + 1];
        System.arraycopy(flags, 0, added, 0, position);
        System.arraycopy(flags, position, added, position + 1, flags.length - position);
        return added;
    }

    /** The pick flags without the one at position. */
    static boolean[] withFlagRemoved(boolean[] flags, int position) {
        // flags must not be empty and position must be 0 to flags.length - 1. Flags before
        // position copy straight across and those after move one place left, so [T,F,T] at
        // position 1 gives [T,T].
        boolean[] removed = new boolean[flags.length - 1];
        System.arraycopy(flags, 0, removed, 0, position);
        System.arraycopy(flags, position + 1, removed, position, removed.length - position);
        return removed;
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
        // Reused holders take their checked state from the flags on each bind, not from the
        // previous row they showed.
        holder.cbPick.setChecked(choosenItemList[position]);
        holder.cbPick.setEnabled(true);
         Log.d("WCC2018", "Player : " + firstName + " " + lastName + " : " + choosenItemList[position]);
        Log.d("WCC2018", "choosenItemCount: " + choosenItemCount);

        DecimalFormat df = new DecimalFormat("#.##");

        // A first name longer than three characters is cut to two, so "Steve" shows "St" and "Ben"
        // stays "Ben".
        if(firstName.length() > 3) {
            holder.tvSquadFirstName.setText(firstName.substring(0,2).toString());
        } else {
            holder.tvSquadFirstName.setText(firstName);
        }
        holder.tvSquadSurname.setText(lastName);
        holder.tvBatType.setText(batType);
        holder.tvBowlType.setText(bowlType);

        holder.tvSquadLeftRight.setText(leftRight);
        // "#.##" gives at most two decimals without trailing zeros, so 30.0 shows as "30".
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
     * Callers read the pick total here instead of counting true flags themselves.
     */
    public int getChoosenItemCount() {
        return choosenItemCount;
    }

     }
