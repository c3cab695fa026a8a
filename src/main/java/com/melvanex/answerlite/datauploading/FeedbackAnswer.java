/*
 * Serializable holder for one stored answer to a survey question. The uploading service fills it
 * from the database and reads it back when it builds the multipart feedback request.
 */
package com.melvanex.answerlite.datauploading;

import java.io.Serializable;

public class FeedbackAnswer implements Serializable {

    /**
     * The uploader sends this as the answer key id, both inside part names and in the comma-joined
     * key list for types 22 and 23.
     */
    private int answerId;
    private int score;
    private int optionId;
    private String mediaPath;
    private String answerText;
    /**
     * The uploader parses this as JSON array text of image file paths and sends one image part per
     * entry.
     */
    private String imagePaths;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setScore(int score) {
        this.score = score;
    }



    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }



    public int getScore() {
        return score;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getAnswerText() {
        return answerText;
    }
}
