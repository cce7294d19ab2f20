/*
 * Binds MatchPlayer objects to rows of the topbowler layout, showing name, team, wickets taken and
 * bowling average. It mirrors TopBattersAdapter: an empty list replaces a null argument, and the
 * add and remove helpers notify RecyclerView of single-row changes.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;

public class TopBowlersAdapter extends RecyclerView.Adapter<TopBowlersAdapter.ViewHolder>
{
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<MatchPlayer> feedItemList;
    /**
     * Holds one flag per player from construction time, all false.
     */
    public boolean[] choosenItemList;
    private Context mContext;
    private int defaultItem = -1;
    /**
     * Stays zero here; getChoosenItemCount only reports it.
     */
    private int choosenItemCount = 0;

    public TopBowlersAdapter(Context context, ArrayList<MatchPlayer> feedItemList) {
        if(feedItemList != null)
            this.feedItemList = feedItemList;
        else
            this.feedItemList = new ArrayList<>();

        this.mContext = context;

        choosenItemList = new boolean[feedItemList == null ? 0 : feedItemList.size()];

        choosenItemCount = 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public View layout;
        /**
         * The field names reuse the tvTB prefix from the batting adapter, but the IDs looked up
         * are the tvTopBowlers ones in the topbowler layout.
         */
        public TextView tvTBFirstName, tvTBSurname, tvTBTeam, tvTBNumWickets, tvTBBowlAverage;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            tvTBFirstName = (TextView) v.findViewById(R.id.tvTopBowlersFirstName);
            tvTBSurname = (TextView) v.findViewById(R.id.tvTopBowlersSurname);
            tvTBTeam = (TextView) v.findViewById(R.id.tvTopBowlersTeam);
            tvTBNumWickets = (TextView) v.findViewById(R.id.tvTopBowlersNumWickets);
            tvTBBowlAverage = (TextView) v.findViewById(R.id.tvTopBowlersBowlAverage);
        }
    }

    public void add(int location, MatchPlayer matchPlayer) {
        feedItemList.add(location, matchPlayer);
        notifyItemInserted(location);
    }

    /**
     * Later items shift down by one, and notifyItemRemoved tells RecyclerView to drop only that
     * row.
     */
    public void remove(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public TopBowlersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topbowler, parent, false);
        return new TopBowlersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopBowlersAdapter.ViewHolder holder, final int position) {
        String firstName = feedItemList.get(position).getFirstName();
        String surname = feedItemList.get(position).getLastName();
        String teamName = feedItemList.get(position).getTeamName();
        Integer wickets = feedItemList.get(position).getBowlWickets();
        Double bowlAve = feedItemList.get(position).getBowlAve();

        DecimalFormat df = new DecimalFormat("#.##");

        holder.tvTBFirstName.setText(firstName);
        holder.tvTBSurname.setText(surname);
        holder.tvTBTeam.setText(teamName);
        holder.tvTBNumWickets.setText(wickets.toString());

        // The Integer is unboxed for this comparison. For zero wickets, bowlAve is never formatted
        // at all.
        if(wickets == 0){ //no wickets, no average
            holder.tvTBBowlAverage.setText("N/A");
        }
        else {
            // Shows at most two decimals. For example, 23.456 becomes 23.46 and 30.0 becomes 30.
            String averageString = df.format(bowlAve);
            holder.tvTBBowlAverage.setText(averageString);
        }
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    public int getChoosenItemCount() {
        return choosenItemCount;
    }
}
