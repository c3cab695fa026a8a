package com.melvanex.answerlite.model;

import java.util.ArrayList;

/**
 * A location of a location-head campaign, with its units (nodes).
 */
public class LocationHeadLocation {

    public int locationId;
    public String locationName;
    public String pin;
    public ArrayList<LocationHeadNode> nodes = new ArrayList<>();
}
