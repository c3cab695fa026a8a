/*
 * Serializable record of one survey response, held as plain fields with getters and setters. It
 * carries text fields (survey name, survey code, device id, location, comment), int fields
 * (response id, sequence, page number, status, progress) and start and end times, plus a list of
 * ScoreSummary answers. No method validates or derives anything. Each getter returns whatever its
 * matching setter last stored, or null or 0 if that setter never ran.
 */
package com.melvanex.answerlite.datauploading;

import java.io.Serializable;
import java.util.List;

public class SurveyResponse implements Serializable {

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    private String surveyName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSurveyCode() {
        return surveyCode;
    }

    public void setSurveyCode(String surveyCode) {
        this.surveyCode = surveyCode;
    }

    private String deviceId;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    private int sequence;

    private int responseId;

    private String surveyCode;

    /**
     * Start and end times are kept as strings. Nothing here parses or orders them, so their format
     * is whatever the caller stores, and both are null until set.
     */
    private String startTime;

    public List<ScoreSummary> getAnswers() {
        return answers;
    }

    /**
     * Stores the given list reference, not a copy, so later changes the caller makes to that list
     * show up here, and getAnswers hands back the same list. Serializing this object also needs
     * that list implementation to be Serializable, or writing fails with NotSerializableException.
     */
    public void setAnswers(List<ScoreSummary> summaries) {
        this.answers = summaries;
    }

    private List<ScoreSummary> answers;
    private int pageNo;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String endTime;
    private int status;
    private int progress;
    private String location;
    private String comment;


    public void skipProgress(int progress) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setNext(int next) {
        this.next = next;
    }

    private int next;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int curpos) {
        this.pageNo = curpos;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getResponseId() {
        return responseId;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }
}
