package jp.drarelor.inkpod.opml;

import java.util.ArrayList;
import java.util.List;

/**
 * An OPML document: its head and the top-level outlines of its body.
 */
public class OPML implements OutlineList {

    private OPMLHeader head = new OPMLHeader();

    private List<Outline> outlines = new ArrayList<Outline>();

    public OPML() {}

    public OPMLHeader getHead() {
        return head;
    }

    @Override
    public List<Outline> getOutlines() {
        // Returns the live list, so changes to it change the document.
        return outlines;
    }

    @Override
    public void addOutline(Outline outline) {
        outlines.add(outline);
    }
}
