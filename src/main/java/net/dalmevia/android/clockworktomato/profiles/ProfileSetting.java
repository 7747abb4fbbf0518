/*
 * Holds the integer defaults for the five predefined profiles, one enum constant per preference
 * key, with five values in profile order. ProfileDefaults walks these constants and hands value
 * num - 1 to the PrefInt found by the same key. The values are drawable resource ids, packed
 * colour ints such as 0xFF3D3D3D with alpha in the top byte, or small rotation numbers.
 */
package net.dalmevia.android.clockworktomato.profiles;

import com.JinyuMeng.pomonow.R;

enum ProfileSetting {
  ProfileIconResId("mProfileIconResId", R.drawable.ic_pref_book, R.drawable.ic_pref_swim, R.drawable.ic_pref_rocket,
							R.drawable.ic_pref_chemistry, R.drawable.ic_pref_pacman),

  ColorWall("mColorWall", 0xFF3D3D3D, 0xFF0F3D4C, 0xFF2E3E46, 0xFFC7B3B3, 0xFF9F978F),
  
  ColorClockLeft("mColorClockLeft", 0xFFFF9202, 0x7676D1F3, 0xFF790000, 0xFF6A82FF, 0x00C8146D),
  ColorClockRight("mColorClockRight", 0xFFFF6A12, 0xA734B5E2, 0xFF790000, 0xFFCC8DEB, 0x00CDC5FF),
  ColorPomodoro("mColorPomodoro", 0xFFFFF9A7, 0xFF029BCE, 0xFFFFE5E5, 0xFFAFFD55, 0xFFAFFD55),  
  ColorBreak("mColorBreak", 0xFFCE0202, 0xFF0F3D4C, 0xFFC7B3B3, 0xFF6C1D94, 0xFF007A6D),
  ColorLongBreak("mColorLongBreak", 0xFFA90000, 0xFF0F3D4C, 0xFFC7B3B3, 0xFF6C1D94, 0xFF007A6D),

  WidgetColorLeft("mWidgetColorLeft", 0xFFFF9202, 0x7676D1F3, 0xFF790000, 0xFF6A82FF, 0x009F9D8F),
  WidgetColorRight("mWidgetColorRight", 0xFFFF6A12, 0xA734B5E2, 0xFF790000, 0xFFAFFD55, 0x009F9D8F),
  ColorWidgetPomodoro("mColorWidgetPomodoro", 0xFFFFF9A7, 0xFF029BCE, 0xFFFFE5E5, 0xFFFFF02C, 0xFFAFFD55),
  ColorWidgetBreak("mColorWidgetBreak", 0xFFCE0202, 0xFF0F3D4C, 0xFFC7B3B3, 0xFF007A6D, 0xFF007A6D),
  ColorWidgetLongBreak("mColorWidgetLongBreak", 0xFFA90000, 0xFF0F3D4C, 0xFFC7B3B3, 0xFF007A6D, 0xFF007A6D),

  ColorWatchLeft("mColorWatchLeft", 0xFFFF6A12, 0xFF0F3D4C, 0xFF490202, 0xFF341443, 0xFF969696),
  ColorWatchRight("mColorWatchRight", 0xFFFAC413, 0xFF08566F, 0xFF290808, 0xFF334CD7, 0xFF3D3D3D),
  ColorWatchPomodoro("mColorWatchPomodoro", 0xFFAFFD55, 0xFF029BCE, 0xFFFFCACA, 0xFFE7F857, 0xFFAFFD55),
  ColorWatchBreak("mColorWatchBreak", 0xFFCE0202, 0xFF0F3D4C, 0xFFC7B3B3, 0xFFA744D8, 0xFF007A6D),
  ColorWatchLongBreak("mColorWatchLongBreak", 0xFFA90000, 0xFF0F3D4C, 0xFFC7B3B3, 0xFF8928BA, 0xFF007A6D),

  /**
   * The rotation entries are plain ints rather than colours, yet they are stored and applied the
   * same way.
   */
  PhoneGradRotation("mPhoneGradRotation", 6, 0, 5, 3, 0),
  WidgetGradRotation("mWidgetGradRotation", 6, 1, 5, 3, 0),
  WatchGradRotation("mWatchGradRotation", 6, 0, 6, 3, 6);

  final String key;
  /**
   * values[i] is the default for profile i + 1. Every constant lists exactly five values, because
   * a shorter list makes ProfileDefaults fail for the missing profile. The array is the varargs
   * array itself, so writing into it changes that default for the whole process.
   */
  final int[] values;

  ProfileSetting(final String key, final int... values) {
    this.key = key;
    this.values = values;
  }
}
