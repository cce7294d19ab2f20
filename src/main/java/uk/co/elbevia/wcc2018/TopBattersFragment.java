/*
 * Builds a one-column list of the competition's leading batters. onCreateView inflates the shared
 * list layout and takes its adapter from topPlayers, which a subclass overrides to show other
 * figures. The competition comes from TopPlayersActivity's static flag, which must be set before
 * the view is made.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.elbevia.wcc2018.entities.TournamentUtils;

/**
 * The competition's batters with the most runs.
 */
public class TopBattersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_top_players, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(topPlayers());
        return recyclerView;
    }

    RecyclerView.Adapter topPlayers() {
        return new TopBattersAdapter(getContext(),
                new TournamentUtils().getTopBatsmen(getContext(), TopPlayersActivity.isWorldCup));
    }
}
