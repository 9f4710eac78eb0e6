package com.Drabefen.ZainIslamic.Utility;

/**
 * Converts between the player's position in milliseconds and the seek bar's percent.
 */
public class Utilities {

    public double getProgressPercentage(long currentDuration, long totalDuration) {
        return (double) currentDuration / totalDuration * 100;
    }

    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((double) progress / 100 * totalDuration);
    }
}
