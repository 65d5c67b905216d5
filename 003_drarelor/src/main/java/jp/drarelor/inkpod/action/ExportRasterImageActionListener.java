/*
 * Exports the selected objects to a raster image file through a dialog that sets the file, size,
 * scale and, for formats that support transparency, background fill. The selection is wrapped in a
 * PrintMapModel whose rendering bounds give the dialog its starting size. After confirmation the
 * dialog's choices are copied into the exporter, and a worker is built over the print model.
 * Subclasses must return a RasterImageExporter from getImageExporter.
 */
package jp.drarelor.inkpod.action;

import java.awt.Dimension;
import java.io.File;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.export.ImageExportDialog;
import jp.drarelor.inkpod.export.ImageExportUtil;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.PrintWorker;
import jp.drarelor.inkpod.export.RasterImageExporter;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

/**
 * ラスターイメージファイルへの書き出しアクション。
 * 出力ファイルとサイズの決定ダイアログを表示してから書き出す。
 *
 */
public abstract class ExportRasterImageActionListener extends ExportImageActionListener
{
    public ExportRasterImageActionListener(InkpodFrame frame, String ext, String[] exts,
            String description, String lastExportPathKey) 
    {
        super(frame, ext, exts, description, lastExportPathKey);
    }

    @Override
    protected PrintWorker createPrintWorker(InkpodFrame frame, ImageExporter imageExporter,
            MapModel model, List<MapObject> objectList)
    {
        // The cast means a subclass that returns any other kind of exporter fails here with a
        // ClassCastException.
        RasterImageExporter rasterImageExporter = (RasterImageExporter)imageExporter;
        PrintMapModel printModel = new PrintMapModel(model);
        // The print model limits rendering to the given objects, so the bounds below cover only
        // the selection.
        printModel.setPrintObject(objectList);
        
        // 出力対象オブジェクトの描画範囲を取得する
        MapRectangle bounds = ImageExportUtil.getObjectRenderingBounds(printModel); 
        
        InkpodSettings settings = frame.getApplication().getSettings();
        
        // Unlike the base class, this key holds the full path of the last exported file; it is
        // null before the first export.
        String path = settings.getStringValue(getLastExportPathKey());
        
        String defaultDirectory = null;
        if (defaultDirectory == null) {
            // When the map is stored in a file, that file's folder becomes the default directory.
            Resource resource = model.getPersistenceResource();
            if (resource instanceof FileResource) {
                File file = resource.getFile();
                defaultDirectory = file.getParent();
            }
        }
        // Otherwise the directory comes from the edit panel frame, so defaultDirectory is never
        // null by the time the dialog uses it.
        if (defaultDirectory == null) {
            defaultDirectory = frame.getEditPanel().getEditPanelFrame().getDefaultDirectory().getPath();
        }
        // The bounds are cut to ints for the starting size; for example, a width of 120.7 gives
        // 120.
        ImageExportDialog dialog = new ImageExportDialog(frame.getJFrame(),
                new Dimension((int)bounds.width, (int)bounds.height),
                rasterImageExporter.isTransparent());
        if (path != null) {
            // The previous file, when there is one, is set on the dialog in addition to the
            // default directory.
            dialog.setFile(new File(path));
        }
        dialog.setDefaultDirectory(new File(defaultDirectory));
        dialog.setImageDefaultExtension(getExt());
        dialog.setImageExtensions(getExts());
        dialog.setFormatTypeDescription(getDescription());
        dialog.pack();
        // The packed height is kept and the width is fixed at 320 pixels.
        dialog.setSize(320, dialog.getHeight());
        dialog.setLocationRelativeTo(frame.getJFrame());
        dialog.setVisible(true);

        // Cancel returns null, so no worker is posted and the stored path is left unchanged.
        if (!dialog.isOk()) {
            // キャンセルの場合、何も処理しない
            return null;
        }
        
        // 前回出力ファイルパスを更新する
        settings.putStringValue(getLastExportPathKey(), dialog.getFile().getAbsolutePath());
        
        // The exporter renders from the print model, which is restricted to the selection.
        imageExporter.setPrintModel(printModel);
        
        // 透過に対応した形式の場合のみ背景塗りつぶしを設定
        if (rasterImageExporter.isTransparent()) {
            // Formats without transparency never receive a fill setting from here.
            rasterImageExporter.setFillBackground(dialog.isFillBackground());
        }
        
        // サイズ指定方式が1～3の場合のみ画像サイズを設定
        if (dialog.getSizeStrategy() == ImageExportDialog.BOTH_SIZE || dialog.getSizeStrategy() == ImageExportDialog.WIDTH_SIZE || dialog.getSizeStrategy() == ImageExportDialog.HEIGHT_SIZE) {
            // Fractional sizes are rounded up; for example, 99.2 becomes 100. Other size
            // strategies leave the exporter's image size unchanged.
            rasterImageExporter.setImageSize(new Dimension(
                    (int)Math.ceil(dialog.getImageWidth()),
                    (int)Math.ceil(dialog.getImageHeight()))
                    );

        }
                
        // 拡大縮小
        imageExporter.setScale(dialog.getScalePercent() / 100.0);
        
        // The worker receives the print model, not a separate object list.
        return new PrintWorker(frame, imageExporter, dialog.getFile().getAbsolutePath(), printModel);
    }
}
