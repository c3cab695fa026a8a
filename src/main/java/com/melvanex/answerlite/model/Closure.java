package com.melvanex.answerlite.model;

/**
 * A closure saved on the device (a RespondentFeedbackLog row) and waiting to be uploaded.
 * logId is the row id; status -1 marks it pending.
 */
public class Closure {

    public int logId;
    public int campId;
    public int locationId;
    public int userId;
    public int respondentId;
    public String createdAt;
    public String closeDate;
    public int closureId;
    public int questionId;
    public String answerKeyId;
    public int answerId;
    public int isClosed;
    public int isRepeat;
    public String answerText;
    public String rca;
    public String capa;
    public String mediaPath;
    public String imagePath;
    public int status;
}
