/*
 * Side panel for the task list with two filters, a show-completed checkbox and a three-way
 * grouping choice. onCreateView restores both from saved state or GlobalSettings, writes them into
 * the widgets, and only then attaches listeners. Any later checkbox change or radio click goes
 * through applyFilter, which reads the widgets back, saves the choice in GlobalSettings and asks
 * the hosting TasklistActivity to rebuild the list. onResume reapplies the current state, and
 * onSaveInstanceState stores it for recreation.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.todo.GroupingMode;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;
import net.dalmevia.android.libs.logging.Logger;

public final class TasklistNavFragment
extends
	ActivityFragment
implements
	OnClickListener,
	OnCheckedChangeListener {
	
	/**
	 * Set in onActivityCreated, which comes after onCreateView; it is first used in onResume and
	 * in the listeners.
	 */
	TasklistActivity tasklistActivity;	
	CheckBox showCompletedCheckBox;
	RadioGroup groupByRadioGroup;
	
	/**
	 * Starting values; onCreateView always overwrites both before they are used.
	 */
	boolean showCompleted = false; 
	GroupingMode groupBy = GroupingMode.PROJECT_PRIORITY_ALPHA; 
	
	private void applyFilter() {
		
		/* read user choices  */
		showCompleted = showCompletedCheckBox.isChecked();
		// Project grouping is also the result when no radio button is checked or the id is
		// unknown.
		GroupingMode taskSort = GroupingMode.PROJECT_PRIORITY_ALPHA;
		switch (groupByRadioGroup.getCheckedRadioButtonId()) {
		case (R.id.rad_group_by_project):
			taskSort = GroupingMode.PROJECT_PRIORITY_ALPHA;
			break;
		case (R.id.rad_group_by_context):
			taskSort = GroupingMode.CONTEXT_PRIORITY_ALPHA;
			break;
		case (R.id.rad_group_by_priority):
			taskSort = GroupingMode.PRIORITY_ALPHA;
			break;
		}
		groupBy = taskSort;
		/* update Tasklist */
		Logger.debug("reactToUiChange(), showCompleted:%b, groupBy:%d", showCompleted, groupBy.ordinal());
		// Saved so the next fresh creation without saved state starts with this choice.
		GlobalSettings.setShowCompletedTasks(showCompleted);
		GlobalSettings.setTaskGroupingMode(groupBy);
		tasklistActivity.applyTasklist(groupBy, showCompleted);
	}
	
	@Override
	public final View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		// Saved instance state takes priority over GlobalSettings. group_by is an ordinal, so
		// reordering GroupingMode changes what restored state means. An out-of-range value throws.
		if (savedInstanceState != null) {
			showCompleted = savedInstanceState.getBoolean("show_completed");
			groupBy = GroupingMode.values()[savedInstanceState.getInt("group_by")];
			Logger.debug("savedInstanceState not null, showCompleted:%b, groupBy:%d", showCompleted, groupBy.ordinal());
		} else {
			showCompleted = GlobalSettings.isShowCompletedTasks();
			groupBy = GlobalSettings.getTaskGroupingMode();
		}
		
		// inflates the fragment
		final View fragmentView = inflater.inflate(R.layout.fragment_tasklist_nav, container, false);
		
		// gets pointer to radio buttons and checkbox
		showCompletedCheckBox = (CheckBox) fragmentView.findViewById(R.id.chk_tasklist_show_completed);		
		groupByRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.rg_group_by);
		
		// sets the values 1) bool 2) sort
		showCompletedCheckBox.setChecked(showCompleted);
		// The widgets are set before the listeners are attached below, so restoring state does not
		// run applyFilter while tasklistActivity is still null.
		switch (groupBy) {
		case PROJECT_PRIORITY_ALPHA:
			((RadioButton)fragmentView.findViewById(R.id.rad_group_by_project)).setChecked(true);
			break;
		case CONTEXT_PRIORITY_ALPHA:
			((RadioButton)fragmentView.findViewById(R.id.rad_group_by_context)).setChecked(true);
			break;
		case PRIORITY_ALPHA:
			((RadioButton)fragmentView.findViewById(R.id.rad_group_by_priority)).setChecked(true);
			break;
		}				
		
		// sets ON-CLICK listeners for checkbox and radiogroup
		showCompletedCheckBox.setOnCheckedChangeListener(this);			
		// Click listeners on each button, rather than a RadioGroup change listener, mean that
		// clicking the already-selected button still reapplies the filter.
		fragmentView.findViewById(R.id.rad_group_by_project).setOnClickListener(this);
		fragmentView.findViewById(R.id.rad_group_by_context).setOnClickListener(this);
		fragmentView.findViewById(R.id.rad_group_by_priority).setOnClickListener(this);
		
		return fragmentView;
	}
	
	@Override
	public final void onActivityCreated (final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be a TasklistActivity.
		tasklistActivity = (TasklistActivity)getActivity();
	}
	
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("show_completed", showCompleted);
		// Stored as an ordinal. It must be read back with GroupingMode.values() as above.
		outState.putInt("group_by", groupBy.ordinal());
	}
	
	/** applies the current filter to the tasklist */
	@Override
	public final void onResume() {
		super.onResume();
		// Rebuilds the list on every resume from the fields, which hold the restored or
		// last-applied state.
		tasklistActivity.applyTasklist(groupBy, showCompleted);
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		Logger.debugIndented(1, "onCheckedChanged()");
		applyFilter();
		Logger.unindent();
	}
	
	@Override
	public final void onClick(final View v) {
		Logger.debugIndented(1, "onClick()");		
		applyFilter();		
		Logger.unindent();
	}
	
}
