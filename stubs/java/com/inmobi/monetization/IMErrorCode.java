/*
 * Stand-in for IMErrorCode of the InMobi SDK (4.x), which Maven does not serve (only 7.x, another
 * API): why an ad failed to load.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
    /**
     * NO_FILL is the only code here; the SDK has more, such as network and internal errors.
     */
    NO_FILL
}
