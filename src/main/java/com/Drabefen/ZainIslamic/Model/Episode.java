package com.Drabefen.ZainIslamic.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An episode of the episodes answer; the blank one stands for the ad row.
 */
public class Episode {
    private String number;
    private String question;
    private String choice1;
    private String choice2;
    private String choice3;
    private String thumbnailLink;
    private String youtubeID;
    private boolean showQuestion;

    public Episode() {
    }

    /**
     * position is the episode's place in the answer; EpisodesAdapter shows the question of the
     * first row alone.
     */
    public Episode(JSONObject json, int position) throws JSONException {
        number = json.getString("number");
        question = json.getString("question");
        choice1 = json.getString("choice1");
        choice2 = json.getString("choice2");
        choice3 = json.getString("choice3");
        thumbnailLink = json.getString("thumbnail");
        youtubeID = json.getString("youtube_id");
        showQuestion = json.getBoolean("show_question");
    }

    public String getNumber() {
        return number;
    }

    public String getQuestion() {
        return question;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public String getYoutubeID() {
        return youtubeID;
    }

    public boolean isShowQuestion() {
        return showQuestion;
    }
}
