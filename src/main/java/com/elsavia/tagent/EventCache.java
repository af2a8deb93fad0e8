package com.elsavia.tagent;

import java.util.HashMap;

/**
 * Events not yet saved, each distinct event with the number of times it came.
 */
public class EventCache {
    final HashMap< String, Integer > events = new HashMap<>();

    public void add(String event) {
        Integer count = events.get(event);
        events.put(event, count == null ? 1 : count + 1);
    }

    /**
     * Returns the number of cached events, repeats included.
     */
    public int size() {
        int size = 0;
        for (Integer count : events.values()) {
            size += count;
        }
        return size;
    }

    public HashMap< String, Integer > getEvents() {
        return events;
    }
}
