/*
 * Reads object or image data from the application clipboard and pastes it into a target model at a
 * given point. pasteData tries the formats in a fixed order: local in-process copy, serialized
 * bytes, serialized file, PNG stream, JFIF stream, generic Image. The first one available fills
 * either model (with sourceModel and the local flag) or imageResource. done, on the event thread,
 * pastes copies of the loaded objects or builds an image node scaled to fit. It then releases a
 * model that came from serialized data. Incompatible shape types show a warning and make pasteData
 * return false.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.widget.DialogUtils;

public class ObjectPasteWorker extends PasteWorker {
    private EditPanel editPanel;
    /**
     * targetModel receives the pasted objects and also owns any image resource created from the
     * clipboard.
     */
    private MapModel targetModel = null;
    private MapPoint destPoint = null;

    /**
     * model is the loaded object model; sourceModel is filled only for local data and may be null.
     */
    private MapModel model = null, sourceModel = null;
    private EmbeddedResource imageResource = null;
    /**
     * True when model belongs to the clipboard's ObjectLocalTransferData, which must keep it, so
     * done must not release it.
     */
    private boolean local = false;

    public ObjectPasteWorker(Frame frame, EditPanel editPanel, MapModel targetModel, MapPoint destPoint,
            MapEditorConfiguration editorConfiguration) {
        super(frame, editorConfiguration);
        this.editPanel = editPanel;
        this.targetModel = targetModel;
        this.destPoint = destPoint;
    }

    //----------------------------------------

    @Override
    boolean pasteData() throws Exception {
        InkpodClipboard clipboard = InkpodClipboard.getInstance();

        // The local flavor is checked first because ObjectCopyWorker also adds serialized forms to
        // the same copy; within one process the objects are then taken from memory, together with
        // their source model, without being deserialized.
        if (clipboard.isDataFlavorAvailable(ObjectLocalTransferData.DATA_FLAVOR)) {
            //  ローカルのクリップボードデータ
            ObjectLocalTransferData data = (ObjectLocalTransferData) clipboard.getData(ObjectLocalTransferData.DATA_FLAVOR);

            model = data.getModel();
            sourceModel = data.getSourceModel();
            local = true;

            ObjectShapeTypeTable shapeTypeTable = getEditorConfiguration().getObjectShapeTypeTable();
            // A non-empty result means at least one object's shape type is not in the current
            // table, and the paste stops with a warning.
            if (!MapObjectUtils.checkShapeCompatiblity(model.getObjectList(), shapeTypeTable).isEmpty()) {
                showIncompatibleShapeTypeError();
                return false;
            }

        } else if (clipboard.isDataFlavorAvailable(ObjectSerializedTransferData.DATA_FLAVOR)) {
            //  シリアライズされたバイト列から読み込み
            byte[] data = (byte[]) clipboard.getData(ObjectSerializedTransferData.DATA_FLAVOR);

            MapFileIO fileIO = new MapFileIO(getEditorConfiguration());
            try {
                // Deserializes from the byte array; a missing shape type gives the same warning as
                // the local check.
                model = fileIO.loadClipboardData(new ByteArrayResource(data), getProgressMonitor());
            } catch (NoObjectShapeTypeException e) {
                showIncompatibleShapeTypeError();
                return false;
            }

        } else if (clipboard.isDataFlavorAvailable(ObjectSerializedFileTransferData.DATA_FLAVOR)) {
            //  ファイル経由のシリアライズデータから読み込み
            String path = (String) clipboard.getData(ObjectSerializedFileTransferData.DATA_FLAVOR);

            MapFileIO fileIO = new MapFileIO(getEditorConfiguration());
            try {
                model = fileIO.loadClipboardData(new FileResource(new File(path)), getProgressMonitor());
            } catch (NoObjectShapeTypeException e) {
                showIncompatibleShapeTypeError();
                return false;
            }

        } else if (clipboard.isDataFlavorAvailable(InkpodClipboard.pngDataFlavor)) {
            //  PNG 画像データ
            InputStream is = (InputStream) clipboard.getData(InkpodClipboard.pngDataFlavor);
            // The resource is created in the target model first, and the stream is then written
            // into it.
            EmbeddedResource resource = targetModel.createResource("clipboard-image.png");

            writeClipboardData(is, resource);
            imageResource = resource;

        } else if (clipboard.isDataFlavorAvailable(InkpodClipboard.jfifDataFlavor)) {
            //  JFIF(JPEG) 画像データ
            InputStream is = (InputStream) clipboard.getData(InkpodClipboard.jfifDataFlavor);
            EmbeddedResource resource = targetModel.createResource("clipboard-image.jpg");

            writeClipboardData(is, resource);
            imageResource = resource;

        } else if (clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
            //  Image データは PNG に変換して保存
            EmbeddedResource resource = targetModel.createResource("clipboard-image.png");
            Image image = (Image) clipboard.getData(DataFlavor.imageFlavor);

            //  RenderedImage でない場合は BufferedImage に描画
            if (!(image instanceof RenderedImage)) {
                BufferedImage rendereredImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics g = rendereredImage.getGraphics();
                g.drawImage(image, 0, 0, null);
                g.dispose();
                image = rendereredImage;
            }

            OutputStream os = null;
            try {
                os = resource.getOutputStream();
                // After the conversion above, the image is always a RenderedImage, so the cast
                // holds.
                ImageIO.write((RenderedImage) image, "png", os);
                imageResource = resource;

            } finally {
                if (os != null) os.close();
            }
        }

        //  読み込めるデータがなかった場合
        if (model == null && imageResource == null) {
            // Reached when no flavor matched: nothing was read and the paste reports failure.
            return false;
        }

        return true;
    }

    /**
     * The warning is parented to the edit panel's component.
     */
    protected void showIncompatibleShapeTypeError() {
        DialogUtils.showWarningMessageDialog(
                editPanel.getComponent(), "互換性のないシェイプが含まれているため、貼り付けられません");
    }

    /**
     * Copies the stream into the resource in 1024-byte chunks. Closing the buffered stream closes
     * the underlying one; os is closed directly only when wrapping failed. Close errors are
     * ignored, and the input stream is closed in every case.
     */
    protected void writeClipboardData(InputStream is, EmbeddedResource resource) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);

        OutputStream os = null;
        BufferedOutputStream bos = null;

        try {
            os = resource.getOutputStream();
            bos = new BufferedOutputStream(os);

            byte[] buf = new byte[1024];
            int readSize;
            // read returns -1 only at end of stream; a read of 0 bytes just writes nothing.
            while ((readSize = bis.read(buf)) >= 0) {
                bos.write(buf, 0, readSize);
            }

            // The explicit flush lets a write failure surface as an exception here, because errors
            // from close below are ignored.
            bos.flush();

        } finally {
            try {
                if (bos != null) {
                    bos.close();
                } else if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                //  do nothing
            }
            bis.close();
        }
    }

    //----------------------------------------

    @Override
    protected void done() {
        super.done();

        //  この done メソッドはイベントディスパッチスレッドで実行される

        boolean succeeded = false;
        try {
            // If pasteData threw, get raises ExecutionException and succeeded stays false, so
            // nothing is pasted; only the model release below still runs.
            succeeded = get();
        } catch (InterruptedException e) {
            //  do nothing
        } catch (ExecutionException e) {
            //  do nothing
        }

        if (succeeded) {
            if (model != null) {
                //  貼り付け用にオブジェクトをコピー
                List<MapObject> objectList = MapObjectUtils.copy(model.getObjectList());

                //  外部ファイルの参照先を変更
                editPanel.changeExternalFilePath(targetModel, model.getPersistenceResource(), objectList);

                //  貼り付け処理
                editPanel.pasteObject(targetModel, sourceModel, objectList, destPoint);

                // The copies are disposed right after pasteObject, so pasteObject must not keep
                // these instances.
                MapObjectUtils.dispose(objectList);

            } else if (imageResource != null) {
                NodeObject object = targetModel.createImageObject(imageResource);

                //  画像サイズに従って、元サイズか最大貼り付け枠いっぱいまでで挿入
                ImageRendererFactory factory = ImageRendererFactorySet.getInstance()
                        .getImageRendererFactory(imageResource.getFilename());
                // Falls back to the default factory when no factory matches the file name.
                if (factory == null) {
                    factory = ImageRendererFactorySet.getInstance().getDefaultImageRendererFactory();
                }
                ImageRenderer renderer = factory.createScalableImageRenderer();

                //  シェイプの初期サイズを取得
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                object.getShape().getBounds(bounds);

                Dimension size = null;
                try {
                    size = renderer.getSize(imageResource);
                } catch (IOException e) {
                    //  サイズが取れない場合はシェイプのサイズのまま
                }

                // Shrinks the image to fit the shape's initial bounds but never enlarges it. For
                // example, bounds of 100x80 and an image of 400x200 give scales of 0.25 and 0.4,
                // so 0.25 is used and the result is 100x50. An image of 50x20 would scale by 2,
                // capped to 1, and keeps 50x20. The x and y of the bounds are kept.
                if (size != null) {
                    double scaleh = bounds.getWidth() / size.width;
                    double scalev = bounds.getHeight() / size.height;
                    double scale = Math.min(scaleh, scalev);
                    scale = Math.min(1.0D, scale);

                    bounds.width = Math.ceil(size.width * scale);
                    bounds.height = Math.ceil(size.height * scale);
                }
                object.getShape().setBounds(bounds);

                List<MapObject> objectList = new ArrayList<MapObject>();
                objectList.add(object);
                // An image paste has no source model, so null is passed.
                editPanel.pasteObject(targetModel, null, objectList, destPoint);
            }
        }

        //  ローカルデータ以外は読み込んだモデルを解放
        if (!local && model != null) {
            model.release();
        }
    }

}
