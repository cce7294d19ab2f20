/*
 * Binds each WorldCupFixture to a row showing both teams, the result, the date and the venue. The
 * row at currentMatch minus 1 gets larger team names, so the current match stands out. A null list
 * is replaced by an empty one, so the count is zero, not a crash.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.elbevia.wcc2018.entities.WorldCupFixture;

public class FixturesAdapter extends RecyclerView.Adapter<FixturesAdapter.ViewHolder> {

    private Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<WorldCupFixture> feedItemList;

    private int currentMatch;

    /**
     * Looks up the five text views once, when the row is inflated, so binding a recycled row does
     * not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFLHomeTeam;
        public TextView tvFLAwayTeam;
        public TextView tvFLResult;
        public TextView tvFLDate;
        public TextView tvFLVenue;
        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvFLHomeTeam = (TextView) v.findViewById(R.id.tvFLHomeTeam);
            tvFLAwayTeam = (TextView) v.findViewById(R.id.tvFLAwayTeam);
            tvFLResult = (TextView) v.findViewById(R.id.tvFLResult);
            tvFLDate = (TextView) v.findViewById(R.id.tvFLDate);
            tvFLVenue = (TextView) v.findViewById(R.id.tvFLVenue);
        }
    }

    public FixturesAdapter(Context context, ArrayList<WorldCupFixture> feedItemList,
                           int currentMatch) {
        if (feedItemList != null) {
            this.feedItemList = feedItemList;
        } else {
            this.feedItemList = new ArrayList<WorldCupFixture>();
        }

        this.mContext = context;
        this.currentMatch = currentMatch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.worldcupfixture,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String homeTeam = feedItemList.get(position).getHomeTeam();
        String awayTeam = feedItemList.get(position).getAwayTeam();
        String result = feedItemList.get(position).getResult();
        Date date = feedItemList.get(position).getDate();
        String venue = feedItemList.get(position).getVenue();

        // Both branches set the size because rows are recycled: without the 14sp reset, a reused
        // row would keep the enlarged 18sp text.
        if (currentMatch - 1 == position) {
            holder.tvFLHomeTeam.setTextSize(18f);
            holder.tvFLAwayTeam.setTextSize(18f);
        } else {
            holder.tvFLHomeTeam.setTextSize(14f);
            holder.tvFLAwayTeam.setTextSize(14f);
        }

        holder.tvFLHomeTeam.setText(homeTeam);
        holder.tvFLAwayTeam.setText(awayTeam);

        // A "No Result" result, matched in any letter case, shows as blank. The result must be
        // non-null, or this call throws.
        if (result.equalsIgnoreCase("No Result")) {
            holder.tvFLResult.setText("");
        } else {
            holder.tvFLResult.setText(result);
        }

        // A new formatter is created for each row and uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        holder.tvFLDate.setText(sdf.format(date));

        holder.tvFLVenue.setText(venue);
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }
}
