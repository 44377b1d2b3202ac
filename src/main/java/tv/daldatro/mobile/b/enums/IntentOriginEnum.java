package tv.daldatro.mobile.b.enums;

/**
 * Enum per definire il tipo di originz del deeplink
 */
public enum  IntentOriginEnum {
    PUSH_NOTIFICATION, //il deeplink viene dalla push notification
    EXTERNAL_LINK // il deeplink viene da un link esterno l'app
}
