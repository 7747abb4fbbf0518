/*
 * Binds a list of checkable entries to rows that hold a single CheckedTextView. onCreateViewHolder
 * inflates the row layout and wraps it in a CheckedTextHolder, and onBindViewHolder copies each
 * entry's text, background color and checked flag onto that view. Unchecked entries are drawn
 * struck through.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.JinyuMeng.pomonow.R;

import java.util.List;

import net.dalmevia.android.utils.dialogs.CheckableItem;

public final class CheckableItemAdapter extends ClickableAdapter<CheckableItem, ClickableHolder>
{
    public CheckableItemAdapter(Context context, List<? extends CheckableItem> items, OnItemClickListener itemClickListener)
    {
        // The base adapter gets null as the long-click listener, which ClickableHolder turns into
        // no long-click handler at all.
        super(context, items, itemClickListener, null);
    }

    @Override public final ClickableHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.idlg_item_checkedtext, viewGroup, false);

        return new CheckedTextHolder(itemView, itemClickListener, itemLongClickListener);
    }

    @Override
    public final void onBindViewHolder(ClickableHolder holder, int position)
    {
        CheckableItem item = (CheckableItem)items.get(position);
        CheckedTextHolder checkedTextHolder = (CheckedTextHolder)holder;

        CheckedTextView textView = checkedTextHolder.textView;
        textView.setText(item.text);
        textView.setBackgroundColor(item.backgroundColor);
        textView.setChecked(item.checked);
        // Both branches run on every bind because holders are recycled, so a struck-through row
        // reused for a checked entry loses the flag; the masks touch only the strikethrough bit.
        if (item.checked) {
            // remove strikethrough
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // set strikethrough
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
