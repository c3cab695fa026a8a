package com.melvanex.answerlite.qualityManager;

import java.util.List;

/**
 * One row of the score summary: a percentage (total) and the number of responses that reached it
 * (score).
 */
public class QualityScore {

    public int total;
    public int score;

    /**
     * Adds row to rows, or adds its response count to the row with the same percentage, wherever
     * that row is listed: 80, 60, 80, 60 with counts 2, 1, 3, 4 give [80→5, 60→5].
     */
    public static void merge(List<QualityScore> rows, QualityScore row) {
        for (QualityScore existing : rows) {
            if (existing.total == row.total) {
                existing.score = existing.score + row.score;
                return;
            }
        }
        rows.add(row);
    }
}
