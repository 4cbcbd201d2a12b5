/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.SpeechError: an error code of the speech engine
 * with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The speech component (engine) is not installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    /** The engine failed (here: the system speech engine reported an error). */
    public static final int ERROR_ENGINE_CALL_FAIL = 20999;

    private final int mErrorCode;

    public SpeechError(int errorCode) {
        this(errorCode, describe(errorCode));
    }

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** The description, followed by the code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        String text = getMessage();
        if (withCode) {
            text = text + "(错误码:" + mErrorCode + ")";
        }
        return text;
    }

    private static String describe(int code) {
        switch (code) {
            case ERROR_COMPONENT_NOT_INSTALLED:
                return "speech component not installed";
            case ERROR_ENGINE_CALL_FAIL:
                return "speech engine failed";
            default:
                return "speech error";
        }
    }
}
