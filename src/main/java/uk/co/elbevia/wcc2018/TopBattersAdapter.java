/*
 * Binds a list of MatchPlayer objects to rows of the topbatter layout, showing name, team, runs
 * and batting average. The constructor accepts null and substitutes an empty list. add and remove
 * change the list and notify RecyclerView, so only the affected row animates.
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

public class TopBattersAdapter extends RecyclerView.Adapter<TopBattersAdapter.ViewHolder>
{
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<MatchPlayer> feedItemList;
    /**
     * Sized to the list given at construction, with one flag per player, all false. add and remove
     * do not resize it.
     */
    public boolean[] choosenItemList;
    private Context mContext;
    private int defaultItem = -1;
    /**
     * Starts at zero and is what getChoosenItemCount returns. No method in this class changes it.
     */
    private int choosenItemCount = 0;

    public TopBattersAdapter(Context context, ArrayList<MatchPlayer> feedItemList) {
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
        public TextView tvTBFirstName, tvTBSurname, tvTBTeam, tvTBBatRuns, tvTBBatAve;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            tvTBFirstName = (TextView) v.findViewById(R.id.tvTBFirstName);
            tvTBSurname = (TextView) v.findViewById(R.id.tvTBSurname);
            tvTBTeam = (TextView) v.findViewById(R.id.tvTBTeam);
            tvTBBatRuns = (TextView) v.findViewById(R.id.tvTBBatRuns);
            tvTBBatAve = (TextView) v.findViewById(R.id.tvTBBatAve);

        }
    }

    /**
     * location must be between 0 and the current size, as for ArrayList.add. notifyItemInserted
     * lets the list animate just the new row.
     */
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
    public TopBattersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topbatter, parent, false);
        return new TopBattersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopBattersAdapter.ViewHolder holder, final int position) {
        // position comes from RecyclerView and lies below getItemCount(), so each getter reads the
        // player shown in this row.
        String firstName = feedItemList.get(position).getFirstName();
        String surname = feedItemList.get(position).getLastName();
        String teamName = feedItemList.get(position).getTeamName();
        Integer runs = feedItemList.get(position).getBatRuns();
        Double batAve = feedItemList.get(position).getBatAve();

        // The pattern #.## prints at most two decimals and drops trailing zeros. For example,
        // 45.678 shows as 45.68 and 50.0 shows as 50.
        DecimalFormat df = new DecimalFormat("#.##");
        String averageString = df.format(batAve);

        holder.tvTBFirstName.setText(firstName);
        holder.tvTBSurname.setText(surname);
        holder.tvTBTeam.setText(teamName);
        holder.tvTBBatRuns.setText(runs.toString());
        holder.tvTBBatAve.setText(averageString);
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    public int getChoosenItemCount() {
        return choosenItemCount;
    }
}
