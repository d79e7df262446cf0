/*
 * Identifies the vendor ROM by running getprop for system properties, testing in order a non-blank
 * MIUI property, a non-blank OPPO property, then a display id containing "EMUI" or "Flyme", with
 * the first match winning. getRomVersion repeats that detection and then reads one version
 * property for the detected ROM, each read starting a new process.
 */
package com.android.lorlaren.commonlib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class DistinguishRom {
	public static final String MIUI="miui";
	public static final String EMUI="EMUI";
	public static final String COLOROS="coloros";
	public static final String FLYME="Flyme";
	public static final String UNKNOW="unknow";
	public static final String RUNTIME_MIUI="ro.miui.ui.version.name";
	//hw
	public static final String RUNTIME_DISPLAY="ro.build.display.id";
	public static final String RUNTIME_OPPO="ro.build.version.opporom";

	//rom名称
	public static String getRomName(){
		//MIUI
		if(!StringUtils.isBlank(getRomProperty(RUNTIME_MIUI))){
			return MIUI;
		}else if(!StringUtils.isBlank(getRomProperty(RUNTIME_OPPO))){
			return COLOROS;
		}else if(getRomProperty(RUNTIME_DISPLAY).contains(EMUI)){
			return EMUI;
		}else if(getRomProperty(RUNTIME_DISPLAY).contains(FLYME)){
			return FLYME;
		}else{
			return UNKNOW;
		}
	 }

	//rom版本
	public static String getRomVersion(){
		// Detection runs again here, so a version lookup can start up to five getprop processes:
		// up to four for detection and one for the version.
		String romName = getRomName();
		if(MIUI.equals(romName)){
			// MIUI reports the incremental build property; the other three ROMs report the display
			// id.
			return getRomProperty("ro.build.version.incremental");//系统小版本号
		}else if(COLOROS.equals(romName)){
			return getRomProperty(RUNTIME_DISPLAY);//系统完整版本号
		}else if(EMUI.equals(romName)){
			return getRomProperty(RUNTIME_DISPLAY);//系统完整版本号
		}else if(FLYME.equals(romName)){
			return getRomProperty(RUNTIME_DISPLAY);//系统完整版本号
		}else{
			return UNKNOW;
		}
	}


	/**
	 * 获取属性
	 */
	private static String getRomProperty(String propName){
		String line = "";
		BufferedReader input = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			// Only the first output line is kept; an IOException leaves the empty string.
			line = input.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(null != input){
				try {
					input.close();
					if(null != process){
						process.destroy();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return  line;
	}
	
}
