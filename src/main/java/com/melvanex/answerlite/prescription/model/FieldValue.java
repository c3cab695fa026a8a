package com.melvanex.answerlite.prescription.model;

/**
 * A stored field value of the patient's previous response (field_id, field_name, field_value).
 */
public class FieldValue {

    public int id;
    public int fieldId;
    public int respondentId;
    public String fieldName;
    public String value;
}
