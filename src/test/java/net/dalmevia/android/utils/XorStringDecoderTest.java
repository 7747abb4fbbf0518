/*
 * One plain JUnit test, run without Robolectric, of XorStringDecoder.decode on an input with no
 * elements.
 */
package net.dalmevia.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XorStringDecoderTest {

    // the licence check decodes a hidden, empty suffix: it must give an empty string, not throw
    @Test
    public void anEmptyArrayDecodesToAnEmptyString() {
        assertEquals("", XorStringDecoder.decode(new int[0]));
    }
}
