/*
 * Stand-in for Penpower's handwriting / pinyin input engine JNI class com.penpower.skb.JNISDK_SKB.
 * The engine is native: these methods stay native and are registered by the native stand-in
 * library that the build makes (it answers 0).
 */
package com.penpower.skb;

public class JNISDK_SKB {
    /** Opens the engine with its dictionary and AI data files; 0 on success. */
    public static native int SkbConnect(byte[] dataBasePath, byte[] aiDataBasePath);

    public static native int SkbDisconnect();

    /** Fills the candidates for the key index string; returns their count. */
    public static native int SkbGetResult(char[] keyIndex, char[] candidates, char[] outKeys);

    /** The engine's key index of a pinyin letter. */
    public static native int SkbGetKeyIndex(char letter);
}
