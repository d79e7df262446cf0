/*
 * Identifies the vendor ROM by running getprop for chosen system properties and testing what comes
 * back. getRomName checks the properties in a fixed order and returns the first match, or
 * "unknow". getRomVersion calls getRomName again and reads a version property chosen by that name.
 * Every property lookup starts a new getprop process, so one getRomVersion call can run several
 * processes.
 */
package com.galnovel.data.analyze_lib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DistinguishRom {

    /**
     * Values returned by getRomName and compared again in getRomVersion, so both methods must use
     * these same constants.
     */
    public static final String COLOROS = "coloros";
    public static final String EMUI = "EMUI";
    public static final String FLYME = "Flyme";
    public static final String UNKNOW = "unknow";

    public static final String MIUI = "";
    public static final String RUNTIME_MIUI = "";
    /**
     * Its value is searched for the EMUI and Flyme substrings instead of being compared as a
     * whole.
     */
    public static final String RUNTIME_DISPLAY = "ro.build.display.id";
    public static final String RUNTIME_OPPO = "ro.build.version.opporom";

    public static String getRomName() {

        // The first branch that matches wins; for example, a non-blank ro.build.version.opporom
        // returns "coloros" without the display ID being read.
        if (!isBlank(getRomProperty(MIUI))) {
            // MIUI 系统
            return getRomProperty(MIUI);
        } else if (!isBlank(getRomProperty(RUNTIME_OPPO))) {
            // OPPO 系统
            return COLOROS;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains(EMUI)) {
            // 华为 系统
            return EMUI;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains(FLYME)) {
            // Flyme 系统
            return FLYME;
        }
        // Reached when no property matched, and getRomVersion then reports "unknow" as well.
        return UNKNOW;
    }

    /**
     * ColorOS, EMUI and Flyme all take their version from ro.build.display.id, and any ROM name
     * not listed, including "unknow", yields "unknow".
     */
    public static String getRomVersion() {
        String version = "";
        String romName = getRomName();
        if (("").equals(romName)) {
            // Android 默认版本号
            version = getRomProperty("ro.build.version.incremental");
        } else if (COLOROS.equals(romName)) {
            // OPPO 版本号
            version = getRomProperty("ro.build.display.id");
        } else if (EMUI.equals(romName)) {
            // 华为版本号
            version = getRomProperty("ro.build.display.id");
        } else if (FLYME.equals(romName)) {
            // Flyme 版本号
            version = getRomProperty("ro.build.display.id");
        } else {
            version = UNKNOW;
        }
        return version;
    }

    /**
     * Runs "getprop " followed by the property name and returns the first output line. If exec
     * throws, the initial value of line is returned. The process is destroyed after the reader
     * closes, and only when the reader was created.
     */
    private static String getRomProperty(String property) {
        String line = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                    if (process != null) {
                        process.destroy();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * True for null, zero length or whitespace only: "  " gives true and " a" gives false.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
