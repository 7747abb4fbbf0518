package net.dalmevia.android.clockworktomato.todo;

import java.util.Comparator;

final class TaskComparator implements Comparator
{
	final TaskSorter sorter;

	TaskComparator(TaskSorter sorter) {
		this.sorter = sorter;
	}

	@Override
	public final int compare(Object object1, Object object2)
	{
		// Priority decides first through its own compareTo; the other keys only break ties.
		int result = ((Todo)object1).priority.compareTo(((Todo)object2).priority);
		if (result == 0)
		{
			// open tasks come before completed ones, then sort by text
			if (((Todo)object1).completed == false && ((Todo)object2).completed == true)
				result = -1;
			else
			if (((Todo)object1).completed == true && ((Todo)object2).completed == false)
				result = 1;
			else
				result = ((Todo)object1).text.compareTo(((Todo)object2).text);
		}
		return result;
	}
}
