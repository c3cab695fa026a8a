package com.melvanex.answerlite.prescription.model;

import java.util.ArrayList;

/**
 * A doctor campaign: its id, name, pin (description) and locations (questions).
 */
public class SurveySection {

    public int sectionId;
    public String sectionName;
    public String description;
    public ArrayList<SurveyQuestion> questions = new ArrayList<>();
}
