/*
 * Stand-in for ExpandedControllerActivity of the Cast framework (play-services-cast-framework),
 * which Maven serves only in AndroidX versions that cannot sit beside the support library (the real
 * one extends AndroidX's AppCompatActivity): the full-screen controller of cast media, here a plain
 * support-library activity that the app's subclass fills.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
