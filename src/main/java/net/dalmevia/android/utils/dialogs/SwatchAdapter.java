/*
 * Feeds the color set to the picker's grid, one tinted swatch image per color; the position serves
 * as both item and id.
 */
package net.dalmevia.android.utils.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.widgets.TintableImageView;

final class SwatchAdapter extends BaseAdapter {
	final ColorPickerDialog dialog;

	private final Bitmap swatchBitmap;
	private final int colors[];
	private final Context context;

	public SwatchAdapter( final ColorPickerDialog dialog, final Context context, final int[] colors) {
		super();

		this.dialog = dialog;

		this.context = context;
		// Decoded once and shared by every swatch view of this adapter.
		swatchBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_colorpicker_swatch);
		this.colors = colors;
	}

	@Override
	public final int getCount() {
		return colors.length;
	}

	@Override
	public final Object getItem( int position ) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId( int position ) {
		return position;
	}

	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		TintableImageView res;

		// A new view gets the shared bitmap; a recycled one already has it.
		if ( convertView == null ) {
			res = new TintableImageView(context);
			res.setImageBitmap(swatchBitmap);
		}
		else {
			res = (TintableImageView)convertView;
		}
		// The tint is set on every call because a recycled view still carries the color of its
		// previous position.
		res.setTintColor(colors[position]);

		return res;
	}
}
