/*
 * Property editor that lets the user pick the schema type of a map object from a combo box. The
 * outer class forwards every ObjectPropertyEditor call to an inner DelegateEditor. The inner
 * editor holds the combo box and keeps its editable and enabled state in line with the editor
 * flags. The choices come from createTypeModel. An object, or a group whose class set is exactly
 * RelationObject, gets relation types that are still allowed between its end objects. Any other
 * object gets the schema's non-abstract object types, or just its current type when the model has
 * no schema.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.ObjectType;
import jp.drarelor.inkpod.schema.RelationType;

/**
 * Type property editor for schema type of MapObject.
 *
 *
 */
public class SchemaTypePropertyEditor implements ObjectPropertyEditor {

    private ObjectPropertyEditor delegateEditor;

    /**
     * Constructor.
     *
     * @param object
     */
    public SchemaTypePropertyEditor(Object object) {
        // The delegate calls createTypeModel from its constructor, so a subclass override of
        // createTypeModel runs before the subclass's own fields are initialised.
        delegateEditor = new DelegateEditor(object);
    }

    /**
     * This method and the ones below only forward to the delegate, which holds all state.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    public String getAsText() {
        return delegateEditor.getAsText();
    }

    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }

    public Object getObject() {
        return delegateEditor.getObject();
    }

    public Object getValue() {
        return delegateEditor.getValue();
    }

    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }

    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }

    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }

    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }

    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }

    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }

    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    /**
     * Delegate editor.
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JComboBox comboBox;

        public DelegateEditor(Object object) {
            super(object, SchemaTypePropertyEditor.this);
            setObject(object);
            // The combo box must exist before setEditable and setEnabled below run, because their
            // overrides call updateState, which uses it.
            comboBox = new JComboBox(SchemaTypePropertyEditor.this.createTypeModel((MapObject)getObject()));
            comboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object selected = comboBox.getSelectedItem();
                    // Null-safe comparison, so the value changes only when the selection really
                    // differs. Calling super.setValue skips this class's setValue, so the combo
                    // box is not reselected from inside its own event.
                    if (selected == null ? getValue() != null : !selected.equals(getValue())) {
                        DelegateEditor.super.setValue(selected);
                    }
                }
            });
            // The combo box never accepts typed text; only the listed types can be chosen.
            setEditable(false);

            MapSchema schema = ((MapObject)getObject()).getModel().getSchema();
            // With no schema the editor starts disabled, although the model may still list the
            // current type.
            setEnabled(schema != null);
        }

        @Override
        public Component getCustomEditor() {
            return comboBox;
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setAsText(String text) {
            setValue(text);
        }

        @Override
        public void setValue(Object value) {
            super.setValue(value);
            // Keeps the combo box selection in step when the value is set from outside rather than
            // through the combo box.
            comboBox.setSelectedItem(value);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            updateState();
        }

        @Override
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
        }

        @Override
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        protected void updateState() {
            // An undefined value disables the combo box and stops editing, whatever the other
            // flags say.
            comboBox.setEditable(isEditabled() && !isUndefined());
            comboBox.setEnabled(isEnabled() && !isUndefined());
        }
    }

    /**
     * Create type selection model.
     *
     * @param object
     * @return
     */
    protected ComboBoxModel createTypeModel(MapObject<?> object) {
        Set<Class<?extends MapObject>> classSet = object.getObjectClassSet();
        boolean hasRelationType = classSet.contains(RelationObject.class);
        // Only a class set that is exactly {RelationObject} gets relation types. For example, a
        // group holding relations and other objects gets the object type list.
        if (hasRelationType && classSet.size() == 1) {
            return createRelationTypeModel(object);
        } else {
            return createObjectTypeModel(object);
        }
    }

    /**
     * Create type selection model for normal object.
     *
     * @param object
     * @return
     */
    protected ComboBoxModel createObjectTypeModel(MapObject object) {
        MapObject defaultObj = null;
        // A group takes its default type from the first object that the flat iterator yields, or
        // from the group itself when the iterator is empty.
        if (object instanceof GroupObject) {
            GroupObject groupObject = (GroupObject)object;
            FlatObjectListIterator objectListIterator = new FlatObjectListIterator(groupObject.getGroupList());
            if (objectListIterator.hasNext()) {
                defaultObj = objectListIterator.next();
            } else {
                defaultObj = object;
            }
        } else {
            defaultObj = object;
        }

        ObjectType[] types;
        MapSchema schema = object.getModel().getSchema();
        if (schema == null) {
            // Without a schema the only choice offered is the object's current type, or nothing at
            // all when it has none.
            if (defaultObj.getType() != null) {
                types = new ObjectType[] {new ObjectType(null, defaultObj.getType())};
            } else {
                types = new ObjectType[0];
            }
        } else {
                ObjectType[] allTypes = schema.getObjectTypes();
                List<ObjectType> typeList = new ArrayList<ObjectType>();
                for (int i = 0; i < allTypes.length; i++) {
                    // Abstract types are left out, so they can never be chosen.
                    if (!allTypes[i].isAbstract()) {
                        typeList.add(allTypes[i]);
                    }
                }
                types = typeList.toArray(new ObjectType[typeList.size()]);
        }
        // Sorting relies on the natural ordering of ObjectType.
        Arrays.sort(types);

        String[] selectList = new String[types.length + 1];
        int selectedIndex = 0;

        // Index 0 is always the empty entry. It stays selected when the default object's type
        // matches no listed type, for example when the type is null.
        selectList[0] = "";
        for (int i = 1; i < selectList.length; i++) {
            selectList[i] = types[i - 1].getType();
            // Example: sorted types A, B give ["", "A", "B"], and a default type "B" selects index
            // 2.
            if (selectList[i].equals(defaultObj.getType())) {
                selectedIndex = i;
            }
        }

        ComboBoxModel model = new DefaultComboBoxModel(selectList);
        model.setSelectedItem(selectList[selectedIndex]);

        return model;
    }

    /**
     * Create type selection model for relation object.
     *
     * @param object
     * @return
     */
    protected ComboBoxModel createRelationTypeModel(MapObject object) {
        RelationObject[] relationObjects = objectToRelationObjects(object);
        // An object with no relations gets an empty model with nothing selected.
        if (relationObjects == null) {
            return new DefaultComboBoxModel();
        }
        Set<RelationObject> relationObjectSet = new HashSet<RelationObject>(Arrays.asList(relationObjects));
        Set<String> typeSet = new HashSet<String>();

        MapModel model = object.getModel();
        MapSchema schema = model.getSchema();

        ArrayList<String> selectList = new ArrayList<String>();
        // Without a schema the list stays empty, even for relations that already have a type.
        if (schema != null) {
            for (int relationIndex = 0; relationIndex < relationObjects.length; relationIndex++) {
                RelationObject relObj = relationObjects[relationIndex];
                // Each relation's current type is listed first. typeSet drops duplicates, so
                // first-seen order is kept across all relations.
                if (relObj.getType() != null && !typeSet.contains(relObj.getType())) {
                    selectList.add(relObj.getType());
                    typeSet.add(relObj.getType());
                }

                MapObject startObject = relObj.getStartObject();
                MapObject terminalObject = relObj.getEndObject();

                if (startObject != null && terminalObject != null) {
                    RelationType[] types = schema.getRelationTypesByObjectType(startObject.getType(),
                        terminalObject.getType());

                    for (int i = 0; i < types.length; i++) {
                        // The validator's count gets the set of relations being edited. A type is
                        // offered only while that count stays below the type's maximum.
                        int count = model.getValidator().countRelation(model, startObject, types[i], relationObjectSet);
                        int max = types[i].getMax();

                        // Example: if type "y" has max 2 and the count is 2, it is skipped, while
                        // "x" with max 1 and count 0 is added.
                        if (count < max && !typeSet.contains(types[i].getType())) {
                            selectList.add(types[i].getType());
                            typeSet.add(types[i].getType());
                        }
                    }
                }
            }
        }

        String[] list = selectList.toArray(new String[selectList.size()]);
        ComboBoxModel comboBoxModel = new DefaultComboBoxModel(list);

        if (list.length > 0) {
            // The first entry, normally the first relation's own type, starts selected.
            comboBoxModel.setSelectedItem(list[0]);
        }

        return comboBoxModel;
    }

    private RelationObject[] objectToRelationObjects(MapObject object) {
        if (object instanceof RelationObject) {
            return new RelationObject[] {(RelationObject)object};
        } else if (object instanceof GroupObject) {
            GroupObject groupObject = (GroupObject)object;
            List<MapObject> relationObjectList = new ArrayList<MapObject>();
            // Only the group's direct children are checked, unlike the flat iterator used for
            // object types, so relations inside nested groups are not collected.
            Iterator it = groupObject.getGroupList().iterator();
            while (it.hasNext()) {
                MapObject childObject = (MapObject)it.next();
                if (childObject instanceof RelationObject) {
                    relationObjectList.add(childObject);
                }
            }

            // Null, not an empty array, tells createRelationTypeModel to return an empty model.
            if (relationObjectList.isEmpty()) {
                return null;
            }

            return relationObjectList.toArray(new RelationObject[relationObjectList.size()]);
        }
        return null;
    }

}
