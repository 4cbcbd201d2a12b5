/*
 * Turns one speech recognition result into a SemanticItem by asking a set of domain parsers in
 * turn. The constructor reads the VoiceRobotParams feature flags once and puts a parser into a
 * fixed slot of mBaseParser for each enabled domain. parse checks the same flags again and calls
 * those slots in its own priority order, which is not slot order. getInstance hands out one shared
 * instance, and release tears it down so the next getInstance builds a new one.
 */
package com.almefen.robot.semantic.parser;

import static com.almefen.common.VoiceRobotParams.*;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;

public class ParserManager {
    private static final String TAG = "ParserManager";

    /**
     * Each domain has a fixed slot index (0 navi, 9 network, 16 volume, and so on) that only pairs
     * the constructor with parse. A slot stays null while its flag is off, so every use must be
     * guarded by that same flag.
     */
    private BaseParser[] mBaseParser;
    private static ParserManager mInstance = null;

    /**
     * Creates the shared instance lazily. The context is used only on the call that builds it and
     * is ignored after that, until release clears mInstance.
     */
    public static ParserManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ParserManager(context);
        }
        return mInstance;
    }

    private ParserManager(Context context) {
        Log.d(TAG, "ParserManager()");
        // Seventeen slots cover indices 0 to 16; VolumeParser takes the highest, 16.
        mBaseParser = new BaseParser[17];
        if (NaviEnable) {
            mBaseParser[0] = new NaviParser(context);
        }
        if (NetworkEnable) {
            mBaseParser[9] = new NetworkParser(context);
        }
        if (CameraEnable) {
            mBaseParser[10] = new CameraParser(context);
        }
        if (BrightnessEnable) {
            mBaseParser[8] = new BrightnessParser(context);
        }
        if (VolumeEnable) {
            mBaseParser[16] = new VolumeParser(context);
        }
        if (RobotEnable) {
            mBaseParser[13] = new RobotParser(context);
        }
        if (CommonControlEnable) {
            mBaseParser[14] = new CommonControlParser(context);
        }
        if (AppEnable) {
            mBaseParser[1] = new AppParser(context);
        }
        if (SelectEnable) {
            mBaseParser[2] = new SelectParser(context);
        }
        if (MediaControlEnable) {
            mBaseParser[3] = new MediaControlParser(context);
        }
        if (PhoneEnable) {
            mBaseParser[4] = new PhoneParser(context);
        }
        if (MediaEnable) {
            mBaseParser[5] = new MediaParser(context);
        }
        // NetMediaEnable gets its own MediaParser in slot 12, separate from the one in slot 5, so
        // with both flags on a result can be tried by two MediaParser instances.
        if (NetMediaEnable) {
            mBaseParser[12] = new MediaParser(context);
        }
        if (ChatEnable) {
            mBaseParser[6] = new ChatParser(context);
        }
        if (WeatherEnable) {
            mBaseParser[7] = new WeatherParser(context);
        }
        if (NetRadioEnable) {
            mBaseParser[11] = new NetRadioParser(context);
        }
        if (StockEnable) {
            mBaseParser[15] = new StockParser(context);
        }
    }

    public void cancel() {

    }

    /**
     * Releases and nulls every filled slot, then drops the singleton so a later getInstance builds
     * fresh parsers instead of returning this emptied one.
     */
    public void release() {
        for (int i=0; i<mBaseParser.length; i++) {
            if (mBaseParser[i] != null) {
                mBaseParser[i].release();
                mBaseParser[i] = null;
            }
        }
        mInstance = null;
    }

    // Parsers are tried in a fixed priority order; the first non-null result wins.
    public SemanticItem parse(RecogResultItem recogItem) {
        SemanticItem semanticItem = null;
        // SelectParser runs first, so any result it turns into an item never reaches the robot,
        // control or domain parsers below.
        if (SelectEnable) {
            semanticItem = mBaseParser[2].parse(recogItem);
        }
        if (RobotEnable && semanticItem == null) {
            semanticItem = mBaseParser[13].parse(recogItem);
        }
        if (CommonControlEnable && semanticItem == null) {
            semanticItem = mBaseParser[14].parse(recogItem);
        }
        if (NaviEnable && semanticItem == null) {
            semanticItem = mBaseParser[0].parse(recogItem);
        }
        if (NetworkEnable && semanticItem == null) {
            semanticItem = mBaseParser[9].parse(recogItem);
        }
        if (CameraEnable && semanticItem == null) {
            semanticItem = mBaseParser[10].parse(recogItem);
        }
        if (MediaControlEnable && semanticItem == null) {
            semanticItem = mBaseParser[3].parse(recogItem);
        }
        if (BrightnessEnable && semanticItem == null) {
            semanticItem = mBaseParser[8].parse(recogItem);
        }
        if (VolumeEnable && semanticItem == null) {
            semanticItem = mBaseParser[16].parse(recogItem);
        }
        if (AppEnable && semanticItem == null) {
            semanticItem = mBaseParser[1].parse(recogItem);
        }
        if (NetRadioEnable && semanticItem == null) {
            semanticItem = mBaseParser[11].parse(recogItem);
        }
        if (MediaEnable && semanticItem == null) {
            semanticItem = mBaseParser[5].parse(recogItem);
        }
        if (NetMediaEnable && semanticItem == null) {
            semanticItem = mBaseParser[12].parse(recogItem);
        }
        if (PhoneEnable && semanticItem == null) {
            semanticItem = mBaseParser[4].parse(recogItem);
        }
        // Chat is skipped while RobotService reports that it needs a next input, and Weather and
        // Stock are still tried after it.
        if (ChatEnable && semanticItem == null && !RobotService.get().needNextInput()) {
            semanticItem = mBaseParser[6].parse(recogItem);
        }
        if (WeatherEnable && semanticItem == null) {
            semanticItem = mBaseParser[7].parse(recogItem);
        }
        if (StockEnable && semanticItem == null) {
            semanticItem = mBaseParser[15].parse(recogItem);
        }
        // Null when every enabled parser declines or no flag is on.
        return semanticItem;
    }
}
