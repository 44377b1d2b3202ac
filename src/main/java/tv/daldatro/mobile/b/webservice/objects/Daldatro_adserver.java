/*
 * Describes one ad server: its name, tag, region, an ordered list of back-up servers and
 * interstitial settings, all filled in from outside. getNext walks the back-up chain: it finds the
 * current network in the list, initialises the next one through AdsManager, and returns its name,
 * or "" when the chain ends.
 */
package tv.daldatro.mobile.b.webservice.objects;

import android.app.Activity;

import tv.daldatro.mobile.b.AdsManager;

public class Daldatro_adserver {
    public String name;
    public String tag;
    public String region;
    public Daldatro_backup_server[] backup_servers;
    public String interstitial_adserver;
    public String interstitial_tag;

    public String getName() {
        try {
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSettingsName() {
        try {
            String retVal = region;
            // The region wins unless it is null or empty. For example, region null and name "x"
            // gives "x".
            if (retVal == null || retVal.equals("")) retVal = name;
            return retVal;
        } catch (Exception e) {
            return "";
        }
    }

    public String getCode() {
        try {
            // Joins name and tag with '#', e.g. "a" and "b" give "a#b"; this is the same form that
            // the debug lookup splits.
            String code = name + "#" + tag;
            if (code == null || code.equals("")) code = name + "#";
            return code;
        } catch (Exception e) {
            return "";
        }
    }

    public String getNext(String name, String region, Activity context) {
        String next = "";
        try {
            if (backup_servers != null && backup_servers.length > 0) {
                // The first back-up follows the server's own network. An empty region matches any
                // tag, and an exception, such as from a null tag, is printed and yields "".
                if (name.equals(this.name) && tag.startsWith(region)) {
                    next = backup_servers[0].name;
                    AdsManager.initSingleAdServer(backup_servers[0].name, backup_servers[0].tag, context);
                    return next;
                }
                // Finds the back-up named as current and moves to the one after it. With back-ups
                // [A,B], "A" starts B and returns "B", while "B" has no successor and gives "".
                for (int i = 0; i < backup_servers.length; i++) {
                    if (name.equals(backup_servers[i].name) && backup_servers[i].tag.startsWith(region)) {
                        if (backup_servers.length > i + 1) {
                            next = backup_servers[i + 1].name;
                            AdsManager.initSingleAdServer(backup_servers[i + 1].name, backup_servers[i + 1].tag, context);
                            return next;
                        }
                    }
                }
            }
            next = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return next;
    }

    /**
     * getNext for a network whose ids are not compared (webads).
     */
    public String getNext(String name, Activity context) {
        // An empty region makes every startsWith test pass, so only names decide.
        return getNext(name, "", context);
    }

    /**
     * Whether a banner of the named network stays in place once loaded: the ad server's own
     * network does; a back-up one is given up for the own network when its row is shown again.
     */
    public boolean isFixed(String name) {
        return name.equals(this.name);
    }
}
