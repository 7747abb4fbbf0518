/*
 * Journal command kinds, each holding the integer code that JournalTable.addEntry stores in the
 * cmd column.
 */
package net.dalmevia.android.clockworktomato.db;

public enum JournalCommand {
	// Log instructions
	CreateLog(0),
	DeleteLog(1),
	ChangeLogGeneric(10),
	ChangeLogStartTime(11),
	ChangeLogEndTime(12),
	ChangeLogTaskId(13),
	ChangeLogNumIInt(14),
	ChangeLogNumEInt(15),
	// Tag commands
	CreateTaskLabel(100),
	DeleteTaskLabel(101),
	ChangeTaskLabel(110),
	// Task commands
	CreateTask(200),
	DeleteTask(201),
	ChangeTaskGeneric(210),
	ChangeTaskName(211),
	ChangeTaskColor(212),
	ChangeTaskCompletedFlag(213),
	ChangeTaskParent(214);

	
	// constructor -----------------------------------------------------------------------
	JournalCommand(int code) {
		this.code = code;
	}
	
	// instance variables ----------------------------------------------------------------
	final int code;

}
