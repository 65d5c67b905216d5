/*
 * Contract for collecting label/editor pairs, optionally spanning columns and rows, in rows split
 * by newRow(), and for returning the Swing component that shows them. In the GridBag
 * implementation, layout() places the queued fields and getComponent() calls it once.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;

/**
 * ObjectEditorFieldを管理するためのインターフェースクラス。
 *
 */
public interface PropertyEditorContainer {

    void addField(ObjectEditorField field);
    
    void addField(ObjectEditorField field, int span);
    
    void addField(ObjectEditorField field, int colSpan, int rowSpan);
    
    void addField(Component labelComponent, Component component);
    
    void addField(Component labelComponent, Component component, int span);
    
    void addField(Component labelComponent, Component component, int colSpan, int rowSpan);
    
    void newRow();
    
    void layout();
    
    Component getComponent();
}
