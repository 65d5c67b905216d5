/*
 * Supplies the shape type for group objects under the name system.group. It creates GroupShape
 * instances, including a sample bound to a new GroupObject. Every other part of the type contract
 * returns null, false or does nothing. One instance, created on first request, is shared through
 * getInstance.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * グループ形状を生成するための、形状タイプ情報。
 */
public class GroupShapeType
    implements ObjectShapeType< GroupObject > {

  public static final String NAME = "system.group";
  
  private static GroupShapeType instance = null;

  /**
   * Created on first call and reused afterwards. The class keeps its implicit public constructor,
   * so other instances can still be made.
   */
  public static GroupShapeType getInstance() {
    if(instance == null) {
      instance = new GroupShapeType();
    }
    return instance;
  }

  @Override
  public Plugin<?> getPlugin() {
    return null;
  }

  @Override
  public ObjectShape< GroupObject > newObjectShape(GroupObject object) {
    // Does not call setShape on the object; callers must link the object to the shape themselves,
    // as newSampleObjectShape does.
    return new GroupShape(object);
  }

  @Override
  public ObjectShape< GroupObject > newSampleObjectShape() {
    GroupObject object = new GroupObject();
    ObjectShape< GroupObject > shape = newObjectShape(object);
    // Makes the new object and its shape refer to each other, so the sample is complete without
    // further setup.
    object.setShape(shape);
    return shape;
  }

  /**
   * Group shapes carry no prototype properties here, so copying between shapes leaves dst
   * unchanged.
   */
  @Override
  public void copyPrototypeProperties(ObjectShape<?> src, ObjectShape<?> dst) {
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getLabelText() {
    return null;
  }

  @Override
  public ActionDef[] getActionDefinitions() {
    return null;
  }

  @Override
  public MenuItem[] getMenuItems() {
    return null;
  }

  @Override
  public void drawSampleShape(Graphics g, Rectangle sampleBounds) {
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public Class< GroupObject > getSupportObjectType() {
    return GroupObject.class;
  }

  /**
   * Returns false for every group shape.
   */
  public boolean isRendererReplaceable() {
    return false;
  }

  /**
   * Returns null for every tag and object, so this type offers no element deserializer.
   */
  @Override
  public ElementDeserializer getDeserializer(String shapeTagName, ObjectShape<GroupObject> object, PersistenceContext persistenceContext) {
    return null;
  }

  /**
   * Likewise returns null for every tag and object, so this type offers no serializer.
   */
  @Override
  public ElementSerializer getSerializer(String shapeTagName, ObjectShape<GroupObject> object, PersistenceContext persistenceContext) {
    return null;
  }

}
