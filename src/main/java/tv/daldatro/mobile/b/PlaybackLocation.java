package tv.daldatro.mobile.b;

/**
 * Where video plays: in this device's view or on the cast device.
 */
public enum PlaybackLocation {
    LOCAL,
    REMOTE
}
