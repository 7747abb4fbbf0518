package net.dalmevia.android.utils.dialogs;

/**
 * 
 * DialogColors enumerates the commonly used colors in the dialogs.
 */
public enum DialogColor {
    /**
     * Full-alpha ARGB values. Colors are persisted by ordinal, so reordering changes restored
     * colors.
     */
    PURPLE  (0xff311b92), // rgb(49,27,146)
    BLUE    (0xff01579b), // rgb(1,87,155)
    LBLUE   (0xff0288d1), // rgb(2,136,209)
    GREEN   (0xff1b5e20), // rgb(27,94,32)
    ORANGE  (0xfff57f17), // rgb(245,127,23)
    RED     (0xfff44336), // rgb(244,67,54)
    BLUGRAY (0xff607d8b), // rgb(96,125,139)
    WHITE   (0xffffffff), // rgb(255,255,255)
    LITGRAY (0xffeeeeee), // rgb(238,238,238)
    MEDGRAY (0xff777777), // rgb(119,119,119)
    DRKGRAY (0xff444444), // rgb(68,68,68)
    BLACK   (0xff000000); // rgb(0,0,0)
    
    final int color;
    
    /**
     * The value is an ARGB color, passed straight to setBackgroundColor and setTextColor.
     */
    private DialogColor(int color) {
        this.color  =   color;
    }
}
