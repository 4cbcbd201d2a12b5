package com.almefen.robot.utils;

/**
 * Each value must stay equal to the framework constant it mirrors, because these values are passed
 * straight to the framework APIs.
 */
public class VersionCompatUtils {
    /**
     * Same value as Intent.FLAG_INCLUDE_STOPPED_PACKAGES.
     */
    public static final int FLAG_INCLUDE_STOPPED_PACKAGES = 0x00000020;

    /**
     * Same value as Intent.FLAG_EXCLUDE_STOPPED_PACKAGES.
     */
    public static final int FLAG_EXCLUDE_STOPPED_PACKAGES = 0x00000010;

    /**
     * Context.MODE_MULTI_PROCESS : 
     * This flag can be used by the preferences of multiple processes.
     */
    public static final int MODE_MULTI_PROCESS = 0x0004;
}
