/*
 * Table for the schema list that accepts file lists dropped from outside the application. The
 * listener from createDropTargetListener handles drops on the table and passes other flavors to
 * the DraggableTable handling. dropTargetListener, installed by installDropTarget, handles drops
 * on the scroll pane. Dropped files go through the dialog's getSchemaNameFromFile and checkSchema
 * before they are added to the model.
 */
package jp.drarelor.inkpod;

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

import jp.drarelor.inkpod.gui.DraggableTable;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.widget.DialogUtils;

class SchemaListTable extends DraggableTable {

	private SchemaListEditorDialog editorDialog;
	private SchemaListTableModel model;

	public SchemaListTable(SchemaListEditorDialog editorDialog, final SchemaListTableModel model) {
		this.model = model;
		this.editorDialog = editorDialog;
		setModel(model);
		// Column reordering is turned off so the first column, which the dialog caps at 100
		// pixels, stays first.
		getTableHeader().setReorderingAllowed(false);
	}
	
	protected void installDropTarget(Component component) {
		// The DropTarget constructor registers itself on the component, so the new object does not
		// need to be stored.
		new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetListener);
	}
	
	/**
	 * ドラッグ・アクションを割り込ませるためのオーバーライド。
	 * @return
	 */
	protected DropTargetListener createDropTargetListener() {
		// File lists are accepted and handled here; every other flavor goes to the DraggableTable
		// listener's own drag handling.
		return new DraggableTable.DraggableTableDropTargetListener() {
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
					super.drop(dtde);
				}
			}
		};
	}
	
	/**
	 * Used for the scroll pane; a drop of any flavor other than a file list is not handled here.
	 */
	private final DropTargetListener dropTargetListener = new DropTargetAdapter() {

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
			}
		}
	};
	
	/**
	 * FileList 用処理
	 * @param dtde
	 */
	@SuppressWarnings("unchecked")
	protected void drop(DropTargetDropEvent dtde) {
		// Without a saved map no relative schema name can be built, so the user is warned and the
		// method returns before the drop is accepted.
		if (model.getMapModel().getPersistenceResource() == null) {
			DialogUtils.showWarningMessageDialog(editorDialog, "\u30b9\u30ad\u30fc\u30de\u3092\u8a2d\u5b9a\u3059\u308b\u306b\u306f\u30de\u30c3\u30d7\u3092\u4fdd\u5b58\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002"); //$NON-NLS-1$
			return;
		}
		try {
			// The drop must be accepted before the transferred data is read.
			dtde.acceptDrop(dtde.getDropAction());
			final Transferable transferable = dtde.getTransferable();
			final List fileList = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
			// The loop stops at the first exception, and files processed before it stay in the
			// model.
			for (Iterator it = fileList.iterator(); it.hasNext();) {
				File file = (File) it.next();
				String schemaName = editorDialog.getSchemaNameFromFile( file);
				if (editorDialog.checkSchema(schemaName)) {
					model.addSchema(schemaName);
				}
			}
			// Reports success only after every file has been checked; each catch below reports
			// failure.
			dtde.dropComplete(true);
		} catch (UnsupportedFlavorException e) {
			DialogUtils.showExceptionDialog(this, e);
			dtde.dropComplete(false);
		}
		catch (IOException e) {
			editorDialog.showSchemaCheckError(e);
			dtde.dropComplete(false);
		}
		catch (MapSchemaException e) {
			editorDialog.showSchemaCheckError(e);
			dtde.dropComplete(false);
		}
		catch (NoBasePathException e) {
			editorDialog.showSchemaCheckError(e);
			dtde.dropComplete(false);
		}
	}
	
	protected void itemDropped(int dropIndexStart, int dropIndexEnd) {
	}
}
