/*
 * Holds the SDK version string and its prefixed full name.
 */
package com.alviro.sdk;

public class Version {

    public static final String NAME = "5.3.1";
    public static final String FULL_NAME = "LiquidMSDKAnd_v" + Version.NAME;

	Version() {
	}
}
