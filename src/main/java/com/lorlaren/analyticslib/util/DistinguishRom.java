/*
 * Identifies the vendor ROM by reading system properties through the getprop command. getRomName
 * tests properties in a fixed order and returns the first match; getRomVersion repeats that test
 * and reads the version property that goes with the result. Each property read starts its own
 * process.
 */
package com.lorlaren.analyticslib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DistinguishRom {
	
	public static final String RUNTIME_MIUI = "";
	public static final String RUNTIME_DISPLAY = "ro.build.display.id";
	public static final String RUNTIME_OPPO = "ro.build.version.opporom";

	public static final String MIUI = "";
	public static final String COLOROS = "coloros";
	public static final String FLYME = "Flyme";
	public static final String EMUI = "EMUI";
	public static final String UNKNOW = "unknow";

	public static String getRomName() {
		// Order matters: the first non-blank property wins, and only then is the display id
		// searched for marker substrings, so a build matching several checks gets the earliest
		// one.
		if (!isBlank(getRomProperty(RUNTIME_MIUI))) {
			return getRomProperty(RUNTIME_MIUI);
		} else if (!isBlank(getRomProperty(RUNTIME_OPPO))) {
			return COLOROS;
		} else if (getRomProperty(RUNTIME_DISPLAY).contains(EMUI)) {
			return EMUI;
		} else if (getRomProperty(RUNTIME_DISPLAY).contains(FLYME)) {
			return FLYME;
		} else {
			return UNKNOW;
		}
	}

	/**
	 * Calls getRomName again, so detection runs a second round of getprop processes; no match
	 * yields UNKNOW.
	 */
	public static String getRomVersion() {
		String romName = getRomName();
		if (MIUI.equals(romName)) {
			return getRomProperty("ro.build.version.incremental");
		} else if (COLOROS.equals(romName)) {
			return getRomProperty(RUNTIME_DISPLAY);
		} else if (EMUI.equals(romName)) {
			return getRomProperty(RUNTIME_DISPLAY);
		} else if (FLYME.equals(romName)) {
			return getRomProperty(RUNTIME_DISPLAY);
		} else {
			return UNKNOW;
		}
	}

	/**
	 * Returns the first line of getprop's output; on IOException the initial value is returned.
	 */
	private static String getRomProperty(String propName) {
		String value = "";
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec("getprop " + propName);
			bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);
			value = bufferedReader.readLine();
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
		return value;
	}

	/**
	 * True for null, zero length, or only whitespace; e.g. " \t" is blank.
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
