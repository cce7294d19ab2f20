package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.entities.IPLSquad;
import uk.co.elbevia.wcc2018.entities.Player;

/**
 * The auction's team squad, read from the database, with a pick switch on each player.
 */
public class IPLSquadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return showSquad(inflater, container, getActivity().getIntent().getStringExtra("TEAM"), false);
    }

    /**
     * A list of the named squad's players. It stays empty when the squad has no players on the
     * database, since the adapters need at least one.
     */
    View showSquad(LayoutInflater inflater, ViewGroup container, String teamName, boolean freeAgents) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_top_players, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (teamName != null) {
            IPLSquad squad = new IPLSquad(teamName);
            squad.loadPlayers(getContext());
            ArrayList<Player> players = squad.getTeamPlayers();
            if (players != null && !players.isEmpty()) {
                recyclerView.setAdapter(freeAgents
                        ? new ChooseIPLFreeAgentsAdapter(getContext(), players, "ipl", true)
                        : new ChooseIPLTeamAdapter(getContext(), players, "ipl", true));
            }
        }
        return recyclerView;
    }
}
