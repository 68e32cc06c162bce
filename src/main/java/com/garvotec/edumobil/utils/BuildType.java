/*
 * Reports the build type by comparing its static strings with "release"; with the values set here,
 * isDebug is false, isRelease is true and disableCrash is false.
 */
package com.garvotec.edumobil.utils;

public class BuildType {

    static String BuildType_Debug = "debug";
    static String BuildType_Release = "release";

    public static boolean isDebug() {
        return "release".equalsIgnoreCase(BuildType_Debug);
    }

    public static boolean isRelease() {
        return "release".equalsIgnoreCase(BuildType_Release);
    }

    public static boolean disableCrash() {
        return !isRelease();
    }
}
