/*
 * Accepts map objects dragged onto an edit panel. dragEnter accepts the drag only when the panel
 * is editable and the data has the MapObjectTransferData flavor. drop reads the transferred data.
 * dropObject then copies the objects, lets the panel adjust their external file paths against the
 * source resource, and imports them at the drop location in map coordinates. Both callbacks return
 * false once they have taken the event and true when they have not; drop failures are shown in a
 * dialog and reported through dropComplete(false).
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
import jp.drarelor.inkpod.editor.datatransfer.MapObjectTransferData;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.widget.DialogUtils;

/**
 * 地図オブジェクトのドロップを受け付けるリスナー。
 *
 */
public class DropDrawObjectListener implements DropTargetEventListener {

  /**
   * Dragイベントを受け付けるか判断する。
   * @param editPanel ドロップ対象のエディタパネル
   * @param dtde ドラッグイベント
   * @return ドラッグ中のデータを受け付けられる場合はfalse。それ意外はtrue
   */
  public boolean dragEnter(EditPanel editPanel, DropTargetDragEvent dtde) {

    // A read-only panel never accepts the drag, whatever the data flavor.
    if (!editPanel.isEditable()) {
      return true;
    }

    DataFlavor objectListDataFlavor = MapObjectTransferData.DATA_FLAVOR;

    // Only the map-object flavor is accepted, and it is accepted with the event's own drop action
    // unchanged.
    if (dtde.isDataFlavorSupported(objectListDataFlavor)) {
      dtde.acceptDrag(dtde.getDropAction());
      return false;
    }

    return true;
  }

  /**
   * ドロップ動作の実行を受け付ける。
   * @param editPanel ドロップ対象のエディタパネル
   * @param dtde ドラッグイベント
   * @return ドラッグ中のデータを受け付けて処理した場合はfalse。それ意外はtrue
   */
  public boolean drop(EditPanel editPanel, DropTargetDropEvent dtde) {
    EditPanelFrame frame = editPanel.getEditPanelFrame();
    Transferable tr = dtde.getTransferable();
        
    if (tr.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
      // When the panel reports isDnd, the drop counts as taken, but neither acceptDrop nor
      // dropComplete is called, so nothing is imported.
      if (editPanel.isDnd()) {
        return false;
      }
      // The drop is accepted before the data is read, as the AWT drag-and-drop protocol expects
      // before getTransferData.
      dtde.acceptDrop(dtde.getDropAction());
      try {
        MapObjectTransferData transferData
        = (MapObjectTransferData) tr.getTransferData(MapObjectTransferData.DATA_FLAVOR);
        // dropObject returns true unless it throws, so failed completions come from the handlers
        // below.
        if (dropObject(frame, editPanel, dtde, transferData)) {
          dtde.dropComplete(true);
        }
        else {
          dtde.dropComplete(false);
        }
      }
      catch (IOException e) {
        DialogUtils.showErrorMessageDialog(frame.getFrame(), "I/O exception.");
        dtde.dropComplete(false);
      }
      catch (UnsupportedFlavorException ufe) {
        DialogUtils.showErrorMessageDialog(frame.getFrame(), "Unsupported");
        dtde.dropComplete(false);
      }
      catch (RuntimeException e) {
        DialogUtils.showExceptionDialog(frame.getFrame(), e);
        dtde.dropComplete(false);
      }
      // Once the flavor matches, false is returned whether the import succeeded or not.
      return false;
    }

    return true;
  }

  /**
   * ドロップしたオブジェクトを処理する。
   * ドロップしたオブジェクトの外部ファイルパスを確認のうえ変更し、ドロップ位置に取り込む。
   * @param frame エディタフレーム
   * @param editPanel ドロップ対象のエディタパネル
   * @param dtde ドラッグイベント
   * @param transferData ドロップしたデータ
   * @return オブジェクトを正常に処理して入れたならtrue
   * @throws IOException 外部ファイルの処理に失敗したとき
   */
  protected boolean dropObject(EditPanelFrame frame, EditPanel editPanel, DropTargetDropEvent dtde, MapObjectTransferData transferData)
  throws IOException {
    List<MapObject> objectList = transferData.getObjectList();
    // The import works on the list returned by MapObjectUtils.copy rather than on the transferred
    // objects, and every later step uses that list.
    List<MapObject> newObjList = MapObjectUtils.copy(objectList);
    Resource resource = transferData.getResource();

    // Path changes are applied to the copies before import, using the resource the objects came
    // with.
    editPanel.confirmAndChangeExternalFilePath(resource, newObjList);

    MapModel model = editPanel.getModel();
    // The drop point is in component pixels; the view configuration maps it into map coordinates,
    // where the imported objects are placed.
    MapPoint insertPoint = model.getViewConfiguration().toMapPoint(dtde.getLocation());

    editPanel.importObjectList(newObjList, insertPoint);

    // Errors in the steps above propagate as exceptions rather than as a false result.
    return true;
  }
}
