/*
 * Copies one of the five predefined profiles into the live settings. For profile number num, each
 * ToggleSetting and ProfileSetting supplies its value at index num - 1, and that value goes to the
 * BooleanSetting or PrefInt with the same key. applyPredefinedDefaults sets the in-memory values,
 * while savePredefinedDefaults writes the same values through an Editor that the caller passes in.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.content.SharedPreferences;

import net.dalmevia.android.libs.logging.Logger;

public final class ProfileDefaults {

  // Profile numbers start at 1; the default tables are indexed from 0.

  public static void applyPredefinedDefaults(final int num) {
    Logger.debugIndented(1, "setPredefinedDefaultValues() #%d", num);

    // num must be 1 to 5: profile 3 reads index 2, while 0 or 6 throws
    // ArrayIndexOutOfBoundsException.
    final int zeroBased = num - 1;
    for (final ToggleSetting t : ToggleSetting.values()) {
      final BooleanSetting s = BooleanSetting.fromKey(t.key);
      s.value = t.defaults[zeroBased];
    }

    for (final ProfileSetting ps : ProfileSetting.values()) {
      final PrefInt pi = PrefInt.findByKey(ps.key);
      pi.setValue(ps.values[zeroBased]);
    }

    Logger.debugIndented(-1, "~setPredefinedDefaultValues()");
  }


  public static void savePredefinedDefaults(final SharedPreferences.Editor edit, final int num) {
    Logger.debugIndented(1, "savePredefinedDefaultValues() #%d", num);

    final int zeroBased = num - 1;
    for (final ToggleSetting t : ToggleSetting.values()) {
      final BooleanSetting s = BooleanSetting.fromKey(t.key);
      s.putValue(edit, t.defaults[zeroBased]);
    }

    for (final ProfileSetting ps : ProfileSetting.values()) {
      final PrefInt pi = PrefInt.findByKey(ps.key);
      pi.saveValue(edit, ps.values[zeroBased]);
    }

    Logger.debugIndented(-1, "~savePredefinedDefaultValues()");
  }
}
