package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The free agents on the database, with their salaries and a pick switch on each.
 */
public class IPLFreeAgentsFragment extends IPLSquadFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return showSquad(inflater, container, "freeAgents", true);
    }
}
