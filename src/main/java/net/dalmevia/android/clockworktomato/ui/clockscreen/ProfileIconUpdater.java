package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.os.Handler;
import android.widget.ImageView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.utils.CompatFactory;

final class ProfileIconUpdater
implements
	Runnable {
	
	final PreferencesFragment owner;
	
	/** Creates a new Runnable to update the profile icon once the preferences are shown
	 * 
	 * @param owner fragment creating the Runnable
	 */
	ProfileIconUpdater(PreferencesFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Only with the purchase, when the profile group is kept.
		if (GlobalSettings.isExpPackPurchased()) {
			Handler h = new Handler();
			// get the android.R.id.icon inside the first list item, retrying until it is available
			try {
				// No retry limit: it reposts every 100 ms while the first child is missing or
				// anything throws. A found child without an icon view ends the retries.
				if (owner.getListView()!=null && owner.getListView().getChildAt(0)!=null) {					
					final ImageView iv = (ImageView) owner.getListView().getChildAt(0).findViewById(android.R.id.icon);					
					if (iv != null) {
						iv.setImageResource(PrefInt.mProfileIconResId.value);
						CompatFactory.createBackgroundSetter().setBackground(iv, owner.activity.getResources().getDrawable(R.drawable.pref_profile_icon_bg));
					}
				} else {
					h.postDelayed(owner.iconUpdater, 100);
				}
			} catch (Exception e) {
				h.postDelayed(owner.iconUpdater, 100);
			}
		}
	}

}
