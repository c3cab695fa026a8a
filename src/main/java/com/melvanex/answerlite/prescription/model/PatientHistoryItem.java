package com.melvanex.answerlite.prescription.model;

/**
 * One visit of a patient in the patient history list.
 */
public class PatientHistoryItem {

    public int id;
    public int campaignId;
    public int patientId;
    public String patientName;
    public String patientPhone;
    public String doctorName;
    public String locationName;
    public String created;
}
