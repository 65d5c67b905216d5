/*
 * A group editor for frame and fill properties. It lays their fields out in rows and keeps each
 * field's enabled state in step with the drawFrame, fill and gradient checkboxes. The constructor
 * adds change listeners to drawFrame, fillColor, fillColor2, fill and gradient, and then runs each
 * update method once so the starting state matches the loaded values. The frame-line fields depend
 * only on drawFrame. The fill fields depend on fill and gradient, and when both are on, the two
 * fill colours are passed into the gradient type editor so that its samples are drawn with them.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 枠と内部塗りグループのエディターです。
 */
public class FramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public FramePropertyGroupEditor(ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        // Any change to drawFrame re-runs the check that enables or disables the frame-line
        // editors.
        table.getPropertyEditor(propertyGroupDescriptor, "drawFrame").addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateFramePropertyEditorStatus(table);
                    }
                }
        );
        // Listeners only react to later changes, so this first call sets the frame fields' state
        // from the values already loaded.
        updateFramePropertyEditorStatus(table);
        // Colour changes also go through the gradient update, because that is where fillColor and
        // fillColor2 are copied into the gradient type editor for its samples.
        table.getPropertyEditor(propertyGroupDescriptor, "fillColor").addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateGradientTypePropertyEditor(table);
                    }
                }
        );
        table.getPropertyEditor(propertyGroupDescriptor, "fillColor2").addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateGradientTypePropertyEditor(table);
                    }
                }
        );
        table.getPropertyEditor(propertyGroupDescriptor, "fill").addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateGradientTypePropertyEditor(table);
                    }
                }
        );
        table.getPropertyEditor(propertyGroupDescriptor, "gradient").addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateGradientTypePropertyEditor(table);
                    }
                }
        );
        // This is the first pass for the fill group, matching the frame call above, so the fill
        // fields start out consistent before any event arrives.
        updateGradientTypePropertyEditor(table);
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        // Each newRow closes a row, giving seven rows: drawFrame; line colour and width; line type
        // and frame alpha; fill and gradient; gradient type; the two fill colours; and fill alpha.
        container.addField(getField("drawFrame"));
        container.newRow();
        container.addField(getField("lineColor"));
        container.addField(getField("lineWidth"));
        container.newRow();
        container.addField(getField("lineType"));
        container.addField(getField("frameAlpha"));
        container.newRow();
        container.addField(getField("fill"));
        container.addField(getField("gradient"));
        container.newRow();
        container.addField(getField("gradientTypeName"));
        container.newRow();
        container.addField(getField("fillColor"));
        container.addField(getField("fillColor2"));
        container.newRow();
        container.addField(getField("fillAlpha"));
        container.newRow();
    }

    /**
     * Line colour, width, type and frame alpha are enabled only when the drawFrame editor holds
     * Boolean.TRUE and is not undefined. A null value, a non-Boolean value or an undefined state
     * all count as off and disable the four editors.
     */
    protected void updateFramePropertyEditorStatus(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor drawFrameCheckEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "drawFrame");
        ObjectPropertyEditor lineColorEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "lineColor");
        ObjectPropertyEditor lineWidthEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "lineWidth");
        ObjectPropertyEditor lineTypeEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "lineType");
        ObjectPropertyEditor alphaEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "frameAlpha");

        boolean drawFrame = Boolean.TRUE.equals(drawFrameCheckEditor.getValue())
                && (! drawFrameCheckEditor.isUndefined());

        lineColorEditor.setEnabled(drawFrame);
        lineWidthEditor.setEnabled(drawFrame);
        lineTypeEditor.setEnabled(drawFrame);
        alphaEditor.setEnabled(drawFrame);
    }

    /**
     * Picks one of three states. With fill and gradient both on, all five fill editors are
     * enabled. With fill on and gradient off, the gradient checkbox, first colour and alpha stay
     * enabled, while the gradient type and second colour are disabled. With fill off, all five are
     * disabled, including the gradient checkbox.
     */
    protected void updateGradientTypePropertyEditor(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor fillCheckEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "fill");
        ObjectPropertyEditor gradientCheckEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "gradient");
        ObjectPropertyEditor alphaEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "fillAlpha");

        // Each checkbox counts as on only when its value is Boolean.TRUE and it is not undefined;
        // anything else counts as off.
        boolean fill = Boolean.TRUE.equals(fillCheckEditor.getValue())
                && (!fillCheckEditor.isUndefined());
        boolean gradient = Boolean.TRUE.equals(gradientCheckEditor.getValue())
                && (!gradientCheckEditor.isUndefined());

        ObjectPropertyEditor gradientTypeEditor = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "gradientTypeName");
        ObjectPropertyEditor colorEditor1 = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "fillColor");
        ObjectPropertyEditor colorEditor2 = table.getPropertyEditor(
                getPropertyGroupDescriptor(), "fillColor2");

        if (gradient && fill) {
            gradientCheckEditor.setEnabled(true);
            gradientTypeEditor.setEnabled(true);
            colorEditor1.setEnabled(true);
            colorEditor2.setEnabled(true);
            alphaEditor.setEnabled(true);

            Object value1 = colorEditor1.getValue();
            Object value2 = colorEditor2.getValue();
            // The enable changes above have already been applied at this point, so a missing
            // colour only skips the sample colour update and leaves the previous colours in place.
            if (value1 == null || value2 == null) {
                return;
            }

            // Colours are passed on only when both values are Colors and the type editor really is
            // a GradientTypePropertyEditor; its setters repaint the sample straight away.
            if (value1 instanceof Color && value2 instanceof Color
                    && (gradientTypeEditor instanceof GradientTypePropertyEditor)) {
                ((GradientTypePropertyEditor)gradientTypeEditor).setColor1((Color)value1);
                ((GradientTypePropertyEditor)gradientTypeEditor).setColor2((Color)value2);
            }

        } else if (fill) {
            gradientCheckEditor.setEnabled(true);
            gradientTypeEditor.setEnabled(false);
            colorEditor1.setEnabled(true);
            colorEditor2.setEnabled(false);
            alphaEditor.setEnabled(true);
        } else {
            gradientCheckEditor.setEnabled(false);
            gradientTypeEditor.setEnabled(false);
            colorEditor1.setEnabled(false);
            colorEditor2.setEnabled(false);
            alphaEditor.setEnabled(false);
        }
    }

}
