/*
 * An outline node that keeps its text apart from its other attributes and nests child outlines to
 * any depth.
 */
package jp.drarelor.inkpod.opml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An outline element: its text, its other attributes in document order, and its child outlines.
 */
public class Outline implements OutlineList {

    private String text;

    /**
     * LinkedHashMap keeps insertion order; setting an existing name replaces its value but keeps
     * its original position.
     */
    private Map<String, String> attributes = new LinkedHashMap<String, String>();

    private List<Outline> outlines = new ArrayList<Outline>();

    public Outline(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Returns the live map, so callers can add or change attributes through it.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public List<Outline> getOutlines() {
        return outlines;
    }

    @Override
    public void addOutline(Outline outline) {
        outlines.add(outline);
    }
}
