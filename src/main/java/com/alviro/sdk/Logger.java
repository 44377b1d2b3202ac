package com.alviro.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A utility class that logs messages under a fixed tag, prefixed with the name
 * of the calling context.
 */
class Logger {
	
	/**
	 * See android.util.Log.d().
	 */
	public static int d(Object context, String msg) {
		int res = 0;
		// The length check is on the bare msg, so one entry can exceed ENTRY_MAX_LENGTH by the
		// context prefix. Only d and v split long messages; the other levels log them whole.
		if (msg.length() <= ENTRY_MAX_LENGTH) {
			res = Log.d(TAG, formatMessage(context, msg));
		} else {
			for (String message : formatLongMessage(context, msg)) {
				// The result is the sum of what each Log.d call returned.
				res += Log.d(TAG, message);
			}
		}
		return res;
	}
	
	/**
	 * See android.util.Log.d().
	 */
	public static int d(Object context, String msg, Throwable tr) {
		return Log.d(TAG, formatMessage(context, msg), tr);
	}
	
	/**
	 * See android.util.Log.e().
	 */
	public static int e(Object context, String msg) {
		return Log.e(TAG, formatMessage(context, msg));
	}
	
	/**
	 * See android.util.Log.e().
	 */
	public static int e(Object context, String msg, Throwable tr) {
		return Log.e(TAG, formatMessage(context, msg), tr);
	}
	
	/**
	 * Get a name of a class that a context associated with.
	 * 
	 * @param context
	 *            a context to get a name of.
	 * @return a string containing a class name.
	 */
	private static String formatContextName(Object context) {
		String contextName;
		
		if (context != null) {
			// Static callers pass a Class, and its own simple name is used rather than "Class".
			if (context instanceof Class) {
				contextName = ((Class<?>) context).getSimpleName();
			} else {
				contextName = context.getClass().getSimpleName();
			}
		} else {
			// A null context is logged as "Unknown" instead of throwing.
			contextName = "Unknown";
		}
		
		return contextName;
	}
	
	/**
	 * Format a string containing a long message, so that it is suitable for
	 * passing to the LogCat. A list whose first entry is the context name,
	 * followed by the slices of the message, each to be added to the log
	 * separately, will be returned.
	 * 
	 * @param context
	 *            a context that will be used to obtain the needed names.
	 * @param msg
	 *            the message to be formatted.
	 * @return a list of strings containing the message.
	 */
	private static List<String> formatLongMessage(Object context, String msg) {
		String contextName = formatContextName(context);
		List<String> res = new ArrayList<String>();
		// The context name goes out as its own first entry, and the message slices follow without
		// a prefix.
		res.add(0, contextName);
		return splitString(res, msg, ENTRY_MAX_LENGTH);
	}
	
	/**
	 * Format a string containing a message, so that it is suitable for passing to
	 * the LogCat. Context name is added to the message.
	 * 
	 * @param context
	 *            a context that will be used to obtain the needed names.
	 * @param msg
	 *            the message to be formatted.
	 * @return a string containing the message.
	 */
	private static String formatMessage(Object context, String msg) {
		return formatContextName(context) + ": " + msg;
	}
	
	/**
	 * See android.util.Log.i().
	 */
	public static int i(Object context, String msg) {
		return Log.i(TAG, formatMessage(context, msg));
	}
	
	/**
	 * See android.util.Log.i().
	 */
	public static int i(Object context, String msg, Throwable tr) {
		return Log.i(TAG, formatMessage(context, msg), tr);
	}
	
	/**
	 * See android.util.Log.isLoggable()
	 */
	public static boolean isLoggable(int level) {
		// This checks the level set for TAG. Callers guard their log calls with it so messages are
		// not built needlessly.
		return Log.isLoggable(TAG, level);
	}
	
	/**
	 * See android.util.Log.println().
	 */
	public static int println(int priority, Object context, String msg) {
		return Log.println(priority, TAG, formatMessage(context, msg));
	}
	
	/**
	 * Split the long message to suitable entries and add them to the list of
	 * messages.
	 * 
	 * @param res
	 *            a list with all string, that this message will be appended to.
	 * @param msg
	 *            message to be formatted.
	 * @param sliceSize
	 *            a maximum size of a new slice.
	 * @return a list of strings containing the message.
	 */
	private static List<String> splitString(List<String> res, String msg, int sliceSize) {
		// Delimiters are returned as tokens, so the token lengths add up to exact offsets in msg.
		// With sliceSize 10, "aaaa bbbb cccc" splits into "aaaa bbbb " and "cccc".
		StringTokenizer st = new StringTokenizer(msg, " ", true);
		int oldindex = 0, length = 0;
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			// A single token longer than sliceSize is never cut and becomes an oversized slice. If
			// it is the first token, an empty slice is added before it.
			if (word.length() + length > sliceSize) {
				
				res.add(msg.substring(oldindex, oldindex + length));
				oldindex = oldindex + length;
				length = 0;
			}
			length += word.length();
		}
		// This flushes the remainder. An empty msg adds no slices.
		if (length != 0) {
			res.add(msg.substring(oldindex, oldindex + length));
		}
		return res;
	}
	
	/**
	 * See android.util.Log.v().
	 */
	public static int v(Object context, String msg) {
		int res = 0;
		if (msg.length() <= ENTRY_MAX_LENGTH) {
			res = Log.v(TAG, formatMessage(context, msg));
		} else {
			for (String message : formatLongMessage(context, msg)) {
				res += Log.v(TAG, message);
			}
		}
		return res;
	}
	
	/**
	 * See android.util.Log.v().
	 */
	public static int v(Object context, String msg, Throwable tr) {
		return Log.v(TAG, formatMessage(context, msg), tr);
	}
	
	/**
	 * See android.util.Log.w().
	 */
	public static int w(Object context, String msg) {
		return Log.w(TAG, formatMessage(context, msg));
	}
	
	/**
	 * See android.util.Log.w().
	 */
	public static int w(Object context, String msg, Throwable tr) {
		return Log.w(TAG, formatMessage(context, msg), tr);
	}
	
	/**
	 * See android.util.Log.wtf().
	 */
	public static int wtf(Object context, String msg) {
		return Log.wtf(TAG, formatMessage(context, msg));
	}
	
	/**
	 * See android.util.Log.wtf().
	 */
	public static int wtf(Object context, String msg, Throwable tr) {
		return Log.wtf(TAG, formatMessage(context, msg), tr);
	}
	
	/** The maximum length of a log entry. */
	private static final int ENTRY_MAX_LENGTH = 1000;
	
	/** A tag which is a part of every log entry. */
	private static final String TAG = "AlviRo";
}
