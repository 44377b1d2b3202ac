/*
 * Stand-in for ApplicationMetadata of the Cast SDK (play-services-cast), which Maven serves only in
 * AndroidX versions that cannot sit beside the support library: what a cast device tells of the
 * receiver application it runs. The app only receives it.
 */
package com.google.android.gms.cast;

/**
 * Empty here, while the Cast SDK's class has getters such as getApplicationId.
 */
public class ApplicationMetadata {
}
