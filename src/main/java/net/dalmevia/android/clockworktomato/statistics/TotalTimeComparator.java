/*
 * Orders Project entries by descending totalTime so that ActivityStats lists the largest first.
 */
package net.dalmevia.android.clockworktomato.statistics;

import java.util.Comparator;

import net.dalmevia.android.clockworktomato.todo.Project;

final class TotalTimeComparator implements Comparator {

	final ActivityStats stats;

	TotalTimeComparator( ActivityStats oStats ) {
		this.stats = oStats;
	}
	
    @Override
    public final int compare( Object arg0, Object arg1 ) {
		Project p1 = (Project) arg0;
		Project p2 = (Project) arg1;
        // Negating the difference puts the larger total first; for example, totals 300 and 500
        // give 200, so the 500 entry sorts ahead.
        return (int) ( -( p1.totalTime - p2.totalTime ) );
    }

}
