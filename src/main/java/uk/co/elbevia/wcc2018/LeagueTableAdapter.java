/*
 * Feeds a RecyclerView with league table rows, one leaguerow layout per LeagueTableRow, showing
 * position, team, played, won, lost, tied, net run rate and points. The list passed to the
 * constructor is held, not copied, so add and remove edit the caller's list and then notify the
 * view. Tapping a row starts TrainingDay for that row's team, with the user's own team taken from
 * WorldCup or LeagueActivity depending on isWorldCup.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.LeagueTableRow;

public class LeagueTableAdapter extends RecyclerView.Adapter<LeagueTableAdapter.ViewHolder> {

    private ArrayList<LeagueTableRow> feedItemList;
    private Context mContext;
    /**
     * Decides where the user's team comes from on a tap and is passed on as the WORLDCUP extra;
     * the two-argument constructor sets it false.
     */
    private boolean isWorldCup;

    public LeagueTableAdapter(Context context, ArrayList<LeagueTableRow> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.isWorldCup = false;
    }

    public LeagueTableAdapter(Context context, ArrayList<LeagueTableRow> feedItemList, boolean isWorldCup) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.isWorldCup = isWorldCup;
    }

    /**
     * Position must be from 0 to the list size; notifyItemInserted lets the RecyclerView draw just
     * the new row and shift the rows below it.
     */
    public void add(int position, LeagueTableRow leagueTableRow) {
        feedItemList.add(position, leagueTableRow);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public LeagueTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaguerow, parent, false);

        return new LeagueTableAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LeagueTableAdapter.ViewHolder holder, int i) {
        // Position numbers come from the list index, so the list must already be in table order.
        // Each boxed count and the net run rate is turned to text directly, so none of them may be
        // null.
        String teamName = feedItemList.get(i).getTeamName();
        Integer played = feedItemList.get(i).getPlayed();
        Integer won = feedItemList.get(i).getWon();
        Integer lost = feedItemList.get(i).getLost();
        Integer tied = feedItemList.get(i).getTied();
        Double netRunRate = feedItemList.get(i).getNetRunRate();
        Integer points = feedItemList.get(i).getPoints();
        // Shows at most two decimals and drops trailing zeros: 1.2345 becomes 1.23 and 2.0 becomes
        // 2.
        DecimalFormat df = new DecimalFormat("#.##");

        // Index 0 is shown as position 1.
        holder.tvLeaguePosition.setText(Integer.valueOf(i + 1).toString());
        holder.tvLeagueTeamName.setText(teamName);
        holder.tvLeaguePlayed.setText(played.toString());
        holder.tvLeagueWon.setText(won.toString());
        holder.tvLeagueLost.setText(lost.toString());
        holder.tvLeagueTied.setText(tied.toString());
        holder.tvLeagueNRR.setText(df.format(netRunRate));
        holder.tvLeaguePoints.setText(points.toString());
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        public TextView tvLeaguePosition;
        public TextView tvLeagueTeamName;
        public TextView tvLeaguePlayed;
        public TextView tvLeagueWon;
        public TextView tvLeagueLost;
        public TextView tvLeagueTied;
        public TextView tvLeagueNRR;
        public TextView tvLeaguePoints;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvLeaguePosition = (TextView) v.findViewById(R.id.tvLeaguePosition);
            tvLeagueTeamName = (TextView) v.findViewById(R.id.tvLeagueTeamName);
            tvLeaguePlayed = (TextView) v.findViewById(R.id.tvLeaguePlayed);
            tvLeagueWon = (TextView) v.findViewById(R.id.tvLeagueWon);
            tvLeagueLost = (TextView) v.findViewById(R.id.tvLeagueLost);
            tvLeagueTied = (TextView) v.findViewById(R.id.tvLeagueTied);
            tvLeagueNRR = (TextView) v.findViewById(R.id.tvLeagueNRR);
            tvLeaguePoints = (TextView) v.findViewById(R.id.tvLeaguePoints);

            // The whole row is the click target, so a tap anywhere on it runs onClick below.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int leaguePos = getAdapterPosition();
            // A row tapped while the list is re-laid out has no position yet.
            if (leaguePos == RecyclerView.NO_POSITION) {
                return;
            }

            Log.d("WCC2018", "League position: " + leaguePos);
            Log.d("WCC2018", "Team : " + feedItemList.get(leaguePos).getTeamName());

            Intent i = new Intent(mContext, TrainingDay.class);

            // A World Cup table takes the WorldCup team; a league table takes the LeagueActivity
            // team when there is one.
            if (!isWorldCup && (LeagueActivity.getCurrentTeam() != null)) {
                i.putExtra("MYTEAM", LeagueActivity.getCurrentTeam());
            }
            else {
                i.putExtra("MYTEAM", WorldCup.getCurrentTeam());
            }
            // TEAM is the tapped row's team name, read again by adapter position at tap time;
            // TRAINING is always true from this screen.
            i.putExtra("TEAM", feedItemList.get(leaguePos).getTeamName());
            i.putExtra("TRAINING", true);
            i.putExtra("WORLDCUP", isWorldCup);
            // Lets startActivity work when mContext is an application or other non-Activity
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }
}
