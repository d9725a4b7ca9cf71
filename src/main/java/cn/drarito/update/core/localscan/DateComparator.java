/*
 * Orders scan result rows, each an Object[] with a Date at index 2, so that later dates come
 * first.
 */
package cn.drarito.update.core.localscan;

import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator {

	final PackageListAdapter adapter;
	
	DateComparator(PackageListAdapter adapter) {
		this.adapter = adapter;
	}

	public int compareDates(Object[] array0, Object[] array1) {
		Date date0 = (Date) array0[2];
		Date date1 = (Date) array1[2];
		// Returns 1 when the first date is earlier, so newer rows sort ahead; equal dates give -1.
		return (date0.before(date1) )? 1 : -1;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDates((Object[]) lhs, (Object[]) rhs);
	}
}
