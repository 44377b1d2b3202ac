/*
 * Gson model of an OAuth 2 token, plus a local receipt time from which isExpired measures the
 * token's lifetime.
 */
package tv.daldatro.mobile.b.rest.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OAuth 2 token as /Token answers it. userName is empty for a client token, which no user owns.
 */
public class UserToken implements Serializable {
    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("expires_in")
    private long expiresIn;
    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;
    @Expose
    private String userName;

    /**
     * Local time (ms) the token was received; set by DaldatroOauth, not by the server.
     */
    public long receivedAt;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExpired() {
        // expires_in is in seconds, hence the factor 1000: with receivedAt 1,000,000 ms and
        // expiresIn 3600, the token counts as expired from 4,600,000 ms on. If receivedAt is never
        // set it stays 0.
        return System.currentTimeMillis() >= receivedAt + expiresIn * 1000;
    }
}
