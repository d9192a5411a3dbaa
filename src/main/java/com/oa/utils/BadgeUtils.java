/*
 * Sums the non-null counts of the badge map into one long and writes that same total to both
 * fields. It returns the object it was given, changed in place.
 */
package com.oa.utils;

import com.oa.model.data.vo.digest.OfficePageBadge;

import java.util.Map;

/**
 * 办公角标: after a screen changes one count of the badge map, badge and totalBadge are summed
 * again from the map.
 */
public class BadgeUtils {

	public static OfficePageBadge getOfficePageBadge(OfficePageBadge officePageBadge) {
		long total = 0;
		for (Map.Entry<String, Long> entry : officePageBadge.getBadgeMap().entrySet()) {
			// Null counts are skipped, so map values 3, null and 2 total 5.
			if (entry.getValue() != null) {
				total += entry.getValue();
			}
		}
		officePageBadge.setBadge(total);
		officePageBadge.setTotalBadge(total);
		return officePageBadge;
	}
}
