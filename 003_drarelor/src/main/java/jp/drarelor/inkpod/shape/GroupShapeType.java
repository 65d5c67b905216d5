/*
 * Describes the shape type for group objects. getInstance hands out one shared instance,
 * registered under the name system.group. Each group object gets a GroupShape built directly.
 * Every other query gives an empty answer: plugin, label, icon, actions, menu items, public
 * IObjectShapeType, serializer and deserializer are all null, and no initial editing is required.
 * Copying prototype properties and drawing a sample do nothing.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class GroupShapeType implements ObjectShapeType<GroupObject> {

    public static final String NAME = "system.group";

    private static GroupShapeType instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GroupShapeType getInstance() {
        if (instance == null) {
            instance = new GroupShapeType();
        }

        return instance;
    }

    public Plugin<?> getPlugin() {
        return null;
    }

    /**
     * The GroupShape is made here without going through any IObjectShapeType, which matches the
     * null returned by getIObjectShapeType.
     */
    public ObjectShape<GroupObject> newObjectShape(GroupObject object) {
        return new GroupShape(object);
    }

    public void copyPrototypeProperties(ObjectShape<?> src, ObjectShape<?> dst) {}

    public String getName() {
        return NAME;
    }

    public String getLabelText() {
        return null;
    }

    public Class<GroupObject> getSupportObjectType() {
        return GroupObject.class;
    }

    public ActionDef[] getActionDefinitions() {
        return null;
    }

    public MenuItem[] getMenuItems() {
        return null;
    }

    public void drawSampleShape(Graphics g, Rectangle sampleBounds) {
    }

    public boolean isRequiredInitialEditing() {
        return false;
    }

    public Icon getIcon() {
        return null;
    }

    public IObjectShapeType getIObjectShapeType() {
        return null;
    }

    public ElementDeserializer getDeserializer(String elementName, ObjectShape<GroupObject> shape,
                                               PersistenceContext persistenceContext) {

        return null;
    }

    public ElementSerializer getSerializer(String elementName, ObjectShape<GroupObject> shape,
                                           PersistenceContext persistenceContext) {

        return null;
    }
}
