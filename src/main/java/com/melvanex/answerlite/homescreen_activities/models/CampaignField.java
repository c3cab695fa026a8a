package com.melvanex.answerlite.homescreen_activities.models;

/**
 * A respondent field of a campaign as the UHID search returns it, with its value.
 */
public class CampaignField {

    public int campaignId;
    public String pid;
    public int fieldId;
    public String fieldKey;
    public String fieldName;
    public String fieldDataType;
    public String fieldValidation;
    public String fieldDisplayPage;
    public int fieldOrder;
    public String fieldValue;
}
