/*
 * Opens a single modeless property dialog for the map objects selected in the frame's current edit
 * panel and keeps it up to date. The constructor registers a tab listener on the frame. Each tab
 * switch moves the selection listener from the old model to the new one. Tab switches and
 * selection changes both refresh the dialog's targets, but only while it is visible. The dialog is
 * created lazily by getDialog and then reused, and dispose hides and releases it and detaches the
 * tab listener.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.event.TabStateChangeEvent;
import jp.drarelor.inkpod.event.TabStateChangeListener;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionEvent;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionListener;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.widget.DialogUtils;

/**
 * マップ内の選択オブジェクト(複数)のプロパティを編集するデフォルトの実装です。
 *
 */
public class DefaultMapObjectEditor implements MapObjectEditor {

    private InkpodFrame frame;
    /**
     * Null until getDialog first creates it, and null again after dispose.
     */
    private ObjectPropertiesEditorDialog dialog;

    /**
     * Kept in a final field so the same instance can be removed in dispose.
     */
    private final TabStateChangeListener tabStateChangeListener =
            new TabStateChangeListener() {

                @Override
                public void tabSelectionChanged(TabStateChangeEvent event) {
                    DefaultMapObjectEditor.this.tabSelectionChanged(
                                event.getModel(), event.getOldModel());
                }
            };
    /**
     * Added to the new model and removed from the old one on each tab switch, so selection changes
     * follow the current tab.
     */
    private final ObjectSelectionListener objectSelectionListener =
            new ObjectSelectionListener() {

                @Override
                public void selectionChanged(ObjectSelectionEvent event) {
                    DefaultMapObjectEditor.this.objectSelectionChanged(event.getModel());
                }
            };

    public DefaultMapObjectEditor(InkpodFrame frame) {
        super();
        this.frame = frame;

        frame.addTabStateChangeListener(tabStateChangeListener);
    }

    @Override
    public void dispose() {
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }

        frame.removeTabStateChangeListener(tabStateChangeListener);
    }

    /**
     * 編集画面で選択されているオブジェクトのプロパティを一括して編集します。
     * このメソッドはイベントスレッドから呼び出すことが出来ます。
     */
    @Override
    public void edit() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject[] objects = model.getSelectedObjects();

        if (objects == null) {
            return;
        }

        if (objects.length == 0) {
            // 選択オブジェクトなし
            return;
        }

        // The selection is flattened with MapObjectUtils.toFlatObjectArray before editing. Null
        // and empty selections have already returned without creating the dialog.
        objects = MapObjectUtils.toFlatObjectArray(objects, true);
        edit(objects);
    }

    /**
     * このメソッドはイベントスレッドから呼び出すことが出来ます。
     * @param objects 編集対象のオブジェクトの配列
     * @throws IllegalArgumentException objects の一部がカレントモデルが所有するオブジェクトでない場合
     */
    @Override
    public void edit(MapObject[] objects) {
        if (objects == null) {
            return;
        }
        if (objects.length == 0) {
            return;
        }

        // カレントのマップモデルが所有するオブジェクトです。
        MapModel model = frame.getEditPanel().getModel();
        // Rejects the whole call before the dialog is created or touched if any object is not
        // owned by the current model.
        if (!MapObjectUtils.checkObjectsOwnerModel(objects, model)) {
            throw new IllegalArgumentException();
        }

        // This local shadows the field, but getDialog also stores the dialog in the field, so
        // later listener refreshes reach the same instance.
        ObjectPropertiesEditorDialog dialog = getDialog();

        try {
            // ダイアログに対象オブジェクトを設定し表示します。
            dialog.setTargetObjectList(model, Arrays.asList(objects));
            // Position and minimum size are set only when the dialog is first shown. A dialog that
            // is already visible just gets the new targets and stays where it is.
            if (!dialog.isVisible()) {
                dialog.setLocationRelativeTo(frame.getJFrame());
                // validate runs before getPreferredSize so that the minimum size reflects the
                // laid-out content.
                dialog.validate();
                dialog.setMinimumSize(new Dimension(dialog.getPreferredSize()));
                dialog.setVisible(true);
            }
        }
        catch(ObjectIntrospectorException e) {
            // Introspection failures are printed and shown to the user in a dialog rather than
            // thrown to the caller.
            e.printStackTrace(System.err);
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        }
    }

    /**
     * タブが切り替わった際に呼び出されます。
     * @param model 新しくカレントになったモデル
     * @param oldModel 以前にカレントだったモデル
     */
    protected void tabSelectionChanged(MapModel model, MapModel oldModel) {
        // Either model may be null, so each side is checked before the listener is moved.
        if (oldModel != null) {
            oldModel.removeObjectSelectionListener(objectSelectionListener);
        }
        if (model != null) {
            model.addObjectSelectionListener(objectSelectionListener);
        }
        updateEditObjectList(model);
    }

    /**
     * マップの選択範囲が更新された際に呼び出されます。
     * @param model
     */
    protected void objectSelectionChanged(MapModel model) {
        updateEditObjectList(model);
    }

    /**
     * 指定したマップの編集オブジェクトをエディタに設定します。
     * ダイアログが表示されている場合のみ対象が更新されます。
     * @param model
     */
    protected void updateEditObjectList(MapModel model) {
        // A dialog that is hidden or not yet created is left alone; the next edit call sets its
        // targets anyway.
        if (dialog != null && dialog.isVisible()) {
            try {
                dialog.setTargetObjectList(model, model.getSelectedObjectList());
            }
            catch (ObjectIntrospectorException e) {
                e.printStackTrace(System.err);
                DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            }
        }
    }

    /**
     * オブジェクト編集用ダイアログを作成し返します。
     * すでにダイアログが作成されている場合は、そのダイアログを返します。
     * このメソッドはイベントスレッドから呼び出すことが出来ます。
     * @return ダイアログ
     */
    protected ObjectPropertiesEditorDialog getDialog() {
        if (dialog == null) {
            // Modeless so the map stays usable while the dialog is open; auto-commit and
            // auto-reload are switched on once, at creation.
            dialog = new ObjectPropertiesEditorDialog(frame.getJFrame(), Dialog.ModalityType.MODELESS);
            dialog.getEditorPanel().setAutoCommit(true);
            dialog.getEditorPanel().setAutoReload(true);
        }
        return dialog;
    }
}
