/*
 * Describes a pane that wraps a scrollable list and exposes its component, its scroll pane, and a
 * selection model that can be replaced or freshly created.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public interface ScrollableListPane {
	public Component getComponent();
	public JScrollPane getScrollPane();
	public ListSelectionModel getListSelectionModel();
	public void setListSelectionModel(ListSelectionModel lsm); 
	public ListSelectionModel createListSelectionModel();
}
