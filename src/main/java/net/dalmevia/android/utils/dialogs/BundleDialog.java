/*
 * Dialog base that keeps its state in one Bundle, args: subclasses write fields into it with the
 * chained put overloads and read them back with the typed get overloads. onSaveInstanceState first
 * calls saveState so the subclass can copy its fields into args, then nests args under
 * "bundleDialogBundle". onCreate, when given a saved state, takes that nested bundle (or the whole
 * saved state if the key is absent) and then calls restoreState, so subclasses must use the same
 * keys in both hooks.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public abstract class BundleDialog extends Dialog {
	/**
	 * Replaced, not merged, in onCreate when a saved state exists, so values put earlier survive
	 * only if they were saved.
	 */
	public Bundle args = new Bundle();

	public BundleDialog(Activity activity) {
		super(activity);
	}

	protected abstract void restoreState();

	protected abstract void saveState();

	public final int get(String key, int defaultval) {
		return args.getInt(key, defaultval);
	}

	/**
	 * Returns whatever is stored under the key, even null, and falls back to defaultval only when
	 * the key is absent; the int and boolean getters rely on Bundle's own default instead.
	 */
	public final String get(String key, String defaultval) {
		return args.keySet().contains(key) ? args.getString(key) : defaultval;
	}

	public final boolean get(String key, boolean defaultval) {
		return args.getBoolean(key, defaultval);
	}

	public final int[] get(String key, int[] defaultval) {
		return args.keySet().contains(key) ? args.getIntArray(key) : defaultval;
	}

	public final String[] get(String key, String[] defaultval) {
		return args.keySet().contains(key) ? args.getStringArray(key)
				: defaultval;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on recreation; a first show keeps args as the constructors' put calls filled
		// it and never calls restoreState.
		if (savedInstanceState != null) {
			// load
			if (savedInstanceState == null) {
				args = new Bundle();
			} else if (savedInstanceState.keySet().contains("bundleDialogBundle")) {
				args = savedInstanceState.getBundle("bundleDialogBundle");
			} else {
				// Treats the whole saved state as args when the nested bundle is missing.
				args = savedInstanceState;
			}
			restoreState();

		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		if (state == null) {
			state = new Bundle();
		}

		// save
		saveState();
		// saveState has already run, so args holds the subclass's current fields when it is
		// stored.
		state.putBundle("bundleDialogBundle", args);

		return state;
	}

	/**
	 * Each put overwrites any value under the same key and returns this, so calls chain, e.g.
	 * put("a", 1).put("b", true).
	 */
	public final BundleDialog put(String key, int val) {
		args.putInt(key, val);
		return this;
	}

	public final BundleDialog put(String key, String val) {
		args.putString(key, val);
		return this;
	}

	public final BundleDialog put(String key, boolean val) {
		args.putBoolean(key, val);
		return this;
	}

	public final BundleDialog put(String key, int[] val) {
		args.putIntArray(key, val);
		return this;
	}

	public final BundleDialog put(String key, String[] val) {
		args.putStringArray(key, val);
		return this;
	}

	public final BundleDialog put(String key, Bundle bundle) {
		args.putBundle(key, bundle);
		return this;
	}

}
