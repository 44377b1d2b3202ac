/*
 * Stand-in for OptionsProvider of the Cast framework (play-services-cast-framework), which Maven
 * serves only in AndroidX versions that cannot sit beside the support library: the app class that
 * gives the framework its settings.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
