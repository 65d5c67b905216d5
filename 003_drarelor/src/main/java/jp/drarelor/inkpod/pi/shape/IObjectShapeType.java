/*
 * Describes one kind of shape: it names and labels the kind, builds IObjectShape instances for a
 * PMapObject, copies prototype properties between shapes, and reports the model and shape classes
 * involved. It also paints a sample into a clip rectangle, supplies actions and menu items, and
 * produces a PersistenceObject for a shape within a PersistenceContext.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public interface IObjectShapeType {

	public String getName();

	public String getLabelText();

	public IObjectShape newObjectShape(PMapObject object);

	public void copyPrototypeProperties(final IObjectShape dest, final IObjectShape src);

	public Class<? extends PMapObject> getSupportObjectType();

	public Class<? extends IObjectShape> getShapeInterfaceClass();

	public Class<? extends PObjectShape> getShapePluginInterfaceClass();

	public Class<? extends IObjectShape> getShapeImplementationClass();

	public boolean isRequiredInitialEditing();

	public void paintSampleShape(final Graphics g, final Rectangle clipBounds);

	public ActionDef[] getActionDefinitions();

	public MenuItem[] getMenuItems();

	public PersistenceObject getPersistenceObject(final IObjectShape shape, final PersistenceContext context);
}
