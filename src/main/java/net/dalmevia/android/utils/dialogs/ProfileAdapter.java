/*
 * Binds profile presets to rows of the profile list, skipping the first entry of owner.profiles:
 * position p shows profiles[p + 1]. Each bind fills the icon, a wall-color row background, three
 * durations, sound flags and end-of-timer actions, and attaches a click listener that reports the
 * row back to the dialog.
 */
package net.dalmevia.android.utils.dialogs;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.ProfilePreset;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.utils.TimeFormatter;
import net.dalmevia.android.utils.widgets.GradientCircleDrawable;

public final class ProfileAdapter extends RecyclerView.Adapter {
    final ProfileListDialog owner;

    public ProfileAdapter(final ProfileListDialog owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        // One row fewer than presets, because entry 0 is never shown; an array of one entry gives
        // an empty list.
        return owner.profiles.length - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.idlg_profile_item, parent, false);
        return new ProfileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
        final ProfileViewHolder holder = (ProfileViewHolder)viewHolder;
        // Offset by one to match getItemCount.
        final ProfilePreset profile = owner.profiles[index + 1];

        // Both sound icons are loaded on every bind and shared by the six sound views of the row.
        final Drawable soundOn = owner.activity.getResources().getDrawable(R.drawable.ic_volume_on_blk);
        final Drawable soundOff = owner.activity.getResources().getDrawable(R.drawable.ic_volume_off_blk);

        holder.icon.setImageResource(profile.iconResId);
        // The icon sits on a circle gradient built from the profile's wall color and the two clock
        // colors.
        BaseDialog.backgroundSetter.setBackground(holder.icon,new GradientCircleDrawable(profile.colorWall,profile.colorClockLeft,profile.colorClockRight));
        
        {
            // The color set is read from resources on every bind.
            final int[] colorSet = owner.activity.getResources().getIntArray(R.array.clock_color_set);
            
            // last entry of the matching 8-color row, or a light gray for the first row
            int rowEndIndex = MotherActivity.nearestColorIndex(colorSet,profile.colorWall) / 8 * 8 + 7;
            // For example a wall color nearest index 13 gives 13 / 8 * 8 + 7 = 15, the end of the
            // second row; any index from 0 to 7 gives 7 and the gray.
            holder.row.setBackgroundColor(rowEndIndex == 7 ? 0xffefefef : colorSet[rowEndIndex]);
        }

        holder.pomodoroDuration.setText(TimeFormatter.formatDuration(profile.lengthPomodoro));
        holder.breakDuration.setText(TimeFormatter.formatDuration(profile.lengthBreak));
        holder.longBreakDuration.setText(TimeFormatter.formatDuration(profile.lengthLongBreak));

        // A profile with zero ticking volume shows the ticking icon in light gray, any other value
        // in black.
        holder.tickingSound.setTintColor(profile.tictacPercent == 0 ? 0xffc0c0c0 : 0xff000000);
        
        holder.preEndSound.setImageDrawable(profile.hasSoundPomodoroPreEnd ? soundOn : soundOff); 
        holder.endSound.setImageDrawable(profile.hasSoundPomodoroEnd ? soundOn : soundOff); 
        holder.breakPreEndSound.setImageDrawable(profile.hasSoundBreakPreEnd ? soundOn : soundOff); 
        holder.breakEndSound.setImageDrawable(profile.hasSoundBreakEnd ? soundOn : soundOff); 
        holder.longBreakPreEndSound.setImageDrawable(profile.hasSoundLBreakPreEnd ? soundOn : soundOff); 
        holder.longBreakEndSound.setImageDrawable(profile.hasSoundLBreakEnd ? soundOn : soundOff);
        
        {
            final Drawable action;

            // Action code 1 shows the continue icon, 2 the extend icon and any other value the
            // stop icon; the break and long break blocks below use the same mapping.
            switch(profile.timerEndActionPomodoro) {
                case 1: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_continue);
                    break;
                }
                case 2: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_extend);
                    break;
                }
                default: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_stop);
                }
            }
            holder.endAction.setImageDrawable(action);
        }

        {
            final Drawable action;

            switch(profile.timerEndActionBreak) {
                case 1: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_continue);
                    break;
                }
                case 2: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_extend);
                    break;
                }
                default: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_stop);
                }
            }
            holder.breakEndAction.setImageDrawable(action);
        }

        {
            final Drawable action;

            switch(profile.timerEndActionLBreak) {
                case 1: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_continue);
                    break;
                }
                case 2: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_extend);
                    break;
                }
                default: {
                    action = owner.activity.getResources().getDrawable(R.drawable.ic_prf_end_stop);
                }
            }
            holder.longBreakEndAction.setImageDrawable(action);
        }

        // A new listener is attached on each bind; it keeps the holder rather than the index, so
        // the position is read when the row is tapped.
        holder.background.setOnClickListener(new ProfileItemClickListener(this,holder));
    }
}
