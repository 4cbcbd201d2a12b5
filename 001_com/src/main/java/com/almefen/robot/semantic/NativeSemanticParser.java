/*
 * Adapts the shared ParserManager instance to ISemanticParser, forwarding parse, cancel and
 * release to it. Each call checks for a null manager first; in that case parse yields null, and
 * cancel and release do nothing.
 */
package com.almefen.robot.semantic;

import android.content.Context;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.parser.ParserManager;

public class NativeSemanticParser implements ISemanticParser {
    private static final String TAG = "NativeSemanticParser";
    ParserManager mParserManager;

    public NativeSemanticParser(Context context) {
        mParserManager = ParserManager.getInstance(context);
    }

    public void release() {
        if (mParserManager != null) {
            mParserManager.release();
        }
    }

    public void cancel() {
        if (mParserManager != null) {
            mParserManager.cancel();
        }
    }

    @Override
    public SemanticItem parse(RecogResultItem recogResultItem) {
        return (mParserManager == null) ? null : mParserManager.parse(recogResultItem);
    }
}
