/*
 * Shows the groups of a GroupListModel as stacked GroupListItemPanel children, one per group, each
 * holding a wrapping list, and treats all cells as one flat index range across groups. The child
 * at index i always stands for group i, and the offsets array holds the flat index of each group's
 * first cell. One GroupListSelectionModel serves every group by handing each panel a sub-model
 * built from that offset and the group's size. Model events add, remove or refresh panels and then
 * recompute offsets and cell widths. Mouse presses drive selection and start drag export, and
 * paintChildren draws the drop-target line on top of the panels.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 複数のリストの階層的な表示を行うリスト
 */
public class GroupList extends JComponent implements Scrollable, Autoscroll {

    /**
     * Stays null until the constructor's setModel call; after that it must be non-null, because
     * most methods read it without a check.
     */
    private GroupListModel model = null;
    /**
     * Shared by all groups; each panel receives a sub-model created from this one with the group's
     * flat offset and size.
     */
    private GroupListSelectionModel selectionModel;
    private ListCellRenderer cellRenderer;
    private GroupListItemHeaderFactory itemHeaderFactory;
    /**
     * Set on each left press to the group whose label was hit, or -1 when the press missed every
     * label.
     */
    private int selectedGroupIndex = -1;

    /**
     * A positive value forces this width on every group's list; zero or less means the widest
     * preferred cell width among the groups is used.
     */
    private int fixedCellWidth = -1;
    /**
     * These three column counts are copied onto each group list when it is created and again by
     * updateColumnCount.
     */
    private int fixedColumnCount = 1;
    private int preferredColumnCount = 1;
    private int minimumColumnCount = 1;

    private boolean invisibleLabelArrowed = true;

    /**
     * offsets[i] is the flat index of group i's first cell; for group sizes 3, 0, 2 it holds {0,
     * 3, 3}.
     */
    private int[] offsets;

    private Handler handler;

    /**
     * Non-null while a drop indicator should be painted; paintChildren reads it after the children
     * are drawn.
     */
    private DropLocation dropLocation;
    /**
     * Press point recorded at the moment a drag export begins, so later drag code can tell where
     * the gesture started.
     */
    private Point dragStartPoint;

    private boolean collapsible;

    /**
     * Keeps the child panels and sub selection models in step with the model's groups, so that
     * child index and group index stay equal.
     */
    private GroupListDataListener listDataListener = new GroupListDataListener() {
        public void intervalRemoved(GroupListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            for (int i = index0; i <= index1; i++) {
                // Always removes at index0, because each removal shifts the later panels down;
                // removing groups 2..4 removes position 2 three times.
                selectionModel.removeSubListSelectionModel(index0);
                remove(index0);
            }
            // Removed groups no longer count toward later offsets, so widths and offsets are
            // recomputed before relayout.
            updateCellWidth();
            updateGroupIndexOffset();
            revalidate();
            repaint();
        }

        public void intervalAdded(GroupListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            // Loops backwards and always inserts at index0, so each new panel pushes the ones
            // added before it down and the final order runs ascending from index0.
            for (int i = index1; i >= index0; i--) {
                GroupListModelItem item = model.getGroupListModelItemAt(i);
                int offset = 0;
                if (index0 > 0) {
                    // Every group in the inserted range gets the same starting offset here; the
                    // updateGroupIndexOffset call after the loop then passes each group its real
                    // offset.
                    offset = getCellCount(0, index0 - 1);
                }
                ListSelectionModel sm = selectionModel.createSubListSelectionModel(i, offset, item.getListModel().getSize());
                GroupListItemPanel panel = createItemPanel(item, sm);
                add(panel, index0);
            }
            updateGroupIndexOffset();
            updateCellWidth();
            revalidate();
            repaint();
        }

        public void intervalUpdated(GroupListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            for (int i = index0; i <= index1; i++) {
                // Relies on child i being group i; each panel re-reads its size and label, and
                // offsets are recomputed because group sizes may have changed.
                Component c = getComponent(i);
                if (c instanceof GroupListItemPanel) {
                    ((GroupListItemPanel) c).updateSize();
                    ((GroupListItemPanel) c).updateLabel();
                }
            }
            updateGroupIndexOffset();
            updateCellWidth();
            revalidate();
            repaint();
        }
    };

    /**
     * Limits the event's range to the model's flat cell range and repaints only the union of the
     * affected cell bounds; with 10 cells, an event for 12..15 repaints cell 9.
     */
    private final ListSelectionListener selectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            int size = model.getSize();
            int firstIndex = Math.min(size - 1, Math.max(e.getFirstIndex(), 0));
            int lastIndex = Math.min(size - 1, Math.max(e.getLastIndex(), 0));

            Rectangle bounds = getCellBounds(firstIndex, lastIndex);

            if (bounds != null) {
                repaint(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
    };

    /**
     * With group true, marks a drop between groups before groupIndex. Otherwise it marks a drop
     * inside group groupIndex at a local cell index from 0 to the group's size.
     */
    public static class DropLocation extends TransferHandler.DropLocation {

        private int groupIndex;
        private int index;
        private boolean group;

        public DropLocation(Point point, int groupIndex,
                            int index, boolean group) {
            super(point);
            this.groupIndex = groupIndex;
            this.index = index;
            this.group = group;
        }

        public boolean isGroup() {
            return group;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getIndex() {
            return index;
        }
    }

    public GroupList() {
        this(new DefaultGroupListModel());
    }

    /**
     * setModel runs while the selection model is still null, so its initContents returns early;
     * the panels are built only when setSelectionModel runs next.
     */
    public GroupList(final GroupListModel model) {
        dropLocation = null;
        itemHeaderFactory = new GroupListItemLabelHeaderFactory();

        setLayout(new GroupListLayout());
        setModel(model);
        setSelectionModel(new DefaultGroupListSelectionModel());
        setCellRenderer(new DefaultListCellRenderer());
        setFocusable(true);

        addMouseListener(getHandler());
        addMouseMotionListener(getHandler());

        setAutoscrolls(true);
    }

    /**
     * Fires the property change and then revalidates so that layout can react to the new value.
     */
    public void setInvisibleLabelArrowed(boolean invisibleLabelArrowed) {
        boolean oldValue = this.invisibleLabelArrowed;
        this.invisibleLabelArrowed = invisibleLabelArrowed;
        firePropertyChange("invisibleLabelArrowed", oldValue, invisibleLabelArrowed);
        revalidate();
    }

    public boolean isInvisibleLabelArrowed() {
        return invisibleLabelArrowed;
    }

    /**
     * Recomputes the shared cell width, which comes from each group list's preferred cell width,
     * before the layout and repaint.
     */
    public void setCellRenderer(ListCellRenderer listCellRenderer) {
        ListCellRenderer oldValue = cellRenderer;
        cellRenderer = listCellRenderer;
        updateCellWidth();
        revalidate();
        repaint();
        firePropertyChange("cellRenderer", oldValue, listCellRenderer);
    }

    public ListCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * The new model must not be null, since a listener is added to it straight away; the panels
     * and sub-models are then rebuilt for its groups.
     */
    public void setModel(final GroupListModel model) {
        GroupListModel oldValue = this.model;

        if (this.model != null) {
            this.model.removeGroupListDataListener(listDataListener);
        }
        this.model = model;
        model.addGroupListDataListener(listDataListener);
        initContents();
        updateColumnCount();
        firePropertyChange("model", oldValue, model);
    }

    /**
     * Panels are rebuilt because each panel's sub-model comes from this selection model; a null
     * model leaves the panels untouched, since initContents returns early.
     */
    public void setSelectionModel(GroupListSelectionModel selectionModel) {
        GroupListSelectionModel oldValue = this.selectionModel;
        if (this.selectionModel != null) {
            this.selectionModel.removeListSelectionListener(selectionListener);
        }
        this.selectionModel = selectionModel;
        initContents();
        if (this.selectionModel != null) {
            this.selectionModel.addListSelectionListener(selectionListener);
        }
        firePropertyChange("selectionModel", oldValue, selectionModel);
    }

    public ListSelectionListener getSelectionListener() {
        return selectionListener;
    }

    public GroupListModel getModel() {
        return model;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setItemHeaderFactory(GroupListItemHeaderFactory itemHeaderFactory) {
        GroupListItemHeaderFactory oldValue = this.itemHeaderFactory;
        this.itemHeaderFactory = itemHeaderFactory;
        firePropertyChange("itemHeaderFactory", oldValue, itemHeaderFactory);
    }

    public GroupListItemHeaderFactory getItemHeaderFactory() {
        return itemHeaderFactory;
    }

    /**
     * Rebuilds every panel from scratch. With group sizes 3, 0, 2 the panels get sub-models at
     * offsets 0, 3 and 3, and offsets becomes {0, 3, 3}.
     */
    protected void initContents() {
        if ((model == null) || (selectionModel == null)) return;
        removeAll();
        selectionModel.clearSubSelectionModel();

        int size = model.getGroupListSize();
        int offset = 0;
        offsets = new int[size];

        for (int i = 0; i < size; i++) {
            GroupListModelItem item = model.getGroupListModelItemAt(i);
            ListSelectionModel sm = selectionModel.createSubListSelectionModel(i, offset, item.getListModel().getSize());
            GroupListItemPanel panel = createItemPanel(item, sm);
            add(panel);
            offsets[i] = offset;
            offset += item.getListModel().getSize();
        }
        updateCellWidth();
    }

    /**
     * Gives every group's list the same cell width. The casts hold because addImpl accepts only
     * GroupListItemPanel children.
     */
    protected void updateCellWidth() {
        int count = getComponentCount();
        int cellWidth = 0;
        if (fixedCellWidth > 0) {
            cellWidth = fixedCellWidth;
        } else {
            for (int i = 0; i < count; i++) {
                GroupListItemPanel panel = (GroupListItemPanel) getComponent(i);
                cellWidth = Math.max(cellWidth, panel.getList().getPreferredCellWidth());
            }
        }

        for (int i = 0; i < count; i++) {
            GroupListItemPanel panel = (GroupListItemPanel) getComponent(i);
            panel.getList().setFixedCellWidth(cellWidth);
        }
    }

    /**
     * Reallocates offsets only when the group count has changed, then passes each group's current
     * offset and size on to the selection model.
     */
    protected void updateGroupIndexOffset() {
        int size = model.getGroupListSize();
        int offset = 0;
        if ((offsets == null) || (offsets.length != size)) offsets = new int[size];

        for (int i = 0; i < size; i++) {
            ListModel lm = model.getGroupListModelItemAt(i).getListModel();
            selectionModel.updateSubListSelectionModel(i, offset, lm.getSize());
            offsets[i] = offset;
            offset += lm.getSize();
        }
    }

    /**
     * Reads the array directly, so an index outside 0..groupCount-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getIndexOffset(int index) {
        return offsets[index];
    }

    /**
     * Sums group sizes over the inclusive range index0..index1 and returns 0 when index0 is past
     * the last group; for sizes 3, 0, 2, getCellCount(0, 1) is 3.
     */
    public int getCellCount(int index0, int index1) {
        if (model.getGroupListSize() <= index0) return 0;

        int size = 0;
        for (int i = index0; i <= index1; i++) {
            GroupListModelItem item = model.getGroupListModelItemAt(i);
            size += item.getListModel().getSize();
        }
        return size;
    }

    /**
     * Copies the handler onto every panel's label and list so that drags starting on them use it
     * too; createItemPanel does the same for panels added later.
     */
    public void setTransferHandler(TransferHandler newHandler) {
        super.setTransferHandler(newHandler);
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = getComponent(i);
            if (c instanceof GroupListItemPanel) {
                GroupListItemPanel panel = (GroupListItemPanel) c;
                panel.getLabelComponent().setTransferHandler(newHandler);
                panel.getList().setTransferHandler(newHandler);
            }
        }
    }

    /**
     * The new panel takes the current transfer handler, matching what setTransferHandler gives to
     * the panels that already exist.
     */
    protected GroupListItemPanel createItemPanel(GroupListModelItem item, ListSelectionModel sm) {
        GroupListItemPanel panel = new GroupListItemPanel(this, item, sm);
        panel.updateSize();
        panel.getLabelComponent().setTransferHandler(this.getTransferHandler());
        panel.getList().setTransferHandler(this.getTransferHandler());
        return panel;
    }

    protected GroupListLabel createLabelCompoent(String text) {
        return new GroupListLabel(text);
    }

    /**
     * New group lists start with the column settings held here at this moment.
     */
    protected GroupListHorizontalWrapList createList() {
        GroupListHorizontalWrapList list = new GroupListHorizontalWrapList();
        list.setPreferredColumnCount(preferredColumnCount);
        list.setMinimumColumnCount(minimumColumnCount);
        list.setFixedColumnCount(fixedColumnCount);
        return list;
    }

    /**
     * Uses whichever factory is set when this is called.
     */
    protected GroupListItemHeader createItemHeader(final GroupListItemPanel itemPanel, final GroupListModelItem item) {
        return itemHeaderFactory.createItemHeader(this, itemPanel, item);
    }

    /**
     * Each column-count setter pushes the new value to every existing group list through
     * updateColumnCount.
     */
    public void setFixedColumnCount(int fixedColumnCount) {
        int oldValue = this.fixedColumnCount;
        this.fixedColumnCount = fixedColumnCount;
        updateColumnCount();
        firePropertyChange("fixedColumnCount", oldValue, fixedColumnCount);
    }

    public int getFixedColumnCount() {
        return fixedColumnCount;
    }

    public void setPreferredColumnCount(int columnCount) {
        int oldValue = preferredColumnCount;
        preferredColumnCount = columnCount;
        updateColumnCount();
        firePropertyChange("preferredColumnCount", oldValue, columnCount);
    }

    public int getPreferredColumnCount() {
        return preferredColumnCount;
    }

    public void setMinimumColumnCount(int minimumColumnCount) {
        int oldValue = this.minimumColumnCount;
        this.minimumColumnCount = minimumColumnCount;
        updateColumnCount();
        firePropertyChange("minimumColumnCount", oldValue, minimumColumnCount);
    }

    public int getMinimumColumnCount() {
        return minimumColumnCount;
    }

    /**
     * A positive width is forced on all groups; zero or less returns to the widest preferred
     * width.
     */
    public void setFixedCellWidth(int fixedCellWidth) {
        int oldValue = this.fixedCellWidth;
        this.fixedCellWidth = fixedCellWidth;
        updateCellWidth();
        revalidate();
        repaint();
        firePropertyChange("fixedCellWidth", oldValue, fixedCellWidth);
    }

    public int getFixedCellWidth() {
        return fixedCellWidth;
    }

    /**
     * index is a group index, which is also the child index; it is cast without a check.
     */
    public Component getLabelComponent(int index) {
        GroupListItemPanel panel = (GroupListItemPanel) getComponent(index);
        return panel.getLabelComponent();
    }

    public HorizontalWrapList getListComponent(int index) {
        GroupListItemPanel panel = (GroupListItemPanel) getComponent(index);
        return panel.getList();
    }

    /**
     * Linear scan over the groups; an empty group never matches. For sizes 3, 0, 2, cell 3 maps to
     * group 2 and cell 5 maps to -1.
     */
    public int cellIndexToGroupIndex(int cellIndex) {
        int size = model.getGroupListSize();
        int offset = 0;
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = model.getGroupListModelItemAt(i);
            int groupSize = item.getListModel().getSize();
            if ((offset <= cellIndex) && (cellIndex < offset + groupSize)) return i;
            offset += groupSize;
        }
        return -1;
    }

    /**
     * Turns the flat index into a local one and converts the list's result into this component's
     * coordinates; for sizes 3, 0, 2, cell 4 is local cell 1 of group 2, at offset 3.
     */
    public Rectangle getCellBounds(int index) {
        int groupIndex = cellIndexToGroupIndex(index);
        if (groupIndex < 0) return null;

        int offset = 0;
        if (groupIndex > 0) offset = getCellCount(0, groupIndex - 1);

        if (groupIndex >= model.getGroupListSize()) return null;

        GroupListItemPanel panel = (GroupListItemPanel) getComponent(groupIndex);
        Rectangle bounds = panel.getList().getCellBounds(index - offset);

        if (bounds != null) {
            Point p = SwingUtilities.convertPoint(panel.getList(), bounds.x, bounds.y, this);
            bounds.x = p.x;
            bounds.y = p.y;
        }
        return bounds;
    }

    /**
     * Out-of-range indices give -1, which is then clamped to group 0 or the last group; the result
     * is the union of each group's covered cells in this component's coordinates.
     */
    public Rectangle getCellBounds(int firstIndex, int lastIndex) {
        int firstGroupIndex = cellIndexToGroupIndex(firstIndex);
        int lastGroupIndex = cellIndexToGroupIndex(lastIndex);
        int size = model.getGroupListSize();

        firstGroupIndex = Math.min(size - 1, Math.max(firstGroupIndex, 0));
        lastGroupIndex = Math.min(size - 1, Math.max(lastGroupIndex, 0));

        if ((firstGroupIndex < 0) || (lastGroupIndex < 0)) return null;
        if ((size <= firstGroupIndex) || (size <= lastGroupIndex)) return null;

        int componentCount = getComponentCount();
        if ((componentCount <= firstGroupIndex) || (componentCount <= lastGroupIndex)) return null;

        int offset = 0;
        if (firstGroupIndex > 0) offset = getCellCount(0, firstGroupIndex - 1);
        Rectangle bounds = null;
        for (int index = firstGroupIndex; index <= lastGroupIndex; index++) {
            GroupListItemPanel panel = (GroupListItemPanel) getComponent(index);
            int groupSize = panel.getList().getModel().getSize();
            // Each group is clipped to its own cell range, using local indices. The offset starts
            // at the flat index of the first cell of firstGroupIndex.
            int first = Math.min(groupSize - 1, Math.max(firstIndex - offset, 0));
            int last = Math.min(groupSize - 1, Math.max(lastIndex - offset, 0));
            Rectangle b = panel.getList().getCellBounds(first, last);

            if (b != null) {
                Point p = SwingUtilities.convertPoint(panel.getList(), b.x, b.y, this);
                b.x = p.x;
                b.y = p.y;

                if (bounds == null) {
                    bounds = b;
                } else {
                    bounds.add(b);
                }
            }
            // Moves on to the next group's first flat index so that firstIndex - offset stays a
            // local index.
            offset += groupSize;
        }

        return bounds;
    }

    /**
     * Returns the panel's bounds, which are relative to this component.
     */
    public Rectangle getGroupBounds(int index) {
        if (model.getSize() <= index) return null;

        GroupListItemPanel panel = (GroupListItemPanel) getComponent(index);
        if (panel == null) return null;

        return panel.getBounds();
    }

    /**
     * getComponentAt returns this component itself for points on no child, so that case gives null
     * just like a point outside.
     */
    protected GroupListItemPanel getItemPanel(Point p) {
        Component c = getComponentAt(p);
        if (c == null) return null;
        if (!(c instanceof GroupListItemPanel)) return null;

        return (GroupListItemPanel) c;
    }

    /**
     * A child's z-order is its position in the child list, so it equals the group index.
     */
    public int locationToGroupIndex(Point p) {
        GroupListItemPanel panel = getItemPanel(p);
        if (panel == null) return -1;

        return getComponentZOrder(panel);
    }

    /**
     * Gives the group index only when the point lies directly on that panel's label component, and
     * -1 otherwise.
     */
    public int locationToGroupLabelIndex(Point p) {
        GroupListItemPanel panel = getItemPanel(p);
        if (panel == null) return -1;

        p = SwingUtilities.convertPoint(this, p, panel);
        if (panel.getComponentAt(p) != panel.getLabelComponent()) return -1;

        return getComponentZOrder(panel);
    }

    /**
     * Converts the point into the hit group's list, asks the list for a local index, and adds the
     * group's offset to get a flat index; -1 when no cell is hit.
     */
    public int locationToCellIndex(Point p) {
        GroupListItemPanel panel = getItemPanel(p);
        if (panel == null) return -1;

        int groupIndex = getComponentZOrder(panel);
        if (groupIndex < 0) return -1;

        int offset = 0;
        if (groupIndex > 0) offset = getCellCount(0, groupIndex - 1);

        p = SwingUtilities.convertPoint(this, p, panel.getList());
        int index = panel.getList().locationToIndex(p);
        if (index < 0) return -1;

        return index + offset;
    }

    /**
     * Only item panels are accepted, which is what the unchecked casts in this class rely on.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (!(comp instanceof GroupListItemPanel)) {
            throw new IllegalArgumentException();
        }
        super.addImpl(comp, constraints, index);
    }

    public int[] getSelectedIndices() {
        return ListSelectionModelUtils.getSelectedIndices(selectionModel);
    }

    public Object[] getSelectedValues() {
        return ListSelectionModelUtils.getSelectedValues(model, selectionModel);
    }

    public Object getSelectedValue() {
        return ListSelectionModelUtils.getSelectedValue(model, selectionModel);
    }

    public void setSelectedValue(Object item) {
        setSelectedValue(item, false);
    }

    /**
     * Returns the lowest selected flat index.
     */
    public int getSelectedIndex() {
        return selectionModel.getMinSelectionIndex();
    }

    /**
     * Lists each group that has a selected cell once, in ascending order; the inner loop stops at
     * the first selected cell. For sizes 3, 0, 2 with cells 1 and 4 selected, the result is {0,
     * 2}.
     */
    public int[] getSelectedCellGroupIndices() {
        int groupCount = 0;
        int[] groupIndicesTemp = new int[model.getGroupListSize()];
        int size = model.getGroupListSize();
        int offset = 0;
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = model.getGroupListModelItemAt(i);
            int groupSize = item.getListModel().getSize();
            int end = offset + groupSize;
            for (int j = offset; j < end; j++) {
                if (selectionModel.isSelectedIndex(j)) {
                    groupIndicesTemp[groupCount++] = i;
                    break;
                }
            }
            offset += groupSize;
        }
        int[] groupIndices = new int[groupCount];
        System.arraycopy(groupIndicesTemp, 0, groupIndices, 0, groupCount);

        return groupIndices;
    }


    /**
     * A null value clears the selection through index -1, and a value already selected changes
     * nothing. Otherwise the first equal element in flat order is selected, and a value that is
     * not found leaves the selection as it was.
     */
    public void setSelectedValue(Object item, boolean shuldScroll) {
        if (item == null) {
            setSelectedIndex(-1);
            repaint();
        } else if (!item.equals(getSelectedValue())) {
            ListModel dm = model;
            for (int i = 0, n = dm.getSize(); i < n; i++) {
                if (item.equals(dm.getElementAt(i))) {
                    setSelectedIndex(i);
                    if (shuldScroll) {
                        scrollCellToVisible(i);
                    }
                    repaint();
                    return;
                }
            }
        }
    }

    /**
     * Indices at or beyond the total cell count are ignored; any other index becomes the only
     * selected cell.
     */
    public void setSelectedIndex(int index) {
        if (model.getSize() <= index) return;

        selectionModel.setSelectionInterval(index, index);
    }

    public void setSelectedIndices(int[] indices) {
        ListSelectionModelUtils.setSelectedIndices(model, selectionModel, indices);
    }

    /**
     * Only stores the value; the mouse handler sets it on each left press.
     */
    public void setSelectedGroupIndex(int selectedGroupIndex) {
        this.selectedGroupIndex = selectedGroupIndex;
    }

    public int getSelectedGroupIndex() {
        return selectedGroupIndex;
    }

    /**
     * Does nothing when the index maps to no cell bounds.
     */
    public void scrollCellToVisible(int index) {
        Rectangle bounds = getCellBounds(index);
        if (bounds == null) return;

        scrollRectToVisible(bounds);
    }

    /**
     * Converts from the event's source so the point is in this component's coordinates; a press
     * outside every cell clears the selection.
     */
    protected void updateSelection(MouseEvent e) {
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        int index = locationToCellIndex(p);
        if (index < 0) {
            selectionModel.clearSelection();
        } else {
            ListSelectionModelUtils.updateSelection(selectionModel, e, index, model.getSize());
        }
    }

    /**
     * Revalidates once after updating all the lists, so the new column counts take effect in the
     * layout.
     */
    protected void updateColumnCount() {
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = getComponent(i);
            if (c instanceof GroupListItemPanel) {
                HorizontalWrapList list = ((GroupListItemPanel) c).getList();
                list.setPreferredColumnCount(preferredColumnCount);
                list.setMinimumColumnCount(minimumColumnCount);
                list.setFixedColumnCount(fixedColumnCount);
            }
        }
        revalidate();
    }

    /**
     * Repaints so that the drop line is drawn or removed at once.
     */
    protected void setDropLocation(DropLocation dropLocation) {
        this.dropLocation = dropLocation;
        repaint();
    }

    /**
     * Draws after the children so the line lies on top of them. A group drop draws a horizontal
     * line on a group's edge. A cell drop draws horizontally in a one-column layout and vertically
     * otherwise.
     */
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (dropLocation == null) return;

        // Uses the look-and-feel's drop line colour, and red when none is defined.
        Color dropLineColor = (Color) UIManager.get("List.dropLineColor");
        if (dropLineColor == null) dropLineColor = Color.RED;

        if (dropLocation.isGroup()) {
            int index = dropLocation.getGroupIndex();
            int y = 0;
            Rectangle bounds = null;

            if (index < model.getGroupListSize()) {
                bounds = getGroupBounds(dropLocation.getGroupIndex());
                if (bounds != null) {
                    y = bounds.y;
                }
            } else if ((index > 0) && (index == model.getGroupListSize())) {
                bounds = getGroupBounds(index - 1);
                if (bounds != null) {
                    // The 1 is subtracted so that a drop after the last group draws on that
                    // group's last row of pixels, inside its bounds.
                    y = bounds.y + bounds.height - 1;
                }
            }

            if (bounds != null) {
                Graphics2D cg = (Graphics2D) g.create();
                cg.setStroke(new BasicStroke(3));
                cg.setColor(dropLineColor);
                cg.drawLine(bounds.x, y, bounds.x + bounds.width, y);
            }
        } else {
            int groupIndex = dropLocation.getGroupIndex();
            int index = dropLocation.getIndex();
            Rectangle bounds = null;
            int x1 = 0;
            int y1 = 0;
            int x2 = 0;
            int y2 = 0;

            // groupIndex must be a valid group here, because the model is read without a check.
            GroupListModelItem groupItem = model.getGroupListModelItemAt(groupIndex);
            int groupSize = groupItem.getListModel().getSize();

            int offset = 0;
            if (groupIndex > 0) offset = getCellCount(0, groupIndex - 1);

            if ((index == 0) && (groupSize == 0)) {
                // Empty group: mark the edge of the list area itself
                HorizontalWrapList list = getListComponent(groupIndex);
                // The list bounds are relative to the panel, so they are converted from the list's
                // parent.
                bounds = list.getBounds();

                Point p = SwingUtilities.convertPoint(list.getParent(), bounds.x, bounds.y, this);

                if (getPreferredColumnCount() == 1) {
                    x1 = p.x;
                    x2 = p.x + bounds.width;
                    y1 = y2 = p.y;
                } else {
                    x1 = x2 = p.x;
                    y1 = p.y;
                    y2 = p.y + bounds.height;
                }
            } else if ((index >= 0) && (index <= groupSize)) {
                if (getPreferredColumnCount() == 1) {
                    // When index equals groupSize, index + offset is the first cell of a later
                    // group, so the line is drawn at its top; with no such cell the bounds are
                    // null and nothing is drawn.
                    bounds = getCellBounds(index + offset);
                    if (bounds != null) {
                        x1 = bounds.x;
                        x2 = bounds.x + bounds.width;
                        y1 = y2 = bounds.y;
                    }
                } else {
                    // Local index of the cell under the drop point; if no cell is there, the flat
                    // index is -1 and getCellBounds returns null, so nothing is drawn.
                    int dropIndex = locationToCellIndex(dropLocation.getDropPoint()) - offset;
                    bounds = getCellBounds(dropIndex + offset);

                    if (bounds != null) {
                        // Dropping before the cell under the pointer marks its left edge, and
                        // otherwise its right edge; with drop index 2, pointing at cell 2 marks
                        // its left edge and pointing at cell 1 marks cell 1's right edge.
                        if (dropIndex == index) {
                            x1 = x2 = bounds.x;
                            y1 = bounds.y;
                            y2 = bounds.y + bounds.height;
                        } else {
                            x1 = x2 = bounds.x + bounds.width;
                            y1 = bounds.y;
                            y2 = bounds.y + bounds.height;
                        }
                    }
                }
            }

            if (bounds != null) {
                // Draws on a copy of the graphics so the thicker stroke and the colour do not
                // carry over into the caller's painting.
                Graphics2D cg = (Graphics2D) g.create();
                cg.setStroke(new BasicStroke(3));
                cg.setColor(dropLineColor);
                cg.drawLine(x1, y1, x2, y2);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /** {@inheritDoc} */
    @Override
    public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        // Two average rows per unit step, at least 20 pixels; a row height of 14 gives 28, and 8
        // gives 20.
        int rowHeight = getAverageRowHeight();
        return Math.max(20, rowHeight * 2);
    }

    /** {@inheritDoc} */
    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        // Five average rows per block step, again at least 20 pixels.
        int rowHeight = getAverageRowHeight();
        return Math.max(20, rowHeight * 5);
    }

    /**
     * Integer mean of the groups' average row heights, or 0 with no groups; itemCount cannot be
     * zero here, because every child is an item panel.
     */
    public int getAverageRowHeight() {
        int count = getComponentCount();
        if (count == 0) return 0;
        int itemCount = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            Component c = getComponent(i);
            if (c instanceof GroupListItemPanel) {
                height += ((GroupListItemPanel) c).getList().getAverageRowHeight();
                itemCount++;
            }
        }
        return height / itemCount;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Width follows the viewport and height does not, so the content scrolls only vertically.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    @Override
    public Insets getAutoscrollInsets() {
        return new Insets(10, 10, 10, 10);
    }

    @Override
    public void autoscroll(Point cursorLocn) {
        // When the cursor is within 5 pixels of the top or bottom of the visible area, the view
        // scrolls 5 pixels past the cursor in that direction; at most one direction is handled per
        // call.
        Rectangle visibleRect = getVisibleRect().getBounds();
        Rectangle topRect = (Rectangle) visibleRect.clone();
        topRect.height = 5;
        if (topRect.contains(cursorLocn)) {
            scrollRectToVisible(new Rectangle(cursorLocn.x, cursorLocn.y - 5, 1, 1));
            return;
        }

        Rectangle bottomRect = (Rectangle) visibleRect.clone();
        bottomRect.y = bottomRect.y + bottomRect.height - 5;
        bottomRect.height = 5;

        if (bottomRect.contains(cursorLocn)) {
            scrollRectToVisible(new Rectangle(cursorLocn.x, cursorLocn.y + 5, 1, 1));
        }
    }

    protected Point getDragStartPoint() {
        return dragStartPoint;
    }

    /**
     * Created on first use so that the same instance serves as both the mouse listener and the
     * motion listener.
     */
    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Selects on a left press and turns a press followed by a drag of more than 3 pixels into a
     * move export through the transfer handler.
     */
    protected class Handler implements MouseListener, MouseMotionListener {

        private Point point = null;

        @Override
        public void mouseClicked(final MouseEvent e) {
            // Nothing to do
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            // Only unconsumed left-button presses change the selection or arm a drag.
            if (!SwingUtilities.isLeftMouseButton(e)) return;
            if (e.isConsumed()) return;

            updateSelection(e);
            // The press point is in this component's coordinates, because the handler is
            // registered on this component.
            setSelectedGroupIndex(locationToGroupLabelIndex(e.getPoint()));
            point = e.getPoint();
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            point = null;
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
            // Nothing to do
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            // Nothing to do
        }

        @Override
        public void mouseDragged(final MouseEvent e) {
            // Export starts once the pointer is more than 3 pixels from the press point, so a
            // 2-pixel drag does nothing and a 4-pixel drag starts it; clearing point allows one
            // export per press.
            if (point != null && getTransferHandler() != null) {
                double d = e.getPoint().distance(point);
                if (d > 3.0) {
                    dragStartPoint = point;
                    getTransferHandler().exportAsDrag(GroupList.this, e, TransferHandler.MOVE);
                    point = null;
                }
            }
            // Keeps the pointer's position in view during any drag, whether or not an export has
            // started.
            Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
            scrollRectToVisible(r);
        }

        @Override
        public void mouseMoved(final MouseEvent e) {
            // Nothing to do
        }
    }
}
