package com.lorlaren.analyticslib.util;

import android.util.Base64;

public class EncryptUtil{
	
	public static final int TYPE_XOR = 1;
	
	/**
	 * <p>
	 * Get the corresponding encryption string
	 * </p>
	 * 
	 * @param type encrypt type
	 * @param content plain text
	 * 
	 * @return null/ciphertext
	 */
	public static String encryptString(String content,int type){
		
		String result = null;
		
		switch(type){
		case TYPE_XOR:
			result = encrptXOR(content);
			break;
		}
		
		return result;
	}
	
	public static final String KEY = "";
	
	/**
	 * <p>
	 * Is encrypted string with the key of difference-or operation
	 * </p>
	 * 
	 * @param content String the content to be encrypt
	 * 
	 * @return String the ciphertext encrypted with difference-or operation
	 */
	private static String encrptXOR(String content){
		byte[] byteContent = content.getBytes();
		byte[] byteKey = KEY.getBytes();
		int length = byteKey.length;
		for(int index1 = 0,index2 = 0,contentLength = byteContent.length;index1<contentLength;index1++,index2++){
			if(index2 == length)index2 = 0;
			byteContent[index1] = (byte)(byteContent[index1]^byteKey[index2]);
		}
		String result = Base64.encodeToString(byteContent, 0, byteContent.length, Base64.NO_WRAP);
		return result;
	}
}
