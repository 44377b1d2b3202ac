/*
 * Settings for the rating prompt read from JSON: an activation flag and four counts from
 * remind_period, appstarted, days_until_prompt and events. All are primitives, so absent keys read
 * as false or 0.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingAlert {
    @Expose
    private boolean activated;
    @Expose
    @SerializedName("remind_period")
    private int remindPeriod;
    @Expose
    private int appstarted;
    @Expose
    @SerializedName("days_until_prompt")
    private int daysUntilPrompt;
    @Expose
    private int events;


    public boolean isActivated() { return activated; }
    public int getAppstarted() { return appstarted; }
    public int getDaysUntilPrompt() { return daysUntilPrompt; }
    public int getRemindPeriod() { return remindPeriod; }
    public int getEvents() { return events; }
}
