/*
 * Declares an empty final class with no fields or methods.
 */
package net.dalmevia.android.clockworktomato.todo;

public final class PriorityIndexMap
{
}
