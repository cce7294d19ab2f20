/*
 * Reuses the batters list and swaps only the adapter, to the leading bowlers of the competition
 * that TopPlayersActivity.isWorldCup chooses.
 */
package uk.co.elbevia.wcc2018;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.elbevia.wcc2018.entities.TournamentUtils;

/**
 * The competition's bowlers with the most wickets.
 */
public class TopBowlersFragment extends TopBattersFragment {

    @Override
    RecyclerView.Adapter topPlayers() {
        return new TopBowlersAdapter(getContext(),
                new TournamentUtils().getTopBowlers(getContext(), TopPlayersActivity.isWorldCup));
    }
}
