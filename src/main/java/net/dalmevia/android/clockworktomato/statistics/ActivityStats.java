/*
 * Accumulates time per project, merging projects whose names match when case is ignored, then
 * ranks them by total time and gives each one an integer share of the overall total. Call addTime
 * for every record first, then computePercentages. The list and the map hold the same entry
 * objects.
 */
package net.dalmevia.android.clockworktomato.statistics;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.todo.Project;

public final class ActivityStats {

	HashMap itemsByKey = new HashMap();
	public ArrayList items = new ArrayList();
	Locale locale = Resources.getSystem().getConfiguration().locale;

	public final Project getItem( int index ) {
		return (Project) this.items.get( index );
	}

	public final void computePercentages() {
		Collections.sort( items, new TotalTimeComparator( this ) );
		long totalTime = getTotalTime();
		Iterator<Project> it = items.iterator();
		while ( it.hasNext() ) {
			Project entry = it.next();
			// Integer division truncates, so the shares can add up to less than 100; for example,
			// one of three equal 20-minute totals gets 100*20/60 = 33.
			entry.percentage = (int) ( 100L * entry.totalTime / totalTime );
		}
	}

	public final void addTime( Project project, long duration ) {
		// Lower-casing with the system locale puts "Work" and "work" into one entry, which is
		// created from whichever project arrives first.
		String key = project.name.toLowerCase( this.locale );
		Project entry = (Project) this.itemsByKey.get( key );
		if ( entry == null ) {
			entry = new Project( project );
			this.itemsByKey.put( key, entry );
			this.items.add( entry );
		}
		entry.totalTime += duration;
		entry.recordCount += 1;
	}

	public final long getTotalTime() {
		long totalTime = 0;
		Iterator<Project> it = items.iterator();
		while ( it.hasNext() ) {
			Project entry = it.next();
			totalTime += entry.totalTime;
		}
		return totalTime;
	}

}
