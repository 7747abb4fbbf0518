/*
 * Holds the views of one profile row, found once in the constructor so binding does not search the
 * view tree again. ProfileAdapter fills them: durations as text, sound flags by swapping on and
 * off icons, end actions by icon and the ticking flag by tint.
 */
package net.dalmevia.android.utils.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.widgets.TintableImageView;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gets a background color derived from the profile's wall color.
     */
    final View row;
    /**
     * The view that takes the row's click listener.
     */
    final View background;
    final ImageView icon;
    final TextView pomodoroDuration;
    final TextView breakDuration;
    final TextView longBreakDuration;
    /**
     * Tintable so a silent ticking setting is grayed rather than swapped.
     */
    final TintableImageView tickingSound;
    final ImageView preEndSound;
    final ImageView endSound;
    final ImageView breakPreEndSound;
    final ImageView longBreakPreEndSound;
    /**
     * Shows the pomodoro end action; the break and long break counterparts follow the same
     * pattern.
     */
    final ImageView endAction;
    final ImageView breakEndSound;
    final ImageView breakEndAction;
    final ImageView longBreakEndSound;
    final ImageView longBreakEndAction;

    /**
     * Each cast assumes the layout uses that widget type at that id; another type fails here with
     * a ClassCastException.
     */
    public ProfileViewHolder(View v) {
        super(v);
        row = v.findViewById(R.id.item_row);
        background = v.findViewById(R.id.idlg_profile_table_bg);
        icon = (ImageView)v.findViewById(R.id.idlg_profile_img_icon);
        pomodoroDuration = (TextView)v.findViewById(R.id.idlg_profile_tv_pomodoro_duration);
        breakDuration = (TextView)v.findViewById(R.id.idlg_profile_tv_break_duration);
        longBreakDuration = (TextView)v.findViewById(R.id.idlg_profile_longbreak_duration);
        tickingSound = (TintableImageView)v.findViewById(R.id.idlg_profile_img_pom_tickingsound);
        preEndSound = (ImageView)v.findViewById(R.id.idlg_profile_img_pom_preendsound);
        endSound = (ImageView)v.findViewById(R.id.idlg_profile_img_pom_endsound);
        endAction = (ImageView)v.findViewById(R.id.idlg_profile_img_pom_endaction);
        breakPreEndSound = (ImageView)v.findViewById(R.id.idlg_profile_img_brk_preendsound);
        breakEndSound = (ImageView)v.findViewById(R.id.idlg_profile_img_brk_endsound);
        breakEndAction = (ImageView)v.findViewById(R.id.idlg_profile_img_brk_endaction);
        longBreakPreEndSound = (ImageView)v.findViewById(R.id.idlg_profile_img_lbrk_preendsound);
        longBreakEndSound = (ImageView)v.findViewById(R.id.idlg_profile_img_lbrk_endsound);
        longBreakEndAction = (ImageView)v.findViewById(R.id.idlg_profile_img_lbrk_endaction);
    }
}
