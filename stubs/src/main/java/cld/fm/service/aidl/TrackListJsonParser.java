/*
 * Stand-in for the parser that ships with the FM app's AIDL: turns the JSON track list that
 * IFmCtrolCallBack.oprateResult delivers into RemoteTrack objects. The list is a JSON array of
 * objects with "trackTitle" and "nickname" (or an object holding it under "tracks").
 */
package cld.fm.service.aidl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TrackListJsonParser {

    /** Appends the tracks of json to tracks; a null or empty string adds nothing. */
    public static void parseTrackJSON(String json, List<RemoteTrack> tracks) throws JSONException {
        if (json == null || json.trim().length() == 0) {
            return;
        }
        String text = json.trim();
        JSONArray array;
        if (text.startsWith("[")) {
            array = new JSONArray(text);
        } else {
            array = new JSONObject(text).getJSONArray("tracks");
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            RemoteTrack track = new RemoteTrack();
            track.mTrackTitle = obj.optString("trackTitle", "");
            track.mNickname = obj.optString("nickname", "");
            tracks.add(track);
        }
    }
}
