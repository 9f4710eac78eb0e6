package com.Drabefen.ZainIslamic.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city of the server's "city/" answer, with its mosques and each mosque's people.
 */
public class City {
    public String name;
    /**
     * Null when the city has no mosques.
     */
    public Mosque[] mosques;

    public City(JSONObject json) throws JSONException {
        name = json.getString("name");
        JSONArray list = json.optJSONArray("mosques");
        if (list != null && list.length() > 0) {
            mosques = new Mosque[list.length()];
            for (int i = 0; i < list.length(); i++)
                mosques[i] = new Mosque(list.getJSONObject(i));
        }
    }

    public static class Mosque {
        public String name;
        public String area;
        /**
         * Null when the mosque has no people.
         */
        public People[] people;

        Mosque(JSONObject json) throws JSONException {
            name = json.getString("name");
            area = json.getString("area");
            JSONArray list = json.optJSONArray("people");
            if (list != null && list.length() > 0) {
                people = new People[list.length()];
                for (int i = 0; i < list.length(); i++)
                    people[i] = new People(list.getJSONObject(i));
            }
        }
    }

    public static class People {
        public String name;
        /**
         * 2 shows both tags, 1 hides tag0, 0 hides tag1.
         */
        public int available;

        People(JSONObject json) throws JSONException {
            name = json.getString("name");
            available = json.getInt("available");
        }
    }
}
