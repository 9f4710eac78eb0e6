/*
 * Shows a year's quiz episodes fetched as JSON with Volley, with an advertisement row in the list
 * and a dialog for picking another archive year. onCreateView picks webServiceURL from the "year"
 * argument, and setUpJsonRequest builds a GET request from it, which is queued only when a network
 * is connected. jsonOnResponse parses the reply, caches the year list under "ArchiveEpisodeYear"
 * and fills a new EpisodesAdapter. EpisodeArchive reads that cached list and replaces the page
 * with a new EpisodesFragment for the tapped year. webServiceURL, episodeArrayList,
 * episodesArrayAdapter and activity are static, so they are shared by every instance, and the last
 * one written wins.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.Episode;
import com.Drabefen.ZainIslamic.R;
import com.Drabefen.ZainIslamic.Singleton.JsonSingleton;
import com.Drabefen.ZainIslamic.Utility.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodesFragment extends Fragment {
    protected View view;
    /**
     * Set in onCreateView and handed to each EpisodesAdapter constructor.
     */
    private static FragmentActivity activity;
    JsonObjectRequest jsObjRequest;
    /**
     * Replaced on each parsed response: the episodes in server order, plus an empty Episode at
     * index 1 that stands for the advertisement row.
     */
    static ArrayList<Episode> episodeArrayList;
    /**
     * Static so that imageLoaded can refresh the adapter most recently built by any instance.
     */
    public static EpisodesAdapter episodesArrayAdapter;
    ListView episodeListView;
    ListView archiveEpisodesListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FloatingActionButton fab;

    JsonObjectRequest episodeObjRequest;
    Spinner spinner;

    /**
     * Filled from the response's "meta" object and read when the advertisement row is bound in
     * getView.
     */
    String advertisementImage, advertisementLink;

    /**
     * Written in onCreateView and read only when setUpJsonRequest builds a request, so it must be
     * set before that call.
     */
    static String webServiceURL;
    static String yearEpisodeURL;
    private ImageView advertisementImageView;

    public EpisodesFragment() {
        // Required empty public constructor
    }

    /**
     * The year is kept as a string and parsed in onCreateView, so a value that is not numeric
     * throws NumberFormatException there.
     */
    public static EpisodesFragment newInstance(String year) {
        EpisodesFragment episodesFragment = new EpisodesFragment();
        Bundle args = new Bundle();
        args.putString("year", year);
        episodesFragment.setArguments(args);
        return episodesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.episodes_fragment_layout, container, false);
        activity = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutEpisodeFragment);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // The spinner shows from the start and is cleared in jsonOnResponse, on success or on a
        // parse failure, or when the request fails.
        swipeRefreshLayout.setRefreshing(true);
        String year = getArguments().getString("year");
        // "1" (or "01") selects the latest-episodes URL. Any other number is appended to the year
        // URL, so "2016" gives year_episodes_URL followed by 2016.
        if (Integer.valueOf(year) == 1) {
            webServiceURL = getString(R.string.latest_episodes_URL);
        } else {
            webServiceURL = getString(R.string.year_episodes_URL) + year;
        }
        // Hidden until a response parses, because the archive dialog it opens needs the year list
        // that jsonOnResponse caches.
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EpisodeArchive archive = EpisodeArchive.newInstance();
                archive.show(getFragmentManager(), "archive");
            }
        });
        // The request is built even when offline, so jsObjRequest is never null when onDestroyView
        // cancels it.
        setUpJsonRequest();
        if (!haveNetworkConnection()) {
            Toast.makeText(getContext(), "No Internet Connection, Pull down to Refresh", Toast.LENGTH_SHORT).show();
        } else {
            JsonSingleton.getInstance(getContext()).addToRequestQueue(jsObjRequest);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!haveNetworkConnection()) {
                    Toast.makeText(getContext(), "Please connect to the Internet", Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Empties the list at once by installing an empty adapter, then builds a new
                    // request so that jsObjRequest points at the request now in flight.
                    episodesArrayAdapter = new EpisodesAdapter(getContext(), new ArrayList<Episode>(), activity);
                    episodeListView = (ListView) view.findViewById(R.id.episodesListViewIDD);
                    episodeListView.setAdapter(episodesArrayAdapter);
                    setUpJsonRequest();

                    JsonSingleton.getInstance(getContext()).addToRequestQueue(jsObjRequest);
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // An answer that arrives after the page is gone has no page to fill.
        jsObjRequest.cancel();
        super.onDestroyView();
    }

    /**
     * Builds, but does not queue, a GET with no body. Callers add it to the JsonSingleton queue. A
     * success goes to jsonOnResponse, and a network or HTTP error shows a toast and stops the
     * spinner.
     */
    public void setUpJsonRequest() {
        jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, webServiceURL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        jsonOnResponse(response);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(), "Error, Check your Connection", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Expects an "objects" array and a "meta" object holding a "year" array, "ad_image" and
     * "ad_link". If any key is missing or has the wrong type, it throws JSONException and lands in
     * the catch branch, which offers another year.
     */
    void jsonOnResponse(JSONObject response) {
        try {
            // A new list, not a cleared one, so the adapter already on screen keeps its own data
            // until it is replaced.
            episodeArrayList = new ArrayList<>();
            swipeRefreshLayout.setRefreshing(true);
            JSONArray episodesJsonArray = response.getJSONArray("objects");
            Log.d("jsonEpisode", "" + response);
            Log.d("jsonEpisode", "" + episodesJsonArray);
            JSONArray archiveYears = response.getJSONObject("meta").getJSONArray("year");
            ArrayList<String> archiveYearsList = new ArrayList<>();

            for (int i = 0; i < archiveYears.length(); i++) {
                archiveYearsList.add(archiveYears.getString(i));
            }
            // Cached before the episodes are read, so the dialog opened by the catch branch can
            // still list years when only the episode array is empty.
            Cache.getInstance().getLru().put("ArchiveEpisodeYear", archiveYearsList);
            // Reading element 0 also makes an empty episode array throw, so a year with no
            // episodes reaches the catch block, after the years that it offers are cached.
            Log.d("year", " " + episodesJsonArray.getJSONObject(0).getString("year"));
            advertisementImage = response.getJSONObject("meta").getString("ad_image");
            advertisementLink = response.getJSONObject("meta").getString("ad_link");

            fab.setVisibility(View.VISIBLE);
            // The placeholder goes in just before episode 1, so three episodes give the rows [ep0,
            // ad, ep1, ep2]. A single episode gives no ad row. Episode receives i, its index in
            // the JSON, not its list position.
            for (int i = 0; i < episodesJsonArray.length(); i++) {
                if (i == 1) {
                    episodeArrayList.add(new Episode());
                }
                episodeArrayList.add(new Episode(episodesJsonArray.getJSONObject(i), i));
            }
            Log.d("episodesarraylist size ", "" + episodesJsonArray.length());
            // A new adapter is created for each response and replaces the static one that
            // imageLoaded refreshes.
            episodesArrayAdapter = new EpisodesAdapter(getContext(), episodeArrayList, activity);
            episodeListView = (ListView) view.findViewById(R.id.episodesListViewIDD);
            episodeListView.setAdapter(episodesArrayAdapter);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            //No episodes this year show dialog fragment
            Toast.makeText(getContext(), "No Episodes for This Year, Choose Another Year", Toast.LENGTH_LONG).show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // The same picker the FAB opens, so the user can move straight to a year that has
            // episodes.
            EpisodeArchive.newInstance().show(getFragmentManager(), "EpisodeArchive");

        }
    }

    /**
     * Year picker dialog. It is a public static nested class so that the framework can re-create
     * it without an enclosing fragment.
     */
    public static class EpisodeArchive extends DialogFragment {

        ListView listView;
        TextView dialogTitle;

        /**
         * The bundle is empty. All data comes from the shared Cache.
         */
        static EpisodeArchive newInstance() {
            EpisodeArchive f = new EpisodeArchive();

            Bundle args = new Bundle();
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.episodes_year_dialog, container);
            listView = (ListView) view.findViewById(R.id.archiveEpisodesListView);
            dialogTitle = (TextView) view.findViewById(R.id.dialogTitleTextView);
            dialogTitle.setTypeface(MainActivity.ZAIN_FONT);
            // Must run before the dialog's content is set, since a window feature cannot be
            // requested after that.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The list that jsonOnResponse stores in the LRU cache before the FAB is made visible.
            ArrayList<String> archiveYearsList = (ArrayList<String>) Cache.getInstance().getLru().get("ArchiveEpisodeYear");
            // Each year is shown in the second text line (text2) of the platform's two-line item
            // layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text2, archiveYearsList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Closes the dialog, then swaps the whole page for a fresh EpisodesFragment
                    // for the tapped year, converted to a string with "" +.
                    getDialog().dismiss();
                    EpisodesFragment episodesFragment = EpisodesFragment.newInstance("" + parent.getItemAtPosition(position));
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Not added to the back stack, so Back does not return to the previous year.
                    fm.beginTransaction().replace(R.id.fragmentFrameLayout, episodesFragment).commit();
                }
            });


            return view;
        }
    }

    /**
     * Needs an adapter to exist: episodesArrayAdapter stays null until the first response or
     * refresh creates one.
     */
    public static void imageLoaded() {
        episodesArrayAdapter.notifyDataSetChanged();
    }


    /**
     * Returns true when any network whose type name is WIFI or MOBILE (case ignored) is connected.
     * Other network types are ignored.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Compiles without a throws clause because the try body throws only unchecked
            // exceptions, so the precise rethrow stays unchecked.
            throw e;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * An inner, non-static class, so it reads the fragment's advertisement fields and calls the
     * fragment's startActivity and getString.
     */
    public class EpisodesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private ArrayList episodes = new ArrayList();
        private Context context;
        public int itemPosition;

        public EpisodesAdapter(Context context, ArrayList<Episode> objects, FragmentActivity activity) {
            // The inflater comes from the fragment's context, not the context parameter.
            mInflater = LayoutInflater.from(getContext());
            this.context = context;
            this.episodes = objects;

        }

        @Override
        public int getCount() {
            return episodes.size();
        }


        @Override
        public int getViewTypeCount() {
            // Two view types let ListView recycle advertisement rows and episode rows separately.
            // getItemViewType must return only 0 or 1.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 1 is the advertisement row, matching the placeholder that jsonOnResponse
            // inserts at index 1.
            return position == 1 ? 1 : 0;
        }

        @Override
        public Episode getItem(int position) {
            return (Episode) episodes.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            AdHolder adHolder;
            final Episode episode = getItem(position);
            final int type = getItemViewType(position);
            final Holder vh;
            switch (type) {
                case 1:
                    if (convertView == null) {
                        adHolder = new AdHolder();
                        convertView = mInflater.inflate(R.layout.episode_recycle_adviewer, parent, false);

                        adHolder.adImage = (ImageView) convertView.findViewById(R.id.adImage);


                        convertView.setTag(adHolder);
                    } else {
                        adHolder = (AdHolder) convertView.getTag();
                    }

                    // The image and the click listener are set again on every bind, because a
                    // recycled ad view keeps its old ones.
                    Picasso.with(getContext())
                            .load(advertisementImage)
                            .into(adHolder.adImage);
                    adHolder.adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(advertisementLink));
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    if (convertView == null) {
                        vh = new Holder();
                        convertView = mInflater.inflate(R.layout.episodes_recycle_viewr, parent, false);

                        vh.numberBackGroundLinearLayout = (LinearLayout) convertView.findViewById(R.id.number_bg);
                        vh.answersHolderLinearLayout = (LinearLayout) convertView.findViewById(R.id.answersHolderLinearLayout);

                        vh.episodeQuestion = (TextView) convertView.findViewById(R.id.questionTextTextView);
                        vh.episodeQuestion.setTypeface(MainActivity.ZAIN_FONT);
                        vh.answerOneBtn = (Button) convertView.findViewById(R.id.answerOneBtn);
                        vh.answerOneBtn.setTypeface(MainActivity.ZAIN_FONT);
                        vh.answerTwoBtn = (Button) convertView.findViewById(R.id.answerTwoBtn);
                        vh.answerTwoBtn.setTypeface(MainActivity.ZAIN_FONT);
                        vh.answerThreeBtn = (Button) convertView.findViewById(R.id.answerThreeBtn);
                        vh.answerThreeBtn.setTypeface(MainActivity.ZAIN_FONT);
                        vh.shareAndHowLinearLayout = (LinearLayout) convertView.findViewById(R.id.shareAndHowLinearLayout);
                        vh.howToBtn = (Button) convertView.findViewById(R.id.howto_btn);
                        vh.howToBtn.setTypeface(MainActivity.ZAIN_FONT);
                        vh.shareBtn = (Button) convertView.findViewById(R.id.share_btn);
                        vh.shareBtn.setTypeface(MainActivity.ZAIN_FONT);
                        vh.episodeNumberTextView = (TextView) convertView.findViewById(R.id.episode_number);
                        vh.episodeNumberTextView.setTypeface(MainActivity.ZAIN_FONT);
                        vh.episodeVideoImageView = (ImageView) convertView.findViewById(R.id.episodeVideoImageView);
                        vh.playYoutubeVideoBtn = (Button) convertView.findViewById(R.id.playYoutubeVideoBtn);
                        vh.imageViewVideoDecorationLeft = (ImageView) convertView.findViewById(R.id.imageViewVideoDecorationLeft);
                        vh.imageViewVideoDecorationRight = (ImageView) convertView.findViewById(R.id.imageViewVideoDecorationRight);


                        convertView.setTag(vh);
                    } else {
                        vh = (Holder) convertView.getTag();
                    }
                    // Text, thumbnail and number are rebound on every call, since convertView may
                    // have shown another episode.
                    vh.episodeQuestion.setText(getItem(position).getQuestion());
                    vh.answerOneBtn.setText(getItem(position).getChoice1());
                    vh.answerTwoBtn.setText(getItem(position).getChoice2());
                    vh.answerThreeBtn.setText(getItem(position).getChoice3());
                    Picasso.with(getContext())
                            .load(episode.getThumbnailLink())
                            .into(vh.episodeVideoImageView);

                    vh.episodeVideoImageView.setTag("" + position);
                    vh.episodeNumberTextView.setText(episode.getNumber());

                    vh.imageViewVideoDecorationLeft.setVisibility(View.VISIBLE);
                    vh.imageViewVideoDecorationRight.setVisibility(View.VISIBLE);
                    vh.numberBackGroundLinearLayout.setVisibility(View.VISIBLE);
                    vh.playYoutubeVideoBtn.setVisibility(View.VISIBLE);

                    vh.playYoutubeVideoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the episode's video in the standalone player from 0 ms, with
                            // autoplay on and lightbox mode off.
                            Intent lVideoIntent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", episode.getYoutubeID(), 0, true, false);
                            startActivity(lVideoIntent);
                        }
                    });

                    // Only row 0, and only when its episode allows it, gets the question, answers,
                    // how-to and share controls. Every other row hides them, so a recycled row-0
                    // view does not carry them over.
                    if (position == 0 && episode.isShowQuestion()) {
                        vh.answerOneBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each answer button sends its choice number, "1" to "3", as the
                                // SMS body.
                                answersButton("1");
                            }
                        });


                        vh.answerTwoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                answersButton("2");
                            }
                        });


                        vh.answerThreeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                answersButton("3");
                            }
                        });


                        vh.howToBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Built on the context given to the adapter's constructor.
                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.how_to_alert_dialog);
                                dialog.setTitle(getString(R.string.how_to));
                                TextView description = (TextView) dialog.findViewById(R.id.how_to_description);
                                description.setText(getString(R.string.how_to_message));
                                Button dialogButton = (Button) dialog.findViewById(R.id.how_to_btn_dismiss);
                                // if button is clicked, close the custom dialog
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                        });


                        vh.shareBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
                                // Wrapped in a chooser so the user picks the app that receives the
                                // share text.
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                            }
                        });
                        convertView.findViewById(R.id.questionAndAnswerLinearLayout).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.shareAndHowLinearLayout).setVisibility(View.VISIBLE);

                    } else {
                        convertView.findViewById(R.id.questionAndAnswerLinearLayout).setVisibility(View.GONE);
                        convertView.findViewById(R.id.shareAndHowLinearLayout).setVisibility(View.GONE);

                    }
                    break;
            }
            return convertView;
        }

        /**
         * Opens the messaging app addressed to the short_code number, with value prefilled through
         * the "sms_body" extra. startActivity throws ActivityNotFoundException if no app handles
         * the sms: URI.
         */
        protected void answersButton(String value) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + getString(R.string.short_code)));

            // Message to be send to the number
            intent.putExtra("sms_body", value);
            startActivity(intent);
        }

        /**
         * Caches each episode row's view lookups in the row's tag, so findViewById runs only when
         * the row is first inflated.
         */
        private class Holder {
            private TextView episodeTitle, episodeNumberTextView, episodeQuestion;
            private ImageView episodeVideoImageView, imageViewVideoDecorationLeft, imageViewVideoDecorationRight;
            private LinearLayout questionAndAnswerLinearLayout, shareAndHowLinearLayout, numberBackGroundLinearLayout, answersHolderLinearLayout;
            private Button answerOneBtn, answerTwoBtn, answerThreeBtn, howToBtn, shareBtn, playYoutubeVideoBtn;
        }

        private class AdHolder {
            private ImageView adImage;
        }
    }
}
