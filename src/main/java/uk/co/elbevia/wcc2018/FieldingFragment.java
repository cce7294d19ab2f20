package uk.co.elbevia.wcc2018;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The Fielding tab: the animated field. FieldView can only be made in code, and its drawing
 * thread can be started once, so each time the page is shown it gets a new FieldView.
 */
public class FieldingFragment extends Fragment {

    public FieldingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FieldView(getActivity());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
