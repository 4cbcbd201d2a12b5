/*
 * Fixed 400x240 sizes; the source constants take the private defaults, so source and destination
 * sizes are equal.
 */
package com.belbetra.cc.hud.window;

public class Constant {
    private static final int DEFAULT_RES_WIDTH = 400;
    private static final int DEFAULT_RES_HEIGHT = 240;
    public static final int DEST_MAP_WIDTH = 400;
    public static final int DEST_MAP_HEIGHT = 240;
    public static final int SRC_RES_WIDTH = DEFAULT_RES_WIDTH;
    public static final int SRC_RES_HEIGHT = DEFAULT_RES_HEIGHT;
}
