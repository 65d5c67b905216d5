/*
 * Table of schema names that accepts files dropped from outside the application. Each dropped file
 * is added as a schema using the dialog's naming and validation. Two listeners send file-list
 * drops to drop(). One is attached to any component through installDropTarget. The other is
 * supplied to DraggableTable through createDropTargetListener, and it passes other drops on to the
 * superclass's row dragging.
 */
package jp.drarelor.inkpod.schema;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.gui.DraggableTable;
import jp.drarelor.widget.DialogUtils;

class SchemaListTable extends DraggableTable {

   private SchemaListEditorDialog editorDialog;

   private SchemaListTableModel model;

   public SchemaListTable(SchemaListEditorDialog editorDialog, SchemaListTableModel model) {
      super();
      this.model = model;
      this.editorDialog = editorDialog;
      setModel(model);
      // Columns cannot be reordered, which keeps column 0 at the index the dialog uses to cap its
      // width.
      getTableHeader().setReorderingAllowed(false);

   }

   protected void installDropTarget(Component component) {
      new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetListener);
   }

	private final DropTargetListener dropTargetListener = new DropTargetAdapter() {
		public void dragEnter(DropTargetDragEvent dtde) {
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				// Drags that carry no file list get the adapter's default handling, which does not
				// accept them.
				super.dragEnter(dtde);
			}
		}

		public void drop(DropTargetDropEvent dtde) {
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				SchemaListTable.this.drop(dtde);
			}
		}
	};

  protected DropTargetListener createDropTargetListener() {
     return new DraggableTableDropTargetListener() {
    	 public void dragEnter(DropTargetDragEvent dtde) {
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				super.dragEnter(dtde);
			}
		}

		public void drop(DropTargetDropEvent dtde) {
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				SchemaListTable.this.drop(dtde);
			} else {
				// Drops that are not file lists fall through to DraggableTable's own drop
				// handling.
				super.drop(dtde);
			}
		}
     };

  }

  protected void drop(DropTargetDropEvent dtde) {
	  // Same saved-map requirement as in the dialog, since names are made relative to the map's
	  // saved resource.
	  if (model.getMapModel().getPersistenceResource() == null) {
			DialogUtils.showWarningMessageDialog(editorDialog, "スキーマを設定するにはマップを保存する必要があります。");
			return;
	  }
     try {
        // The drop has to be accepted before getTransferData is called.
        dtde.acceptDrop(dtde.getDropAction());
        Transferable transferable = dtde.getTransferable();

        List fileList = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);

        Iterator it = fileList.iterator();
        // Files are processed in list order, and checkSchema may prompt once per file. Any
        // exception leaves the loop, skips the remaining files and reports the drop as failed.
        while (it.hasNext()) {
           File file = (File)it.next();
           String schemaName = editorDialog.getSchemaNameFromFile(file);
           if (editorDialog.checkSchema(schemaName)) {
              model.addSchema(schemaName);
           }
        }

        // Success is reported only after every file in the list has been processed without an
        // exception.
        dtde.dropComplete(true);
     } catch (UnsupportedFlavorException e) {
        DialogUtils.showExceptionDialog(this, e);
        dtde.dropComplete(false);
     } catch (IOException e) {
    	 editorDialog.showSchemaCheckError(e);
        dtde.dropComplete(false);
	} catch (MapSchemaException e) {
		editorDialog.showSchemaCheckError(e);
        dtde.dropComplete(false);
	} catch (NoBasePathException e) {
		editorDialog.showSchemaCheckError(e);
        dtde.dropComplete(false);
	}

  }

  /*
   * ドロップ時の処理
   */
  protected void itemDropped(int dropIndexStart, int dropIndexEnd) {
  }

}
