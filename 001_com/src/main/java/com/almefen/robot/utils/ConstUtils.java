/*
 * Collects shared constants and holds no state. There are intent action and extra keys for the
 * robot application, short tags for media data sources, and package and activity names of other
 * apps. Enums name media players, EQ presets, playback commands, media sources and radio
 * operations. Callers compare or pass these values by identity or exact text, so any edit here
 * changes what every user of a constant sends or expects.
 */
package com.almefen.robot.utils;

public class ConstUtils {
    /**
     * Extras are matched by their key string, so changing any of this text breaks every sender or
     * receiver that still uses the old value.
     */
    public static final String ROBOT_ACTION = "android.intent.action.IROBOT_APPLICATION";
    public static final String ROBOT_EXTRA_PACKAGE_NAME = "android.intent.extra.IROBOT_PACKAGENAME";
    public static final String ROBOT_EXTRA_ORDER_TYPE = "android.intent.extra.IROBOT_ORDER_TYPE";
    public static final String ROBOT_EXTRA_ORDER_VALUE = "android.intent.extra.IROBOT_ORDER_VALUE";
    public static final String ROBOT_EXTRA_ORDER_OBJVALUE = "android.intent.extra.IROBOT_ORDER_OBJVALUE";
    public static final String ROBOT_EXTRA_MUTE_VALUE = "android.intent.extra.IROBOT_MUTE_VALUE";

    public static final String MEDIA_DATASOURCE_INTERNAL = "sdcard";
    public static final String MEDIA_DATASOURCE_SDHC = "sdhc";
    public static final String MEDIA_DATASOURCE_USB = "usb";
    public static final String MEDIA_DATASOURCE_BTPHONE = "btphone";
    public static final String MEDIA_DATASOURCE_BTMUSIC = "btmusic";
    public static final String MEDIA_DATASOURCE_IPOD = "ipod";
    public static final String MEDIA_DATASOURCE_DISK = "disk";
    public static final String MEDIA_DATASOURCE_ONLINE = "online";
    /**
     * The combined SD/USB source has its own tag, separate from the single-device tags above.
     */
    public static final String MEDIA_DATASOURCE_SD_USB= "sdusb";

    public static final String AuxinPkgName = "com.cardroid.auxin";
    public static final String BTPkgName = "com.cardroid.bt";
    /**
     * Same value as BTPkgName, so comparing package names cannot tell the phone and music sources
     * apart.
     */
    public static final String BTMusicPkgName = "com.cardroid.bt";
    public static final String DiskPkgName = "com.cardroid.disc";
    public static final String iPodPkgName = "com.cardroid.ipod";
    public static final String NandFlashPkgName = "com.cardroid.media.player";
    public static final String SDHCPkgName = "com.cardroid.sdhc";
    public static final String SDHCPkgName_4_1 = "com.cardroid.media.service.playback";
    public static final String CMMBPkgName = "com.cardroid.tv";
    public static final String SimTVPkgName = "com.cardroid.simtv";
    public static final String RadiokgName = "com.cardroid.fmradio";
    public static final String EQPkgName = "com.cardroid.eq";
    public static final String NaviPkgName = "com.cardroid.carnavi";

    public static final String CalendaPkgName = "com.paile.calendar";
    /**
     * Holds only a bare class name, with no package part.
     */
    public static final String CalendaActivityName = "MonthActivity";

    /**
     * Ordinals follow declaration order, so each numeric suffix is its ordinal plus one:
     * NandFlash_1 is 0 and USB_3 is 2.
     */
    public enum MediaPlayer3{
        NandFlash_1,
        SD_2,
        USB_3,
    }

    public enum EQType{
        User,
        Techno,
        Rock,
        Classic,
        Jazz,
        Optimal,
        Flat,
        Pop,
    }

    public enum PlayControllType{
        Previous,
        Next,
        Pause,
        Play,
        RepeatOne,
        RepeatFolder,
        RepeatArtist,
        RepeatAlbum,
        RepeatAll,
        RepeatOff,
        ShuffleOn,
        ShuffleOff,
        PullOut,
        PlayIndex,
    }

    /**
     * Declares fifteen sources. Their order sets each ordinal, so inserting a value shifts the
     * ordinals of every entry after it.
     */
    public enum  MediaSource{
        USB,
        SD,
        Radio,
        BTPhone,
        BTMusic,
        Disk,
        iPod,
        Navi,
        EQ,
        CMMB,
        SimTV,
        Auxin,
        NandFlash,
        SDHC,
        SD_USB
    }

    public enum RadioType{
        Frequency,
        Band,
        Search,
        OpenPreset,
        SavePreset,
        RadioName,
        Previous,
        Next
    }
}
