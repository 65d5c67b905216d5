/*
 * Pastes clipboard content into a target map model at a given point, either as map objects or as a
 * single image node. pasteData runs on the worker thread and takes the first flavor available, in
 * this order: local model, serialized bytes, serialized file path, PNG stream, JFIF stream, then a
 * generic AWT image. It fills either model or imageResource. done runs afterwards on the event
 * dispatch thread: when the result is true it inserts the content through the EditPanel, scaling
 * an image node to fit, and it then releases any model this worker loaded itself.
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
import java.util.Collections;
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
    private MapModel targetModel = null;
    private MapPoint destPoint = null;
    /**
     * Set when objects were found; a model from the local flavor belongs to the clipboard data,
     * while a deserialized one belongs to this worker.
     */
    private MapModel model = null;
    /**
     * Set when an image was written into a new resource of the target model; a single pasteData
     * call sets at most one of model and imageResource.
     */
    private EmbeddedResource imageResource = null;
    /**
     * Records that model came from the local flavor, so done leaves releasing it to
     * ObjectLocalTransferData.
     */
    private boolean local = false;

    /**
     * コンストラクタ
     * 
     * @param frame
     * @param editPanel
     * @param targetModel
     * @param destPoint
     * @param editorConfiguration
     */
    public ObjectPasteWorker(Frame frame, EditPanel editPanel, MapModel targetModel,
            MapPoint destPoint, MapEditorConfiguration editorConfiguration) {
        super(frame, editorConfiguration);

        this.editPanel = editPanel;
        this.targetModel = targetModel;
        this.destPoint = destPoint;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.editor.datatransfer.PasteWorker#pasteData()
     */
    @Override
    boolean pasteData() throws Exception {
        InkpodClipboard clipboard = InkpodClipboard.getInstance();

        // The local flavor is tried first because it needs no deserialization. Only this branch
        // checks shape compatibility itself; the serialized branches rely on loadClipboardData
        // throwing NoObjectShapeTypeException.
        if (clipboard.isDataFlavorAvailable(ObjectLocalTransferData.DATA_FLAVOR)) {
            this.model = (MapModel)clipboard.getData(ObjectLocalTransferData.DATA_FLAVOR);
            local = true;

            // 互換性のあるShapeTypeが含まれているか
            ObjectShapeTypeTable shapeTypeTable = this.getEditorConfiguration().getObjectShapeTypeTable();

            // A non-empty result means some objects use shape types this editor's table lacks, so
            // the paste is refused with a warning and returns false.
            if (MapObjectUtils.checkShapeCompatiblity(
                    model.getObjectList(), shapeTypeTable).isEmpty() == false) {
                showIncompatibleShapeTypeError();
                return false;
            }
        } else if (clipboard.isDataFlavorAvailable(ObjectSerializedTransferData.DATA_FLAVOR)) {
            // The byte array is parsed by the same MapFileIO format that
            // ObjectSerializedTransferData used to write it.
            byte[] data = (byte[])clipboard.getData(ObjectSerializedTransferData.DATA_FLAVOR);
            MapFileIO fileIO = new MapFileIO(this.getEditorConfiguration());
            try {
                this.model = fileIO.loadClipboardData(new ByteArrayResource(data), this.getProgressMonitor());
            }
            catch (NoObjectShapeTypeException e) {
                showIncompatibleShapeTypeError();
                return false;
            }
        } else if (clipboard.isDataFlavorAvailable(ObjectSerializedFileTransferData.DATA_FLAVOR)) {
            // The string is the absolute path of the file written by
            // ObjectSerializedFileTransferData; the data is read from that file on disk.
            String path = (String)clipboard.getData(ObjectSerializedFileTransferData.DATA_FLAVOR);
            MapFileIO fileIO = new MapFileIO(this.getEditorConfiguration());
            try {
                this.model = fileIO.loadClipboardData(new FileResource(new File(path)), this.getProgressMonitor());
            }
            catch (NoObjectShapeTypeException e) {
                showIncompatibleShapeTypeError();
                return false;
            }
        } else if (clipboard.isDataFlavorAvailable(InkpodClipboard.pngDataFlavor)) {
            InputStream is = (InputStream)clipboard.getData(InkpodClipboard.pngDataFlavor);
            // The encoded PNG bytes are stored unchanged in a new resource of the target model.
            // The resource's file name later picks the image renderer factory in done.
            EmbeddedResource resource = targetModel.createResource("clipboard-image.png");
            writeClipboardData(is, resource);
            this.imageResource = resource;
        } else if (clipboard.isDataFlavorAvailable(InkpodClipboard.jfifDataFlavor)) {
            InputStream is = (InputStream)clipboard.getData(InkpodClipboard.jfifDataFlavor);
            // The same as the PNG branch, but the .jpg name matches JFIF data.
            EmbeddedResource resource = targetModel.createResource("clipboard-image.jpg");
            writeClipboardData(is, resource);
            this.imageResource = resource;
        } else if (clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
            EmbeddedResource resource = targetModel.createResource("clipboard-image.png");
            Image image = (Image)clipboard.getData(DataFlavor.imageFlavor);

            // ImageIO.write accepts only a RenderedImage, so any other Image is first drawn onto
            // an ARGB BufferedImage of the same width and height.
            if (!(image instanceof RenderedImage)) {
                BufferedImage rendereredImage =
                    new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                Graphics g = rendereredImage.getGraphics();
                g.drawImage(image, 0, 0, null);
                g.dispose();
                image = rendereredImage;
            }

            OutputStream os = null;
            try {
                os = resource.getOutputStream();
                ImageIO.write((RenderedImage)image, "png", os);
                // Set only after encoding succeeded; if write throws, imageResource stays null and
                // the exception reaches PasteWorker.
                this.imageResource = resource;
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        // Both are null only when none of the listed flavors was on the clipboard; done then
        // pastes nothing.
        if (this.model == null && this.imageResource == null) {
            return false;
        }

        return true;
    }

    protected void showIncompatibleShapeTypeError() {
        DialogUtils.showWarningMessageDialog(this.editPanel.getComponent(), 
                "互換性のないシェイプが含まれているため、貼り付けられません");
    }

    /**
     * クリップボードから読み込んだデータをリソースに書き込む
     * 
     * @param is
     * @param resource
     * @throws IOException
     */
    protected void writeClipboardData(InputStream is, EmbeddedResource resource) throws IOException {
        // Copies the stream into the resource in 1024-byte chunks until read returns -1, then
        // flushes. Errors while closing the output are swallowed, but an error while closing the
        // input still propagates.
        BufferedInputStream bis = new BufferedInputStream(is);

        OutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            os = resource.getOutputStream();
            bos = new BufferedOutputStream(os);
            byte[] buf = new byte[1024];
            int readSize;

            while((readSize = bis.read(buf)) >= 0) {
                bos.write(buf, 0, readSize);
            }

            bos.flush();
        } finally {
            try {
                if (bos != null) {
                    // Closing the buffered stream also closes os, so os is closed directly only
                    // when wrapping it never happened.
                    bos.close();
                } else if (os != null) {
                    os.close();
                }
            }
            catch (IOException e) {
                // 想定しない例外は無視
            }

            bis.close();
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.editor.datatransfer.PasteWorker#done()
     */
    @Override
    protected void done() {
        super.done();

        boolean succeeded = false;
        try {
            // get returns pasteData's result. A failed paste surfaces as ExecutionException and
            // counts as false; PasteWorker has already shown the error dialog for it.
            succeeded = this.get();
        } catch (InterruptedException e) {
            // 無視
        } catch (ExecutionException e) {
            // 無視
        }

        if (succeeded) {
            if (this.model != null) {
                // コピーを作成
                List<MapObject> objectList = MapObjectUtils.copy(model.getObjectList());
                this.editPanel.changeExternalFilePath(
                        targetModel, model.getPersistenceResource(), objectList);
                this.editPanel.pasteObject(targetModel, objectList, destPoint);
            } else if (this.imageResource != null) {
                // The new image node's initial shape bounds are the box the image is fitted into
                // below.
                NodeObject object = this.targetModel.createImageObject(this.imageResource);

                // 画像のサイズに合わせて、NodeObjectのShapeをスケーリングする
                ImageRendererFactory factory = ImageRendererFactorySet.getInstance().getImageRendererFactory(
                        this.imageResource.getFilename());

                // ImageRendererFactoryが取得できない場合、Default Factoryを使う
                if (factory == null) {
                    // Used when the file name matches no specific factory, so there is always a
                    // renderer to measure the image.
                    factory = ImageRendererFactorySet.getInstance().getDefaultImageRendererFactory();
                }

                ImageRenderer renderer = factory.createScalableImageRenderer();
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                object.getShape().getBounds(bounds);

                // リサイズ処理
                Dimension size = null;
                try {
                    size = renderer.getSize(this.imageResource);
                } catch (IOException e){
                    // 無視
                }

                // size stays null when the renderer could not read the image, and the node then
                // keeps its default bounds.
                if (size != null) {
                    // 横のスケールと縦のスケールのうち、小さい方をスケールとして使う
                    // ただし、100%を超えないようにする

                    double scaleh = bounds.getWidth() / size.width;
                    double scalev = bounds.getHeight() / size.height;
                    // The smaller ratio keeps the aspect ratio inside the box. With a 100x80 box
                    // and a 400x200 image, scaleh is 0.25 and scalev is 0.4, so the node becomes
                    // 100x50. A 50x40 image gives 2.0 and 2.0, capped to 1.0, so it stays 50x40.
                    double scale = Math.min(scaleh, scalev);
                    scale = Math.min(1.0, scale);

                    // Math.ceil rounds fractional sizes up; only width and height change, and the
                    // node's position is kept.
                    bounds.width = Math.ceil(size.width * scale);
                    bounds.height = Math.ceil(size.height * scale);
                }

                object.getShape().setBounds(bounds);

                // 貼り付け
                this.editPanel.pasteObject(this.targetModel, Collections.singletonList((MapObject)object), destPoint);
            }

        }

        // Runs whether or not the paste succeeded. It releases only models this worker
        // deserialized, because a local model is released by ObjectLocalTransferData.dispose.
        if (this.local == false && this.model != null) {
            this.model.release();
        }
    }
}
