/*
 * Pastes map objects dragged in the editor's own transfer format onto an edit panel. dragEnter
 * accepts such drags only while the panel is editable. drop reads the MapObjectTransferData, and
 * dropObject inserts the copied objects at the drop point after converting it to map coordinates.
 * Any failure while reading or inserting is shown in a dialog, and the drop is completed as
 * failed.
 */
package jp.drarelor.inkpod.action;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.editor.DropTargetEventListener;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.datatransfer.MapObjectTransferData;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.widget.DialogUtils;

/**
 * マップオブジェクトドロップ (オブジェクトデータの貼り付け) 時のリスナ。
 *
 */
public class DropMapObjectListener implements DropTargetEventListener {

	/**
	 * コンストラクタ。
	 */
	public DropMapObjectListener() {
	}

	/**
	 * 何らかのオブジェクトが編集パネルのウィンドウ内にドラッグされ侵入した時に呼び出される。
	 * <br>
	 * マップオブジェクトがドラッグされている時に DnD 許可。
	 * <br><br>
	 * @param editPanel 編集パネル
	 * @param dtde ドラッグイベント
	 * @return すべての処理を呼び出した場合 true, 
	 * ディスパッチ処理を呼び、他のイベントリスナにイベント処理の機会を与えて欲しい場合 false.
	 */
	@Override
	public boolean dragEnter(EditPanel editPanel, DropTargetDragEvent dtde) {
		// A read-only panel declines with true, so other listeners may still take the drag.
		if (!editPanel.isEditable()) {
			// 編集不可モードの時は何もしない
			return true;
		}
		// マップオブジェクトがドラッグされている時は DnD 許可
		if (dtde.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
            // Accepts with the user's chosen drop action.
            dtde.acceptDrag(dtde.getDropAction());
			return false;
		}
		return true;
	}

	/**
	 * オブジェクトリストデータを、編集パネルに貼り付ける。<br>
	 * オブジェクトリストデータはオブジェクトシェイプと異なり pure な
	 * のでそのままオブジェクトを貼り付ける。
	 * <br><br>
	 * @param editPanel 編集パネル
	 * @param dtde ドロップイベント
	 * @return すべての処理を呼び出した場合 true, 
	 * ディスパッチ処理を呼び、他のイベントリスナにイベント処理の機会を与えて欲しい場合 false.
	 */
	@Override
	public boolean drop(EditPanel editPanel, DropTargetDropEvent dtde) {
		EditPanelFrame frame = editPanel.getEditPanelFrame();
        Transferable tr = dtde.getTransferable();
        if (tr.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
        	// When isDnd is true, this returns false without accepting, so no other listener gets
        	// the drop and nothing is pasted.
        	if (editPanel.isDnd()) { return false; }
            // The drop is accepted before the transfer data is read, so every path below ends in
            // dropComplete.
            dtde.acceptDrop(dtde.getDropAction());
            try {
            	MapObjectTransferData transferData = (MapObjectTransferData) 
                        tr.getTransferData(MapObjectTransferData.DATA_FLAVOR);
            	// The boolean from dropObject becomes the completion status reported to the drag
            	// source.
            	if (this.dropObject(frame, editPanel, dtde, transferData)) {
            		dtde.dropComplete(true);
            	} else {
            		dtde.dropComplete(false);
            	}
            } catch (IOException e) {
            	DialogUtils.showErrorMessageDialog(frame.getFrame(), "I/O exception.");
            	dtde.dropComplete(false);
            } catch (UnsupportedFlavorException ufe) {
            	// Unsupported DataFlavor
            	DialogUtils.showErrorMessageDialog(frame.getFrame(), "Unsupported");
            	dtde.dropComplete(false);
            } catch (RuntimeException e) {
            	DialogUtils.showExceptionDialog(frame.getFrame(), e);
            	dtde.dropComplete(false);
            }
	        // Returned after every outcome for the map-object flavor, whether the paste succeeded
	        // or not.
	        return false;
        }
        return true;
	}
	
	
	/**
	 * マップオブジェクトリストデータをオブジェクトシェイプ化して編集パネルに貼り付ける。
	 * <br><br>
	 * @param frame 編集パネル枠
	 * @param editPanel 編集パネル
	 * @param dtde ドロップイベント
	 * @param transferData マップオブジェクトデータ
	 * @return 貼り付け行為自体に成功・失敗したかのみを返す。
	 * @throws IOException 入出力例外
	 */
	protected boolean dropObject(EditPanelFrame frame, EditPanel editPanel, DropTargetDropEvent dtde, 
			MapObjectTransferData transferData) throws IOException {
		List<MapObject> objectList = transferData.getObjectList();
		// The list returned by MapObjectUtils.copy, not the transfer data's own list, is the one
		// that gets path-checked and imported.
		List<MapObject> newObjList = MapObjectUtils.copy(objectList);
    	Resource resource = transferData.getResource();
        // External file paths in the objects are settled against the resource the data came from,
        // and this happens before the import.
        editPanel.confirmAndChangeExternalFilePath(resource, newObjList);

        // 座標変換
    	MapPoint insertPoint = editPanel.getModel().getViewConfiguration().toMapPoint(dtde.getLocation());
    	editPanel.importObjectList(newObjList, insertPoint);
    	// Always true once reached; failures surface as exceptions, which drop catches.
    	return true;
	}
}
