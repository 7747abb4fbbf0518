package net.dalmevia.android.clockworktomato.adapters;

import net.dalmevia.android.clockworktomato.stats.RowType;

// maps the log row type constants to switch cases;
// constants missing at runtime are skipped.

final class ViewTypeMap {
    /**
     * Sized by RowType.values().length, with each constant minus one as its slot, so constants
     * start at 1. Slots left unset stay 0.
     */
    static final int[] typeMap = new int[RowType.values().length];
    static {
        // A constant absent at runtime throws NoSuchFieldError. It is caught per entry so the
        // remaining constants still map.
        try {typeMap[RowType.HEADER - 1] = 1;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.TITLE - 1] = 2;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.OVERVIEW - 1] = 3;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.PROJECTS_TITLE - 1] = 4;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.PROJECT - 1] = 5;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.TASKS_TITLE - 1] = 6;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.TASK - 1] = 7;} catch(NoSuchFieldError err) { }
        try {typeMap[RowType.FOOTER - 1] = 8;} catch(NoSuchFieldError err) { }
    }
}
