/*
 * Prints the current map: the selected objects if there are any, otherwise all objects. The chosen
 * list is set on a PrintMapModel built from the map model. That model is wrapped in a MapPrintable
 * and passed, with the map model, to the application printer's print dialog.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.print.MapPrintable;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 印刷アクション
 */
public class PrintAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public PrintAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理。
	 */
	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		// Enabled whenever there is something to print, either a selection or at least one object.
		setEnabled(!model.getSelectedObjectList().isEmpty() || !model.getObjectList().isEmpty());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		// 選択中オブジェクトがあればそれだけを印刷し、なければ全オブジェクトを印刷する
		List<MapObject> objectList = model.getSelectedObjectList();
		if (objectList.isEmpty()) {
			objectList = model.getObjectList();
		}
		// With no selection and no objects, it returns before building print models or opening a
		// dialog.
		if (objectList.isEmpty()) {
			return;
		}
		PrintMapModel printModel = new PrintMapModel(model);
		printModel.setPrintObject(objectList);
		MapPrintable printable = new MapPrintable(printModel);
		frame.getApplication().getPrinter().showPrintDialog(frame, model, printable);
	}
	
}
