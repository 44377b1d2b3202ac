/*
 * Stand-in for SessionProvider of the Cast framework (play-services-cast-framework), which Maven
 * serves only in AndroidX versions that cannot sit beside the support library: a provider of
 * sessions other than Cast's. The app adds none.
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
