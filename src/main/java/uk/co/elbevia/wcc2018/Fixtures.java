/*
 * Shows the league's fixtures in a scrolling list, with the current match enlarged and scrolled
 * into view. A floating button acts as Back.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.WorldCupFixture;

public class Fixtures extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen just as the system Back button would.
                onBackPressed();
            }
        });

        loadFixtures();
    }

    void loadFixtures() {
        // The list is read from the static WorldCup.worldCupLeague, which must be set before this
        // screen opens.
        ArrayList<WorldCupFixture> fixtures = WorldCup.worldCupLeague.getAllWorldCupFixtures();

        RecyclerView recyclerView =
                (RecyclerView) findViewById(R.id.rvFixtures);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.Adapter rvAdapter = new FixturesAdapter(getBaseContext(), fixtures,
                WorldCup.worldCupLeague.getCurrentMatchNumber());
        recyclerView.setAdapter(rvAdapter);
        // Match numbers start at 1 and list positions at 0, so current match 5 scrolls to row 4.
        recyclerView.scrollToPosition(WorldCup.worldCupLeague.getCurrentMatchNumber() - 1);

    }
}
