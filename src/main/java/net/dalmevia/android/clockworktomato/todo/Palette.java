package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Color palette to be used for Projects and Contexts
 * 
 */
public enum Palette {

    /**
     * Each entry is (color, textColor, highlightTextColor). UNUSED must stay last, because
     * pickRandom and getColorValues skip the final entry by index.
     */
    RED             (-2937041, -1534571, -5546402),
    DEEP_ORANGE     (-1684967, -2383988, -5869987),
    ORANGE          (-689152, -1855880, -6193572),
    AMBER           (-24576, -1853073, -6388390),
    LIME            (-5262293, -5196940, -7894438),
    LIGHT_GREEN     (-9920712, -6504580, -9468072),
    GREEN           (-13070788, -8008568, -10777506),
    TEAL            (-16746133, -8601673, -10975358),
    LIGHT_BLUE      (-16611119, -7817263, -10648938),
    BLUE            (-15108398, -7490599, -10652017),
    INDIGO          (-13615201, -7497767, -10327658),
    DEEP_PURPLE     (-11457112, -5992999, -9280874),
    PURPLE          (-8708190, -4026919, -7904618),
    PINK            (-4056997, -2519637, -6724743),
    BROWN           (-10665929, -4022895, -7902624),
    BLUE_GREY       (-12232092, -6378832, -9998477),
    UNUSED          (-10066330, -5921371, -9868694);


    /**
     * The color
     */

    public int color;

    /**
     * The text color used for the tag matches
     */

    int textColor;

    /**
     * The text color used for the tag matches when highlighting is forced
     */

    int highlightTextColor;


    /**
     * The constructor 
     * 
     * @param color    the color
     */

    Palette(int color, int textColor, int highlightTextColor) {

        this.color               = color;
        this.textColor           = textColor;
        this.highlightTextColor  = highlightTextColor;
    }

    /**
     * Pick a random color, the last one (UNUSED) is never picked
     */

    public static Palette pickRandom() {

        // Math.random() is in [0, 1), so with 17 entries the index runs from 0 to 15 and UNUSED
        // (16) is never picked.
        return values()[(int) (Math.random() * (values().length - 1))];
    }

    /**
     * Returns the first entry whose current color is equal, since color is public and mutable. Any
     * color int with no match falls back to RED.
     */
    public static Palette fromColor(int color) {

        for (Palette p: values()) {
            if (p.color == color)
                return p;
        }
        return RED;
    }

    /**
     * Return the colors of all the values but the last one (UNUSED)
     */

    public static int[] getColorValues() {

        Palette[] values = values();
        // One slot fewer than values(), which leaves out the trailing UNUSED entry.
        int n = values.length - 1;
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            colors[i] = values[i].color;
        }
        return colors;
    }
}
