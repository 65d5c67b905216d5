/*
 * Groups the triangle frame properties for the object property editor table. The constructor only
 * forwards to the support class, and addComponents puts one field into the given container: the
 * one the support class returns for the name "direction".
 */
package jp.drarelor.inkpod.extshape.triangle;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * Property group editor for triangle frame attributes.
 */
public class TriangleShapeFramePropertyGroupEditor
	extends ObjectPropertyGroupEditorSupport {

    /**
     * Constructor
     * @param propertyEditorTable Parent container
     * @param propertyGroupDescriptor Group descriptor
     */
    public TriangleShapeFramePropertyGroupEditor(
	ObjectPropertyEditorTable propertyEditorTable,
	ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
	super(propertyEditorTable, propertyGroupDescriptor);
    }
    
    public void addComponents(PropertyEditorContainer container) {
	container.addField(getField("direction"));
    }


}
