/*
 * Gson model of the logged user's profile: name, contact and login provider, plus four consent
 * flags that getGdpr returns together.
 */
package tv.daldatro.mobile.b.rest.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Profile of the logged user, from /api/v3/{region}/Account/UserInfo.
 */
public class UserInfo implements Serializable {
    @Expose
    private String name;
    @Expose
    private String surname;
    @Expose
    private String email;
    /**
     * The annotation names the same key as the field, so renaming the field keeps reading
     * "loginProvider".
     */
    @Expose
    @SerializedName("loginProvider")
    private String loginProvider;
    @Expose
    private boolean gdprRegistration;
    @Expose
    private boolean gdprMarketingByChili;
    @Expose
    private boolean gdprThirdParties;
    @Expose
    private boolean gdprProfiling;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    /**
     * The consents: registration, marketing, third parties, profiling.
     */
    public boolean[] getGdpr() {
        // Builds a new array on each call, so a caller can change it without touching the model; a
        // flag missing from the response reads false.
        return new boolean[] {gdprRegistration, gdprMarketingByChili, gdprThirdParties, gdprProfiling};
    }
}
