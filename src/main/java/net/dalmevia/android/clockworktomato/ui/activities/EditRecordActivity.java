package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.util.Calendar;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.BackgroundSetter;
import net.dalmevia.android.utils.CompatFactory;
import net.dalmevia.android.utils.widgets.ShadowCircleDrawable;

	/**
	 * Edits one log record's start, end and task, and returns the values as an OK result when
	 * saved. The bundle keys read in onCreate, saved on rotation and returned as the result share
	 * the "EdReAc_" prefix and must stay identical.
	 */
	public class EditRecordActivity extends ToolbarActivity {
		
		/** the ID of the currently processed log entry, -1 if not editing */
		long recordDbId;
		/** the selected start date/time */
		long startTimeMillis;
		/** the selected end date/time */
		long endTimeMillis;
		/** the selected task (may be zero-length) */
		String taskName;
		
		// labels
		TextView startDateLabel;
		TextView startTimeLabel;
		TextView endDateLabel;
		TextView endTimeLabel;
		TextView taskLabel;
		
		/** the clock buttons click listener. */
		private View.OnClickListener clickListener = new EditRecordClickListener(this);
		
		
		/** touch expansion helper */
		BackgroundSetter touchHelper = CompatFactory.createBackgroundSetter();

		//------ Touch target expansion area ---------------------------------------------
		
		/**
		 * Sets the expanded, round, category-colored touch fields for a given view 
		 * @param viewResId the view ID
		 * @param categoryColor the fill color
		 */
		private void setExpandedTouchArea(final int viewResId, final int categoryColor) {
			final View v = findViewById(viewResId);
			touchHelper.setBackground(v, new ShadowCircleDrawable(v, categoryColor));
		}
		
		//------ Clickable fields setup --------------------------------------------------
		
		/**
		 * Sets the click listeners for a view and returns it
		 * @param viewResId the view ID
		 * @return the view
		 */
		private View bindClickableView(final int viewResId) {
			final View v = findViewById(viewResId);
			v.setOnClickListener( clickListener);
			v.setOnLongClickListener(new EditRecordLongClickListener(this));
			return v;
		}
	
		//------ Labels -----------------------------------------------------------------
		
		/**
		 * Refreshes the fields display
		 */
		private void refreshLabels() {
			new TaskParser();
			Todo td = new Todo(taskName);
			TaskParser.parseTask(td);
			td.buildPlainStyledText();
			taskLabel.setText(td.plainStyledText);
			
			// All five touch areas take the color of the task's first project category, so they
			// are recolored whenever the task changes.
			int categoryColor = td.getFirstProject().color.color;
	
			final int[] zoneIds = {	R.id.recordedit_startdate_title,
									R.id.recordedit_starttime_title,
									R.id.recordedit_enddate_title,
									R.id.recordedit_endtime_title,
									R.id.recordedit_task_title,	};
			for( int i : zoneIds)	setExpandedTouchArea(i, categoryColor);
		}
		
	//------ Bundle Intent communication -----------------------------------------------------------
		
		final Bundle buildResultBundle() {
			final String tag = "EdReAc_";
			Bundle b = new Bundle();
			b.putLong(tag + "LogDbId",				recordDbId);
			b.putLong(tag + "StartTimeMillis",		startTimeMillis);
			b.putLong(tag + "EndTimeMillis",		endTimeMillis);
			b.putString(tag + "TaskName",			taskName);
			return b;
		}
	
	//------ Processing functions ------------------------------------------------------------------
	
		/**
		 * Opens a date picker on the start or end date
		 * @param activity the activity
		 * @param isStart true for the start date, false for the end date
		 */
		static void showDatePicker(EditRecordActivity activity, boolean isStart) {
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
			Calendar calendar = DateTimeUtils.calendarAt(isStart ? activity.startTimeMillis : activity.endTimeMillis);
			EditRecordDateListener listener = new EditRecordDateListener(activity, calendar, isStart);
			new DatePickerDialog(activity, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
		
		/**
		 * Checks that the start time precedes the end time, displays an error otherwise
		 * @param activity the activity
		 * @return true if the times are valid
		 */
		static boolean isTimeRangeValid(EditRecordActivity activity) {
			boolean valid = true;
			// Equal times count as invalid, so a zero-length record is rejected as well.
			if( activity.startTimeMillis >= activity.endTimeMillis) {
				Toast.makeText(activity, activity.getString(R.string.stats_modif_error), Toast.LENGTH_LONG).show();
				valid = false;
			}
			return valid;
		}
		
		/**
		 * Stores the modified record, sets the result and closes the activity
		 * @param activity the activity
		 */
		static void saveRecord(EditRecordActivity activity) {
			AppDB.getInstance().open();
			LogRecord record = LogItems.load(activity.recordDbId);
			// Stored in whole seconds, truncated. For example, 90 500 ms is stored as 90 s, while
			// the result bundle still carries the millisecond values.
			record.startTime = activity.startTimeMillis / 1000;
			record.endTime = activity.endTimeMillis / 1000;
			record.setExtra(activity.taskName);
			LogItems.update(record);
			Intent intent = new Intent();
			intent.putExtras(activity.buildResultBundle());
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
		
		/**
		 * Opens a time picker on the start or end time
		 * @param activity the activity
		 * @param isStart true for the start time, false for the end time
		 */
		static void showTimePicker(EditRecordActivity activity, boolean isStart) {
			Calendar calendar = DateTimeUtils.calendarAt(isStart ? activity.startTimeMillis : activity.endTimeMillis);
			// The picker follows the system's 12/24-hour setting.
			boolean is24HourFormat = DateFormat.is24HourFormat(AppData.getContext());
			EditRecordTimeListener listener = new EditRecordTimeListener(activity, calendar, isStart);
			new TimePickerDialog(activity, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat).show();
		}
	
	//------ Forced overrides from ToolbarActivity -------------------------------------------------
		
		@Override
		protected final int getLayoutResId() {
			return R.layout.activity_editrecord;
		}

		@Override
		protected final int getToolbarId() {
			return -1;
		}

	//------ Activity overrides --------------------------------------------------------------------
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	        
			Logger.debug("onActivityResult() req.code:%d", requestCode);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// Request code 1 is the task pick. Other codes, and any non-OK result, leave the
				// task unchanged.
				case 1:		taskName = data.getExtras().getString( "EXTRA_PICKED_TASK");
							if( taskName == null)	taskName = "";
							refreshLabels();			break;
	 			}
	        }
		}

	
		/**
		 * Activity creator
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Defaults to -1 before any bundle is read. If a bundle exists but lacks the id key,
			// getLong gives 0 instead.
			recordDbId	= -1;
			
			// data source obtention
			Bundle parms = null;
			// On recreation the edited values saved in onSaveInstanceState win over the launching
			// intent, so changes survive a rotation.
			if( savedInstanceState != null)	parms = savedInstanceState.getBundle( "EdReAc_Params");
			else {			
				Intent intent = getIntent();
				if( intent != null)	parms = intent.getExtras();
			}
			if( parms != null) {
				final String tag = "EdReAc_";
				recordDbId					= parms.getLong(	tag + "LogDbId");
				// Both times default to -1 when absent, and both are in milliseconds.
				startTimeMillis				= parms.getLong(	tag + "StartTimeMillis",	-1);				// milliseconds
				endTimeMillis				= parms.getLong(	tag + "EndTimeMillis",		-1);				// milliseconds
				taskName					= parms.getString(	tag + "TaskName");
				// A missing task becomes "" so the parser and the result never see null.
				if( taskName == null)	taskName = "";
			}
			
			// labels definition
			startDateLabel	= findViewById(R.id.recordedit_startdate_lbl);
			startTimeLabel	= findViewById(R.id.recordedit_starttime_lbl);
			endDateLabel	= findViewById(R.id.recordedit_enddate_lbl);
			endTimeLabel	= findViewById(R.id.recordedit_endtime_lbl);
			taskLabel		= findViewById(R.id.recordedit_task_lbl);
	
			// The task row is only made visible here, and only with the expansion pack; otherwise
			// it keeps its layout visibility.
			if (GlobalSettings.isExpPackPurchased()) {
				findViewById(R.id.recordedit_task).setVisibility(View.VISIBLE);
			}
			
			// click buttons / action buttons binding
			bindClickableView(		R.id.recordedit_startdate);
			bindClickableView(		R.id.recordedit_starttime);
			bindClickableView(		R.id.recordedit_enddate	);
			bindClickableView(		R.id.recordedit_endtime	);
			bindClickableView(		R.id.recordedit_task	);
			bindClickableView(		R.id.idlg_btn_left		);
			bindClickableView(		R.id.idlg_btn_right		);
	
			startDateLabel	.setText(	DateTimeUtils.formatLongDateStyled(startTimeMillis));
			// Date labels take milliseconds, while time labels take seconds.
			startTimeLabel	.setText(	DateTimeUtils.formatTimeSpanned(startTimeMillis / 1000));
			endDateLabel 	.setText(	DateTimeUtils.formatLongDateStyled(endTimeMillis));
			endTimeLabel	.setText(	DateTimeUtils.formatTimeSpanned(endTimeMillis / 1000));
			refreshLabels();
		}
	
		@Override
		protected void onSaveInstanceState(Bundle bundle) {
			super.onSaveInstanceState(bundle);
			
			// save dialog parameters
			Bundle b = buildResultBundle();
			// Nested under its own key so that onCreate can tell a restored state from a fresh
			// intent.
			bundle.putBundle( "EdReAc_Params", b);
		}
	}
