/*
 * Serializable holder for three int counts named total count, correct count and max score, each
 * with a plain getter and setter. Counts read as 0 until set. SurveyResponse keeps a list of these
 * as its answers.
 */
package com.melvanex.answerlite.datauploading;

import java.io.Serializable;
import java.util.List;

public class ScoreSummary implements Serializable{
    public void setItems(java.util.List<FeedbackAnswer> items) {}

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int totalCount;

    private int correctCount;

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    private int maxScore;
}
