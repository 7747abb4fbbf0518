/*
 * Maps each clock-preferences widget id to the setting object it edits on one of three displays,
 * and uses that map to read timer colours, copy and paste settings between displays, and push
 * settings into a ClockDesign. getSetting is the single lookup the other methods go through:
 * display 0, 1 or 2 picks a table, and the id picks a PrefInt for buttons and sliders or a
 * BooleanSetting for check boxes. copySettings fills two static arrays in the order of checkIds
 * and buttonIds, and pasteSettings writes them back by the same index, so the copied values are
 * shared process-wide and outlive each call.
 */
package net.dalmevia.android.clockworktomato.profiles;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockworktomato.TimerType;
import net.dalmevia.android.libs.logging.Logger;

public final class PrefClockSettings
{
    /**
     * Check-box ids, each mapped to a BooleanSetting by getSetting; the position of an id here is
     * its slot in savedChecks.
     */
    public static final int[] checkIds =
    {
        R.id.prefclock_chkBigClock,
        R.id.prefclock_chkReflect,
        R.id.prefclock_chkRim,
        R.id.prefclock_chkMarks15,
        R.id.prefclock_chkMarks5,
        R.id.prefclock_chkMarks1,
        R.id.prefclock_chkShadows,
        R.id.prefclock_chkFollowingTimer,
        R.id.prefclock_chkBuoys,
        R.id.prefclock_chkSecondHand,
        R.id.prefclock_chkCountdown,
        R.id.prefclock_chkWidgetButtons,
        
    };

    /**
     * Ids whose settings are PrefInts, the colour buttons and the two sliders; the position of an
     * id here is its slot in savedButtons.
     */
    public static final int[] buttonIds =
    {
        R.id.prefclock_btnColWall,
        R.id.prefclock_btnGradleft,
        R.id.prefclock_btnGradRight,
        R.id.prefclock_btnPom,
        R.id.prefclock_btnBreak,
        R.id.prefclock_btnLBreak,
        R.id.prefclock_sliderRoundness,
        R.id.prefclock_sliderGradRotation
    };

    /**
     * Sized from the id arrays when the class loads, so each slot lines up with one id.
     */
    private static boolean[]  savedChecks  = new boolean[checkIds.length];
    private static int[]      savedButtons = new int[buttonIds.length];
    /**
     * Set by the first copySettings and never cleared, so every later paste uses the most recent
     * copy.
     */
    public  static boolean    settingsCopied = false;

    /**
     * Returns the colour of the pom, break or long-break timer on the given display. Any
     * other type gives 0.
     */
    public static int getTimerColor(final TimerType type, final int display)
    {
        int color = 0;

        switch (type)
        {
        case POMODORO:
            // display must be 0, 1 or 2: for any other value getSetting returns null and the
            // cast-and-read throws.
            color = ((PrefInt) getSetting(R.id.prefclock_btnPom, display)).value;
            break;
        case BREAK:
            color = ((PrefInt) getSetting(R.id.prefclock_btnBreak, display)).value;
            break;
        case LONGBREAK:
            color = ((PrefInt) getSetting(R.id.prefclock_btnLBreak, display)).value;
            break;
        }
        return color;
    }

    /**
     * Returns the setting behind a preference widget id on the given display: a PrefInt for the
     * buttons and sliders, a BooleanSetting for the check boxes.
     */
    public static Object getSetting(final int prefId, final int display)
    {
        // Returns null for a display outside 0 to 2 or for an id missing from the table.
        switch (display)
        {
        case 0: // phone
            switch (prefId)
            {
            // Some entries return the same object on more than one display: mColorWall and
            // mShowBigClock on all three, and the next-timer, second-hand, countdown and
            // widget-controls settings on both phone and widget. Changing or pasting one of these
            // through one display changes it on the others too.
            case R.id.prefclock_btnColWall:            return PrefInt.mColorWall;
            case R.id.prefclock_btnGradleft:           return PrefInt.mColorClockLeft;
            case R.id.prefclock_btnGradRight:          return PrefInt.mColorClockRight;
            case R.id.prefclock_btnPom:                return PrefInt.mColorPomodoro;
            case R.id.prefclock_btnBreak:              return PrefInt.mColorBreak;
            case R.id.prefclock_btnLBreak:             return PrefInt.mColorLongBreak;
            case R.id.prefclock_sliderRoundness:       return PrefInt.mPhoneRoundRatio;
            case R.id.prefclock_sliderGradRotation:    return PrefInt.mPhoneGradRotation;
            case R.id.prefclock_chkBigClock:           return BooleanSetting.mShowBigClock;
            case R.id.prefclock_chkReflect:            return BooleanSetting.mClockShowReflect;
            case R.id.prefclock_chkRim:                return BooleanSetting.mClockShowFrame;
            case R.id.prefclock_chkShadows:            return BooleanSetting.mClockShowShadows;
            case R.id.prefclock_chkMarks15:            return BooleanSetting.mClockShow15mn;
            case R.id.prefclock_chkMarks5:             return BooleanSetting.mClockShow5mn;
            case R.id.prefclock_chkMarks1:             return BooleanSetting.mClockShow1mn;
            case R.id.prefclock_chkFollowingTimer:     return BooleanSetting.mShowNextTimer;
            case R.id.prefclock_chkBuoys:              return BooleanSetting.mClockShowBuoys;
            case R.id.prefclock_chkSecondHand:         return BooleanSetting.mShowSecondHand;
            case R.id.prefclock_chkCountdown:          return BooleanSetting.mShowCountdown;
            case R.id.prefclock_chkWidgetButtons:      return BooleanSetting.mWidgetShowControls;
            }
            break;
        // Widget table: its own gradient, timer colours, sliders and face marks, apart from the
        // shared entries noted above.
        case 1: // widget
            switch (prefId)
            {
            case R.id.prefclock_btnColWall:            return PrefInt.mColorWall;
            case R.id.prefclock_btnGradleft:           return PrefInt.mWidgetColorLeft;
            case R.id.prefclock_btnGradRight:          return PrefInt.mWidgetColorRight;
            case R.id.prefclock_btnPom:                return PrefInt.mColorWidgetPomodoro;
            case R.id.prefclock_btnBreak:              return PrefInt.mColorWidgetBreak;
            case R.id.prefclock_btnLBreak:             return PrefInt.mColorWidgetLongBreak;
            case R.id.prefclock_sliderRoundness:       return PrefInt.mWidgetRoundRatio;
            case R.id.prefclock_sliderGradRotation:    return PrefInt.mWidgetGradRotation;
            case R.id.prefclock_chkBigClock:           return BooleanSetting.mShowBigClock;
            case R.id.prefclock_chkReflect:            return BooleanSetting.mWidgetShowReflect;
            case R.id.prefclock_chkRim:                return BooleanSetting.mWidgetShowFrame;
            case R.id.prefclock_chkShadows:            return BooleanSetting.mWidgetShowShadows;
            case R.id.prefclock_chkMarks15:            return BooleanSetting.mWidgetShow15mn;
            case R.id.prefclock_chkMarks5:             return BooleanSetting.mWidgetShow5mn;
            case R.id.prefclock_chkMarks1:             return BooleanSetting.mWidgetShow1mn;
            case R.id.prefclock_chkFollowingTimer:     return BooleanSetting.mShowNextTimer;
            case R.id.prefclock_chkBuoys:              return BooleanSetting.mWidgetShowBuoys;
            case R.id.prefclock_chkSecondHand:         return BooleanSetting.mShowSecondHand;
            case R.id.prefclock_chkCountdown:          return BooleanSetting.mShowCountdown;
            case R.id.prefclock_chkWidgetButtons:      return BooleanSetting.mWidgetShowControls;
            }
            break;
        // Watch table: every entry except the wall colour and the big-clock setting is specific to
        // the watch.
        case 2: // watch
            switch (prefId)
            {
            case R.id.prefclock_btnColWall:            return PrefInt.mColorWall;
            case R.id.prefclock_btnGradleft:           return PrefInt.mColorWatchLeft;
            case R.id.prefclock_btnGradRight:          return PrefInt.mColorWatchRight;
            case R.id.prefclock_btnPom:                return PrefInt.mColorWatchPomodoro;
            case R.id.prefclock_btnBreak:              return PrefInt.mColorWatchBreak;
            case R.id.prefclock_btnLBreak:             return PrefInt.mColorWatchLongBreak;
            case R.id.prefclock_sliderRoundness:       return PrefInt.mWatchRoundRatio;
            case R.id.prefclock_sliderGradRotation:    return PrefInt.mWatchGradRotation;
            case R.id.prefclock_chkBigClock:           return BooleanSetting.mShowBigClock;
            case R.id.prefclock_chkReflect:            return BooleanSetting.mWatchShowReflect;
            case R.id.prefclock_chkRim:                return BooleanSetting.mWatchShowFrame;
            case R.id.prefclock_chkShadows:            return BooleanSetting.mWatchShowShadows;
            case R.id.prefclock_chkMarks15:            return BooleanSetting.mWatchShow15mn;
            case R.id.prefclock_chkMarks5:             return BooleanSetting.mWatchShow5mn;
            case R.id.prefclock_chkMarks1:             return BooleanSetting.mWatchShow1mn;
            case R.id.prefclock_chkFollowingTimer:     return BooleanSetting.mWatchShowNextTimer;
            case R.id.prefclock_chkBuoys:              return BooleanSetting.mWatchShowBuoys;
            case R.id.prefclock_chkSecondHand:         return BooleanSetting.mWatchShowSecondHand;
            case R.id.prefclock_chkCountdown:          return BooleanSetting.mWatchShowCountdown;
            case R.id.prefclock_chkWidgetButtons:      return BooleanSetting.mWatchShowControls;
            }
            break;
        }
        return null;
    }

    public static void copySettings(final int display)
    {
        Logger.debug("copySettings() fromDisplayType:%d", display);
        // Read all check boxes
        for (int i = 0; i < checkIds.length; ++i)
        {
            int id = checkIds[i];
            // The cast and the read of value need a non-null setting, so display must be 0, 1 or 2
            // here.
            BooleanSetting item = (BooleanSetting) getSetting(id, display);
            savedChecks[i] = item.value;
        }

        // Read all buttons
        for (int i = 0; i < buttonIds.length; ++i)
        {
            int id = buttonIds[i];
            PrefInt item = (PrefInt) getSetting(id, display);
            savedButtons[i] = item.value;
        }

        // Mark data made
        settingsCopied = true;
    }

    /**
     * Pushes the settings of design.displayType into the design. Ids without a case in the
     * switches are skipped, and some cases read a whole group of related settings at once.
     */
    public static void updateFaceRenderer(final ClockDesign design)
    {
        Logger.debugIndented(1, "update_face_renderer()");

        // Update styles, desing and composition settings

        int display = design.displayType;

        //Update button values first
        for (int id : buttonIds)
        {
            // A null result, from a display outside 0 to 2, skips the id.
            PrefInt intVal = (PrefInt) getSetting(id, display);
            if (intVal != null)
            {
                switch (id)
                {
                case R.id.prefclock_sliderRoundness:
                    // The slider stores thousandths, so 750 becomes 0.75f; forceRound then
                    // overrides any slider value with 0.9999f.
                    design.roundRatio = intVal.value / 1000.0f;
                    if (design.forceRound)
                        design.roundRatio = 0.9999f;
                    design.needsRedraw = true;
                    break;
                // Both gradient colours are read together when the loop reaches the right-hand
                // button, so the left-hand button needs no case of its own.
                case R.id.prefclock_btnGradRight:
                    {
                        design.gradientLeftColor = ((PrefInt) getSetting(R.id.prefclock_btnGradleft, display)).value;
                        design.gradientRightColor = ((PrefInt) getSetting(R.id.prefclock_btnGradRight, display)).value;
                        design.needsRedraw = true;
                    }
                    break;
                case R.id.prefclock_btnPom:
                    design.pomodoroColor = intVal.value;
                    design.needsRedraw = true;
                    break;
                case R.id.prefclock_sliderGradRotation:
                    design.gradientRotation = intVal.value;
                    design.needsRedraw = true;
                    break;
                }
            }
        }

        // Update checkbox values
        for (int id : checkIds)
        {
            // As in the button loop, a null setting skips the id.
            BooleanSetting boolVal = (BooleanSetting) getSetting(id, display);
            if (boolVal != null)
                switch (id)
                {
                // The rim, reflect and three mark check boxes are all read here as one group when
                // the loop reaches chkMarks1, so those other ids need no case of their own.
                case R.id.prefclock_chkMarks1:
                    {
                        // Use the whole lot of marks prefs at once
                        design.showFrame = ((BooleanSetting) getSetting(R.id.prefclock_chkRim, display)).value;
                        design.showReflect = ((BooleanSetting) getSetting(R.id.prefclock_chkReflect, display)).value;
                        design.showMarks1 = ((BooleanSetting) getSetting(R.id.prefclock_chkMarks1, display)).value;
                        design.showMarks5 = ((BooleanSetting) getSetting(R.id.prefclock_chkMarks5, display)).value;
                        design.showMarks15 = ((BooleanSetting) getSetting(R.id.prefclock_chkMarks15, display)).value;
                        design.needsRedraw = true;
                    }
                    break;
                case R.id.prefclock_chkBuoys:
                    // Buoys, next hand, second hand and countdown don't set needsRedraw here; the
                    // last two go through setters on the design.
                    design.showBuoys = boolVal.value;
                    break;
                case R.id.prefclock_chkShadows:
                    design.showShadows = boolVal.value;
                    design.needsRedraw = true;
                    break;
                case R.id.prefclock_chkFollowingTimer:
                    design.nextHand.visible = boolVal.value;
                    break;
                case R.id.prefclock_chkSecondHand:
                    design.setShowSecondHand(boolVal.value);
                    break;
                case R.id.prefclock_chkCountdown:
                    design.setShowCountdown(boolVal.value);
                    break;
                }
        }
        Logger.unindent();
    }

    /**
     * Does nothing until copySettings has run at least once. Booleans are assigned directly, and
     * ints go through setValue.
     */
    public static void pasteSettings(final int display)
    {
        Logger.debug("pasteSettings() toDisplayType:%d", display);

        if (settingsCopied)
        {
            // Update all check boxes
            for (int i = 0; i < checkIds.length; ++i)
            {
                int id = checkIds[i];
                BooleanSetting item = (BooleanSetting) getSetting(id, display);
                // The null checks turn a paste to a display outside 0 to 2 into a no-op.
                if (item != null)
                    item.value = savedChecks[i];
            }

            // Update all buttons
            for (int i = 0; i < buttonIds.length; ++i)
            {
                int id = buttonIds[i];
                PrefInt item = (PrefInt) getSetting(id, display);
                if (item != null)
                    item.setValue(savedButtons[i]);
            }
        }
    }

} // class PrefClockSettings
