package net.dalmevia.android.utils;

/**
 * XOR-encoded string decoding.
 */
public final class XorStringDecoder
{

    static final String KEY_TEXT = "Eos no magna tacimates definiebas: Est no mundi postulant interesset, id nec erant antiopam urbanitas, no impetus convenire conceptam ius.";

    /**
     * The last element is a key offset, not a character, so the result has one char fewer than the
     * array; an empty array gives an empty string.
     */
    public static String decode(int[] obj)
    {
        StringBuilder s = new StringBuilder("");

        int len = obj.length;
        int idx = len > 0 ? obj[len - 1] : 0;
        for (int i1 = 0; i1 < len - 1; i1++)
        {
            // The key position wraps modulo 138.
            int key = XorStringDecoder.KEY_TEXT.charAt((i1 + idx) % 138);
            int c = (obj[i1] - 17) ^ key;
            char C = (char) (c);
            s.append(C);
        }

        return s.toString();
    }

}
