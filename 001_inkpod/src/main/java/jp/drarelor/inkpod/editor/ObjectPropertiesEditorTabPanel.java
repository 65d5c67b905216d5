/*
 * Collects property group editors for one tab and lays them out on demand. Null editors are
 * skipped, so getPanelCount tells the caller whether a tab is worth adding.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;

/**
 * 単一タブに複数のプロパティエディタを表示するクラス
 */
public class ObjectPropertiesEditorTabPanel {

	/** プロパティグループエディタリスト */
	private List<ObjectPropertyGroupEditor> editorList = new ArrayList<ObjectPropertyGroupEditor>();
	
	public ObjectPropertiesEditorTabPanel () {
	}

	/**
	 * プロパティグループエディタを追加する
	 * @param editor プロパティグループエディタ。null の場合は無視する
	 */
	public void addObjectPropertyGroupEditor(ObjectPropertyGroupEditor editor) {
		if (editor != null)
			editorList.add(editor);
	}
	
	/**
	 * 追加されたプロパティグループエディタを配置したコンポーネントを返す
	 * @return コンポーネント
	 */
	public Component getComponent() {
		// Each call builds a new grid-bag container, with each editor's components placed in
		// insertion order.
		GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();
		for(ObjectPropertyGroupEditor editor : editorList) {
			editor.addComponents(container);
		}
		return container.getComponent();
	}
	
	/**
	 * パネルの数を返す
	 * @return パネル数
	 */
	public int getPanelCount() {
		return editorList.size();
	}
	
}
