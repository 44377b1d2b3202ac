package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Utils {

	/**
	 * Utility function to assert that condition is true.
	 * 
	 * @param condition
	 *           The boolean condition to be asserted
	 * 
	 * @exception RuntimeException
	 *               Thrown if assertion fails
	 */
	public static void assertTrue(boolean condition, String message) {
		if (!condition) {
			// The exception is unchecked, so callers need no throws clause, and unlike a Java
			// assert the check runs whether or not assertions are enabled.
			throw new RuntimeException(message);
		}
	}

	private static String calculateDigest(String input, String algorithm) {
		String digest = null;
		MessageDigest messageDigest = null;
		try {
			// An unavailable algorithm leaves messageDigest null, so the method falls through to
			// the empty-string result.
			messageDigest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			if (Logger.isLoggable(Log.ERROR)) {
				Logger.e(Utils.class, String.format(Locale.US, "Failed get %s message digest.", algorithm));
			}
		}
		if (messageDigest != null) {
			// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			messageDigest.update(input.getBytes());
			digest = digestAsString(messageDigest.digest());
		}
		if (digest == null) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(Utils.class, String.format(Locale.US, "Failed to calculate %s hash.", algorithm));
			}
			// Callers get an empty string, never null, when hashing fails.
			digest = "";
		}
		return digest;
	}

	public static String calculateMD5Digest(String input) {
		// Yields 32 lowercase hex characters, or an empty string when MD5 is unavailable.
		return calculateDigest(input, "MD5");
	}

	public static String calculateSHA1Digest(String input) {
		// Yields 40 lowercase hex characters, or an empty string when SHA1 is unavailable.
		return calculateDigest(input, "SHA1");
	}

	/**
	 * Clamps the value between minimum and maximum value. Returns minimum or maximum value when value is outside the bounds.
	 * 
	 * @return value clamped between minimum and maximum value
	 */
	public static int clamp(int value, int min, int max) {
		// The max bound is applied last, so when min exceeds max the result is max; for example
		// clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Creates the parameter string, where parameter names and values are separated by '=' and pairs are separated by '&'.
	 */
	public static String createXWWWFormUrlEncodedString(Map<String, String> parameters) {
		StringBuilder parameterString = new StringBuilder();
		if (parameters != null) {
			try {
				// Pairs appear in the map's own iteration order.
				Iterator<Entry<String, String>> entryIterator = parameters.entrySet().iterator();
				boolean isFirst = true;
				while (entryIterator.hasNext()) {
					Entry<String, String> entry = entryIterator.next();
					if (!isFirst) {
						parameterString.append('&');
					}
					// Keys are appended as given, and only values pass through URLEncoder, which
					// turns a space into '+'; for example a map holding q with value "a b" gives
					// q=a+b.
					parameterString.append(entry.getKey());
					parameterString.append('=');
					parameterString.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					isFirst = false;
				}
			} catch (UnsupportedEncodingException e) {
				if (Logger.isLoggable(Log.ERROR)) {
					Logger.e(Utils.class, "Failed to encode parameters.");
				}
				// On an encoding failure the partial string is discarded and an empty string is
				// returned.
				parameterString.delete(0, parameterString.length());
			}
		}
		return parameterString.toString();
	}

	private static String digestAsString(byte[] digestBytes) {
		StringBuffer digest = new StringBuffer();
		for (int i = 0; i < digestBytes.length; i++) {
			// Masking with 0xFF maps the signed byte to 0 to 255, and a single digit gets a
			// leading zero, so each byte gives exactly two hex characters; for example -1 becomes
			// ff and 10 becomes 0a.
			String hex = Integer.toHexString(0xFF & digestBytes[i]);
			if (hex.length() < 2) {
				hex = "0" + hex;
			}
			digest.append(hex);
		}
		return digest.toString();
	}

	public static int dpToPx(final int dp) {
		// Uses the system display metrics, not a context's; adding 0.5 before the int cast rounds
		// to nearest for non-negative results, so 3 dp at density 1.5 gives 4.5 + 0.5, which is 5
		// px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Fit thing size in a container size.
	 * 
	 * @param thingPosition
	 *           Thing position
	 * @param thingSize
	 *           Thing size
	 * @param containerPosition
	 *           Container position
	 * @param containerSize
	 *           Container size
	 * @return Thing position that should make the thing entirely fit in the
	 *         container
	 */
	public static int fitInContainer(int thingPosition, int thingSize, int containerPosition, int containerSize) {
		int thingEnd = thingPosition + thingSize;
		int containerEnd = containerPosition + containerSize;
		// Each shift is capped by the free room on the opposite side, so a thing that fits is
		// moved just enough to sit inside; for example a thing at 5 of size 20 in a container at
		// 10 of size 50 moves to 15.
		if (thingPosition < containerPosition) {
			// Try to move it to the right to see if we can't phase over the right
			// border
			thingPosition += Math.min(Math.max(0, containerPosition - thingPosition), Math.max(0, containerEnd - thingEnd));
		} else if (containerEnd < thingEnd) {
			// Try to move it to the left to see if we can't phase over the left
			// border
			thingPosition -= Math.min(Math.max(0, thingEnd - containerEnd), Math.max(0, thingPosition - containerPosition));
		}
		// When the thing is larger than the container, neither shift can move it, and the final
		// nudge centres it: a thing at 0 of size 100 in a container at 10 of size 50 gives (10 +
		// -40) / 2 = -15, overhanging by 25 on each side.
		thingEnd = thingPosition + thingSize;
		containerEnd = containerPosition + containerSize;

		// At the end nudge toward the center
		return thingPosition + (Math.max(0, containerPosition - thingPosition) + Math.min(0, containerEnd - thingEnd)) / 2;
	}

	public static String getAndroidId(Context context) {
		// A null ANDROID_ID is replaced with an empty string, so callers never receive null.
		String androidId = Secure.getString(context.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
		if (androidId == null) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(Utils.class, "Failed to get android id.");
			}
			androidId = "";
		}
		return androidId;
	}

	public static String getApplicationName(Context context) {
		String applicationName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (NameNotFoundException e) {
			if (Logger.isLoggable(Log.ERROR)) {
				Logger.e(Utils.class, String.format(Locale.US, "Failed to get application info for %s package.", context.getPackageName()), e);
			}
		}

		if (applicationName == null) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(Utils.class, "Failed to get application name.");
			}
			applicationName = "";
		}

		return applicationName;
	}

	public static String getApplicationVersion(Context context) {
		String applicationVersion = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// versionName can be null when the manifest declares none; that case also falls back
			// to an empty string.
			applicationVersion = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			if (Logger.isLoggable(Log.ERROR)) {
				Logger.e(Utils.class, String.format(Locale.US, "Failed to get package info for %s package.", context.getPackageName()), e);
			}
		}
		if (applicationVersion == null) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(Utils.class, "Failed to get application version.");
			}
			applicationVersion = "";
		}
		return applicationVersion;
	}

	public static String getLocalIpAddress() {
		String localIpAddress = null;
		try {
			Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			// The labelled break ends both loops at the first non-loopback IPv4 address, so the
			// result depends on interface enumeration order, and IPv6 addresses are skipped.
			OUTER_LOOP: while (interfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = interfaceEnumeration.nextElement();
				Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
				while (addressEnumeration.hasMoreElements()) {
					InetAddress inetAddress = addressEnumeration.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							localIpAddress = inetAddress.getHostAddress().toString();
							break OUTER_LOOP;
						}
					}
				}
			}
		} catch (SocketException e) {
			if (Logger.isLoggable(Log.ERROR)) {
				Logger.e(Utils.class, "Encountered error while obtaining local ip address.", e);
			}
		}
		if (localIpAddress == null) {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(Utils.class, "Failed to obtain local ip address. Using fallback ip address: 127.0.0.1");
			}
			localIpAddress = "127.0.0.1";
		}
		return localIpAddress;
	}

	public static boolean openUrl(Context context, String url) {
		boolean success = false;
		Uri uri = null;
		// Uri.parse does not validate its input, so only a null url is rejected here; a url that
		// no app can handle shows up as ActivityNotFoundException below.
		if (url != null) {
			uri = Uri.parse(url);
		} else if (Logger.isLoggable(Log.ERROR)) {
			Logger.e(Utils.class, "Failed to open url. Url is invalid. url: " + url);
		}
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// Success means the intent was dispatched to some activity, not that the page
				// loaded.
				Utils.startActivity(context, intent);
				success = true;
			} catch (ActivityNotFoundException e) {
				if (Logger.isLoggable(Log.ERROR)) {
					Logger.e(Utils.class, "Failed to open url. Url is invalid. url: " + url, e);
				}
			}
		}
		return success;
	}

	/**
	 * Reads a boolean value with <code>getBoolean</code>, falling back to the default value instead of
	 * <code>false</code> when the value is null or not a boolean.
	 * 
	 * @param json
	 *           The source JSONObject
	 * @param name
	 *           The key
	 * @param def
	 *           The default value
	 * @return The boolean value associated with this key, the default value when the value is null
	 */
	static Boolean optBoolean(JSONObject json, String name, Boolean def) {
		// isNull is true for a missing key and for JSON null, and both keep def; getBoolean also
		// accepts the strings "true" and "false", and any other value makes it throw, which keeps
		// def as well.
		if (!json.isNull(name)) {
			try {
				def = Boolean.valueOf(json.getBoolean(name));
			} catch (JSONException e) {
				// keep the default value
			}
		}

		return def;
	}

	static Integer optInteger(JSONObject json, String name, Integer def) {
		if (!json.isNull(name)) {
			try {
				// getInt also accepts numeric strings and truncates fractions, so 3.7 gives 3; a
				// value that cannot be read as a number keeps def.
				def = Integer.valueOf(json.getInt(name));
			} catch (JSONException e) {
				// keep the default value
			}
		}

		return def;
	}

	static String optString(JSONArray json, int index, String def) {
		if (!json.isNull(index)) {
			// The isNull guard makes JSON null return def rather than the text "null"; a
			// non-string value comes back in its string form.
			def = json.optString(index, def);
		}

		return def;
	}

	static String optString(JSONObject json, String name, String def) {
		if (!json.isNull(name)) {
			def = json.optString(name, def);
		}

		return def;
	}

	public static int pxToDp(final int px) {
		// Inverse of dpToPx with the same rounding; for example 5 px at density 1.5 gives 3.33 +
		// 0.5, which is 3 dp.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static String readInputStream(InputStream inputStream) {
		Scanner scanner = new Scanner(inputStream, "UTF-8");
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token, and an empty stream yields an empty string.
		scanner.useDelimiter("\\A");
		String content = scanner.hasNext() ? scanner.next() : "";
		// Closing the scanner also closes the stream passed in.
		scanner.close();
		return content;
	}

	public static String readRawResourceContents(Context context, int id) {
		return readInputStream(context.getResources().openRawResource(id));
	}

	public static void reportUrl(String url) {
		if (url != null) {
			// A GET with a 5000 ms timeout, no decoder and no callback, so the response and any
			// failure are ignored; a null url is skipped.
			HTTPRequest urlRequest = new HTTPRequest(HTTPRequest.Method.GET, url, null, null, null, 5000);
			HTTPRequestCenter requestCenter = SDK.getInstance().getRequestCenter();
			requestCenter.performRequest(urlRequest);
		}
	}

	public static void reportUrls(List<String> urls) {
		if (urls != null) {
			for (String url : urls) {
				reportUrl(url);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackground(View view, Drawable background) {
		// View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
		// earlier setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}

	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
			// setFlags replaces any flags already set on the intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

}
