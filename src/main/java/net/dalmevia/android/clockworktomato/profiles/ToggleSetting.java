/*
 * Holds the boolean defaults for the five predefined profiles, one enum constant per preference
 * key with one flag per profile in profile order. ProfileDefaults takes defaults[num - 1] and
 * assigns or saves it on the BooleanSetting with the same key.
 */
package net.dalmevia.android.clockworktomato.profiles;

enum ToggleSetting {
  ClockShowFrame("mClockShowFrame", true, false, true, true, false),
  ShowSecondHand("mShowSecondHand", false, true, false, false, false),
  ClockShowReflect("mClockShowReflect", false, true, false, false, false),
  ClockShowShadows("mClockShowShadows", true, true, true, true, true),
  ClockShow1mn("mClockShow1mn", false, true, false, false, false),
  ClockShow5mn("mClockShow5mn", false, false, false, false, true),
  ClockShow15mn("mClockShow15mn", false, false, false, false, false),

  WidgetShowFrame("mWidgetShowFrame", true, false, true, true, false),
  WidgetShowReflect("mWidgetShowReflect", false, true, false, false, false),
  WidgetShowShadows("mWidgetShowShadows", true, true, true, true, true),
  WidgetShow1mn("mWidgetShow1mn", false, true, false, false, false),
  WidgetShow5mn("mWidgetShow5mn", false, false, false, false, true),
  WidgetShow15mn("mWidgetShow15mn", false, false, false, false, false),

  WatchShowFrame("mWatchShowFrame", false, false, false, false, false),
  WatchShowReflect("mWatchShowReflect", false, false, false, false, false),
  WatchShowShadows("mWatchShowShadows", true, true, true, false, true),
  WatchShow1mn("mWatchShow1mn", false, true, false, true, false),
  WatchShow5mn("mWatchShow5mn", false, false, true, true, true),
  WatchShow15mn("mWatchShow15mn", false, false, false, true, false);

  final String key;
  /**
   * defaults[0] belongs to profile 1; for example, WatchShow15mn is true only for profile 4, which
   * is index 3.
   */
  final boolean[] defaults;

  ToggleSetting(final String key, final boolean... defaults) {
    this.key = key;
    this.defaults = defaults;
  }
}
