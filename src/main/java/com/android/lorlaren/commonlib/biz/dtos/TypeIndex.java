package com.android.lorlaren.commonlib.biz.dtos;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a filter group sits in the tab bar (pos) and, for each of its condition ids, the index
 * of that condition in the group's list. Built on the client, not read from JSON.
 */
public class TypeIndex {
    public int pos;
    private Map<String, Integer> sub_map = new HashMap<>();

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSub_index(String id, int index) {
        sub_map.put(id, index);
    }

    /**
     * An id that was never recorded maps to 0, the first entry of the group.
     */
    public int getSub_map(String id) {
        Integer index = sub_map.get(id);
        return index == null ? 0 : index;
    }
}
