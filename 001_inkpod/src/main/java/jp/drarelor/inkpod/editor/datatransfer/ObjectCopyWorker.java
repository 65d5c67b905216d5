/*
 * Builds the clipboard content for a set of map objects in a copy worker. The constructor copies
 * the objects into a private model that keeps no history and carries the source's persistence
 * resource. createCopyData then adds several representations of that model to one
 * ClipboardTransferable: a local model copy, a serialized form, plain text when it applies, and,
 * if requested, EMF and raster images. done releases the private model and re-evaluates the
 * frame's action states.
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
    private MapModel model;
    /**
     * Defaults to false, so image flavors are added only when setCopyImage(true) is called before
     * createCopyData runs.
     */
    private boolean copyImage = false;

    /**
     * コンストラクタ
     * 
     * @param frame
     * @param srcModel
     * @param objectList
     * @param editorConfiguration
     */
    public ObjectCopyWorker(InkpodFrame frame, MapModel srcModel,
            List<MapObject> objectList, MapEditorConfiguration editorConfiguration) {
        super(frame.getJFrame(), editorConfiguration);
        this.frame = frame;

        // The worker owns this throwaway model and releases it in done, after createCopyData has
        // built every representation from it.
        this.model = new MapModel();
        this.model.setEnableHistory(false); // スナップショット機能を無効にする
        // The source's persistence resource travels with the copy; ObjectPasteWorker later passes
        // it to changeExternalFilePath together with the pasted objects.
        this.model.setPersistenceResource(srcModel.getPersistenceResource());
        // The model stores the list returned by MapObjectUtils.copy rather than the caller's list
        // object.
        this.model.setObjectList(MapObjectUtils.copy(objectList, true));
    }

    /**
     * @return the copyImage
     */
    public boolean isCopyImage() {
        return copyImage;
    }

    /**
     * @param copyImage the copyImage to set
     */
    public void setCopyImage(boolean copyImage) {
        this.copyImage = copyImage;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.editor.datatransfer.CopyWorker#createCopyData()
     */
    @Override
    protected ClipboardTransferable createCopyData() throws Exception {
        // Representations are registered in a fixed order: local model, serialized form, text,
        // then images.
        ClipboardTransferable transferable = new ClipboardTransferable();

        // LocalTransferDataを登録
        transferable.addTranferData(new ObjectLocalTransferData(model));

        // シリアライズされたデータを登録
        this.getProgressMonitor().setNote("オブジェクトのコピー中...");
        Collection<EmbeddedResource> resources = model.getResources();

        // With no embedded resources, the model is serialized into a byte array. When it has any,
        // such as an embedded image, it is written to a pooled file and only that file's path goes
        // on the clipboard.
        if (resources.isEmpty()) {
            ObjectSerializedTransferData transferData =
                new ObjectSerializedTransferData(new MapFileIO(this.getEditorConfiguration()), model);
            // Serialization runs here in the worker and reports progress through the monitor, so
            // the clipboard later hands over data that is already complete.
            transferData.createData(this.getProgressMonitor());
            transferable.addTranferData(transferData);
        } else {
            ObjectSerializedFileTransferData transferData =
                new ObjectSerializedFileTransferData(new MapFileIO(this.getEditorConfiguration()), model);
            transferData.createData(this.getProgressMonitor());
            transferable.addTranferData(transferData);
        }

        // TransferDataを登録
        ObjectTextTransferData textTransferData =
                new ObjectTextTransferData(model.getObjectList());
        // Text is added only for a single non-group object with non-blank text; copying two nodes,
        // for example, adds no text flavor.
        if (textTransferData.isAvaliable()) {
            transferable.addTranferData(textTransferData);
        }
        // Image rendering below reports no progress, so the monitor switches to indeterminate
        // mode.
        this.getProgressMonitor().setIndeterminate(true);

        // 画像を登録する
        if (this.isCopyImage()) {
            PrintMapModel printModel = new PrintMapModel(model);
            try {
                printModel = new PrintMapModel(model);
                printModel.setPrintObject(model.getObjectList());
                printModel.setAntialiasingFlag(true);
    
                // EMF is produced only when not running on a Mac; the PNG raster image follows on
                // every platform.
                if (EnvironmentUtils.isMac() == false) {
                    
                    // EMF
                    this.getProgressMonitor().setNote("画像(EMF)をコピー中...");
                    EMFTransferData emfTransferData = new EMFTransferData();
                    try {
                        printModel.getRendererPolicies().put(
                                BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                                BasicRendererPolicies.VALUE_ON);
    
                        emfTransferData.createData(printModel);
                        transferable.addTranferData(emfTransferData);
                    }
                    catch (OutOfMemoryError e) {
                        emfTransferData.dispose();
                        DialogUtils.showErrorMessageDialog(this.getFrame(),
                                "サイズが大きすぎたため、画像のコピーに失敗しました");

                    }
                    printModel.getRendererPolicies().put(
                            BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                            BasicRendererPolicies.VALUE_OFF);
                }


                // PNG
                this.getProgressMonitor().setNote("画像をコピー中 ...");
                // The image is rendered inside this constructor, which is why printModel must
                // still be alive here; the finally block releases it only afterwards.
                RasterImageTransferData rimageTransferData = new RasterImageTransferData(printModel);
                transferable.addTranferData(rimageTransferData);
            } finally {
                // Runs whether or not rendering threw, so the print model is always released.
                printModel.release();
            }
        }

        return transferable;
    }

    @Override
    protected void done() {
        super.done();

        // The private model is released only after the superclass's done has finished; all
        // serialized data was already produced from it in createCopyData.
        this.model.release();
        // The clipboard content has just changed, so action enablement on the frame is
        // re-evaluated.
        frame.getWidgetMaker().updateActionStatus();
    }
}
