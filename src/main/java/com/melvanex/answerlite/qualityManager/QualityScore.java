package com.melvanex.answerlite.qualityManager;

/**
 * One row of the score summary: a percentage (total) and the number of responses that reached it
 * (score).
 */
public class QualityScore {

    public int total;
    public int score;
}
