/*
 * Lays out the "object" property group on a grid: the id alone on the first row, creator and
 * updater on the second, and creation and update times on the third. Each field comes from
 * createField on the given editor table. The container is built once in the constructor, and
 * getComponent returns its component.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.Component;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class DrawObjectInfoPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

	private GridBagPropertyEditorContainer container;
	
	public DrawObjectInfoPropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		super(table, propertyGroupDescriptor);
		container = new GridBagPropertyEditorContainer();
		container.addField(createField(table, "id"));
		container.newRow();
		container.addField(createField(table, "createUser"));
		container.addField(createField(table, "updateUser"));
		container.newRow();
		container.addField(createField(table, "createTime"));
		container.addField(createField(table, "updateTime"));
	}
	
	@Override
	public Component getComponent() {
		return this.container.getComponent();
	}
}
