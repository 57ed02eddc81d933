package com.app.codev.mysub.obj;

/**
 * One subtitle cue: start and end in seconds and its text lines joined with "\n".
 */
public class Subtitle {
    private final float startTimeSeconds;
    private final float endTimeSeconds;
    private final String allLines;

    public Subtitle(float startTimeSeconds, float endTimeSeconds, String allLines) {
        this.startTimeSeconds = startTimeSeconds;
        this.endTimeSeconds = endTimeSeconds;
        this.allLines = allLines;
    }

    public float getStartTimeSeconds() {
        return startTimeSeconds;
    }

    public float getEndTimeSeconds() {
        return endTimeSeconds;
    }

    public String getAllLines() {
        return allLines;
    }
}
