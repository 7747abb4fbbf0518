package net.dalmevia.android.clockworktomato.a;

import net.dalmevia.android.clockworktomato.statistics.LogRowType;

// maps the log row type constants to switch cases;
// constants missing at runtime are skipped.

final class ViewTypeMap {
    /**
     * Sized by LogRowType.values().length, with each constant minus one as its slot, so constants
     * start at 1. Slots left unset stay 0.
     */
    static final int[] typeMap = new int[LogRowType.values().length];
    static {
        // A constant absent at runtime throws NoSuchFieldError. It is caught per entry so the
        // remaining constants still map.
        try {typeMap[LogRowType.DAY_HEADER - 1] = 1;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.DAY_OVERVIEW_TITLE - 1] = 2;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.DAY_OVERVIEW_ITEM - 1] = 3;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.PROJECT_RECAP_TITLE - 1] = 4;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.PROJECT_RECAP_ITEM - 1] = 5;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.TASK_RECAP_TITLE - 1] = 6;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.TASK_RECAP_ITEM - 1] = 7;} catch(NoSuchFieldError err) { }
        try {typeMap[LogRowType.TASK_RECAP_FOOTER - 1] = 8;} catch(NoSuchFieldError err) { }
    }
}
