/*
 * Lays out the frame and fill property editors in a grid and keeps their enabled states consistent
 * with the checkbox values. The constructor builds the panel, then registers listeners on
 * drawFrame, fill, gradient, fillColor and fillColor2, then runs each update method once so the
 * initial state matches the current values. Frame line editors depend only on drawFrame, while the
 * fill editors follow a three-way rule on fill and gradient. When both are on, the two fill
 * colours are also pushed into a GradientTypePropertyEditor. An undefined checkbox counts as off,
 * which disables the editors that depend on it.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.gui.PropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class FramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

  /**
   * Created by the field initializer, which runs before the constructor body, so buildPanel can
   * fill it.
   */
  private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();
  
  public FramePropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
    super(table, propertyGroupDescriptor);

    // The table must already hold every key used below; the listeners are attached to the editors
    // it returns.
    buildPanel(table, container);
    
    // 外枠の色・線幅の有効・無効を外枠の描画チェックボックスの状態に連動させる
    table.getPropertyEditor("drawFrame").addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
        updateFramePropertyEditorStatus(table);
      }
    });
    // Run once by hand, since the listener only reacts to later changes.
    updateFramePropertyEditorStatus(table);

    // 塗りつぶしや、グラデーションUIの状態に連動するようにする
    table.getPropertyEditor("fillColor").addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
        updateGradientTypePropertyEditor(table);
      }
    });
    table.getPropertyEditor("fillColor2").addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
        updateGradientTypePropertyEditor(table);
      }
    });
    table.getPropertyEditor("fill").addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
        updateGradientTypePropertyEditor(table);
      }
    });
    table.getPropertyEditor("gradient").addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        updateGradientTypePropertyEditor(table);
      }
    });
    
    // Sets the starting state of the fill and gradient editors before any change event arrives.
    updateGradientTypePropertyEditor(table);
  }

  /**
   * Seven rows, each begun by newRow: drawFrame alone, then line colour and width, line type and
   * frame alpha, fill and gradient, gradient type, the two fill colours, and fill alpha.
   */
  protected void buildPanel(ObjectPropertyEditorTable propertyEditors, PropertyEditorContainer container) {

    // 枠の描画，線の色，太さ，種類
    container.addField(createField(propertyEditors, "drawFrame"));
    container.newRow();
    container.addField(createField(propertyEditors, "lineColor"));
    container.addField(createField(propertyEditors, "lineWidth"));
    container.newRow();
    container.addField(createField(propertyEditors, "lineType"));
    container.addField(createField(propertyEditors, "frameAlpha"));

    // 塗りつぶし、グラデーションのON/OFF
    container.newRow();
    container.addField(createField(propertyEditors, "fill"));
    container.addField(createField(propertyEditors, "gradient"));

    // グラデーションの種類
    container.newRow();
    container.addField(createField(propertyEditors, "gradientTypeName"));

    // 塗りつぶし色(グラデーションの場合は始点の色)
    container.newRow();
    container.addField(createField(propertyEditors, "fillColor"));
    // グラデーションの終了点の色
    container.addField(createField(propertyEditors, "fillColor2"));
    
    container.newRow();
    container.addField(createField(propertyEditors, "fillAlpha"));
  }

  /**
   * 外枠プロパティの表示・非表示状態(有効・無効)を更新します．
   */
  protected void updateFramePropertyEditorStatus(ObjectPropertyEditorTable propertyEditorTable) {
    
    ObjectPropertyEditor drawFrameCheckEditor = propertyEditorTable.getPropertyEditor("drawFrame");
    ObjectPropertyEditor lineColorEditor = propertyEditorTable.getPropertyEditor("lineColor");
    ObjectPropertyEditor lineWidthEditor = propertyEditorTable.getPropertyEditor("lineWidth");
    ObjectPropertyEditor lineTypeEditor = propertyEditorTable.getPropertyEditor("lineType");
    ObjectPropertyEditor alphaEditor = propertyEditorTable.getPropertyEditor("frameAlpha");

    // True only for a definite Boolean.TRUE; null, false or an undefined mixed value all disable
    // the four line editors.
    boolean drawFrame = Boolean.TRUE.equals(drawFrameCheckEditor.getValue()) &&
                        !drawFrameCheckEditor.isUndefined();
    
    lineColorEditor.setEnabled(drawFrame);
    lineWidthEditor.setEnabled(drawFrame);
    lineTypeEditor.setEnabled(drawFrame);
    alphaEditor.setEnabled(drawFrame);
  }
  

  /**
   * 塗りつぶし描画・塗りつぶしの色・グラデーション描画・グラデーションの種類の編集UIの表示・非表示状態を更新します．
   *
   * @param propertyEditorTable 編集UIテーブル
   */
  protected void updateGradientTypePropertyEditor(ObjectPropertyEditorTable propertyEditorTable) {

    ObjectPropertyEditor fillCheckEditor = propertyEditorTable.getPropertyEditor("fill");
    ObjectPropertyEditor gradientCheckEditor = propertyEditorTable.getPropertyEditor("gradient");
    ObjectPropertyEditor alphaEditor = propertyEditorTable.getPropertyEditor("fillAlpha");

    // Both flags follow the drawFrame rule, so an undefined checkbox reads as false.
    boolean fill = Boolean.TRUE.equals(fillCheckEditor.getValue()) &&
                        !fillCheckEditor.isUndefined();

    boolean gradient = Boolean.TRUE.equals(gradientCheckEditor.getValue()) &&
                       !gradientCheckEditor.isUndefined();

    ObjectPropertyEditor gradientTypeEditor = propertyEditorTable.getPropertyEditor("gradientTypeName");
    ObjectPropertyEditor colorEditor1 = propertyEditorTable.getPropertyEditor("fillColor");
    ObjectPropertyEditor colorEditor2 = propertyEditorTable.getPropertyEditor("fillColor2");

    
    // Example: fill true and gradient false skips this branch and takes the next, enabling the
    // gradient checkbox, fillColor and fillAlpha while disabling the gradient type and fillColor2.
    if (gradient && fill) {
      gradientCheckEditor.setEnabled(true);
      gradientTypeEditor.setEnabled(true);
      colorEditor1.setEnabled(true);
      colorEditor2.setEnabled(true);
      alphaEditor.setEnabled(true);

      // グラデーションタイプ(枠を表示していない場合にも)のアイコンに
      // その時点の塗りつぶし色を反映させる
      Object value1 = colorEditor1.getValue();
      Object value2 = colorEditor2.getValue();
      // The colours are copied only when both are present Colors and the editor is a
      // GradientTypePropertyEditor; the early return skips only that copy, since the enabled
      // states are already set.
      if (value1 == null || value2 == null) {
        return;
      }

      if (value1 instanceof Color && value2 instanceof Color) {
        if (gradientTypeEditor instanceof GradientTypePropertyEditor) {
          ((GradientTypePropertyEditor)gradientTypeEditor).setColor1((Color)value1);
          ((GradientTypePropertyEditor)gradientTypeEditor).setColor2((Color)value2);
        }
      }
    }
    else if (fill) {
      gradientCheckEditor.setEnabled(true);
      gradientTypeEditor.setEnabled(false);
      colorEditor1.setEnabled(true);
      colorEditor2.setEnabled(false);
      alphaEditor.setEnabled(true);
    }
    else {
      gradientCheckEditor.setEnabled(false);
      gradientTypeEditor.setEnabled(false);
      colorEditor1.setEnabled(false);
      colorEditor2.setEnabled(false);
      alphaEditor.setEnabled(false);
    }

  }
  
  @Override
  public Component getComponent() {
    // Returns the component of the container built once in the constructor.
    return container.getComponent();
  }
}
