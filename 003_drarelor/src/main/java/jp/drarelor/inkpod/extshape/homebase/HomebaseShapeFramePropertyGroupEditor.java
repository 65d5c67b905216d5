/*
 * Builds the "Frame" group of the homebase shape's property editor, placing a single field, looked
 * up by the property name "direction", into the container; triangle size and tip position are not
 * edited in this group.
 */
package jp.drarelor.inkpod.extshape.homebase;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * HomebaseShapeFramePropertyGroupEditor is a editor of "Frame" group in
 * HomebaseShape editor.
 *
 *
 */
public class HomebaseShapeFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport
{
    /**
     * Constructs HomebaseShapeFramePropertyGroupEditor instance.
     */
    public HomebaseShapeFramePropertyGroupEditor(ObjectPropertyEditorTable objectPropertyEditor,
                                                 ObjectPropertyGroupDescriptor groupDescriptor)
    {
        super(objectPropertyEditor, groupDescriptor);
    }


    /**
     * Add component to container.
     */
    public void addComponents(PropertyEditorContainer container)
    {
        // getField is inherited from ObjectPropertyGroupEditorSupport and is keyed by the property
        // name string.
        container.addField(getField("direction"));
    }
}
