package com.melvanex.answerlite.location;

import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.show_previous_data.AnswerKey;

import java.util.ArrayList;

/**
 * One feedback log entry of an audited respondent. The fields keep the names the audit closure
 * screen uses: recordId is the log id, name the respondent id, capacity the question id, address
 * the answer key id, active the closed flag, phone the question title and priority the answer
 * type; wards, locations and beds hold the media paths, image paths and answer keys.
 */
public class LocationRecord {

    public int recordId;
    public String name;
    public int capacity;
    public String address;
    public boolean active;
    public ArrayList<MediaPath> wards = new ArrayList<>();
    public ArrayList<ImagePath> locations = new ArrayList<>();
    public String phone;
    public int priority;
    public ArrayList<AnswerKey> beds = new ArrayList<>();
}
