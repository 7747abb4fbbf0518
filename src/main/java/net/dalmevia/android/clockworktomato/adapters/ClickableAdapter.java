/*
 * Holds the item list by reference, a LayoutInflater made from the given context, and both click
 * listeners for subclasses to wire into their rows. getItemCount is final, so the count always
 * equals the list size. findHolderByPosition is a static lookup usable on any RecyclerView whose
 * holders are ClickableHolder.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Base for the list adapters: one row per item (an IntPair for the log lists). Subclasses pick the
 * layout and the binding from the item.
 */
public abstract class ClickableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	
	public List<? extends T> items;
	protected final LayoutInflater layoutInflater;
	
	/**
	 * May be null if the caller passed null; subclasses must check before calling them.
	 */
	protected OnItemClickListener itemClickListener;
	protected OnItemLongClickListener itemLongClickListener;
	
	public ClickableAdapter(final Context context, final List<? extends T> items,
			final OnItemClickListener itemClickListener,
			final OnItemLongClickListener itemLongClickListener) {
		super();
		// The list is kept by reference, so getItemCount follows later changes to it. RecyclerView
		// still needs a notify call to redraw.
		this.items = items;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Finds the ViewHolder being displayed at the specified position in a
	 * RecyclerView and returns it, returns null if not found
	 * @param rv the RecyclerView to which the ViewHolder is attached
	 * @param position the position of the item attached to the ViewHolder
	 * @return the ViewHolder, or null
	 */
	public static ClickableHolder findHolderByPosition(final RecyclerView rv, final int position) {
		// Only attached children are scanned, so a position scrolled off screen also returns null.
		if (rv != null) {
			final int childCount = rv.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = rv.getChildAt(i);
				if (view != null) {
					// Throws ClassCastException if the RecyclerView holds other holder types.
					ClickableHolder holder = (ClickableHolder) rv.getChildViewHolder(view);
					// A holder whose adapter position is pending reports NO_POSITION (-1), so it
					// never matches a real position.
					if (holder != null && holder.getAdapterPosition() == position) {
						return holder;
					}
				}
			}
		}
		
		return null;
	}

	@Override
	public final int getItemCount() {
		// A null list throws here.
		return items.size();
	}
	
 }
