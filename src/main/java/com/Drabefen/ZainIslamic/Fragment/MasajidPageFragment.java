/*
 * Lists the mosques of CitiesPageFragment.currentCity. Tapping one that has people stores it in
 * the static currentMosque and opens PeoplePageFragment, and Back returns to prevFragment. Whoever
 * creates this page must set prevFragment and currentCity before it is shown, and page changes go
 * through MainActivity.replaceFragment.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.City;
import com.Drabefen.ZainIslamic.R;

import java.util.ArrayList;
import java.util.List;

public class MasajidPageFragment extends ListFragment {
    MosquesAdapter adapter;
    public CitiesPageFragment prevFragment;
    ArrayList<City.Mosque> mosques = new ArrayList<>();

    public static City.Mosque currentMosque;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        // Takes over the activity's single back handler each time the view is created.
        // prevFragment is read only when Back is pressed.
        activity.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                switchFragment(prevFragment);
            }
        });
        View view = inflater.inflate(R.layout.masajid_page, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ArrayAdapter keeps a reference to this list, so the rows added by getMasajid below
        // appear when the list is first drawn.
        adapter = new MosquesAdapter(getActivity(), mosques);
        setListAdapter(adapter);

        getMasajid();
        // The data is already in memory, so the progress bar and the empty-list text are both
        // hidden.
        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.no_cities_tv).setVisibility(View.GONE);

        super.onActivityCreated(savedInstanceState);
    }

    public void getMasajid() {
        // Cleared first so that re-creating the view does not append the city's mosques twice.
        mosques.clear();
        for (int i = 0; i < CitiesPageFragment.currentCity.mosques.length; i++) {
            mosques.add(CitiesPageFragment.currentCity.mosques[i]);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        currentMosque = mosques.get(position);

        // A mosque with no people list ignores the tap.
        if (currentMosque.people != null) {
            PeoplePageFragment nextFrag = new PeoplePageFragment();
            nextFrag.prevFragment = this;
            switchFragment(nextFrag);
        }
    }

    /**
     * Does nothing when the fragment is detached or its host is not MainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.replaceFragment(fragment);
        }
    }

    public class MosquesAdapter extends ArrayAdapter<City.Mosque> {
        public MosquesAdapter(Context context) {
            super(context, 0);
        }

        public MosquesAdapter(Context context, List<City.Mosque> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view, then rebinds the name and the
            // area on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.mosque_row, null);
            }

            TextView title = ((TextView) convertView.findViewById(R.id.mosque_name));
            title.setText(getItem(position).name);
            title.setTypeface(MainActivity.ZAIN_FONT);

            TextView area = (TextView) convertView.findViewById(R.id.area);
            area.setText(getItem(position).area);
            area.setTypeface(MainActivity.ZAIN_FONT);

            return convertView;
        }
    }
}
