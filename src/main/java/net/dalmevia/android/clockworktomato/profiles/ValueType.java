/*
 * Int constants used as a tag; the private constructor prevents creating instances.
 */
package net.dalmevia.android.clockworktomato.profiles;

/**
 * How a PrefInt value is stored: as an int, as its decimal text, or as a drawable resource name.
 */
final class ValueType {
    static final int INTEGER = 0;
    static final int STRING = 1;
    static final int DRAWABLE = 2;

    private ValueType() { }
}
