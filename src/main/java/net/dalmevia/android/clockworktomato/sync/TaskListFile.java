package net.dalmevia.android.clockworktomato.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.libs.logging.Logger;

public final class TaskListFile {

	TaskParser parser = new TaskParser();

	/**
	 * Turn a line from todo file into a task Structure.
	 * 
	 * Bad tasks are discarded (by returning null).
	 * 
	 * @return the new task or null if bad task in file
	 */
	public static Todo parseTask(String taskString) {
		Todo todo = new Todo(taskString);

		if (!TaskParser.parseTask(todo)) {
			// discard bad task
			return null;
		}
		return todo;
	}

	/**
	 * Save the task list to file.
	 * 
	 * @return true if saved correctly
	 */
	public static boolean saveTaskList(String fileName, List tasks,
			boolean crlf) {
		String taskListText;

		if (tasks == null) {
			// A null list writes an empty file.
			taskListText = "";
		} else {
			StringBuilder text = new StringBuilder("");
			int maxTasks = tasks.size();
			for (int i = 0; i < maxTasks; i++) {
				Todo todo = (Todo) tasks.get(i);
				// toFileLine is called before rawText is read. Every line, including the last,
				// gets a terminator.
				todo.toFileLine();
				text.append(todo.rawText);
				text.append((crlf ? "\r\n" : "\n"));
			}
			taskListText = text.toString();
		}
		return FileHelper.writeText(fileName, taskListText);
	}

	/**
	 * Parses strings into tasks.
	 * 
	 * @return list of parsed tasks
	 */
	public static List parseTaskList(String data) {
		Todo todo;
		List tasks = new ArrayList();
		String[] tasksRaw;

		if (data != null) {
			// parse line by line, the lines may end with CRLF
			tasksRaw = data.split("\r?\n");
			for (String taskRaw : tasksRaw) {
				todo = parseTask(taskRaw);
				if (todo != null) {
					tasks.add(todo);
				}
			}
		}

		return tasks;
	}

	/**
	 * Load the file into a List.
	 * 
	 * @param fileName
	 *            Full path to the task list file.
	 * @return the list of loaded todos
	 */
	public static List loadTaskList(String fileName) {
		File file;
		String data;

		Logger.debugIndented(1, "loadTaskList () " + fileName);
		file = new File(fileName);
		// A missing file yields an empty list, never null.
		if (file.exists())
			data = FileHelper.readText(file.getAbsolutePath());
		else
			data = null;
		List mTaskList = parseTaskList(data);
		Logger.debugIndented(-1, "~(loadTaskList ())");
		return mTaskList;
	}

}
