/*
 * Shows the people of the mosque held in the static MasajidPageFragment.currentMosque as a list,
 * where each row has a name and up to two tag images chosen by an availability code. onCreateView
 * inflates the shared masajid layout and gives the hosting MainActivity a back handler that passes
 * prevFragment, set from outside, to switchFragment. onActivityCreated then binds the adapter to
 * the people list, hides the progress bar and the empty-state text, and fills the list from the
 * current mosque.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.City;
import com.Drabefen.ZainIslamic.R;

import java.util.ArrayList;
import java.util.List;

public class PeoplePageFragment extends ListFragment {

    PeopleAdapter adapter;
    public MasajidPageFragment prevFragment;

    /**
     * The adapter wraps this same list object, and getPeople changes it in place so the adapter
     * and the fragment share one list.
     */
    ArrayList<City.People> people = new ArrayList<>();


    public PeoplePageFragment() {

    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.masajid_page, null);

        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) getActivity();
        activity.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                Log.d("zz", "Back preesed");
                switchFragment(prevFragment);

            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new PeopleAdapter(getActivity(), people);
        setListAdapter(adapter);

        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.no_cities_tv).setVisibility(View.GONE);
        getPeople();

        super.onActivityCreated(savedInstanceState);
    }



    public void getPeople(){
        // Copy the people of the currently selected mosque
        people.clear();
        // Precondition: currentMosque and its people array must be non-null when this runs, or a
        // NullPointerException is thrown.
        for (int i = 0; i < MasajidPageFragment.currentMosque.people.length; i++) {
            people.add(MasajidPageFragment.currentMosque.people[i]);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }


    /**
     * Turns each City.People into a people_row view with its name in the app font and two tag
     * images.
     */
    public class PeopleAdapter extends ArrayAdapter<City.People> {

        public PeopleAdapter(Context context) {
            super(context, 0);
        }

        public PeopleAdapter(Context context, List<City.People> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list view has no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.people_row, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.person_name);
            title.setText(this.getItem(position).name);
            title.setTypeface(MainActivity.ZAIN_FONT);

            ImageView tag0Image = (ImageView) convertView.findViewById(R.id.tag0_image);
            ImageView tag1Image = (ImageView) convertView.findViewById(R.id.tag1_image);

            // Both tags are made visible first because a recycled row may still have a tag hidden
            // for an earlier person.
            tag0Image.setVisibility(View.VISIBLE);
            tag1Image.setVisibility(View.VISIBLE);

            // With 2 both tags show, 1 hides tag0, and 0 hides tag1; any other value leaves both
            // visible.
            switch (this.getItem(position).available) {
                case 2:
                    break;
                case 1:
                    tag0Image.setVisibility(View.GONE);
                    break;
                case 0:
                    tag1Image.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }
    }

    private void switchFragment(Fragment fragment) {
        // Does nothing once the fragment is detached, and also when the host is not a
        // MainActivity.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.replaceFragment(fragment);
        }
    }



}
