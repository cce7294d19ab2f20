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
 * The competition's bowlers with the most wickets.
 */
public class TopBowlersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_top_players, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TopBowlersAdapter(getContext(),
                new TournamentUtils().getTopBowlers(getContext(), TopPlayersActivity.isWorldCup)));
        return recyclerView;
    }
}
