package com.melvanex.answerlite.campaign_manager;

/**
 * A campaign of the manager dashboard.
 */
public class Campaign {

    public String id;
    public String campaignName;
    public String totalResponse;
    public String pin;
    public String updated;
    public String created;
    public boolean firstQuestionFilter;
}
