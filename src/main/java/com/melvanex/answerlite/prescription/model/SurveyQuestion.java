package com.melvanex.answerlite.prescription.model;

/**
 * A location of a doctor campaign: its id, name (text) and location code (label).
 */
public class SurveyQuestion {

    public int questionId;
    public String text;
    public String label;
}
