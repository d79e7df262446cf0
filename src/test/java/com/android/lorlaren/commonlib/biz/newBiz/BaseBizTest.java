/*
 * Checks the common request layer through one real call. It verifies the fields every request
 * carries, the sign computed over them, and that a transport failure reaches the observer's error
 * path. Recorder is a minimal RxJava observer that the tests poll until it is done.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.decorate.jiajuol.com.ServerTest;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.util.EncryptUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class BaseBizTest extends ServerTest {

    static class Recorder<T> implements Observer<T> {
        T next;
        Throwable error;
        /**
         * Set on both completion and error, so a wait on it ends either way.
         */
        boolean done;

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onNext(T t) {
            next = t;
        }
    }

    @Test
    public void requestCarriesTheCommonFieldsAndItsSign() throws Exception {
        final Recorder<BaseResponse<List<String>>> recorder = new Recorder<>();
        new GalleryBiz(app()).getSearchPhotoHotKeyWords(recorder);
        await(() -> recorder.done);

        assertEquals("1000", recorder.next.getCode());
        // The last request the stub server recorded is the one just made, held as a map from field
        // name to value.
        Map<String, String> sent = server.requests().get(server.requests().size() - 1);
        assertEquals("get_photo_hot_word_list", sent.get("action"));
        assertEquals(RunTimeConstant.APP_IDENTIFIER, sent.get("app_identifier"));
        assertEquals("1.0", sent.get("app_version"));
        assertEquals(RunTimeConstant.APP_NAME, sent.get("app_name"));
        assertEquals("android", sent.get("os_name"));

        String sign = sent.get("sign");
        // The sign is eight characters of digest followed by the timestamp, so a sign of 18
        // characters carries a 10-character timestamp.
        String timestamp = sign.substring(8);
        // Rebuilds the signed string from every field except sign, as key=value pairs that are
        // sorted, joined with "&" and prefixed by the key and the timestamp. Characters 12 to 19
        // of its MD5 must equal the sign's first eight.
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : sent.entrySet()) {
            if (!field.getKey().equals("sign")) {
                pairs.add(field.getKey() + "=" + field.getValue());
            }
        }
        Collections.sort(pairs);
        String md5 = EncryptUtil.encrypt(RunTimeConstant.SIGN_KEY + "&" + timestamp + "&"
                + String.join("&", pairs), "MD5");
        assertEquals(md5.substring(12, 20), sign.substring(0, 8));
    }

    @Test
    public void aFailedRequestReachesOnError() throws Exception {
        // With the server stopped the call fails. The server is restarted in finally so that later
        // tests have it again.
        server.stop();
        try {
            final Recorder<BaseResponse<List<String>>> recorder = new Recorder<>();
            new GalleryBiz(app()).getSearchPhotoHotKeyWords(recorder);
            await(() -> recorder.done);
            assertNotNull(recorder.error);
            assertTrue(recorder.next == null);
        } finally {
            startServer();
        }
    }
}
