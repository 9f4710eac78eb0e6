/*
 * Lists Quran recitations fetched as JSON from the server and plays the chosen one through the
 * MediaPlayer shared as MainActivity.mp, with play/pause, stop and a seek bar. The request is
 * built in onActivityCreated and queued by getQuraanJson; its response replaces the list, sets the
 * first entry's link as the default, refreshes the adapter and caches the raw JSON in preferences.
 * Playback state is held in linkToPlay, paused and the shared player: play() pauses, resumes, or
 * resets and prepares asynchronously, and the prepared listener starts the track and a 100 ms
 * handler loop that moves the seek bar. Seek bar touches stop that loop, seek the player and start
 * it again.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.Quraan;
import com.Drabefen.ZainIslamic.R;
import com.Drabefen.ZainIslamic.Singleton.JsonSingleton;
import com.Drabefen.ZainIslamic.Utility.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuraanPageFragment extends ListFragment  implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    JsonObjectRequest jsonObjectRequest;
    QuraanAdapter adapter;
    LinkedList<Quraan> quraan = new LinkedList<>();
    /**
     * Index of the highlighted row; 0 matches the default link, which is taken from the first
     * entry.
     */
    int chosen = 0;
    final String QURAAN_URL = "quran/?limit=0";
    /**
     * Stays empty until a response arrives or a row is tapped.
     */
    String linkToPlay = "";

    MediaPlayer mp;
    ImageButton playBtn;
    ImageButton stopBtn;
    SeekBar seekBar;
    ProgressBar playProgress;
    Utilities utils;



    public QuraanPageFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.quraan_page, container, false);
        SharedPreferences sharedPref = getActivity()
                .getPreferences(Context.MODE_PRIVATE);
        String quraanJson = sharedPref.getString("quraanJson", null);
        if (quraanJson != null) {
            try {
                getQuraanJson();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        playBtn = (ImageButton) v.findViewById(R.id.btn_play);
        stopBtn =  (ImageButton) v.findViewById(R.id.btn_stop);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
        playProgress = (ProgressBar) v.findViewById(R.id.play_progress);
        playProgress.setVisibility(View.GONE);

        // The player is a static on MainActivity, so playback can outlive this page, and the
        // listeners set below replace any that the player already had.
        mp = MainActivity.mp;

        utils = new Utilities();

        // Listeners
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar stays disabled until the player is prepared, because the duration means
        // nothing before then.
        seekBar.setEnabled(false);
        mp.setOnCompletionListener(this);

        // Second half of play(): once prepareAsync finishes, this starts playback, makes the
        // controls usable again, starts the update loop and hides the spinner.
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();

                playBtn.setClickable(true);
                seekBar.setEnabled(true);

                // Updating progress bar
                updateProgressBar();
                playProgress.setVisibility(View.GONE);
            }
        });

        /**
         * Play button click event
         * plays a song and changes button to pause image
         * pauses a song and changes button to play image
         * */
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        /**
         * Stop button click event
         * */
        stopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing paused makes the next play() take the reset-and-prepare path, since a
                // stopped player cannot simply be started again.
                mp.stop();
                paused = false;
                mHandler.removeCallbacks(mUpdateTimeTask);
                seekBar.setProgress(0);
                playBtn.setImageResource(R.drawable.btn_play);
                seekBar.setEnabled(false);
                playProgress.setVisibility(View.GONE);

            }
        });
        return v;
    }

    /**
     * True only after play() has paused the player; it decides whether the next play() resumes or
     * reloads linkToPlay.
     */
    private boolean paused = false;
    /**
     * Example: while playing, a tap pauses and shows the play image; after a pause it calls
     * start(); otherwise it resets the player, loads linkToPlay and prepares it asynchronously,
     * and the prepared listener starts it.
     */
    public void play(){
        try {
            if(mp.isPlaying()){
                playBtn.setImageResource(R.drawable.btn_play);
                mp.pause();
                paused = true;
                return;
            }
            if(paused){
                mp.start();
            }
            else{
                mp.reset();
                mp.setDataSource(linkToPlay);
                // The button stays unclickable while preparing, so a second tap cannot reset the
                // player halfway through preparation.
                playBtn.setClickable(false);
                seekBar.setEnabled(false);
                playProgress.setVisibility(View.VISIBLE);
                mp.prepareAsync();
                seekBar.setProgress(0);
                // The maximum is 100 because the update loop sets the progress from
                // utils.getProgressPercentage.
                seekBar.setMax(100);
            }

        }
        catch (Exception e){
            // A failure, such as setDataSource rejecting the link, returns before paused and the
            // button image are changed.
            e.printStackTrace();
            return;
        }
        // Reached after resuming or after starting preparation. In each case the button shows the
        // pause image.
        paused = false;
        playBtn.setImageResource(R.drawable.btn_pause);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new QuraanAdapter(getActivity(), quraan);
        setListAdapter(adapter);

        if(quraan.size() > 1){
            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }

        // Built here instead of in onCreateView because it needs the base_URL resource; the
        // listener below fills the shared list, and the error listener only hides the spinner and
        // shows a toast.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getResources().getString(R.string.base_URL) + QURAAN_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject quraanList) {
                Log.d("In QuraanPageFragment", quraanList.toString());
                try {
                    // The "objects" field is read as a string and parsed as an array, and each
                    // element must have "name" and "path"; a missing field becomes a
                    // RuntimeException.
                    JSONArray jArray = new JSONArray(quraanList.getString("objects"));
                    quraan.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        Quraan qr = new Quraan(jArray.getJSONObject(i).getString("name"), jArray.getJSONObject(i).getString("path"));
                        quraan.add(qr);
                    }

                    // An empty array leaves the previous linkToPlay unchanged.
                    if (!quraan.isEmpty()) {
                        linkToPlay = quraan.get(0).getAudioLink();
                    }
                    getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();

                    // onCreateView checks only whether this "quraanJson" key exists and never
                    // parses it.
                    SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("quraanJson", quraanList.toString());
                    editor.apply();
                }
                catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Error, Check your Connection", Toast.LENGTH_SHORT).show();
            }
        });

        getQuraanJson();

        // The player is shared, so a track started on an earlier visit may still be playing; the
        // controls are set to match it.
        if(mp.isPlaying()){
            playBtn.setImageResource(R.drawable.btn_pause);
            seekBar.setEnabled(true);
        }


        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Nothing is left to fill or follow once the page is gone; the player plays on.
        jsonObjectRequest.cancel();
        // The update loop writes to seekBar, so it must not outlive the view.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroyView();
    }

    public void getQuraanJson() {
        JsonSingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Draws each recitation in a duaa_row and marks only the chosen row with the circle icon.
     */
    public class QuraanAdapter extends ArrayAdapter<Quraan> {

        public QuraanAdapter(Context context) {
            super(context, 0);
        }

        public QuraanAdapter(Context context, List<Quraan> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.duaa_row, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.row_duaa_title);
            title.setText(this.getItem(position).getName());
            title.setTypeface(MainActivity.ZAIN_FONT);
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_circle);
            // Both branches are needed because a recycled row may carry the icon state of another
            // position.
            if (position != chosen)
                icon.setVisibility(ImageView.INVISIBLE);
            else
                icon.setVisibility(ImageView.VISIBLE);

            return convertView;
        }


    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        chosen = position;

        //tell the array adapter that the data set changed, ready to redraw
        adapter.notifyDataSetChanged();
        // The tapped row's link replaces the current one; clearing paused and stopping the player
        // below make play() see a player that is neither playing nor paused, so it reloads from
        // the new link.
        linkToPlay = quraan.get(position).getAudioLink();

        paused = false;
        mp.stop();

        play();
    }

    /**
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // One call schedules the first run after 100 ms; each run schedules the next, so the loop
        // runs until removeCallbacks is called.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically updates the seek bar from the player position
     * */
    private Handler mHandler = new Handler();
    /**
     * Reads the duration and position in milliseconds and maps them onto the seek bar through
     * utils.getProgressPercentage.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating progress bar
            int progress = (int)(utils.getProgressPercentage(currentDuration, totalDuration));
            seekBar.setProgress(progress);

            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the update loop stops; the seek bar keeps its last position.
        mHandler.removeCallbacks(mUpdateTimeTask);


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again so that updateProgressBar below cannot leave two loops posting at once.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        // utils.progressToTimer converts the seek bar value back into a player position for
        // seekTo.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
