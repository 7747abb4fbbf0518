/*
 * Plain data holder: every field is public and mutable, with no checks or behaviour, so whoever
 * fills it decides which values are valid.
 */
package net.dalmevia.android.clockworktomato.profiles;

/**
 * A snapshot of one profile's main settings, as built by ProfileManager.buildPresets() and listed
 * by the profile picker.
 */
public final class ProfilePreset {
    public int iconResId;
    public String profileName;
    public int lengthPomodoro, lengthBreak, lengthLongBreak, frequencyLongBreak;
    public int colorWall, colorClockLeft, colorClockRight, widgetColorLeft, widgetColorRight;
    public int tictacPercent;
    public boolean hasSoundPomodoroPreEnd, hasSoundPomodoroEnd, hasSoundBreakPreEnd, hasSoundBreakEnd,
            hasSoundLBreakPreEnd, hasSoundLBreakEnd;
    public int timerEndActionPomodoro, timerEndActionBreak, timerEndActionLBreak;
}
