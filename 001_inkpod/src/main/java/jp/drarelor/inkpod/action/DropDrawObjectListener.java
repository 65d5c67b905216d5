/*
 * Handles drag and drop of drawing objects onto an edit panel. dragEnter accepts a drag only on an
 * editable panel that offers the panel's data flavor. drop reads the data in that flavor and hands
 * it to dropObject, which copies the objects, adjusts their external file paths against the source
 * resource and imports the copies at the drop point. The handlers return true when they leave the
 * event untouched.
 */
package jp.drarelor.inkpod.action;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.editor.DropTargetEventListener;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.MapObjectTransferData;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.widget.DialogUtils;

public class DropDrawObjectListener implements DropTargetEventListener {

	public DropDrawObjectListener() {
	}

	@Override
	public boolean dragEnter(EditPanel editPanel, DropTargetDragEvent dtde) {
		// A read-only panel never accepts the drag, so the event is returned as untouched.
		if (!editPanel.isEditable()) {
			return true;
		}
		DataFlavor objectListDataFlavor = editPanel.getDataFlavor();
		if (dtde.isDataFlavorSupported(objectListDataFlavor)) {
			dtde.acceptDrag(dtde.getDropAction());
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean drop(EditPanel editPanel, DropTargetDropEvent dtde) {
		EditPanelFrame frame = editPanel.getEditPanelFrame();
		Transferable tr = dtde.getTransferable();
		if (tr.isDataFlavorSupported(editPanel.getDataFlavor())) {

			// 自分へのDnDの場合は無視する
			if (editPanel.isDnd()) {
				// This return comes before acceptDrop, so a drop from this same panel is neither
				// accepted nor completed here.
				return false;
			}

			dtde.acceptDrop(dtde.getDropAction());
			// After acceptDrop, each path ends with exactly one dropComplete call, true only when
			// dropObject reports success. Exceptions are shown in a dialog on the frame and
			// reported as a failed drop.
			try {
				Object dropObject = tr.getTransferData(editPanel.getDataFlavor());
				if (dropObject(frame, editPanel, dtde, dropObject)) {
					dtde.dropComplete(true);
				} else {
					dtde.dropComplete(false);
				}
			} catch (CloneNotSupportedException e) {
				DialogUtils.showErrorMessageDialog(frame.getFrame(), e.getMessage());
				dtde.dropComplete(false);
			} catch (IOException e) {
				DialogUtils.showErrorMessageDialog(frame.getFrame(), "I/O exception.");
				dtde.dropComplete(false);
			} catch (UnsupportedFlavorException ufe) {
				DialogUtils.showErrorMessageDialog(frame.getFrame(), "Unsupported");
				dtde.dropComplete(false);
			} catch (RuntimeException e) {
				DialogUtils.showExceptionDialog(frame.getFrame(), e);
				dtde.dropComplete(false);
			}
			return false;

		} else {
			return true;
		}
	}

	protected boolean dropObject(EditPanelFrame frame, EditPanel editPanel, DropTargetDropEvent dtde, Object dropObject) throws CloneNotSupportedException, IOException {
		// Data of the right flavor but another class is rejected with a dialog and a false result,
		// which drop turns into dropComplete(false).
		if (!(dropObject instanceof MapObjectTransferData)) {
			// これ以上は処理しない。
			DialogUtils.showErrorMessageDialog(editPanel, "Unsupported");
			return false;
		}

		MapObjectTransferData transferData = (MapObjectTransferData) dropObject;

		// オブジェクトを複製する

		List<DrawObject> objectList = transferData.getObjectList();
		// Path changes and the import act on these copies rather than on the transferred list.
		List<DrawObject> newObjList = MapObjectUtils.copy(objectList);
		Resource resource = transferData.getResource();
		editPanel.confirmAndChangeExternalFilePath(resource, newObjList);

		// 複製したオブジェクトを配置する。
		MapPoint insertPoint = editPanel.getModel().getScreenConfiguration().toMapPoint(dtde.getLocation());
		// The drop location is in screen coordinates and is converted to a map point through the
		// model's screen configuration before the import.
		editPanel.importObjectList(newObjList, insertPoint);

		return true;
	}

}
