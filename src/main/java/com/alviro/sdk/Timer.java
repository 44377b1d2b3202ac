/*
 * Runs a callback once after a delay posted on a Handler, and tracks whether it is pending. stop()
 * pauses the delay and keeps the time left, so the next start() waits only for the rest. When it
 * fires, run() restores the full delay for the next cycle.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.util.Log;

/**
 * Simple wrapper around <code>Handler</code> to be able to check if the timer
 * is running.
 * 
 */
class Timer implements Runnable {

	private Runnable callback;
	private Handler handler;
	private boolean running;
	private long millisToWait;
	private long startTime;
	private long currentMillisToWait;

	public Timer(long millisToWait, Runnable callback) {
		this.millisToWait = millisToWait;
		this.callback = callback;
		this.currentMillisToWait = millisToWait;
		// new Handler() binds to the calling thread's Looper, so the timer must be created on a
		// thread that has one, and the callback runs on that thread.
		this.handler = new Handler();
	}

	public long getMillisToWait() {
		return millisToWait;
	}

	public boolean isRunning() {
		return running;
	}

	public void reset() {
		reset(millisToWait);
	}

	public void reset(long millis) {
		if (!running) {
			// Negative values become zero, which makes the next start() fire the callback at once
			// instead of posting.
			currentMillisToWait = Math.max(0, millis);
		} else if (Logger.isLoggable(Log.WARN)) {
			Logger.w(this, "Can't reset while running.");
		}
	}

	@Override
	public void run() {
		running = false;
		currentMillisToWait = millisToWait;
		if (Logger.isLoggable(Log.VERBOSE)) {
			Logger.v(this, "Finished.");
		}
		if (callback != null) {
			callback.run();
		}
	}

	public void setMillisToWait(long millisToWait) {
		this.millisToWait = millisToWait;
	}

	public void start() {
		if (!running) {
			running = true;
			if (Logger.isLoggable(Log.VERBOSE)) {
				Logger.v(this, "Start. currentMillisToWait: " + currentMillisToWait);
			}
			if (currentMillisToWait == 0) {
				run();
			} else {
				startTime = System.currentTimeMillis();
				handler.postDelayed(this, currentMillisToWait);
			}
		}
	}

	public void stop() {
		if (running) {
			if (Logger.isLoggable(Log.VERBOSE)) {
				Logger.v(this, "Stop.");
			}
			handler.removeCallbacks(this);
			long timeElapsed = (System.currentTimeMillis() - startTime);
			// Example: with 3000 ms remaining and a stop after 1200 ms, the next start() waits
			// 1800 ms.
			currentMillisToWait = Math.max(0, currentMillisToWait - timeElapsed);
			running = false;
		}
	}

}
