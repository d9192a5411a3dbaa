/*
 * Holds badge counts as two Long totals plus a map of per-key counts, serializable as one value;
 * nothing here keeps the totals consistent with the map or with each other.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 办公模块角标
 */
public class OfficePageBadge implements Serializable {
    private static final long serialVersionUID = -1123229196686256610L;
    private Long badge;
    private Long totalBadge;
    private Map<String, Long> badgeMap;

    /**
     * Defaults to zero counts and an empty mutable map, so callers can add entries without a null
     * check.
     */
    public OfficePageBadge() {
        this.badge = 0L;
        this.totalBadge = 0L;
        this.badgeMap = new HashMap<>();
    }

    /**
     * Null arguments are stored as given.
     */
    public OfficePageBadge(Long badge, Long totalBadge, Map<String, Long> badgeMap) {
        this.badge = badge;
        this.totalBadge = totalBadge;
        this.badgeMap = badgeMap;
    }

    public Long getBadge() {
        return badge;
    }

    public void setBadge(Long badge) {
        this.badge = badge;
    }

    public Long getTotalBadge() {
        return totalBadge;
    }

    public void setTotalBadge(Long totalBadge) {
        this.totalBadge = totalBadge;
    }

    public Map<String, Long> getBadgeMap() {
        return badgeMap;
    }

    public void setBadgeMap(Map<String, Long> badgeMap) {
        this.badgeMap = badgeMap;
    }
}
