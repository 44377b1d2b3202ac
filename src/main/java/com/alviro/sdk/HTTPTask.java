/*
 * Runs a single HTTP request on whatever thread calls run() and reports to an optional Handler
 * through messages whose what field is STARTED, COMPLETED, FAILED or CANCELLED. STARTED and
 * CANCELLED carry the task itself, COMPLETED carries a Pair of the task and an HTTPResponse, and
 * FAILED carries a Pair of the task and the exception. cancel() interrupts the thread stored in
 * the shared thread field, and run() checks the interrupt flag between stages. A pending cancel
 * therefore becomes the CANCELLED path instead of a result.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HTTPTask implements Runnable {

    /**
     * Used as Message.what codes. The two terminal failure outcomes are negative and the progress
     * and success codes are positive.
     */
    public final static int CANCELLED = -2;
    public final static int FAILED = -1;
    public final static int STARTED = 1;
    public final static int COMPLETED = 2;

    private HTTPRequest request;
    private Handler handler;
    /**
     * The thread currently inside run(). It is null before run() starts and after it ends, and it
     * is read and written only under this object's monitor so that cancel() sees a consistent
     * value.
     */
    private Thread thread;

    public HTTPTask(HTTPRequest request, Handler handler) {
        Utils.assertTrue(request != null, "request cannot be null");
        this.request = request;
        this.handler = handler;
    }

    /**
     * Has an effect only while run() is executing. A cancel before the thread is recorded or after
     * it is cleared does nothing, and an interrupt is acted on at the next Thread.interrupted()
     * checkpoint in run().
     */
    public synchronized void cancel() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public HTTPRequest getRequest() {
        return request;
    }

    @Override
    public void run() {
        synchronized (this) {
            // Recorded before the first checkpoint so that a cancel() arriving from here on can
            // reach this thread.
            thread = Thread.currentThread();
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        HttpURLConnection connection = null;
        InputStream stream = null;
        Object response = null;
        URL url = null;
        try {
            // Thread.interrupted() both tests and clears the flag. Each checkpoint turns a pending
            // cancel into an InterruptedException, which the catch below reports as CANCELLED.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (handler != null) {
                handler.obtainMessage(STARTED, this).sendToTarget();
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            if (Logger.isLoggable(android.util.Log.INFO)) {
                Logger.i(this, String.format(Locale.US, "Sending request %h.", this));
            }
            if (Logger.isLoggable(android.util.Log.DEBUG)) {
                Logger.d(this, String.format(Locale.US, "Request %h url: %s.", this, request.getUrl()));
                Logger.d(this, String.format(Locale.US, "Request %h headers: %s.", this, request.getHeaders()));
                Logger.d(this, String.format(Locale.US, "Request %h body: %s.", this, request.getBody()));
            }
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            // Asks the server to close the connection after the response instead of keeping it
            // alive for reuse.
            connection.setRequestProperty("connection", "close");
            connection.setRequestMethod(request.getMethod() != null ? request.getMethod().toString() : null);
            // Output is enabled only when there is a body. The check before writing reads this
            // setting back rather than testing the body again.
            connection.setDoOutput(request.getBody() != null);
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (connection.getDoOutput()) {
                OutputStreamWriter writer = null;
                try {
                    OutputStream os = connection.getOutputStream();
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    writer = new OutputStreamWriter(bos);
                    // Written with the platform default charset, since no charset is passed to
                    // OutputStreamWriter. Closing the writer flushes the buffered stream before
                    // the response is requested.
                    writer.write(request.getBody());
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            int responseCode = connection.getResponseCode();
            Map<String, List<String>> responseHeaderFields = null;
            // A code of -1 means the reply was not valid HTTP. Headers and decoding are then
            // skipped, but COMPLETED is still sent with code -1, null headers and a null response.
            if (responseCode == -1) {
                if (Logger.isLoggable(android.util.Log.ERROR)) {
                    Logger.e(this, String.format(Locale.US, "Received invalid response code for request %h.", this));
                }
            } else {
                responseHeaderFields = connection.getHeaderFields();
                HTTPRequest.ResponseDecoder decoder = request.getDecoder();
                if (decoder != null) {
                    try {
                        // HttpURLConnection throws IOException here for error statuses such as
                        // 404. That exception, or one raised while decoding, is swallowed just
                        // below, so COMPLETED is sent with a null decoded response.
                        stream = connection.getInputStream();
                        response = request.getDecoder().decode(url, responseCode, responseHeaderFields, stream);
                    } catch (IOException ignored) {
                        // body could not be read; the response is delivered without a decoded result
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                }
                if (Logger.isLoggable(android.util.Log.INFO)) {
                    Logger.i(this, String.format(Locale.US, "Received response for request %h.", this));
                }
                if (Logger.isLoggable(android.util.Log.DEBUG)) {
                    Logger.d(this, String.format(Locale.US, "Request %h response code: %d.", this, responseCode));
                    Logger.d(this, String.format(Locale.US, "Request %h response header fields: %s.", this, responseHeaderFields));
                }
            }
            // A cancel that arrives while the body is read still suppresses COMPLETED. CANCELLED
            // is sent instead, even though a response was received.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (handler != null) {
                HTTPResponse result = new HTTPResponse(responseCode, responseHeaderFields, response);
                handler.obtainMessage(COMPLETED, new Pair<>(this, result)).sendToTarget();
            }
        } catch (InterruptedException ignored) {
            if (Logger.isLoggable(android.util.Log.INFO)) {
                Logger.i(this, String.format(Locale.US, "Request %h cancelled.", this));
            }
            if (handler != null) {
                handler.obtainMessage(CANCELLED, this).sendToTarget();
            }
        } catch (MalformedURLException e) {
            if (Logger.isLoggable(android.util.Log.ERROR)) {
                Logger.e(this, String.format(Locale.US, "Request %h failed. Url %s is invalid.", this, request.getUrl()), e);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<>(this, e)).sendToTarget();
            }
        } catch (IOException e) {
            if (Logger.isLoggable(android.util.Log.ERROR)) {
                Logger.e(this, String.format(Locale.US, "Request %h failed.", this), e);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<>(this, e)).sendToTarget();
            }
        } catch (HTTPRequest.ResponseDecoder.Exception e) {
            if (Logger.isLoggable(android.util.Log.ERROR)) {
                Logger.e(this, String.format(Locale.US, "Decoding response from request %h failed.", this), e);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<>(this, e)).sendToTarget();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The thread is cleared under the lock before the flag is reset. A cancel landing
            // between the last checkpoint and this point is wiped by the Thread.interrupted() call
            // below, so it does not leak into whatever the thread runs next.
            synchronized (this) {
                thread = null;
            }
            Thread.interrupted();
        }
    }
}
