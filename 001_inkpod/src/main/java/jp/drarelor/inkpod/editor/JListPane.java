/*
 * Wraps a JList in a JScrollPane that shows either scroll bar only when needed, and returns the
 * scroll pane as the component to place in a layout. Selection model access is delegated to the
 * list. The model made by createListSelectionModel is a new DefaultListSelectionModel that the
 * list uses only once it is passed to setListSelectionModel.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class JListPane implements ScrollableListPane {

	private JList list;

	private JScrollPane scrollPane;

	public JListPane(JList list) {
		this.list = list;
		this.scrollPane = new JScrollPane(list,
        		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}


	public Component getComponent() {
		return scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}


	public ListSelectionModel getListSelectionModel() {
	    return list.getSelectionModel();
    }


	public void setListSelectionModel(ListSelectionModel selectionModel) {
		list.setSelectionModel(selectionModel);
    }


	public ListSelectionModel createListSelectionModel() {
	    return new DefaultListSelectionModel();
    }

}
