/*
 * Lets the user add a schema from a chosen map file, but only once the map being edited is stored
 * as a file. The configured SchemaNameResolver turns the chosen file into a schema name relative
 * to the current map's resource, and the frame's addSchema registers that name. An unsaved or
 * non-file map, a null name and an IOException each end in a dialog and add no schema.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.widget.DialogUtils;

/**
 * スキーマ読込アクション
 *
 */
public class LoadSchemaActionListener implements ActionListener {

	private InkpodFrame parent;
	
	/**
	 * コンストラクタ
	 * @param parent 編集画面
	 */
	public LoadSchemaActionListener(InkpodFrame parent) {
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent event) {
		EditPanel editPanel = parent.getEditPanel();
		MapModel model = editPanel.getModel();
		// A null or non-file persistence resource leads to the warning below, because the current
		// map's resource is the first argument given to the resolver.
		if (model.getPersistenceResource() != null && model.getPersistenceResource() instanceof FileResource) {
			File file = this.parent.showOpenMapFileDialog();
			if (file != null) {
				FileResource mapSource = new FileResource(file);
				SchemaNameResolver schemaNameResolver = parent.getApplication().getEditorConfiguration().getSchemaNameResolver();
				try {
					String schemaName = schemaNameResolver.getSchemaName(model.getPersistenceResource(), mapSource);
					if (schemaName != null) {
						parent.addSchema(schemaName);
					}
					else {
						DialogUtils.showWarningMessageDialog(parent.getJFrame(), "指定した場所のファイルはスキーマとして使用できません");
					}
				}
				catch (IOException e) {
					DialogUtils.showExceptionDialog(parent.getJFrame(), e);
				}
			}
		}
		else {
			DialogUtils.showWarningMessageDialog(parent.getJFrame(), "スキーマを設定するにはマップを保存する必要があります。");
		}
	}

}
