/*
 * Lists cities from the server in a ListFragment and opens a mosque page for the tapped city.
 * onActivityCreated binds the adapter to the cities field and queues a Volley GET to base_URL plus
 * city/. The response replaces the list, hides the progress bar, shows or hides the empty-list
 * message and caches the raw JSON in the activity's preferences. A tap stores the city in the
 * static currentCity and hands a MasajidPageFragment to MainActivity, and the pending request is
 * cancelled when the view is destroyed.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.City;
import com.Drabefen.ZainIslamic.R;
import com.Drabefen.ZainIslamic.Singleton.JsonSingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesPageFragment extends ListFragment {

    /**
     * Backing list of the adapter; it lives on the fragment instance, so it can still hold cities
     * when the view is rebuilt.
     */
    ArrayList<City> cities = new ArrayList<City>();
    CityAdapter adapter;
    JsonObjectRequest jsonObjectRequest;
    final String MASAJID_URL = "city/";
    /**
     * Static, so it keeps the last tapped city across fragment instances; null until a city is
     * tapped.
     */
    public static City currentCity = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.masajid_page, null);
        getActivity().getPreferences(Context.MODE_PRIVATE).getString("masajidJson", null);

        return view;

    }
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new CityAdapter(getActivity(), cities);
        setListAdapter(adapter);
        // Cities kept from an earlier response are shown at once without the spinner, while a
        // fresh request still runs.
        if (cities.size()>0)
            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);

        getMasajidData();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call builds and queues a new request and keeps it in jsonObjectRequest, which
     * onDestroyView cancels.
     */
    public void getMasajidData() {
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getResources().getString(R.string.base_URL) + MASAJID_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray jArray;
                        try {
                            // Cities arrive as a JSON array under the objects key; the list is
                            // cleared only after that parse succeeds, so a malformed response
                            // leaves the old cities in place.
                            jArray = new JSONArray(response.getString("objects"));
                            // Extract data from json and store into ArrayList as class objects
                            City oneCity;
                            cities.clear();
                            for (int i = 0; i < jArray.length(); i++) {
                                oneCity = new City(jArray.getJSONObject(i));
                                cities.add(oneCity);
                            }
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            // With no cities the message view gets the no_cities text; otherwise
                            // it is hidden.
                            if (cities.size() == 0)
                                ((TextView)getView().findViewById(R.id.no_cities_tv)).setText(getActivity().getString(R.string.no_cities));
                            else
                                getView().findViewById(R.id.no_cities_tv).setVisibility(View.GONE);

                            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("masajidJson", response.toString());
                            editor.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner stops and a short toast reports the failure; the list keeps
                        // any earlier cities.
                        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error, Check your Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        JsonSingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        // An answer that arrives after the page is gone has no page to fill.
        jsonObjectRequest.cancel();
        super.onDestroyView();
    }


    public void onListItemClick(ListView l, View v, int position, long id) {

        currentCity = cities.get(position);
        // A city whose mosques field is null opens no new page.
        if (currentCity.mosques != null) {
            MasajidPageFragment nextFrag = new MasajidPageFragment();
            // prevFragment links the next page back to this list.
            nextFrag.prevFragment = this;
            switchFragment(nextFrag);
        }

    }

    /**
     * Does nothing when the fragment is detached or its host is not a MainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.replaceFragment(fragment);
        }
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * Rows use the cities_row layout and show only the city's name in the app font; a given
     * convertView is reused instead of inflating a new row.
     */
    public class CityAdapter extends ArrayAdapter<City> {

        public CityAdapter(Context context, List<City> cities) {
            super(context, 0, cities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.cities_row, null);
            }
            TextView title = (TextView) view.findViewById(android.R.id.text1);

            title.setText(getItem(position).name);
            title.setTypeface(MainActivity.ZAIN_FONT);
            return view;
        }
    }
}
