/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.components.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Properties whose keys are listed, and so written by store, in sorted order.
 */
public class SortedProperties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized Enumeration<Object> keys() {
        return Collections.enumeration(new TreeSet<Object>(super.keySet()));
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        final Map<Object, Object> sorted = new TreeMap<>();
        for (final Map.Entry<Object, Object> entry : super.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableSet(sorted.entrySet());
    }
}
