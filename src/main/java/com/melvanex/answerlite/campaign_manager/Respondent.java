package com.melvanex.answerlite.campaign_manager;

import com.melvanex.answerlite.respondent.RespondentField;

import java.util.ArrayList;

/**
 * A respondent of a campaign in the manager's respondent list, with its field values.
 */
public class Respondent {

    public String id;
    public String created;
    public String updated;
    public String picture;
    public String video;
    public String city;
    public String state;
    public String gainedScore;
    public String location;
    public String mobile;
    public String email;
    public String fieldValue;
    public ArrayList<RespondentField> fields = new ArrayList<>();
}
