/*
 * Caches Action objects in a two-level map, keyed first by action target and then by action id, so
 * one id can hold a different Action for each target. Lookups return null or false when either
 * level is missing, and a put creates a target's inner map on first use. Each inner map keeps ids
 * in insertion order, while the outer map has no order.
 */
package jp.drarelor.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * The Action objects made so far, by action target and action id.
 */
public class ActionObjectTable {
    /** HashMap, so the null key stands for the default target. */
    private Map<Object, Map<String, Action>> table = new HashMap<Object, Map<String, Action>>();

    public boolean containActionObject(Object actionTarget, String id) {
        Map<String, Action> actions = table.get(actionTarget);
        // containsKey counts an id stored with a null Action as present, although getActionObject
        // returns null for it.
        return actions != null && actions.containsKey(id);
    }

    public Action getActionObject(Object actionTarget, String id) {
        Map<String, Action> actions = table.get(actionTarget);
        return actions == null ? null : actions.get(id);
    }

    public void putActionObject(Object actionTarget, String id, Action action) {
        Map<String, Action> actions = table.get(actionTarget);
        if (actions == null) {
            // Insertion order here makes getActions(target) list actions in the order they were
            // put.
            actions = new LinkedHashMap<String, Action>();
            table.put(actionTarget, actions);
        }
        actions.put(id, action);
    }

    public Set<Object> getActionTargetSet() {
        // This is the live key set, not a copy, so removing a target from it drops all of that
        // target's actions.
        return table.keySet();
    }

    public Collection<Action> getActions() {
        Collection<Action> all = new ArrayList<Action>();
        for (Map<String, Action> actions : table.values()) {
            all.addAll(actions.values());
        }
        return all;
    }

    public Collection<Action> getActions(Object actionTarget) {
        Map<String, Action> actions = table.get(actionTarget);
        // Returns a copy, so changes by the caller never reach the table, and an unknown target
        // gives an empty list rather than null.
        return actions == null ? new ArrayList<Action>() : new ArrayList<Action>(actions.values());
    }

    public void clear() {
        table.clear();
    }
}
