/*
 * Orders Program objects ascending by getIndex; compare casts both arguments to Program, so any
 * other element type throws ClassCastException.
 */
package cn.drarito.api.request3;

import cn.drarito.c.c.a.a.model.Program;

import java.util.Comparator;

class ScheduleComparator implements Comparator {

	final ScheduleRequest owner;

	ScheduleComparator(ScheduleRequest schedulerequest) {

		owner = schedulerequest;
	}

	public int compareByStart(Program s1, Program s2) {

		return s1.getIndex() - s2.getIndex();
	}

	@Override
	public int compare(Object o1, Object o2) {

		return compareByStart((Program) o1, (Program) o2);
	}
}
