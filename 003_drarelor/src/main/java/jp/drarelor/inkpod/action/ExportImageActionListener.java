/*
 * Provides the shared flow for exporting the selected map objects to an image file.
 * actionPerformed refuses to run without a selection, asks the subclass for its exporter, builds a
 * worker with createPrintWorker and hands it to the frame. The default createPrintWorker asks for
 * a file name, remembers its folder under a per-format settings key, and returns null on cancel so
 * no worker is posted. Subclasses supply the exporter and may replace the worker creation step.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.PrintWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.DialogUtils;

/**
 * イメージファイルへの書き出しアクション。
 *
 */
public abstract class ExportImageActionListener implements ActionListener
{
    /** ベースとなるフレーム。 */
    private InkpodFrame frame;
    /** 拡張子指定 */
    private String ext;
    /** 拡張子指定リスト */
    private String[] exts;
    /** ファイル形式の説明 */
    private String description;
    /** 前回書き出しフォルダ記憶のキー */
    private String lastExportPathKey;
    
    /**
     * コンストラクタ。
     * @param frame ベースとなるフレーム
     * @param ext 第一拡張子指定
     * @param exts 拡張子指定リスト
     * @param description ファイル形式の説明
     * @param lastExportPathKey 前回書き出しフォルダ記憶のキー
     */
    public ExportImageActionListener(InkpodFrame frame, String ext, String[] exts, String description, String lastExportPathKey)
    {
        this.frame = frame;
        this.ext = ext;
        this.exts = exts;
        this.description = description;
        // These values are set once here and only read afterwards, through the getters and the
        // export dialog.
        this.lastExportPathKey = lastExportPathKey;
    }
    
    /**
     * ベースとなるフレームを取得する。
     */
    protected InkpodFrame getFrame() {
        return frame;
    }
    
    /**
     * 第一拡張子指定を取得する。
     */
    public String getExt() {
        return ext;
    }

    /**
     * 拡張子指定リストを取得する。
     */
    public String[] getExts() {
        return exts;
    }

    /**
     * ファイル形式の説明を取得する。
     */
    public String getDescription() {
        return description;
    }

    /**
     * 前回書き出しフォルダ記憶のキーを取得する。
     */
    public String getLastExportPathKey() {
        return lastExportPathKey;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The edit panel's selection is checked before any dialog is shown, so an empty selection
        // only produces an error message.
        EditPanel editPanel = frame.getEditPanel();
        if (editPanel.getSelectedObject() == null) {
            DialogUtils.showErrorMessageDialog(frame.getJFrame(),
                    "出力対象となるオブジェクトが選択されていません。");
            return;
        }
        // The exporter is chosen by the subclass before the worker is built, so createPrintWorker
        // always receives that format's exporter.
        ImageExporter imageExporter = getImageExporter();
        MapModel model = editPanel.getModel();
        // The selection check uses the single selected object, but the whole selected object list
        // is exported.
        PrintWorker worker = createPrintWorker(frame, imageExporter, model, model.getSelectedObjectList());
        // A null worker means the user cancelled, and nothing is posted.
        if (worker != null) {
            frame.postWorker(worker);
        }
    }

    /**
     * Each format returns its exporter from the frame's exporter factory.
     */
    protected abstract ImageExporter getImageExporter();

    protected PrintWorker createPrintWorker(InkpodFrame frame, ImageExporter imageExporter,
            MapModel model, List<MapObject> objectList)
    {
        InkpodSettings settings = frame.getApplication().getSettings();
        // The dialog starts in the folder stored under this format's key; the stored value may be
        // null before the first export.
        String filename = frame.showExportDialog(getExt(), getExts(), getDescription(),
                settings.getStringValue(lastExportPathKey));
        if (filename == null) {
            return null;
        }
        File path = new File(filename);
        // The parent folder, not the file, is stored, so a choice of maps/out.svg stores maps for
        // the next export in this format.
        settings.putStringValue(lastExportPathKey, path.getParent());
        return new PrintWorker(frame, imageExporter, filename, model, objectList);
    }
}
