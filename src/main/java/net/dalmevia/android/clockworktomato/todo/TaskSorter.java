/*
 * Holds a TaskComparator built with a reference back to this sorter.
 */
package net.dalmevia.android.clockworktomato.todo;

import java.util.Comparator;

public final class TaskSorter
{
	Comparator comparator;
	
	public TaskSorter()
	{
		this.comparator = new TaskComparator(this);
	}
}
