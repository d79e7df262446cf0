/*
 * Static file and image helpers: downloading a remote image into the public Downloads folder with
 * a progress dialog and toast feedback, writing a stream to a file, opening a file as a stream,
 * and recursive copy and delete of files and directories. Also decodes bitmaps, retrying at
 * smaller sizes on memory errors, and formats byte counts. copyFiles works through
 * readFileToInputStream and writeFileFromInputStream, which uses createNewFile. Failures are
 * logged through JLog or reported by return value, not thrown.
 */
package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.lorlaren.commonlib.biz.newBiz.DownloadBiz;
import com.android.lorlaren.commonlib.pages.views.ToastView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class ImageFileUtil {

    private static final String IMAGE_SAVE = "PIC_";
    private static final String TAG = "ImageFileUtil";

    /**
     * Fires the SHARE_TO_SAVE event, checks the network and the URL, then shows a dialog and
     * starts the download. Both callbacks post to the UI thread, where the dialog and toast are
     * handled.
     */
    public static void saveImage(final Activity activity, String url) {
        UmengEventUtil.onEvent(activity, "SHARE_TO_SAVE");

        // Both early returns come before the dialog is shown, so nothing needs dismissing.
        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            ToastView.showAutoDismiss(activity, activity.getString(R.string.share_no_net));
            return;
        }
        if (StringUtils.isBlank(url)) {
            ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_false));
            return;
        }
        JLog.d(TAG, "save Image url: " + url);
        ProgressDialogUtil.showLoadingDialog(activity, R.string.downloading);
        // The millisecond timestamp in PIC_<millis>.jpg keeps successive saves from overwriting
        // each other.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + IMAGE_SAVE + System.currentTimeMillis() + ".jpg");
        DownloadBiz.getInstance(activity).downloadFile(url, file, new FileDownloadCallback() {
            @Override
            public void onDone() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_success));
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(activity, activity.getString(R.string.save_image_false));
                    }
                });
            }
        });
    }


    /**
     * 创建新的文件
     *
     * @param filePath 文件路径
     * @return File
     */
    public static File createNewFile(String filePath) {
        // An existing file at the path is deleted first, so writing starts from empty. A failed
        // create is only logged, and the File is returned anyway.
        File file = new File(filePath);

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            JLog.e(TAG, e.getMessage());
        }
        return file;
    }

    /**
     * 将流写入文件
     *
     * @param inStream 输入流
     * @param filePath 文件路径
     * @return 是否写入成功
     */
    public static boolean writeFileFromInputStream(InputStream inStream,
                                                   String filePath) {
        // Copies in 1024-byte chunks until read returns -1. The input stream is left open for the
        // caller to close. True is returned only after the whole copy and the close succeed.
        File file = null;
        boolean flag = false;
        FileOutputStream fs = null;
        try {
            file = createNewFile(filePath);
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteread = 0;
            while ((byteread = inStream.read(buffer, 0, buffer.length)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            // Closing before setting flag makes a close failure count as failure; the second close
            // in finally does nothing on a closed stream.
            fs.close();
            flag = true;
        } catch (Exception e) {
            JLog.e(TAG, e.getMessage());
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    JLog.e(TAG, e.getMessage());
                }
            }
        }
        return flag;
    }

    /**
     * 从文件读取至输入流
     *
     * @param filePath 文件路径
     * @return InputStream
     */
    public static InputStream readFileToInputStream(String filePath) {
        // Returns null when the file cannot be opened, for example when it does not exist; the
        // caller closes the stream.
        InputStream is = null;
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
        } catch (IOException e) {
            JLog.e(TAG, e.getMessage());
        }
        return is;
    }

    /**
     * 复制文件和目录
     *
     * @param fromPath 源目录
     * @param toPath   目标目录
     */
    public static void copyFiles(String fromPath, String toPath) {
        // Copies one file, or recreates a directory tree under toPath entry by entry. A missing
        // source does nothing, and a directory whose listing returns null stops without creating
        // the target.
        File file = new File(fromPath);
        if (file.exists()) {
            if (file.isFile()) {
                InputStream in = readFileToInputStream(fromPath);
                // A null stream from an unopenable source makes writeFileFromInputStream catch the
                // error and return false; that result is not checked here.
                writeFileFromInputStream(in, toPath);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        JLog.e(TAG, e.getMessage());
                    }
                }
            } else {
                File[] subFile = file.listFiles();
                if (subFile == null) {
                    return;
                }
                // An empty source directory still yields an empty target directory.
                if (subFile.length == 0) {
                    File tofile = new File(toPath);
                    tofile.mkdirs();
                } else {
                    new File(toPath).mkdirs();
                    String newDir;
                    for (File aSubFile : subFile) {
                        // For example, entry c.png under the source goes to toPath/c.png, and
                        // subdirectories recurse the same way.
                        newDir = toPath + System.getProperty("file.separator")
                                + aSubFile.getName();
                        copyFiles(aSubFile.getAbsolutePath(), newDir);
                    }
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFiles(String file) {
        // Deletes depth first, because a directory must be empty before it can be deleted, so its
        // entries go before the directory itself. Failed deletions are not reported.
        File de = new File(file);
        if (!de.exists()) {
            return;
        }
        if (de.isFile()) {
            de.delete();
        } else {
            File[] tmpFile = de.listFiles();
            if (tmpFile == null) {
                return;
            }
            for (File aTmpFile : tmpFile) {
                deleteFiles(aTmpFile.getAbsolutePath());
            }
            de.delete();
        }
    }

    /**
     * 通过路径加载本地图片
     *
     * @param filePath 文件路径
     * @return Bitmap
     */
    public static Bitmap getBitmapFromFile(String filePath) {
        // Returns null for a blank path, a missing file or a file that cannot be decoded.
        if (filePath == null || filePath.trim().length() == 0) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, null);
        } catch (OutOfMemoryError err) {
            // On OutOfMemoryError it retries with inSampleSize 2 and then 4, each time after
            // requesting garbage collection. A 4000x3000 image is tried at full size, then
            // 2000x1500, then 1000x750, and null is returned if all three fail.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            try {
                System.gc();
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(filePath, opts);
            } catch (OutOfMemoryError e) {
                try {
                    System.gc();
                    opts.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(filePath, opts);
                } catch (OutOfMemoryError err1) {
                    System.gc();
                    JLog.e(TAG, err1.getMessage());
                }
            }
        }
        return bitmap;
    }


    /**
     * 转换文件大小
     */
    public static String FormetFileSize(long fileS) {
        // Divides by 1024 per unit step and keeps two decimals: 1536 gives 1.50K and 5242880 gives
        // 5.00M. The #.00 pattern shows no leading zero, so 0 bytes gives .00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
