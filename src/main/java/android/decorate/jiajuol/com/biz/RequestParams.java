/*
 * Collects string request parameters as a map and turns them into OkHttp request bodies: either a
 * URL-encoded form body, or a multipart form body in which the "file" entry is read from disk as a
 * PNG part. Callers fill the map with put and then call toFormBody or toMultipartBody. Both walk
 * entrySet, so field and part order follows HashMap iteration, not insertion order. The joined
 * parameter string is also logged through Logger before a form body is built and whenever toString
 * runs.
 */
package android.decorate.jiajuol.com.biz;

import android.decorate.jiajuol.com.util.Logger;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestParams extends HashMap<String, String> {

    /**
     * Content type given to the file part, so any file under the "file" key is sent as image/png
     * whatever its real format.
     */
    private final static MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");

    /**
     * Rebuilt at the start of each toMultipartBody call, so parts from an earlier call never carry
     * over into the next body.
     */
    MultipartBuilder multipartBuilder = new MultipartBuilder()
        .type(MultipartBuilder.FORM);

    public RequestBody toFormBody() {

        //log, map to string
        List<String> paramList = new ArrayList<String>();
        Iterator iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String item = String.format("%s=%s", entry.getKey(), entry.getValue());
            paramList.add(item);
        }
        Logger.log("RequestParams getFormBody:", StringUtils.join(paramList.toArray(), "&"));
        //end, log

        FormEncodingBuilder builder = new FormEncodingBuilder();

        // A second pass over the same entries, because the first pass only built the log line.
        iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            // A null key or value throws NullPointerException at toString(), so every entry must
            // be non-null before this is called.
            builder.add(entry.getKey().toString(), entry.getValue().toString());
        }

        return builder.build();
    }

    public RequestBody toMultipartBody() {

        multipartBuilder = new MultipartBuilder()
            .type(MultipartBuilder.FORM);

        Iterator iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();

            String key = entry.getKey();
            // Only the exact key "file" is treated as a local path, and the part takes the file's
            // own name: a value of "/sdcard/a.png" is sent with filename "a.png".
            if ("file".equals(key)) {

                File file = new File(entry.getValue());
                multipartBuilder.addFormDataPart(
                    "file", file.getName(), RequestBody.create(PNG_MEDIA_TYPE, file));
            } else {
                multipartBuilder.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        return multipartBuilder.build();
    }

    @Override
    public String toString() {
        List<String> paramList = new ArrayList<String>();
        Iterator iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String item = String.format("%s=%s", entry.getKey(), entry.getValue());
            paramList.add(item);
        }
        Logger.log("RequestParams", StringUtils.join(paramList.toArray(), "&"));

        // Entries are joined as key=value with "&" and values are not URL-encoded. For example,
        // {page=1, size=20} gives "page=1&size=20" or "size=20&page=1", depending on HashMap
        // order.
        return StringUtils.join(paramList.toArray(), "&");
    }
}
