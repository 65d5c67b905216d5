/*
 * Base for the image export listeners. actionPerformed requires a selected object and asks the
 * subclass for its ImageExporter. It then builds a PrintWorker for the model's selected objects
 * and posts it to the frame. The default createPrintWorker asks for a target file through the
 * frame's export dialog, using the extension, extension list and description given at
 * construction. Subclasses override it to use a different dialog or to wrap the worker.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.PrintWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.DialogUtils;

/**
 * 画像エクスポート用Action Lisenerのベース。
 */
public abstract class ExportImageActionListener implements ActionListener {

    /** Inkpodフレーム。 */
    private InkpodFrame frame;

    /** 拡張子。 */
    private String ext;
    /** 拡張子リスト。 */
    private String[] exts;

    /** 拡張子説明文。 */
    private String description;

    /**
     * 画像出力Action Lisenerを生成します。
     * @param frame Inkpodフレーム
     * @param ext 拡張子
     * @param exts 拡張子リスト
     * @param description 拡張子の説明文
     */
    public ExportImageActionListener(final InkpodFrame frame, final String ext,
            final String[] exts, final String description) {
        this.frame = frame;
        this.ext = ext;
        this.exts = exts;
        this.description = description;
    }

    /**
     * Inkpodフレームを取得します。
     */
    protected InkpodFrame getFrame() {
        return frame;
    }

    /**
     * 拡張子を取得します。
     */
    public String getExt() {
        return ext;
    }

    /**
     * 拡張子リストを取得します。
     */
    public String[] getExts() {
        return exts;
    }

    /**
     * 拡張子の説明文を取得します。
     */
    public String getDescription() {
        return description;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent event) {
        final EditPanel editPanel = frame.getEditPanel();
        // Only the single selected object is tested for null; the model's whole selected list then
        // goes to the worker.
        if (editPanel.getSelectedObject() == null) {
            DialogUtils.showErrorMessageDialog(frame.getJFrame(),
                    "出力対象となるオブジェクトが選択されていません。");
            return;
        }

        // Fetched before any file dialog, so the exporter is obtained even when the user then
        // cancels.
        final ImageExporter imageExporter = getImageExporter();

        final MapModel model = editPanel.getModel();
        // The list comes from the model rather than getSelectedObject, so a selection of several
        // objects is exported together.
        final PrintWorker worker = createPrintWorker(frame, imageExporter,
                model, model.getSelectedObjectList());

        // A null worker means createPrintWorker stopped early, as on a cancelled dialog, so
        // nothing is posted.
        if (worker != null) {
            frame.postWorker(worker);
        }
    }

    /**
     * PrintWorkerを生成します。
     * @param frame Inkpodフレーム
     * @param imageExporter イメージエクスポーター
     * @param model 地図データモデル
     * @param objectList 出力対象オブジェクトリスト
     * @return PrintWorker
     */
    protected PrintWorker createPrintWorker(final InkpodFrame frame,
            final ImageExporter imageExporter,
            final MapModel model,
            final List<MapObject> objectList) {
        final String filename = frame.showExportDialog(getExt(), getExts(), getDescription());
        // A null name from the export dialog stops the export; actionPerformed then posts no
        // worker.
        if (filename == null) {
            return null;
        }
        return new PrintWorker(frame, imageExporter, filename, model, objectList);
    }

    /**
     * Each concrete format returns its own exporter from the frame's ImageExporterFactory.
     */
    protected abstract ImageExporter getImageExporter();
}
