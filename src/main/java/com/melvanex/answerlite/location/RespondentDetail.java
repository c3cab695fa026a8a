package com.melvanex.answerlite.location;

import com.melvanex.answerlite.respondent.RespondentField;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A respondent of an audited location, with its field values and feedback log. departmentSet is
 * the set shared by all respondents of one response.
 */
public class RespondentDetail {

    public int id;
    public int campId;
    public int locationId;
    public String campaignModuleId;
    public String totalScore;
    public String gainedScore;
    public String created;
    public ArrayList<String> departments = new ArrayList<>();
    public HashSet<String> departmentSet = new HashSet<>();
    public ArrayList<RespondentField> respondentFields = new ArrayList<>();
    public ArrayList<LocationRecord> feedbackLog = new ArrayList<>();
}
