/*
 * Base class for the palette shape-editing actions. A subclass supplies the selected style shape,
 * and this class opens an ObjectPropertiesEditorDialog on that shape alone. updateState enables
 * the action only while such a shape exists. After the dialog, the model's embedded resources are
 * reloaded only if the user confirmed and something was modified.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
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
 * スタイルパレットコンボボックスでのシェイプ編集のアクション。
 *
 */
public abstract class DropdownStylePaletteEditShapeAction extends AbstractStatefulAction {
	protected InkpodFrame frame;

	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame フレーム
	 */
	public DropdownStylePaletteEditShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * 現在選択されているスタイルパレット中のシェイプを取得する。
	 * <br><br>
	 * @return シェイプ、選択していなければ null.
	 */
    protected abstract ObjectShape<? extends MapObject> getSelectedShape();

	public void updateState() {
		// The enabled state follows getSelectedShape alone; a null from the subclass disables the
		// action.
		this.setEnabled(this.getSelectedShape() != null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ObjectShape<? extends MapObject> shape = this.getSelectedShape();
		// The selection may have changed since updateState ran, so null is checked again here.
		if (shape == null) { return; }

		MapModel model = this.frame.getEditPanel().getModel();
		ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(frame.getJFrame());
		try {
			// The dialog takes a list of shapes; this one holds only the selected shape.
			List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
			shapeList.add(shape);
			dialog.setTargetShapeList(model, shapeList);
		} catch (ObjectIntrospectorException e) {
			DialogUtils.showExceptionDialog(this.frame.getJFrame(), e);
			return;
		}
		// Called after setTargetShapeList, once the dialog has its target, and before it is shown.
		dialog.disableNoFormatProperties();
		dialog.setModal(true);
		dialog.showDialog();
		if (dialog.isOK() && dialog.isModified()) {
			// The reload passes null as its second argument; unlike the label action, no
			// EditorTransaction wraps this edit.
			this.frame.getEditPanel().loadEmbededResource(model, null);
		}
	}

}
