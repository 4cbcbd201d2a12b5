/*
 * Fixed HUD layout sizes in pixels: a 768 by 285 source image, and a map rectangle of the same
 * size placed at x 0, y 421.
 */
package cld.proj.hud;

public class ProjConstant {

    public static final int SRC_RES_WIDTH = 768;//HUD资源图片宽度

    public static final int SRC_RES_HEIGHT = 285;//HUD资源图片高度

    public static final int DEST_MAP_X = 0; //基准分辨率地图在HUD上的X坐标

    public static final int DEST_MAP_Y = 421; //基准分辨率地图在HUD上的Y坐标

    public static final int DEST_MAP_WIDTH = 768; //基准分辨率地图在HUD上的宽度

    public static final int DEST_MAP_HEIGHT = 285; //基准分辨率地图在HUD上的高度

    /**
     * Private copies of the same four values.
     */
    private static final int h = 285;

    private static final int w = 768;

    private static final int x = 0;

    private static final int y = 421;
}
