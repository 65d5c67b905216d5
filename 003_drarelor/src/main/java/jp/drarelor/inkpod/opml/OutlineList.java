package jp.drarelor.inkpod.opml;

import java.util.List;

/**
 * An interface for an element which can have multiple {@link Outline} objects.
 */
public interface OutlineList {

    /**
     * Readers append through addOutline, so implementations must keep insertion order.
     */
    public List<Outline> getOutlines();
    
    public void addOutline(Outline outline);
}
