/*
 * Sends playback commands to an audio service by writing an "action" extra on a single static
 * intent and starting the service that the intent resolves to. The string constants name action
 * keys and values and play modes.
 */
package com.almefen.robot.media;

import android.content.Context;
import android.content.Intent;

import com.almefen.robot.utils.Utils;

public abstract class MediaCommon {


	public static final String ACTION = "action";
	public static final String PLAY_FILE = "play_file";
	public static final String PLAY = "play";
	public static final String PAUSE = "pause";
	public static final String START_PLAY = "start_play";
	public static final String OPEN_PLAY = "open_play";
	public static final String PLAY_PAUSE = "play_pause";
	public static final String PREV = "previous";
	public static final String NEXT = "next";
	public static final String TRACK = "track";
	public static final String ALBUM = "album";
	public static final String ARTIST = "artist";
	public static final String SEARCH = "search";

	public static final String PLAY_MODE_RANDOM = "random";
	public static final String PLAY_MODE_ORDER = "order";
	public static final String PLAY_MODE_LIST_LOOP = "list_loop";
	public static final String PLAY_MODE_SINGLE_LOOP = "single_loop";
	public static final String PLAY_MODE_SINGLE = "single";

	public static final String INTENT_ACTION_MEDIA = "android.intent.action.MEDIA";

	/**
	 * Shared by every call: putExtra replaces the earlier value under the same key, so the intent
	 * carries only the most recent action.
	 */
	public static final Intent mAudioServiceIntent = new Intent("com.example.media.action.SERVICE");

	/**
	 * Starts the audio service of the app that handles its action, through an explicit intent;
	 * nothing when no installed app has it.
	 */
	public static void startAudioService(Context context) {
		Intent intent = Utils.toExplicitServiceIntent(context, mAudioServiceIntent);
		if (intent != null) {
			context.startService(intent);
		}
	}

	public static void playPrev(Context context) {
		// Sets the action before starting the service, so the started service receives this
		// command rather than the previous one.
		mAudioServiceIntent.putExtra(ACTION, PREV);
		startAudioService(context);
	}

	public static void playNext(Context context) {
		mAudioServiceIntent.putExtra(ACTION, NEXT);
		startAudioService(context);
	}

	public static void play(Context context) {
		mAudioServiceIntent.putExtra(ACTION, PLAY);
		startAudioService(context);
	}

	public static void pause(Context context) {
		mAudioServiceIntent.putExtra(ACTION, PAUSE);
		startAudioService(context);
	}
}
