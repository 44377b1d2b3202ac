/*
 * Copies one ad network's ids, split from a single tag, into static fields of FullScreenActivity,
 * with the fields chosen by the network name. Missing positions become empty strings through
 * part(). An unknown name, or a null name or tag, changes nothing.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;

import com.alviro.sdk.SDK;

import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;

/**
 * Sets up one ad network: its ids come in the ad server's tag, joined with "|" in the order the
 * banner fall-backs rebuild them (e.g. hi-media "site|page|format|interstitial format").
 */
public class AdsManager {

    public static void initSingleAdServer(String adserverName, String tag, Activity context) {
        if (adserverName == null || tag == null)
            return;
        // split takes a regex, so the pipe is escaped; a tag with no pipe gives a single id.
        String[] ids = tag.split("\\|");
        switch (adserverName) {
            case "hi-media":
                FullScreenActivity.SMART_ADS_SITE_ID = part(ids, 0);
                FullScreenActivity.SMART_ADS_PAGE_ID = part(ids, 1);
                FullScreenActivity.SMART_ADS_FORMAT_ID = part(ids, 2);
                FullScreenActivity.SMART_ADS_INTERSTITIAL_FORMAT_ID = part(ids, 3);
                break;
            case "admob":
                FullScreenActivity.MY_AD_UNIT_ID = part(ids, 0);
                break;
            case "dfp":
                FullScreenActivity.DFP_AD_ZONE = part(ids, 0);
                FullScreenActivity.DFP_INTERSTITIAL_ZONE = part(ids, 1);
                break;
            case "inmobi":
                FullScreenActivity.INMOBI_SITE_ID = part(ids, 0);
                break;
            case "madvertise":
                FullScreenActivity.MADVERTISE_SITE_TOKEN = part(ids, 0);
                // the SDK reads its ad server when an ad is made
                SDK.AD_SERVER_URL = LocalSharedPrefsManager.loadAdServerSetting();
                break;
            case "yoc":
                FullScreenActivity.YOC_ID_INTERSTITIAL = part(ids, 0);
                break;
            case "webads":
                try {
                    // A missing id gives "", which Integer.parseInt rejects.
                    FullScreenActivity.WEBADS_SITEID = Integer.parseInt(part(ids, 0));
                    FullScreenActivity.WEBADS_INTERSTITIAL_ZONEID = Integer.parseInt(part(ids, 1));
                } catch (NumberFormatException e) {
                    // Only the interstitial zone is reset here. The site id keeps the value just
                    // parsed, or its earlier value if its own parse failed.
                    FullScreenActivity.WEBADS_INTERSTITIAL_ZONEID = 0;
                }
                break;
        }
    }

    static String part(String[] ids, int index) {
        // An index past the end gives "" instead of throwing, so shorter tags are accepted.
        return index < ids.length ? ids[index] : "";
    }
}
