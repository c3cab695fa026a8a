package com.melvanex.answerlite.model;

import java.util.ArrayList;

/**
 * A location-head campaign of the home screen, with its locations.
 */
public class CampaignItem2 {

    public int campaignId;
    public String campaignName;
    public String pin;
    public int hisAccess;
    public int posWithAppreciation;
    public ArrayList<LocationHeadLocation> locations = new ArrayList<>();
}
