/*
 * Shows the leading batsmen in a vertical RecyclerView. The list is built once in onCreate: it is
 * fetched through TournamentUtils.getTopBatsmen using the static TopPlayersActivity.isWorldCup
 * flag, then drawn by TopBattersAdapter in the order returned.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;
import uk.co.elbevia.wcc2018.entities.TournamentUtils;

public class TopBatters extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_batters);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Recycler View of the Top Batters
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rvTopBatters);
        // Fixed size tells RecyclerView that its own dimensions do not depend on the adapter's
        // contents, so content changes need no relayout of the view itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);

        //Grab the top Batsmen
        ArrayList<MatchPlayer> topBatters = new TournamentUtils().getTopBatsmen(this.getBaseContext(), TopPlayersActivity.isWorldCup);

        RecyclerView.Adapter mAdapter = new TopBattersAdapter(this.getBaseContext(), topBatters);

        recyclerView.setAdapter(mAdapter);
    }

}
