/*
 * Speaks a chat answer and then listens again: prepare takes the answer text from the semantic
 * JSON, and run restarts voice recognition so the conversation goes on.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatExecutor extends Executor {

    private static final String TAG = "ChatExecutor";

    public ChatExecutor(Context context) {
        super(context);
    }

    @Override
    public void prepare(SemanticItem semanticItem) {

        String json = semanticItem.getSemanticJson();
        mCanExecute = false;
        if (json != null && json.length() != 0) {
            try {
                JSONObject obj = new JSONObject(json);
                String key = obj.getString("semantic_action");
                // Only the "answer" action enables execution; a missing key throws JSONException,
                // which is caught, and mCanExecute stays false.
                if (key.equals("answer")) {
                    // The whole "semantic_args" value is read as a string and used unchanged as
                    // the speech text.
                    String jonsStr = obj.getString("semantic_args");
                    Log.d(TAG, "answer content= " + jonsStr);
                    mCanExecute = true;
                    mNeedTtsSpeak = true;
                    mSpeakContent = jonsStr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        mCanExecute = false;
        // Restarting recognition is the entire action, since the answer itself is spoken through
        // mSpeakContent.
        RobotService.get().processVoiceRecog(true);
    }
}
