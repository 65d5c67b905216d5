/*
 * Builds the clipboard content for copying a selection of map objects. The constructor makes a
 * private, history-free MapModel that holds deep copies of the chosen objects, the source's
 * persistence resource and its full layer information, and keeps a reference to the source model.
 * createCopyData, called in the background by CopyWorker, puts several forms of the same data into
 * one ClipboardTransferable. These are an in-process local form, a serialized form (inline bytes,
 * or a file when embedded resources exist) and plain text when available, plus EMF and raster
 * images if isCopyImage is set. done releases the working model and refreshes the frame's action
 * states.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.util.Collection;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.util.EnvironmentUtils;
import jp.drarelor.widget.DialogUtils;

public class ObjectCopyWorker extends CopyWorker {
    private InkpodFrame frame;
    /**
     * model is the working copy owned by this worker; sourceModel is the original, which is handed
     * to the local transfer data.
     */
    private MapModel model, sourceModel;
    private boolean copyImage = false;

    public ObjectCopyWorker(InkpodFrame frame, MapModel srcModel, List<MapObject> objectList,
            MapEditorConfiguration editorConfiguration) {
        super(frame.getJFrame(), editorConfiguration);
        this.frame = frame;

        sourceModel = srcModel;
        model = new MapModel();
        model.setEnableHistory(false);

        //  参照情報をコピー。オブジェクトリストはディープコピー
        model.setPersistenceResource(srcModel.getPersistenceResource());
        // The second argument true asks for a deep copy, so the clipboard content shares no object
        // instances with the editor's live model.
        model.setObjectList(MapObjectUtils.copy(objectList, true));

        //  レイヤー情報は原本から全体をコピー
        model.getDataModel().getLayerModel().copy(srcModel.getDataModel().getLayerModel());
    }

    public boolean isCopyImage() {
        return copyImage;
    }

    public void setCopyImage(boolean copyImage) {
        this.copyImage = copyImage;
    }

    //----------------------------------------

    @Override
    protected ClipboardTransferable createCopyData() throws Exception {
        ClipboardTransferable transferable = new ClipboardTransferable();

        //  ローカル用のコピーデータ（原本は WeakRef で保持）
        transferable.addTranferData(new ObjectLocalTransferData(model, sourceModel));

        //  起動間で共有できるシリアライズデータ
        getProgressMonitor().setNote("オブジェクトのコピー中...");
        Collection<EmbeddedResource> resources = model.getResources();
        // The check uses the working model's embedded resources: with none, the whole model fits
        // in an in-memory byte array; otherwise the file-based form is used.
        if (resources.isEmpty()) {
            //  リソースを含まないコピーの場合
            ObjectSerializedTransferData transferData = new ObjectSerializedTransferData(
                    new MapFileIO(getEditorConfiguration()), model);
            transferData.createData(getProgressMonitor());
            transferable.addTranferData(transferData);

        } else {
            //  リソースを含むコピーの場合はファイル経由で転送
            ObjectSerializedFileTransferData transferData = new ObjectSerializedFileTransferData(
                    new MapFileIO(getEditorConfiguration()), model);
            transferData.createData(getProgressMonitor());
            transferable.addTranferData(transferData);
        }

        //  テキスト含むオブジェクトの場合はテキストデータ追加
        ObjectTextTransferData textTransferData = new ObjectTextTransferData(model.getObjectList());
        // Text is added only when isAvaliable reports that some copied object has text, so a
        // selection with no text adds no text flavor.
        if (textTransferData.isAvaliable()) {
            transferable.addTranferData(textTransferData);
        }

        //----------------------------------------

        getProgressMonitor().setIndeterminate(true);

        //  画像含めてコピー設定の場合
        if (isCopyImage()) {
            // printModel wraps the working model just for image rendering; the finally below
            // releases it even if rendering throws.
            PrintMapModel printModel = new PrintMapModel(model);
            try {
                printModel.setPrintObject(model.getObjectList());
                printModel.setAntialiasingFlag(true);
                printModel.setRendererFilterFactories(frame.getApplication().getExportRendererFilterFactories());

                // OSごとにコピーする画像フォーマットを変える
                if(!EnvironmentUtils.isMac()) {
                    //  Mac以外ではEMF形式でもコピー
                    getProgressMonitor().setNote("画像(EMF)をコピー中...");
                    // EMF is produced on every system except Mac. An OutOfMemoryError while
                    // rendering discards the partial EMF and shows a message, but the copy goes
                    // on: the raster image and the other forms are still added.
                    EMFTransferData emfTransferData = new EMFTransferData();
                    try {
                        //  イメージを直接描画するモードを有効にする
                        printModel.getRendererPolicies().put(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                                BasicRendererPolicies.VALUE_ON);
                        emfTransferData.createData(printModel);
                        transferable.addTranferData(emfTransferData);
                    } catch (OutOfMemoryError e) {
                        emfTransferData.dispose();
                        DialogUtils.showErrorMessageDialog(getFrame(), "サイズが大きすぎたため、画像のコピーに失敗しました");
                    }

                    //  元の設定に戻しておく
                    printModel.getRendererPolicies().put(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                            BasicRendererPolicies.VALUE_OFF);
                }
                
                //  ラスタ画像としてもコピー
                getProgressMonitor().setNote("画像をコピー中 ...");
                // The raster form is added on every system when images are requested; on non-Mac
                // systems the direct-draw mode has already been set back to off before this.
                transferable.addTranferData(new RasterImageTransferData(printModel));

            } finally {
                printModel.release();
            }
        }

        //----------------------------------------

        return transferable;
    }

    @Override
    protected void done() {
        super.done();

        // Releasing is safe at this point because the local form holds its own deep copy and the
        // serialized forms produced their data in createCopyData.
        model.release();
        // Runs after the copy has finished, so the frame's actions are re-evaluated against the
        // new clipboard state.
        frame.getWidgetMaker().updateActionStatus();
    }

}
