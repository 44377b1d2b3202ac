/*
 * Runs HTTPRequests on a small thread pool and reports each one's life cycle to an optional
 * per-request Callback. performRequest wraps a request in an HTTPTask, records it in two maps and
 * submits it; the task reports back through a Handler bound to the caller's Looper, with this
 * object as its callback. Map updates after submission and all callbacks therefore run on that
 * thread, and since the maps are unsynchronized HashMaps, every call must come from it. Entries
 * live until completion, failure, cancellation or rejection.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HTTPRequestCenter implements Handler.Callback, RejectedExecutionHandler {
    private static final int TIMEOUT = 10;

    private static final int QUEUE_CAPACITY = 2;

    /**
     * At most two core threads, fewer on a single-core device; the maximum is twice that, e.g. 2
     * and 4 on a quad-core phone, 1 and 2 on a single-core one.
     */
    private static final int CORE_POOL_SIZE = Math.min(2, Runtime.getRuntime().availableProcessors());

    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    private Map<HTTPTask, HTTPRequestCenter.Callback> tasksCallbacks;

    private Map<HTTPRequest, HTTPTask> requestsTasks;

    private ThreadPoolExecutor requestsExecutor;

    public HTTPRequestCenter() {
        if (Logger.isLoggable(Log.INFO)) {
            Logger.i(this, "Starting.");
        }

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Config: corePoolSize: %d, maxPoolSize: %d, timeout: %d, queueCapacity: %d", CORE_POOL_SIZE, MAX_POOL_SIZE, TIMEOUT, QUEUE_CAPACITY));
        }

        // Work beyond the core threads queues first (two slots), extra threads start only when the
        // queue is full, and anything beyond that goes to rejectedExecution; e.g. with 2 core, 4
        // max, a seventh request while six are in flight is rejected. Idle extra threads exit
        // after TIMEOUT seconds.
        requestsExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, TIMEOUT, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY, true), Executors.defaultThreadFactory(), this);
        // Starting one core thread now spares the first request the wait for thread creation.
        requestsExecutor.prestartCoreThread();
        tasksCallbacks = new HashMap<HTTPTask, HTTPRequestCenter.Callback>();
        requestsTasks = new HashMap<HTTPRequest, HTTPTask>();
    }

    public void cancelRequest(HTTPRequest request) {
        // Only asks the task to stop; map entries are removed later, when the task's completion,
        // failure or cancel message is handled. A request with no recorded task is ignored.
        HTTPTask task = requestsTasks.get(request);
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The payload depends on the code: 1 and -2 carry the task, 2 a (task, response) pair, -1
        // a (task, exception) pair; only code 1 leaves the maps untouched.
        switch (message.what) {
            case 1: // task started
                HTTPTask startTask = (HTTPTask) message.obj;

                HTTPRequestCenter.Callback startTaskCallback = tasksCallbacks.get(startTask);
                if (startTaskCallback != null) {
                    startTaskCallback.requestStarted(startTask.getRequest());
                }
                break;
            case 2: // task completed
                @SuppressWarnings("unchecked")
                Pair<HTTPTask, HTTPResponse> completedRequest = (Pair<HTTPTask, HTTPResponse>) message.obj;
                HTTPTask completeTask = completedRequest.first;

                // Entries are removed before the callback runs, so the callback may resubmit the
                // same request without it being rejected as a duplicate.
                HTTPRequestCenter.Callback completeTaskCallback = tasksCallbacks.remove(completeTask);
                requestsTasks.remove(completeTask.getRequest());
                if (completeTaskCallback != null) {
                    completeTaskCallback.requestCompleted(completeTask.getRequest(), completedRequest.second);
                }
                break;
            case -1: // task failed
                @SuppressWarnings("unchecked")
                Pair<HTTPTask, Exception> failedRequest = (Pair<HTTPTask, Exception>) message.obj;
                HTTPTask failTask = failedRequest.first;

                HTTPRequestCenter.Callback failTaskCallback = tasksCallbacks.remove(failTask);
                requestsTasks.remove(failTask.getRequest());
                if (failTaskCallback != null) {
                    failTaskCallback.requestFailed(failTask.getRequest(), failedRequest.second);
                }
                break;
            case -2: // task cancelled
                HTTPTask cancelTask = (HTTPTask) message.obj;
                HTTPRequestCenter.Callback cancelTaskCallback = tasksCallbacks.remove(cancelTask);
                requestsTasks.remove(cancelTask.getRequest());
                if (cancelTaskCallback != null) {
                    cancelTaskCallback.requestCancelled(cancelTask.getRequest());
                }
                break;
            default:
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, String.format(Locale.US, "Unknown message type %d.", message.what));
                }
                break;
        }
        return true;
    }

    public void performRequest(HTTPRequest request) {
        performRequest(request, null);
    }

    public void performRequest(HTTPRequest request, HTTPRequestCenter.Callback callback) {
        // A null request, or an instance already in flight, is refused through the callback
        // instead of being queued a second time.
        if (request == null || requestsTasks.containsKey(request)) {
            if (callback != null) {
                callback.requestRejected(request);
            }
        } else {
            // Binding the Handler here requires performRequest to run on a thread with a Looper;
            // every report for this task returns to that thread.
            HTTPTask task = new HTTPTask(request, new Handler(this));
            // The maps are filled before execute because execute may call rejectedExecution
            // synchronously, and that method removes exactly these entries.
            tasksCallbacks.put(task, callback);
            requestsTasks.put(request, task);
            requestsExecutor.execute(task);
        }
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Runs on the thread that called execute; this executor is given only HTTPTask instances,
        // so the cast holds.
        HTTPTask task = (HTTPTask) r;
        HTTPRequestCenter.Callback callback = tasksCallbacks.remove(task);
        requestsTasks.remove(task.getRequest());
        if (callback != null) {
            callback.requestRejected(task.getRequest());
        }
    }

    public interface Callback {
        void requestCancelled(HTTPRequest request);
        void requestCompleted(HTTPRequest request, HTTPResponse response);
        void requestRejected(HTTPRequest request);
        void requestFailed(HTTPRequest request, Exception e);
        void requestStarted(HTTPRequest request);
    }
}
