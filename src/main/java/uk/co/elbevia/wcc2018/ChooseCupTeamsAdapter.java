/*
 * Shows a list of team names, each with a switch, and records which ones are picked.
 * choosenItemList holds one flag per name at the same index and choosenItemCount tracks how many
 * are set; the switch handler in ViewHolder updates both, while onBindViewHolder only reads them.
 * ChooseCupTeams reads the count and the public flag array to build its selection.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ChooseCupTeamsAdapter extends RecyclerView.Adapter<ChooseCupTeamsAdapter.ViewHolder> {
    /**
     * Public so the activity can read picks by index; its length is fixed at construction from the
     * list size.
     */
    public boolean[] choosenItemList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int defaultItem = -1;
    private int choosenItemCount = 0;
    private ArrayList<String> feedItemList;
    private Context mContext;

    public ChooseCupTeamsAdapter(Context context, ArrayList<String> feedItemList) {
        this.feedItemList = feedItemList;
        mContext = context;
        choosenItemList = new boolean[feedItemList.size()];
        // With exactly 8 teams on offer, all of them are preselected
        boolean selectAll = false;
        // For example a list of 8 names starts with all 8 flags true and a count of 8, so the
        // continue check passes at once; any other size starts with none set and a count of 0.
        if (feedItemList.size() == 8) {
            selectAll = true;
        }
        int i = 0;
        // Assigns by index; the loop variable itself is not read.
        for (boolean itemChoosen : choosenItemList) {
            choosenItemList[i] = selectAll;
            i++;
        }
        if (selectAll) {
            choosenItemCount = feedItemList.size();
        } else {
            choosenItemCount = 0;
        }

    }

    public void add(int location, String item) {
        feedItemList.add(location, item);
        notifyItemInserted(location);
    }

    public void remove(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cup_teams, parent, false);

        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final String item = feedItemList.get(position);

        // Rows are recycled, so the switch state is reset from the flag on every bind rather than
        // left over from the row's previous item.
        holder.cbPick.setTag(position);
        holder.cbPick.setChecked(choosenItemList[position]);
        holder.cbPick.setEnabled(true);

        holder.tvTeamName.setText(item);

    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    public int getChoosenItemCount() {
        return choosenItemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public Switch cbPick;
        public TextView tvTeamName;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            cbPick = (Switch) v.findViewById(R.id.cbCupTeamPick);
            tvTeamName = (TextView) v.findViewById(R.id.tvCupTeamName);

            // Flips the flag at the row's current adapter position and moves the count by one to
            // match, keeping the count equal to the number of true flags; notifyDataSetChanged
            // then rebinds all rows.
            cbPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
    }
}
