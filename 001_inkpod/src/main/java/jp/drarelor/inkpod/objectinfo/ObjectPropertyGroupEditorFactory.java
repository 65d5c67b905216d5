/*
 * Builds a group editor for a given editor table and group descriptor.
 */
package jp.drarelor.inkpod.objectinfo;

public interface ObjectPropertyGroupEditorFactory {
    ObjectPropertyGroupEditor createEditor(
            ObjectPropertyEditorTable propertyEditorTable,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor);
    
}
