package net.dalmevia.android.libs.resources;

import android.content.res.Resources;

import net.dalmevia.android.libs.logging.Logger;

/** 
 * Utils to query resource names from the Android Resource engine.
 */
final public class ResourceNames {
	
	/** Returns the name for a given resource id in a given Resources object.
	 * @param r a Resources object.
	 * @param id a resource id, as returned by R.xxx.yyy.
	 * @return the resource name, or a string if the resource was not found. */
	static public String resourceName(Resources r, int id) {
		String result = "(resource not found)";
		// On an unknown id the placeholder text is returned, not null, and a warning carries the
		// id.
		try {
			result = r.getResourceEntryName(id);
		}
		catch(Resources.NotFoundException ex){
			Logger.warn("Resource not found, resourceID="+id);
		}
		return result;
	}
}
