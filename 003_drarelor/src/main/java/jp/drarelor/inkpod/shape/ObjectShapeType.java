/*
 * Describes one kind of shape for map objects of type T. It gives the name and label, a factory
 * that makes a shape for an object, and copying of prototype properties. It also supplies UI
 * extras such as actions, menu items, an icon and sample drawing, plus its plugin, its public
 * IObjectShapeType, and per-element XML serializers and deserializers.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public interface ObjectShapeType<T extends MapObject<T>> {

    public String getName();
    public String getLabelText();

    /**
     * The wrapper implementation hands this off to the user's IObjectShapeType and then wraps the
     * result.
     */
    public ObjectShape<T> newObjectShape(T object);

    public void copyPrototypeProperties(ObjectShape<?> src, ObjectShape<?> dst);

    public Class<T> getSupportObjectType();

    public ActionDef[] getActionDefinitions();

    public MenuItem[] getMenuItems();

    public void drawSampleShape(Graphics g, Rectangle sampleBounds);

    public boolean isRequiredInitialEditing();

    public Icon getIcon();

    public Plugin<?> getPlugin();

    public IObjectShapeType getIObjectShapeType();

    public ElementDeserializer getDeserializer(String elementName, ObjectShape<T> shape,
                                               PersistenceContext persistenceContext);

    public ElementSerializer getSerializer(String elementName, ObjectShape<T> shape,
                                           PersistenceContext persistenceContext);
}
