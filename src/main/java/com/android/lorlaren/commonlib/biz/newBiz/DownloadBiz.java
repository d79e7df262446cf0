/*
 * Downloads a URL to a local file on a pool thread, using the OkHttpClient built by BaseBiz, and
 * ends by calling onDone or onFailure on that same pool thread. downloadFile writes the file with
 * a RandomAccessFile, then adds it to the MediaStore image collection and asks the media scanner
 * to index it. downloadFileToChache prepares the file through ImageFileUtil and copies the body
 * with a FileOutputStream, without telling the media system. Both count success only for a 2xx
 * reply whose written file matches the reported length. A single shared instance is created
 * lazily.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.lorlaren.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.lorlaren.commonlib.util.ImageFileUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadBiz extends BaseBiz {

    private static final String TAG = "DownloadBiz";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadBiz downloadBiz;

    private DownloadBiz(Context context) {
        super(context);
    }

    /**
     * Only the context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static DownloadBiz getInstance(Context context) {
        if (downloadBiz == null) {
            synchronized (DownloadBiz.class) {
                if (downloadBiz == null) {
                    downloadBiz = new DownloadBiz(context);
                }
            }
        }
        return downloadBiz;
    }

    public void downloadFile(final String url, final File target,
        final FileDownloadCallback callback) {
        // The callback runs on the pool thread, so a caller that changes views must post that work
        // to the main thread itself.
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                boolean isSuccess = false;
                try {
                    // execute returns null when the call fails. The next line then throws a
                    // NullPointerException, the catch takes it, and onFailure follows.
                    Response response = execute(request);
                    long str = response.body().contentLength();
                    int code = response.code();
                    if (code >= 200 && code < 300) {
                        saveFile(response, target);
                        // Success needs a 2xx code and a file exactly as long as the reported
                        // length. For example, 5000 reported and 5000 written gives onDone, while
                        // 4096 written gives onFailure. An unknown length (-1, as in a chunked
                        // answer) counts as whole once saveFile has copied it without an error.
                        isSuccess = str == -1 || str == target.length() ? true : false;
                    }
                    response.body().close();
                } catch (Exception e) {
                    // Any exception, including one thrown by saveFile or MediaStore, leaves
                    // isSuccess false, so onFailure is called.
                    e.printStackTrace();
                }
                if (isSuccess) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });

    }

    public void downloadFileToChache(final String url, final File target,
        final FileDownloadCallback callback) {
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                boolean isSuccess = false;
                try {
                    Response response = execute(request);
                    long str = response.body().contentLength();
                    // Only a 2xx response body is written, and then only the length comparison
                    // decides success; an unknown length (-1) counts as whole.
                    int code = response.code();
                    if (code >= 200 && code < 300) {
                        saveFileToCache(response, target);
                        isSuccess = str == -1 || str == target.length() ? true : false;
                    }
                    response.body().close();
                } catch (Exception e) {
                    JLog.e("downloadBiz", e.toString());
                }
                if (isSuccess) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Runs the call synchronously on the current thread. An IOException is logged and turned into
     * a null return, and the caller must handle that null.
     */
    private Response execute(Request request) {
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            JLog.d(TAG, "execute,response##" + response);
        } catch (IOException e) {
            JLog.e(TAG, "", e);
        }
        return response;
    }

    /**
     * Copy errors are logged, not rethrown. A cut-off copy shows up in the caller only as a length
     * mismatch, and not at all when the length is unknown.
     */
    private void saveFileToCache(Response response, File target) throws IOException {
        InputStream inputStream = null;
        // The body is copied in reads of at most 2048 bytes.
        final byte[] buff = new byte[2048];
        int len = 0;
        FileOutputStream outputStream = null;
        try {
            ImageFileUtil.createNewFile(target.getAbsolutePath());
            inputStream = response.body().byteStream();

            outputStream = new FileOutputStream(target);
            // read returns -1 only at the end of the body, and a partial read writes just the len
            // bytes it got.
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }

            outputStream.flush();
        } catch (Exception e) {
            JLog.e("DownloadBiz", e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String saveFile(Response response, File target) throws IOException {
        InputStream input = null;
        byte[] buffer = new byte[2048];
        int len = 0;
        RandomAccessFile randomAccessFile = null;
        try {
            // A file opened in "rw" mode is not truncated. Deleting first stops a shorter download
            // from keeping the old file's trailing bytes, which would also spoil the length check.
            if (target.isFile() && target.exists()) {
                target.delete();
            }

            input = response.body().byteStream();
            randomAccessFile = new RandomAccessFile(target.getAbsolutePath(), "rw");
            long fileLength = 0;
            // Writing starts at offset 0, so the new body fills the file from the beginning.
            randomAccessFile.seek(fileLength);

            while ((len = input.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
            }

            // The file is closed before MediaStore reads it, so all bytes are on disk. The second
            // close in finally has no further effect.
            randomAccessFile.close();

            try {
                // insertImage adds a copy of the file to the image collection, titled with the
                // file name. Only a FileNotFoundException is absorbed here; other exceptions leave
                // saveFile.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), target.getAbsolutePath(),
                    target.getName(), null);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + target.getAbsolutePath())));

            return target.getAbsolutePath();
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
