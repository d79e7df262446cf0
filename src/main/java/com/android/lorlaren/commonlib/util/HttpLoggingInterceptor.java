/*
 * Logs each request's URL, connection and headers, plus its body for POST. Then logs the response
 * URL, elapsed milliseconds, headers and body through JLog.d, and returns the response untouched.
 */
package com.android.lorlaren.commonlib.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Timing starts before the log text is built, so that work is counted in the elapsed time.
        long t1 = System.nanoTime();
        String requestLog = String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers());
        if (request.method().compareToIgnoreCase("post") == 0) {
            requestLog = "\n" + requestLog + "\n" + bodyToString(request);
        }

        JLog.d("HttpLoggingInterceptor","request" + "\n" + requestLog);

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();

        String responseLog = String.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers());

        // peekBody copies at most 1 MiB without consuming the response, so later readers still get
        // the whole body.
        String bodyString = response.peekBody(1024 * 1024).string();



        JLog.d("HttpLoggingInterceptor","response" + "\n" + responseLog + "\n" + bodyString);

        return response;

    }
    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            // Writing into an in-memory buffer reads the body as UTF-8; an IOException gives a
            // fixed message instead.
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
