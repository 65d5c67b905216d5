/*
 * Builds the fill editor panel and keeps its controls enabled or disabled to match the fill and
 * gradient check boxes. The constructor lays out the fields first, then adds listeners to the
 * fill, gradient and two color editors, then calls updateGradientTypePropertyEditor once. The
 * listeners and that first call all go through this one method. When gradient fill is on, it also
 * copies the two colors into the gradient type editor.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

/**
 * 塗りつぶしプロパティをまとめたエディタ
 */
public class FillPropertyGroupEditor extends
        ObjectPropertyGroupEditorSupport {

    /**
     * Holds the grid layout that the constructor fills and that getComponent returns.
     */
    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public FillPropertyGroupEditor (final ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        // The fields must be created before the listeners below, because those look up editors in
        // the table by these same property names.
        container.addField(createField(table, "fill"));
        container.addField(createField(table, "gradient"));
        container.newRow();
        container.addField(createField(table, "gradientTypeName"));
        container.newRow();
        container.addField(createField(table, "fillColor"));
        container.addField(createField(table, "fillColor2"));
        container.newRow();
        container.addField(createField(table, "fillAlpha"));

        // Each of the four listeners reruns the same update, so a change to either toggle or
        // either color updates the enabled state and the gradient colors.
        table.getPropertyEditor("fillColor").addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    updateGradientTypePropertyEditor(table);
                }
        });
        table.getPropertyEditor("fillColor2").addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    updateGradientTypePropertyEditor(table);
                }
        });
        table.getPropertyEditor("fill").addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    updateGradientTypePropertyEditor(table);
                }
        });
        table.getPropertyEditor("gradient").addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    updateGradientTypePropertyEditor(table);
                }
        });

        // Sets the starting enabled state before any editor fires a change.
        updateGradientTypePropertyEditor(table);
    }

    protected void updateGradientTypePropertyEditor(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor fillCheckEditor = table.getPropertyEditor("fill");
        ObjectPropertyEditor gradientCheckEditor = table.getPropertyEditor("gradient");
        ObjectPropertyEditor alphaEditor = table.getPropertyEditor("fillAlpha");
        // An undefined value counts as off, as does any value other than Boolean.TRUE.
        boolean fill = Boolean.TRUE.equals(fillCheckEditor.getValue()) && !fillCheckEditor.isUndefined();
        boolean gradient = Boolean.TRUE.equals(gradientCheckEditor.getValue()) && !gradientCheckEditor.isUndefined();
        ObjectPropertyEditor gradientTypeEditor = table.getPropertyEditor("gradientTypeName");
        ObjectPropertyEditor colorEditor1 = table.getPropertyEditor("fillColor");
        ObjectPropertyEditor colorEditor2 = table.getPropertyEditor("fillColor2");

        if (gradient && fill) {
            gradientCheckEditor.setEnabled(true);
            gradientTypeEditor.setEnabled(true);
            colorEditor1.setEnabled(true);
            colorEditor2.setEnabled(true);
            alphaEditor.setEnabled(true);

            Object value1 = colorEditor1.getValue();
            Object value2 = colorEditor2.getValue();

            // Enabling is already done at this point; a missing color only skips the color copy
            // below.
            if ((null == value1) || (null == value2)) return;


            // Colors are copied only when both values are Color objects and the type editor is a
            // GradientTypePropertyEditor; otherwise nothing is passed.
            if (value1 instanceof Color && value2 instanceof Color
                    && gradientTypeEditor instanceof GradientTypePropertyEditor) {
                ((GradientTypePropertyEditor) gradientTypeEditor).setColor1((Color) value1);
                ((GradientTypePropertyEditor) gradientTypeEditor).setColor2((Color) value2);
            }
        } else if (fill) {
            // Fill without gradient keeps the gradient toggle, first color and alpha usable, but
            // disables the gradient type and second color, which only matter for gradients.
            gradientCheckEditor.setEnabled(true);
            gradientTypeEditor.setEnabled(false);
            colorEditor1.setEnabled(true);
            colorEditor2.setEnabled(false);
            alphaEditor.setEnabled(true);
        } else {
            // Without fill every control is disabled, the gradient toggle included; for example
            // fill off with gradient on also lands here.
            gradientCheckEditor.setEnabled(false);
            gradientTypeEditor.setEnabled(false);
            colorEditor1.setEnabled(false);
            colorEditor2.setEnabled(false);
            alphaEditor.setEnabled(false);
        }
    }

    /**
     * Returns the container's panel, laid out once in the constructor.
     */
    @Override
    public Component getComponent() {
        return container.getComponent();
    }

}
