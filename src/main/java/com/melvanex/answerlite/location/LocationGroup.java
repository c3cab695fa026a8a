package com.melvanex.answerlite.location;

import com.melvanex.answerlite.question_answer.QuestionOption;

import java.util.ArrayList;

/**
 * One audited location (a module location) with its respondents and its audit closure.
 */
public class LocationGroup {

    public int groupId;
    /** The location's parent_id. */
    public int sortOrder;
    public String title;
    public ArrayList<RespondentDetail> items = new ArrayList<>();
    public Details details = new Details();

    /**
     * The module location's map, campaign module and audit closure, with the photos attached to
     * the closure.
     */
    public static class Details {
        public int isClosed;
        public int noOfSamples;
        public int campaignModuleId;
        public String startDate;
        public String endDate;
        public int campaignId;
        public int id;
        public int moduleLocationMapId;
        public int userId;
        public String rca;
        public String capa;
        public String comments;
        public String imagePath;
        public String mediaPath;
        public String updated;
        public ArrayList<QuestionOption> photos = new ArrayList<>();
    }
}
