/*
 * Shows template shapes in a palette list and links them to the frame's edit panel. An unmodified
 * left double click pastes a copy of the selected template's map object. A selection change asks
 * the frame to refresh its action status. Map objects dragged in from elsewhere are passed to the
 * edit panel's addTemplatePaletteShape. Dragging out adds the selected shapes' map objects to the
 * inherited transferable.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.datatransfer.MapObjectTransferData;
import jp.drarelor.inkpod.gui.datatransfer.TransferDataContainer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * Object shape templete palette list for the editor.
 */
@SuppressWarnings("serial")
public class ObjectShapeTemplatePaletteList extends ObjectShapePaletteList {

    /**
     * Frame set once in the constructor; the paste and drop handlers reach the edit panel through
     * it.
     */
    private InkpodFrame frame;

    /**
     * Creates a new list for the specified model.
     *
     * @param frame the main frame
     * @param model the model
     */
    public ObjectShapeTemplatePaletteList(InkpodFrame frame, ObjectShapePaletteListModel model) {
        super(model);
        this.frame = frame;
        addMouseListener(new MouseAdapter() { // A plain double click pastes a copy of the template into the edit panel.
            @Override
            public void mouseClicked(MouseEvent e) {
                // If any of Shift, Ctrl or Alt is held, the test below fails, so only a plain left
                // double click pastes.
                int MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;

                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && (e.getModifiersEx() & MASK) == 0) {
                    int index = getSelectedIndex();

                    // getSelectedIndex gives -1 when nothing is selected. Otherwise the index is
                    // used directly into the palette's shape list, so list rows must follow that
                    // list's order.
                    if (index >= 0) {
                        ObjectShapePalette palette = model.getPalette();
                        ObjectShape<? extends MapObject> shape = palette.getObjectShapeList().get(index);
                        MapObject object = shape.getMapObject();
                        EditPanel editPanel = frame.getEditPanel();
                        // The edit panel receives the result of MapObjectUtils.copy, not the
                        // template's own object.
                        object = MapObjectUtils.copy(object);
                        editPanel.pasteObject(object);
                    }
                }
            }
        });
        // The template items of Object > Palette act on this list's selection.
        addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ObjectShapeTemplatePaletteList.this.frame.requestUpdateActionStatus();
            }
        });
    }

    /**
     * Always tracks the width of the enclosing viewport.
     *
     * @return always true
     * @see    javax.swing.Scrollable#getScrollableTracksViewportWidth
     */
    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        // The list always matches the viewport width. The renderer sizes cells from this width
        // when no maximum cell width is set.
        return true;
    }

    /**
     * Creates the cell renderer.
     *
     * @param model the list model
     * @return the created cell renderer
     */
    @Override
    protected ListCellRenderer createCellRenderer(ObjectShapePaletteListModel model) {
        return new ObjectShapeTemplatePaletteRenderer(this, model);
    }

    /**
     * Creates the drop target listener for the list.
     *
     * @return the drop target listener
     */
    @Override
    protected DropTargetListener createDropTargetListener() {
        // Wraps the inherited listener. Only map-object drags from outside this list are handled
        // here; every other event is passed on unchanged.
        final DropTargetListener delegateListener = super.createDropTargetListener();

        return new DropTargetListener() {

            public void dropActionChanged(DropTargetDragEvent dtde) {
                delegateListener.dropActionChanged(dtde);
            }

            public void dragOver(DropTargetDragEvent dtde) {
                delegateListener.dragOver(dtde);
            }

            public void dragExit(DropTargetEvent dte) {
                delegateListener.dragExit(dte);
            }

            public void dragEnter(DropTargetDragEvent dtde) {
                // A drag that did not start in this list and offers the map-object flavor is
                // accepted for copy or move. All other drags get the inherited handling.
                if (!isDragging() &&
                    dtde.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                }
                else {
                    delegateListener.dragEnter(dtde);
                }
            }

            public void drop(DropTargetDropEvent dtde) {
                // Only copy and move drops of outside map objects become templates. Other actions,
                // such as link, go to the inherited listener.
                if (!isDragging() &&
                    dtde.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR) &&
                    (dtde.getDropAction() == DnDConstants.ACTION_COPY ||
                     dtde.getDropAction() == DnDConstants.ACTION_MOVE)) {
                    try {
                        // Even when the user asks for a move, the drop is accepted and reported as
                        // a copy.
                        dtde.acceptDrop(DnDConstants.ACTION_COPY);
                        MapObjectTransferData data = (MapObjectTransferData) dtde.getTransferable().getTransferData(MapObjectTransferData.DATA_FLAVOR);
                        frame.getEditPanel().addTemplatePaletteShape(data.getObjectList());
                        dtde.dropComplete(true);
                    }
                    catch (UnsupportedFlavorException e) {
                        // If the data cannot be read, the drop is reported as failed and no
                        // template is added.
                        dtde.dropComplete(false);
                    }
                    catch (IOException e) {
                        dtde.dropComplete(false);
                    }
                }
                else {
                    delegateListener.drop(dtde);
                }
            }
        };
    }

    /**
     * Creates the Transferable.
     *
     * @return the current transferable
     */
    @Override
    protected TransferDataContainer createTransferable() {
        // Adds a map-object entry, built from the selected shapes, to the inherited container. The
        // second constructor argument is null here.
        TransferDataContainer container = super.createTransferable();
        List<MapObject> objectList = MapObjectUtils.toObjectList(getSelectedShapeList());
        container.addTranferData(new MapObjectTransferData(objectList, null));
        return container;
    }
}
