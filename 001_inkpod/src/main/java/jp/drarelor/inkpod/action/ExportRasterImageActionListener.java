/*
 * Exports raster images. It replaces the base file dialog with an ImageExportDialog where the user
 * picks the file, size, scale and background fill. The model is wrapped in a PrintMapModel given
 * the selected objects, and their rendering bounds seed the dialog's size. The chosen settings are
 * written into the exporter before a PrintWorker over the print model is returned. The last export
 * path is read from and stored back into the application settings.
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
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

public abstract class ExportRasterImageActionListener extends ExportImageActionListener {

    /**
     * 画像エクスポート用のAction Listenerを生成します。
     * @param frame Inkpodフレーム
     * @param ext 拡張子
     * @param exts 拡張子リスト
     * @param description 拡張子の説明文
     */
    public ExportRasterImageActionListener(final InkpodFrame frame, final String ext,
            final String[] exts, final String description) {
        super(frame, ext, exts, description);
    }

    @Override
    protected PrintWorker createPrintWorker(final InkpodFrame frame,
            final ImageExporter imageExporter,
            final MapModel model,
            final List<MapObject> objectList) {
        // The cast relies on subclasses returning a RasterImageExporter from getImageExporter; any
        // other exporter would throw ClassCastException here.
        final RasterImageExporter rasterImageExporter = (RasterImageExporter) imageExporter;

        final PrintMapModel printModel = new PrintMapModel(model);
        printModel.setPrintObject(objectList);

        // Measured on the print model after setPrintObject, so the bounds reflect the objects
        // passed in.
        final MapRectangle bounds = ImageExportUtil.getObjectRenderingBounds(printModel);
        final InkpodSettings settings = frame.getApplication().getSettings();

        // エクスポートダイアログを表示する。
        final String path = settings.getStringValue("lastExportImagePath");
        // Bounds are truncated to int. For example, a width of 120.7 gives a starting width of 120
        // pixels.
        final ImageExportDialog dialog = new ImageExportDialog(frame.getJFrame(),
                new Dimension((int) bounds.width, (int) bounds.height),
                rasterImageExporter.isTransparent());

        // The key is absent before the first export, so the dialog then starts with no preselected
        // file.
        if (path != null) {
            dialog.setFile(new File(path));
        }

        dialog.setDefaultDirectory(frame.getEditPanel().getEditPanelFrame().getDefaultDirectory());
        dialog.setImageDefaultExtension(getExt());
        dialog.setImageExtensions(getExts());
        dialog.setFormatTypeDescription(getDescription());
        dialog.pack();
        // pack sizes the height to the content; the width is then fixed at 320 pixels while that
        // height is kept.
        dialog.setSize(320, dialog.getHeight());
        dialog.setLocationRelativeTo(frame.getJFrame());
        dialog.setVisible(true);

        if (!dialog.isOk()) {
            // Cancel returns before anything is written, so the settings and the exporter stay
            // unchanged.
            return null;
        }

        settings.putStringValue("lastExportImagePath", dialog.getFile().getAbsolutePath());
        // The print model is set only after OK, so a cancelled dialog never alters the exporter.
        imageExporter.setPrintModel(printModel);

        // 背景色を塗りつぶすか
        if (rasterImageExporter.isTransparent()) {
            // Only exporters that report transparency take the fill choice.
            rasterImageExporter.setFillBackground(dialog.isFillBackground());
        }

        // 画像サイズをセットします。
        if (dialog.getSizeStrategy() == ImageExportDialog.BOTH_SIZE
                || dialog.getSizeStrategy() == ImageExportDialog.WIDTH_SIZE
                || dialog.getSizeStrategy() == ImageExportDialog.HEIGHT_SIZE) {
            // Sizes are rounded up. For example, 99.2 by 50.5 becomes 100 by 51.
            rasterImageExporter.setImageSize(new Dimension(
                    (int) Math.ceil(dialog.getImageWidth()),
                    (int) Math.ceil(dialog.getImageHeight())));
        }

        // Converts the percentage to a factor, so 150 gives 1.5. Dividing by a double keeps
        // fractions: 33 gives 0.33 rather than 0.
        imageExporter.setScale(dialog.getScalePercent() / (double) 100);

        // No object list is passed, because the print model already carries the selected objects.
        return new PrintWorker(frame, imageExporter,
                dialog.getFile().getAbsolutePath(), printModel);
    }
}
