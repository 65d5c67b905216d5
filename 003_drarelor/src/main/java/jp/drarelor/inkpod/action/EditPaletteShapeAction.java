/*
 * Edits the styles selected in the frame's style list through a modal property editor dialog. The
 * selected shapes are loaded into the dialog, and properties that have no format dependency are
 * then disabled. If loading fails, an error dialog is shown instead. The map's embedded resources
 * are reloaded only when the user confirms the dialog and it reports a change.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * スタイルをプロパティエディターで編集するアクション
 *
 */
public class EditPaletteShapeAction extends AbstractStatefulAction {
    /** ベースとなるフレーム。 */
    private InkpodFrame frame;

    public EditPaletteShapeAction(InkpodFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     * スタイルリストで選択がある場合のみ、動作可能にします。
     */
    @Override
    public void updateState() {
        // Enablement follows only the style list selection; the map selection and layer state play
        // no part.
        setEnabled(!frame.getStyleList().isSelectionEmpty());
    }

    /**
     * {@inheritDoc}
     * スタイルリストで選択があるものを編集します。
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Guards against invocation while the enabled state is stale.
        if (frame.getStyleList().isSelectionEmpty())
                return;

        // 選択スタイル一覧の取得
        List<ObjectShape< ? extends MapObject>> shapeList = frame.getStyleList().getSelectedShapeList();
        // A non-empty selection can still produce an empty shape list, so the dialog is never
        // opened with no targets.
        if (shapeList.isEmpty())
                return;

        // 編集ダイアログの表示
        MapModel model = frame.getEditPanel().getModel();

        // スタイルは、オブジェクトに依存性のあるプロパティのみエディタで編集可能
        ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(frame.getJFrame(), true);
        try {
            // Introspection of the shapes can fail; in that case the user sees the exception and
            // the editor is not shown.
            dialog.setTargetShapeList(model, shapeList);
        } catch (ObjectIntrospectorException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            return;
        }

        // 依存性のないプロパティは編集不可とする
        dialog.disableNoFormatProperties();

        // The dialog is made modal before it is shown, so isOK and isModified are read only after
        // it has closed.
        dialog.setModal(true);
        dialog.showDialog();
        // Cancel, or OK with no change, skips the reload.
        if (dialog.isOK() && dialog.isModified()) {
            // 埋め込みリソースの再読み込み
            frame.getEditPanel().loadEmbededResource(model, null);
        }
    }
}
