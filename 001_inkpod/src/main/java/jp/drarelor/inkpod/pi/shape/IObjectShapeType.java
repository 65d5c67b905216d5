/*
 * Describes one shape type: its name and label text, and a factory that builds a shape for a map
 * object. It also declares copying prototype properties from one shape to another, and the model,
 * interface and implementation classes it supports. The rest covers painting a sample, its actions
 * and menu items, and the persistence object for a shape in a given context.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * Shape表現タイプを一意に定めるインターフェイス。
 *
 */
public interface IObjectShapeType {
    public String getName();

    public String getLabelText();

    public IObjectShape newObjectShape(PMapObject imObject);

    public void copyPrototypeProperties(IObjectShape from, IObjectShape to);

    public Class<? extends PMapObject> getSupportObjectType();

    public Class<? extends IObjectShape> getShapeInterfaceClass();

    public Class<? extends IObjectShape> getShapeImplementationClass();


    public void paintSampleShape(Graphics g, Rectangle sampleRect);


    public ActionDef[] getActionDefinitions();

    public MenuItem[] getMenuItems();


    public PersistenceObject getPersistenceObject(IObjectShape propertyObject, PersistenceContext context);
}
