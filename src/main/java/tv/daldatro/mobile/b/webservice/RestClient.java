/*
 * Fetches text from the app's configured server over HTTP GET and turns it into model objects,
 * with a separate helper that Base64-decodes text and XORs it with a password. getStringResult
 * prefixes the path with the saved server address, asks for gzip, cleans the body, retries empty
 * results and broadcasts a "ConnectionError" intent for most endpoints once every attempt fails.
 * The ad server methods pass that text through getJsonResult and then Gson, and return null
 * whenever any step fails. All members are static and share no state between calls.
 */
package tv.daldatro.mobile.b.webservice;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.objects.Base64;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_adserver;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_adservers_debug;

public class RestClient {

    /**
     * Base64-decodes the text as UTF-8 and then XORs it with the password; invalid Base64, a null
     * password, or an empty password with non-empty text each make the result null.
     */
    public static String decodeString(String MainString, String Password)
    {
        return xorMessage(base64decode(MainString), Password);
    }

    /**
     * Returns null instead of throwing when the input can't be decoded, which xorMessage then
     * passes on as null.
     */
    private static String base64decode(String lbString) {
        try {
            return new String(Base64.decode(lbString, 0), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cycles the key over the message by index: with a 2-char key and a 3-char message, characters
     * 0, 1 and 2 use key positions 0, 1 and 0. Applying it twice with the same key gives back the
     * input. An empty key makes i % ml divide by zero, and the catch turns that into null; an
     * empty message returns an empty string.
     */
    private static String xorMessage(String message, String lbPassword) {
        if(message == null || lbPassword == null) return null;
        try {
            int ml = lbPassword.length();
            char[] key = lbPassword.toCharArray();
            char[] mc = message.toCharArray();
            int mcl = mc.length;
            char[] oc = new char[mcl];
            int c;
            for (int i = 0; i < mcl; i++) {
                c = mc[i] ^ key[i % ml];
                oc[i] = (char) c;
            }
            return new String(oc);
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Re-adds a newline after every line read, so a one-line body "x" comes back as "x\n". The
     * stream is closed in finally; on a read error the text gathered so far is returned.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                if (e != null)
                    e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns null rather than throwing on invalid JSON; callers then call toString() on that null
     * inside their own try blocks and return null.
     */
    public static JSONObject getJsonResult(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            if (e != null)
                e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getStringResult(String sUrl) {
        return getStringResult(sUrl, 1);
    }

    /**
     * nt counts attempts starting at 1. When offline no request is made, fullUrl stays the bare
     * path, and the empty result goes on to the retry logic below.
     */
    public static String getStringResult(String sUrl, int nt) {
        String result = "";
        String fullUrl = sUrl;

        if (Instance.isOnline()) {
            // Read timeout in milliseconds: 20 s normally and 15 s for the token path, while
            // connecting is capped at 15 s in both cases.
            int Timeout = 20000;

            if (sUrl.equals("/getToken"))
                Timeout = 15000;
            // The server prefix saved in shared preferences is prepended to the path.
            fullUrl = LocalSharedPrefsManager.loadLegacyServerSetting() + sUrl;

            InputStream inputStream = null;

            HttpGet httpRequest = new HttpGet(fullUrl);
            // The body is unwrapped with GZIPInputStream only when the reply's Content-Encoding
            // says gzip, so uncompressed replies are still read directly.
            httpRequest.addHeader("Accept-Encoding", "gzip");
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, Timeout);
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpClient httpClient = new DefaultHttpClient(params);

            try {
                HttpResponse res = httpClient.execute(httpRequest);
                // Any status other than 200, or a missing entity, leaves result empty so the
                // request is tried again.
                if (res.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = res.getEntity();
                    if (entity != null) {
                        inputStream = entity.getContent();

                        Header contentEncoding = res.getFirstHeader("Content-Encoding");
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                            inputStream = new GZIPInputStream(inputStream);

                        result = convertStreamToString(inputStream);
                    }
                }
                try {
                    // Every line gains a trailing newline, so an empty body gives "" and a
                    // one-character body gives a two-character string; both count as no data.
                    if (result.length() <= 2)
                        result = "";
                    else {
                        // Tags are stripped before unescaping, so escaped &lt; text ends up as a
                        // literal < instead of being removed.
                        result = result.replaceAll("<[^>]*>", "");
                        // Removes the newlines added by convertStreamToString as well as any
                        // inside the payload, after tags are stripped.
                        result = result.replaceAll("\\n", "");
                        try {
                            // If unescaping throws, the stripped text is kept as it is.
                            result = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml3(result);
                        } catch (Exception ex) {
                            if (ex != null)
                                ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    if (ex != null)
                        ex.printStackTrace();
                }
            } catch (ClientProtocolException cpe) {
                if (cpe != null)
                    cpe.printStackTrace();
            } catch (IOException ioe) {
                if (ioe != null)
                    ioe.printStackTrace();
            } catch (Exception ex) {
                if (ex != null)
                    ex.printStackTrace();
            } catch (Error err) {
                if (err != null)
                    err.printStackTrace();
            }

        }

        // up to three attempts before reporting a connection error
        if (result.equals("") && nt < 3)
            return getStringResult(sUrl, nt + 1);
        // After the final attempt, an empty result sends a "ConnectionError" broadcast through the
        // application context, except when the URL contains one of the endpoint names below, whose
        // failures stay silent.
        if (result.equals("")) {
            if (!fullUrl.contains("get_movies_home"))
                if (!fullUrl.contains("adservers_debug"))
                    if (!fullUrl.contains("web_alert"))
                        if (!fullUrl.contains("adservers_by_code"))
                            if (!fullUrl.contains("c2dm"))
                                if (!fullUrl.contains("gcm"))
                                    if (!fullUrl.contains("promo_cinema"))
                                        if (!fullUrl.contains("movie_has_details"))
                                            if (!fullUrl.contains("promo_cinema_by_market"))
                                                if (!fullUrl.contains("get_ad_server"))
                                                    if (!fullUrl.contains("version_control_mobile"))
                                                        if (!fullUrl.contains("related")) {
                                                            Intent intent = new Intent();
                                                            intent.setAction("ConnectionError");
                                                            Instance.getInstance().getApplicationContext().sendBroadcast(intent);
                                                        }
        }
        return result;
    }





    // Get adserver list
    public static Daldatro_adservers_debug WS_get_adservers_debug() {
        Daldatro_adservers_debug adServers  = null;

        try {
            // A failed fetch yields "", which getJsonResult rejects with null; the toString() on
            // that null is caught, so the method returns null.
            String _jsonString = getStringResult("/adservers_debug");

            Gson gson = new GsonBuilder().create();
            JSONObject _jsonObject = getJsonResult(_jsonString);
            // The JSONObject is turned back into text so that Gson can map it onto the model
            // class.
            adServers = gson.fromJson(_jsonObject.toString(), Daldatro_adservers_debug.class);
        } catch (Exception e) {
        }

        return adServers;
    }

    // Get adserver by send code
    public static Daldatro_adservers_debug WS_get_adservers_by_code(String code) {
        Daldatro_adservers_debug adServers  = null;

        try {
            // The code is appended to the query string exactly as passed in.
            String _jsonString = getStringResult("/adservers_by_code?code=" + code);

            Gson gson = new GsonBuilder().create();
            JSONObject _jsonObject = getJsonResult(_jsonString);
            adServers = gson.fromJson(_jsonObject.toString(), Daldatro_adservers_debug.class);
        } catch (Exception e) {
        }

        return adServers;
    }

    public static Daldatro_adserver getAdServer() {

        
        Daldatro_adserver adServers = null;

        try {
            // The query carries the app's version code, region setting and market, all read from
            // the Instance singleton.
            String _jsonString = getStringResult("/get_ad_server_by_market_xml_new?version=" + Instance.getInstance().getVersionCode() + "&region=" + Instance.getInstance().settings_region + "&market=" + Instance.getInstance().getMarket());

            Gson gson = new GsonBuilder().create();
            JSONObject _jsonObject = getJsonResult(_jsonString);
            adServers = gson.fromJson(_jsonObject.toString(), Daldatro_adserver.class);
        } catch (Exception e) {
        }

        return adServers;
    }
}
