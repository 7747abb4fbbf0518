/*
 * Callbacks that receive a BaseSlider on press, movement and release.
 */
package net.dalmevia.android.utils.widgets;

public interface SliderListener {

    void onSliderPressed(final BaseSlider bs);

    void onSliderMoved(final BaseSlider bs);

    void onSliderReleased(final BaseSlider bs);

}
