/*
 * Orders pids by their unit text using String.compareTo, placing null pids first and treating a
 * null unit as empty. "RPM" sorts before "kPa" because uppercase letters precede lowercase.
 */
package com.sylano.apps.vivid;

import com.sylano.services.comm.SCDAQPid;

import java.util.Comparator;

public final class PidComparator implements Comparator {

	final PidList pidList;
	public PidComparator(PidList pidList) {super(); this.pidList = pidList; }

	@Override
	public final int compare(Object lhs, Object rhs) {
		SCDAQPid pidLhs = (SCDAQPid) lhs;
		SCDAQPid pidRhs = (SCDAQPid) rhs;

		if (pidLhs == null && pidRhs == null)
			return 0;

		if (pidLhs != null && pidRhs == null)
			return 1;

		if (pidLhs == null && pidRhs != null)
			return -1;

		String lhsName = pidLhs.getUnit();
		String rhsName = pidRhs.getUnit();
		if (lhsName == null)
			lhsName = "";
		if (rhsName == null)
			rhsName = "";
		return lhsName.compareTo(rhsName);
	}
}
