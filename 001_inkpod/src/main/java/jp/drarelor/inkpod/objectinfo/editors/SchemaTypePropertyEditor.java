/*
 * Supplies a property editor that lets the user choose a schema type for a drawing object from a
 * combo box. The outer class hands each of its editor calls to an inner DelegateEditor. That inner
 * editor builds its combo box once, at construction, from a model made by createTypeModel, and
 * writes the user's choices back as the property value. The model lists either relation types or
 * object types, depending on the classes of the edited object; for a group, its children are
 * examined. The combo box starts enabled only when the object's map model has a schema.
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

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.ObjectType;
import jp.drarelor.inkpod.schema.RelationType;

public class SchemaTypePropertyEditor
    implements ObjectPropertyEditor
{
  /**
   * Assigned once in the constructor and never replaced; every public method of the outer class
   * forwards to it.
   */
  private ObjectPropertyEditor delegateEditor;

  public SchemaTypePropertyEditor(Object object) {
    delegateEditor = new DelegateEditor(object);
  }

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

  protected class DelegateEditor
      extends ObjectPropertyEditorSupport
  {

    private JComboBox comboBox;

    public DelegateEditor(Object object) {
      super(object, SchemaTypePropertyEditor.this);
      setObject(object);
      // The argument is cast to DrawObject here, so a non-drawing object fails with a
      // ClassCastException. The combo box must exist before the setEditable and setEnabled calls
      // below, because their overrides call updateState, which touches it.
      comboBox = new JComboBox(createTypeModel((DrawObject) getObject()));
      comboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object selected = comboBox.getSelectedItem();
          // The value is written only when the selection actually differs, null included. When
          // setValue moves the combo selection, the resulting action event then finds equal values
          // and does nothing, so the two cannot feed each other in a loop.
          if (selected == null ? getValue() != null : !selected.equals(getValue())) {
            // Calls the superclass setter directly rather than this class's setValue, so the combo
            // box is not reselected from inside its own listener.
            DelegateEditor.super.setValue(selected);
          }
        }
      });
      setEditable(false);
      MapSchema schema = ((DrawObject) getObject()).getModel().getSchema();
      setEnabled(schema != null);
    }

    public Component getCustomEditor() {
      return comboBox;
    }

    public boolean supportsCustomEditor() {
      return true;
    }

    public void setAsText(String text) {
      // The text is used as the value itself, so it selects a model entry only when it equals one
      // of the type strings.
      setValue(text);
    }

    public void setValue(Object value) {
      super.setValue(value);
      // Runs after the value is stored, so the action event this may fire compares against the new
      // value and is ignored.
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
      // An undefined value overrides both flags; with enabled true and undefined true, the combo
      // box is disabled and not editable.
      comboBox.setEditable(isEditabled() && !isUndefined());
      comboBox.setEnabled(isEnabled() && !isUndefined());
    }
  }

  // relation types are offered only when every selected object is a relation
  protected ComboBoxModel createTypeModel(DrawObject<?> object) {
    Set<Class<? extends DrawObject>> classSet = object.getObjectClassSet();
    boolean hasRelationType = classSet.contains(RelationObject.class);
    // For example, a class set of just {RelationObject} gives relation types, while
    // {RelationObject, GroupObject} gives object types.
    if (hasRelationType && classSet.size() == 1) {
      return createRelationTypeModel(object);
    } else {
      return createObjectTypeModel(object);
    }
  }

  protected ComboBoxModel createObjectTypeModel(DrawObject object) {
    DrawObject defaultObj = null;
    // For a group, the preselected type comes from the first object in the flattened group list;
    // an empty group falls back to the group itself.
    if (object instanceof GroupObject) {
      GroupObject groupObject = (GroupObject) object;
      FlatObjectListIterator objectListIterator =
          new FlatObjectListIterator(groupObject.getGroupList());
      if (objectListIterator.hasNext()) {
        defaultObj = objectListIterator.next();
      } else {
        defaultObj = object;
      }
    } else {
      defaultObj = object;
    }

    MapSchema schema = object.getModel().getSchema();

    ObjectType[] types;
    // With no schema, the only type offered is the object's current type, if it has one.
    if (schema == null) {
      if (defaultObj.getType() != null) {
        types = new ObjectType[]{
          new ObjectType(null, defaultObj.getType())};
      } else {
        types = new ObjectType[0];
      }
    } else {
      ObjectType[] allTypes = schema.getObjectTypes();
      List<ObjectType> typeList = new ArrayList<ObjectType>();
      for (int i = 0; i < allTypes.length; i++) {
        // Abstract types are left out, so they cannot be chosen.
        if (!allTypes[i].isAbstract()) {
          typeList.add(allTypes[i]);
        }
      }
      types = typeList.toArray(new ObjectType[typeList.size()]);
    }
    // Sorted in ObjectType's natural order before the names are copied out.
    Arrays.sort(types);
    String[] selectList = new String[types.length + 1];
    int selectedIndex = 0;
    // Index 0 is a blank entry, which stays selected when no type matches. For example, types A
    // and B with default type B give the list "", A, B with index 2 selected.
    selectList[0] = "";
    for (int i = 1; i < selectList.length; i++) {
      selectList[i] = types[i - 1].getType();
      if (selectList[i].equals(defaultObj.getType())) {
        selectedIndex = i;
      }
    }
    ComboBoxModel model = new DefaultComboBoxModel(selectList);
    model.setSelectedItem(selectList[selectedIndex]);

    return model;
  }

  /**
   * Offers each selected relation's current type, followed by every schema type allowed between
   * its two ends that has not reached its maximum, with duplicates removed in first-seen order.
   */
  protected ComboBoxModel createRelationTypeModel(DrawObject object) {
    RelationObject[] relationObjects = objectToRelationObjects(object);
    // Null means the object is neither a relation nor a group with relation children, so the combo
    // box is empty.
    if (relationObjects == null) {
      return new DefaultComboBoxModel();
    }

    Set<RelationObject> relationObjectSet =
        new HashSet<RelationObject>(Arrays.asList(relationObjects));
    Set<String> typeSet = new HashSet<String>();

    RelationObject relObj;
    RelationType[] types;
    MapModel model = object.getModel();
    MapSchema schema = model.getSchema();

    ArrayList<String> selectList = new ArrayList<String>();
    // Without a schema the list stays empty; unlike the object case, even the current types are
    // not offered.
    if (schema != null) {
      for (int i = 0; i < relationObjects.length; i++) {
        relObj = (RelationObject) relationObjects[i];
        if (relObj.getType() != null) {
          if (!typeSet.contains(relObj.getType())) {
            selectList.add(relObj.getType());
            typeSet.add(relObj.getType());
          }
        }
        DrawObject startObject = relObj.getStartObject();
        DrawObject terminalObject = relObj.getEndObject();
        // Schema types are looked up only when both ends are connected; a relation with a missing
        // end adds only its own type.
        if (startObject != null && terminalObject != null) {
          types = schema.getRelationTypesByObjectType(startObject.getType(),
              terminalObject.getType());
          for (int j = 0; j < types.length; j++) {
            int count = model.getValidator().countRelation(model, startObject,
                types[j], relationObjectSet);
            int max = types[j].getMax();
            // A type is offered only while its counted relations stay below its maximum; with max
            // 1 and count 1 it is skipped.
            if (count < max) {
              if (!typeSet.contains(types[j].getType())) {
                selectList.add(types[j].getType());
                typeSet.add(types[j].getType());
              }
            }
          }
        }
      }
    }

    String[] list = selectList.toArray(new String[selectList.size()]);
    ComboBoxModel comboBoxModel = new DefaultComboBoxModel(list);
    if (list.length > 0) {
      // The first entry is preselected; it is the first relation's own type whenever that relation
      // has one.
      comboBoxModel.setSelectedItem(list[0]);
    }
    return comboBoxModel;
  }

  /**
   * Only direct children of a group are checked, not nested groups. The result is null rather than
   * an empty array when no relation is found.
   */
  private RelationObject[] objectToRelationObjects(DrawObject object) {
    if (object instanceof RelationObject) {
      return new RelationObject[]{(RelationObject) object};
    } else if (object instanceof GroupObject) {
      GroupObject groupObject = (GroupObject) object;
      List<DrawObject> relationObjectList = new ArrayList<DrawObject>();
      Iterator it = groupObject.getGroupList().iterator();
      while (it.hasNext()) {
        DrawObject childObject = (DrawObject) it.next();
        if (childObject instanceof RelationObject) {
          relationObjectList.add(childObject);
        }
      }
      if (relationObjectList.isEmpty()) {
        return null;
      }
      return relationObjectList.toArray(
          new RelationObject[relationObjectList.size()]);
    } else {
      return null;
    }
  }
}
