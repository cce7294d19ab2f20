/*
 * Shows the batting side's players in a RecyclerView through a ChooseBatterAdapter in
 * single-choice mode, taking the players from MainActivity's static match state.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.MatchPlayer;

public class ChooseBattersActivity extends AppCompatActivity {

    /**
     * Field holding this activity, set in onCreate.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.choose_batter_dialog );
        RecyclerView rvCBList = (RecyclerView) findViewById( R.id.rvChooseBatters );
        // Row content changes do not alter the list's own size, so RecyclerView can skip
        // re-measuring it.
        rvCBList.setHasFixedSize(true);
        mContext = this;
        LinearLayoutManager llm = new LinearLayoutManager( this);
        rvCBList.setLayoutManager( llm );
        // The batting index held in gamePlay selects the team, and the adapter is given that
        // team's list itself, not a copy made here.
        ArrayList<MatchPlayer> players = MainActivity.matchTeams.get( MainActivity.gamePlay.batting ).getPlayers();

        // false selects single-choice mode: one batter is picked at a time, and the first eligible
        // row to be bound is the default.
        ChooseBatterAdapter mAdapter = new ChooseBatterAdapter( this, players, false );
        rvCBList.setAdapter( mAdapter );
    }
}
