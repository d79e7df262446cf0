/*
 * Lazily built singleton that creates, reads, appends to and deletes files by name directly under
 * the external storage root. GetInstance captures the context, the mount state and both paths on
 * the first call only; later calls return the same instance and ignore their argument. Reads and
 * writes catch and log exceptions, while createSDFile passes IOException to the caller.
 */
package com.lorlaren.analyticslib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SDCardFileUtil{
	
	private static String className = SDCardFileUtil.class.getName();
	private static SDCardFileUtil fileUtil = null;
	private Context context;
	private String filePath;
	private String SDPath;
	private boolean hasSD = false;

	private SDCardFileUtil(){
		
	}
	
	public static SDCardFileUtil GetInstance(Context cxt){
		if(fileUtil == null){
			fileUtil = new SDCardFileUtil();
			fileUtil.context = cxt;
			// The mount state is sampled once here and not refreshed, so hasSD reports the state
			// at first use.
			fileUtil.hasSD = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			fileUtil.SDPath = Environment.getExternalStorageDirectory().getPath();
			fileUtil.filePath = cxt.getFilesDir().getPath();
		}
		return fileUtil;
	}
	
	public File createSDFile(String fileName) throws IOException { 
		File file = new File(SDPath + "//" + fileName); 
		if(!file.exists()){
			file.createNewFile();
		}
		return file; 
	}
	
	public boolean deleteSDFile(String fileName) {
		File file = new File(SDPath + "//" + fileName);
		// Returns false without deleting when the path is missing or is a directory.
		if (!file.exists() || file.isDirectory())
			return false;

		return file.delete();
	}

	public String readSDFile(String fileName) {
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPath + "//" + fileName);
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
			int c;
			// Decodes UTF-8 one character at a time; on an error the text read so far is returned.
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			reader.close();
		} catch (Exception e) {
			Log.e(className, e.toString());
		}
		return sb.toString();
	}

	public void writeSDFile(String fileName, String write_str) {
		File file = new File(SDPath + "//" + fileName);
		try {
			// A new file gets the text as-is, an existing one gets a newline then the text; e.g.
			// writing "a" then "b" leaves "a\nb" with no trailing newline.
			if (!file.exists()) {
				file.createNewFile();
				OutputStreamWriter osw = new OutputStreamWriter(
						new FileOutputStream(file),"utf-8");
				osw.write(write_str);
				osw.close();
			} else {
				// 第一个参数：File file
				// 第二个参数（append）：是否将要写入的信息附加到文件内容的后面
				OutputStreamWriter osw = new OutputStreamWriter(
						new FileOutputStream(file, true),"utf-8");
				osw.write("\n"+write_str);
				osw.flush();
				osw.close();
			}

		} catch (Exception e) {
			Log.e(className, e.toString());
		}
	}

	public String getFILESPATH(){
		return filePath;
	}
	
	public String getSDPATH(){
		return SDPath;
	}
	
	public boolean hasSD(){
		return hasSD;
	}
}
