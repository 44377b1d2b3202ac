/*
 * Stand-in for SASAdElement of the SmartAdServer display SDK (6.x), which Maven does not serve:
 * the ad a load delivered. The app only receives it.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
