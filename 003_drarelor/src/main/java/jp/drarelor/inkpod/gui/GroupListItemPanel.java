package jp.drarelor.inkpod.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

/**
 * A item of group list. This contains a label and a sub-list in it.
 */
public class GroupListItemPanel extends JComponent {

    private GroupList groupList;

    private GroupListModelItem item;

    private GroupListLabel label;
    private GroupListHorizontalWrapList list;

    /**
     * Registers a listener on groupList; release removes it, and removeNotify calls release.
     */
    public GroupListItemPanel(GroupList groupList, GroupListModelItem item, ListSelectionModel subListSelectionModel) {
        super();

        // Create layout
        setLayout(new GroupListLayout());

        this.groupList = groupList;
        this.item = item;
        groupList.addPropertyChangeListener("cellRenderer", cellRendererChangeListener);

        // Create components
        add(this.label = groupList.createLabelCompoent(item.getLabel()));
        add(this.list = groupList.createList());

        this.list.setModel(item.getListModel());
        this.list.setSelectionModel(subListSelectionModel);
        // Lists share the group list's renderer.
        // This will be changed when groupList's renderer is changed.
        this.list.setCellRenderer(groupList.getCellRenderer());

        // Remove mouse listeners of list to forward to parent components.
        this.list.removeMouseListener(this.list.getHandler());
        this.list.removeMouseMotionListener(this.list.getHandler());

        // Disable label...
        this.label.disableMouseEvents();
        this.list.disableMouseEvents();

        updateLabel();
    }

    public GroupListModelItem getItem() {
        return this.item;
    }

    public JLabel getLabelComponent() {
        return this.label;
    }

    public HorizontalWrapList getList() {
        return this.list;
    }

    @Override
    public void removeNotify() {
        super.removeNotify();

        // Releasing on removeNotify means a panel that is removed and re-added no longer follows
        // renderer changes.
        release();
    }

    public void release() {
        this.groupList.removePropertyChangeListener("cellRenderer", cellRendererChangeListener);

        // This object will not be used... The list leaves the group's selection model first: setModel
        // clears the list's selection, which would clear the group list's and ask it for the bounds
        // of cells that the emptied list no longer has.
        this.list.setSelectionModel(new DefaultListSelectionModel());
        this.list.setModel(new DefaultListModel<>());
    }

    protected void updateSize() {
        invalidate();
        setSize(getPreferredSize());
        revalidate();
    }

    protected void updateLabel() {
        this.label.setText(item.getLabel());
        // A null or empty label is hidden only when the group list has isInvisibleLabelArrowed
        // set; otherwise it stays visible.
        if(this.groupList.isInvisibleLabelArrowed() &&
                    (item.getLabel() == null || item.getLabel().isEmpty())) {
            this.label.setVisible(false);
        }
        else {
            this.label.setVisible(true);
        }
        revalidate();
        repaint();
    }

    private PropertyChangeListener cellRendererChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            GroupListItemPanel.this.list.setCellRenderer(GroupListItemPanel.this.groupList.getCellRenderer());
        }
    };
    
}
