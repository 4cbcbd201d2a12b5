/*
 * Process-wide entry point owning one native parser, one network parser and one executor, all
 * created together on the first getInstance. parse tries the native parser and falls back to the
 * network one, and execute hands the item to the executor. release frees all three and clears the
 * singleton. After that, callers still holding the old instance get null from parse and false from
 * execute, and getInstance builds a fresh manager.
 */
package com.almefen.robot.semantic;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;

public class SemanticManager {
    private static final String TAG = "SemanticManager";
    private static SemanticManager mInstance = null;

    NativeSemanticParser mNativeSemanticParser;
    NetSemanticParser mNetSemanticParser;
    SemanticExecutor mSemanticExecutor;

    public static final int SCORE_100 = 100;
    public static final int SCORE_70 = 70;

    /**
     * Lazily creates the instance with the first caller's context; later calls ignore their
     * context argument.
     */
    public static SemanticManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SemanticManager(context);
        }
        return mInstance;
    }

    private SemanticManager(Context context) {
        mNativeSemanticParser = new NativeSemanticParser(context);
        mNetSemanticParser = new NetSemanticParser();
        mSemanticExecutor = new SemanticExecutor(context);
    }

    public void release() {
        if (mNativeSemanticParser != null) {
            mNativeSemanticParser.release();
            mNativeSemanticParser = null;
        }

        if (mNetSemanticParser != null) {
            mNetSemanticParser.release();
            mNetSemanticParser = null;
        }

        if (mSemanticExecutor != null) {
            mSemanticExecutor.release();
            mSemanticExecutor = null;
        }

        mInstance = null;
    }

    public void cancel() {
        if (mNativeSemanticParser != null) {
            mNativeSemanticParser.cancel();
        }

        if (mNetSemanticParser != null) {
            mNetSemanticParser.cancel();
        }

        if (mSemanticExecutor != null) {
            mSemanticExecutor.cancel();
        }

    }

    /**
     * The native parser gates the whole method: once release has nulled it, neither parser is
     * tried and null is returned.
     */
    public SemanticItem parse(RecogResultItem recogResultItem) {
        SemanticItem ret = null;
        if (mNativeSemanticParser != null) {
            ret = mNativeSemanticParser.parse(recogResultItem);
            if (ret == null) {
                ret = mNetSemanticParser.parse(recogResultItem);
            }

            if (ret != null) {
                Log.d(TAG, "SemanticItem:" + ret.toString());
            }
        }
        return ret;
    }

    public boolean execute(SemanticItem semanticItem) {
        return mSemanticExecutor != null ? mSemanticExecutor.execute(semanticItem) : false;
    }
}
