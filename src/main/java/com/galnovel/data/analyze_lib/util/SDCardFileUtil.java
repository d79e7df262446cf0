/*
 * Wraps file access on external storage. There is one shared instance, and its mount state and
 * paths are captured on the first GetInstance call and never refreshed. Files are named relative
 * to the storage root and can be created, deleted, read whole as UTF-8 text, or written. A write
 * to an existing file appends the data on a new line.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SDCardFileUtil {
    /**
     * Set once from the mount state at first use; a later mount or unmount is not picked up.
     */
    private boolean hasSD = false;
    private String SDPath;
    private String filePath;
    private Context context;

    private static SDCardFileUtil fileUtil = null;
    private static String className = SDCardFileUtil.class.getName();

    private SDCardFileUtil() {
    }

    /**
     * Only the first call stores its Context as passed and captures the paths, and later calls
     * return that same instance and ignore their argument.
     */
    public static SDCardFileUtil GetInstance(Context mContext){
        if (null == fileUtil) {
            fileUtil = new SDCardFileUtil();
            fileUtil.context = mContext;
            fileUtil.hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            fileUtil.SDPath  = Environment.getExternalStorageDirectory().getPath();
            fileUtil.filePath= mContext.getFilesDir().getPath();
        }
        return fileUtil;
    }

    public File createSDFile(String fileName) throws IOException {
        // The "//" join gives paths like "/storage/emulated/0//log.txt", which java.io.File
        // reduces to a single separator.
        File file = new File(SDPath +"//" +fileName);
        if (!file.exists())      {
            // If the parent directory is missing, createNewFile throws IOException, which reaches
            // the caller.
            file.createNewFile();
        }
        return file;
    }

    public boolean deleteSDFile(String fileName){
        boolean flag = false;
        File file = new File(SDPath +"//" +fileName);
        // Returns false when the file is absent or is a directory, and directories are not
        // deleted.
        if (null != file && file.exists() && !file.isDirectory()){
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Reads the file one character at a time as UTF-8. If an error occurs, the text read so far is
     * returned, possibly empty.
     */
    public String readSDFile(String fileName){
        StringBuffer sb = new StringBuffer();
        File file = new File(SDPath +"//" +fileName);

        try {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
            int c;
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        return sb.toString();
    }

    /**
     * A new file gets the data as is, while an existing file gets a newline and then the data, so
     * writing "a" then "b" leaves "a\nb". Errors are logged, not thrown.
     */
    public void writeSDFile(String fileName,String data){
        File file= new File(SDPath +"//" +fileName);
        OutputStreamWriter ow = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
                ow = new OutputStreamWriter(new FileOutputStream(file), "utf-8");

                ow.write(data);
                ow.close();
            }else{
                ow = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8");

                ow.write("\n"+data);
                ow.flush();
                ow.close();
            }
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    /**
     * Path of the app's internal files directory, taken from the Context at the first GetInstance
     * call.
     */
    public String getFILESPATH() {
        return filePath;
    }

    public String getSDPATH() {
        return SDPath;
    }

    public boolean hasSD(){
        return hasSD;
    }
}
