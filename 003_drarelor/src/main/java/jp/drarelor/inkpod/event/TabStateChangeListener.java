/*
 * Single-method listener that receives TabStateChangeEvent objects through tabSelectionChanged.
 */
package jp.drarelor.inkpod.event;

import java.util.EventListener;

public interface TabStateChangeListener extends EventListener {

    void tabSelectionChanged(TabStateChangeEvent e);
}
