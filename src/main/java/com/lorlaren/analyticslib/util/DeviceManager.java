/*
 * Static helpers that read device identifiers: a per-install token from Installation, the
 * telephony device id, the Android ID, and the Wi-Fi and Bluetooth MAC addresses. The Wi-Fi MAC
 * comes either from WifiManager or, in getWIFIMac, from running cat on a sysfs file. getDeviceInfo
 * combines the String-valued fields of Build with these identifiers into one map. Lookup failures
 * are caught and logged or ignored, so callers get an empty or null value rather than an
 * exception.
 */
package com.lorlaren.analyticslib.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
	
	private static final String TAG = "DeviceManager";

	/**
	 * Shared result of getIMEI; if a lookup throws, the value stored by the last successful call
	 * is returned instead.
	 */
	private static String sDeviceId = "";
	
	public static String getDeviceToken(Context context) {
		return Installation.id(context);
	}
	
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
	        try {
				// getDeviceId throws SecurityException without the phone-state permission; the
				// catch then leaves sDeviceId unchanged.
				sDeviceId = telephonyManager.getDeviceId();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		return sDeviceId;
		
	}

	public static String getWIFIMac() {
		String info = "", macSerial = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// first non-empty line is the MAC address
			for (; null != info;) {
				// readLine returns null at end of stream, which ends the loop and leaves macSerial
				// unchanged.
				info = input.readLine();
				if (!TextUtils.isEmpty(info)) {
					macSerial = info.trim();
					break;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the reader is closed and the child process is
			// destroyed either way.
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return macSerial;
	}
	
	/**
	 * Concatenates device id and Android ID, substituting a fixed run of zeros for whichever is
	 * null or empty; e.g. with no device id the result is 15 zeros followed by the Android ID.
	 */
	public static String getUuid(Context context){
		String id = getIMEI(context);
		if (isEmpty(id))
			id = "000000000000000";
		String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		if (isEmpty(androidId))
			androidId = "0000000000000000";
		return id + androidId;
	}
	
	public static Map<String,String> getDeviceInfo(Context context){
		Map<String,String> result = new HashMap<String,String>();
		// Build's fields are static, so get(null) reads them; values that are neither String nor
		// String[] are skipped, and arrays are joined with commas.
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			field.setAccessible(true);
			try {
				if(field.get(null) instanceof String[]){
					result.put(field.getName(), TextUtils.join(",", (String[])field.get(null)));
				}else if(field.get(null) instanceof String){
					result.put(field.getName(), (field.get(null)).toString());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// These keys are put after the loop, so they overwrite any Build field with the same name;
		// each value may be null or empty.
		result.put("uuid",getDeviceToken(context));
		result.put("imei",getIMEI(context));
		result.put("android_id",Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID));
		result.put("wlan_address",getWLANMACAddress(context));
		result.put("bluetooth_address",getBTMACAddress());
		return result;
	}
	
	public static String getWLANMACAddress(Context context){
		String result = null;
		try {
			// A null service or connection info raises an exception that the empty catch turns
			// into a null result.
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			result = info.getMacAddress();
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String getBTMACAddress(){
		String result = null;
		try {
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			result = bt.getAddress();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * True for null or zero length; whitespace-only text counts as non-empty.
	 */
	private static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
}
