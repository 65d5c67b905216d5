/*
 * Tracks, for each registered dialog field and its label, whether the value is undefined, a
 * default or modified, and enables or disables the field to match. Fields start undefined.
 * Clicking an undefined field or its label, or a value change reported by the component's own
 * listener or by a property editor, marks the field modified and enables it, but modification only
 * counts between start and stop. Components in the fixed set are skipped by enableComponent and
 * disableComponent, so disableField keeps a field off until enableField or the whole-dialog reset
 * releases it. Callers read the result through isModified, isDefault and getStatus.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import jp.drarelor.inkpod.gui.ColorSampleLabel;
import jp.drarelor.inkpod.gui.FontSampleLabel;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;

/**
 Manages the field components of a dialog.<br>
 */
public class DialogFieldManager {

    // ------------------------------------------------------------ //
    // inner class
    // ------------------------------------------------------------ //

    /**
     Status.<br>
     */
    public static class Status {
        /**
         * The three statuses are single instances with a private constructor, so they are compared
         * by identity with ==.
         */
        public static final Status MODIFIED = new Status();

        public static final Status DEFAULT_VALUE = new Status();

        public static final Status UNDEFINED = new Status();

        private Status () {
        }
    }

    /**
     Field entry.<br>
     */
    public static class FieldEntry {
        public JComponent component;

        public Component labelComponent;

        /**
         * Every new entry starts undefined until a status is set or the field is modified.
         */
        public Status status = Status.UNDEFINED;

        public FieldEntry (Component labelComponent, JComponent component) {
            this.labelComponent = labelComponent;
            this.component = component;
        }
    }




    // ------------------------------------------------------------ //
    // field
    // ------------------------------------------------------------ //

    /** Field entries by component */
    private Map<JComponent, FieldEntry> fieldMap = new HashMap<JComponent, FieldEntry> ();

    /** Whether change tracking has started */
    private boolean started = false;

    /** Components whose enabled state is fixed */
    private Set<Component> fixedStatusComponent = new HashSet<Component> ();




    // ------------------------------------------------------------ //
    // public
    // ------------------------------------------------------------ //

    /**
     Starts tracking changes.<br>
     */
    public void start () {
        started = true;
    }

    /**
     Stops tracking changes.<br>
     */
    public void stop () {
        started = false;
    }

    /**
     Returns whether change tracking has started.<br>
     */
    public boolean isStarted () {
        return started;
    }

    /**
     Adds a field.<br>
     @param label label
     @param component component
     */
    public void addComponent (Component label, JComponent component) {
        // Adding the same component again attaches a second set of listeners and replaces the
        // earlier entry, which puts its status back to undefined.
        registActivateListener(label, component);
        registModifiedListener(component);

        FieldEntry entry = new FieldEntry(label, component);
        fieldMap.put(component, entry);
    }

    /**
     Adds a field whose changes are reported by a property editor.<br>
     @param label label
     @param component component
     @param editor editor
     */
    public void addComponent (final Component label, final JComponent component, ObjectPropertyEditor editor) {
        registActivateListener(label, component);
        // For this form, the editor's property changes mark the field modified, in place of the
        // component's own listeners.
        editor.addPropertyChangeListener(new PropertyChangeListener () {
            @Override
            public void propertyChange (PropertyChangeEvent evt) {
                modified(component);
            }
        });

        FieldEntry entry = new FieldEntry(label, component);
        fieldMap.put(component, entry);
    }

    /**
     Removes a field.
     @param component component
     */
    public void removeComponent (JComponent component) {
        // The fixed state of the field and its label is cleared only for a registered component;
        // unknown components are ignored.
        FieldEntry fieldEntry = fieldMap.remove(component);
        if (fieldEntry != null) {
            fixedStatusComponent.remove(component);
            fixedStatusComponent.remove(fieldEntry.labelComponent);
        }
    }

    /**
     Fixes the enabled state of a field and its label.<br>
     */
    public void addFiexedStatusComponent (JComponent component) {
        fixedStatusComponent.add(component);

        // The component must already be registered, because its entry is used without a null check
        // to fix the label as well.
        FieldEntry fieldEntry = fieldMap.get(component);
        if (fieldEntry.labelComponent != null) {
            fixedStatusComponent.add(fieldEntry.labelComponent);
        }
    }

    /**
     Releases the fixed enabled state of a field and its label.
     */
    public void removeFiexedStatusComponent (JComponent component) {
        fixedStatusComponent.remove(component);

        // As in addFiexedStatusComponent, the entry is used without a null check, so the component
        // must be registered.
        FieldEntry fieldEntry = fieldMap.get(component);
        if (fieldEntry.labelComponent != null) {
            fixedStatusComponent.remove(fieldEntry.labelComponent);
        }
    }

    /**
     Returns whether the enabled state of a field is fixed.<br>
     */
    public boolean isFiexedStatusComponent (JComponent component) {
        return fixedStatusComponent.contains(component);
    }

    /**
     Enables a field.<br>
     */
    public void enableField (JComponent component) {
        FieldEntry fieldEntry = fieldMap.get(component);

        // The fixed status is released before enabling, because enableComponent skips
        // components that are still fixed.
        removeFiexedStatusComponent(component);
        if (fieldEntry.labelComponent != null) {
            enableComponent(fieldEntry.labelComponent);
        }
        enableComponent(fieldEntry.component);
    }

    /**
     Disables a field and fixes it disabled.<br>
     */
    public void disableField (JComponent component) {
        FieldEntry fieldEntry = fieldMap.get(component);

        // The label and field are disabled before they are fixed, because disableComponent skips
        // fixed components; fixing them first would leave them enabled.
        if (fieldEntry.labelComponent != null) {
            disableComponent(fieldEntry.labelComponent);
        }

        // A disabled field also loses any modified or default status.
        fieldEntry.status = Status.UNDEFINED;
        disableComponent(fieldEntry.component);
        addFiexedStatusComponent(component);
    }

    /**
     Registers a listener that activates the field when clicked.<br>
     */
    protected void registActivateListener (final Component label, final JComponent component) {
        MouseListener listener = new MouseAdapter () {
            @Override
            public void mouseClicked (MouseEvent e) {
                // Clicks on a fixed field are ignored, so a click cannot turn back on a field that
                // disableField has turned off.
                if (fixedStatusComponent.contains(component)) {
                    // fixed status: ignore clicks
                    return;
                }

                // A click switches only an undefined field to modified; a default or already
                // modified field keeps its status, and before start the call to modified has no
                // effect.
                if (isUndefined(component)) {
                    // undefined -> modified
                    modified(component);
                }

                //enabled
                enableComponent(label);
                enableComponent(component);
            }
        };

        if (label != null) {
            label.addMouseListener(listener);
        }

        // The listener also goes on each direct child, because a mouse click is delivered to the
        // child component under the pointer rather than to its parent.
        Component[] components = component.getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].addMouseListener(listener);
        }

        component.addMouseListener(listener);
    }

    /**
     Registers a listener that marks the field modified when its value changes.
     */
    protected void registModifiedListener (final JComponent component) {
        // Each supported component type reports value changes through its own listener; a
        // component of any other type gets no change listener and becomes modified only by a click
        // while it is undefined.
        if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            textComponent.getDocument().addDocumentListener(new DocumentListener () {
                @Override
                public void changedUpdate (DocumentEvent e) {
                    modified(component);
                }
                @Override
                public void removeUpdate (DocumentEvent e) {
                    modified(component);
                }
                @Override
                public void insertUpdate (DocumentEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) component;
            comboBox.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed (ActionEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) component;
            checkBox.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed (ActionEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof JSpinner) {
            JSpinner spinner = (JSpinner) component;
            spinner.addChangeListener(new ChangeListener () {
                @Override
                public void stateChanged (ChangeEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof JSlider) {
            JSlider slider = (JSlider) component;
            slider.addChangeListener(new ChangeListener () {
                @Override
                public void stateChanged (ChangeEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof ColorSampleLabel) {
            ColorSampleLabel label = (ColorSampleLabel) component;
            label.getColorSelectionModel().addChangeListener(new ChangeListener () {
                @Override
                public void stateChanged (ChangeEvent e) {
                    modified(component);
                }
            });
        } else if (component instanceof FontSampleLabel) {
            FontSampleLabel label = (FontSampleLabel) component;
            label.addChangeListener(new ChangeListener () {
                @Override
                public void stateChanged (ChangeEvent e) {
                    modified(component);
                }
            });
        }
    }

    /**
     Enables the component unless its status is fixed.
     */
    protected void enableComponent (Component component) {
        if (component == null) {
            return;
        }
        if (fixedStatusComponent.contains(component)) {
            return;
        }

        if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            // Text components are switched by editability rather than setEnabled; once a text
            // component is editable, its current caret is set again and it requests focus.
            if (!textComponent.isEditable()) {
                textComponent.setEditable(true);
                textComponent.setCaret(textComponent.getCaret());
                textComponent.requestFocusInWindow();
            }
        } else {
            if (!component.isEnabled()) {
                component.setEnabled(true);
            }
        }      
    }

    /**
     Disables the component unless its status is fixed.
     */
    protected void disableComponent (Component component) {
        if (component == null) {
            return;
        }
        if (fixedStatusComponent.contains(component)) {
            return;
        }

        if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            textComponent.setEditable(false);
            textComponent.setCaret(textComponent.getCaret());
            textComponent.requestFocusInWindow();
        } else {
            component.setEnabled(false);
        }
    }




    // ------------------------------------------------------------ //
    // status
    // ------------------------------------------------------------ //

    /**
     Resets all fields to undefined.
     */
    public void reset () {
        // The fixed set is cleared first so that disableComponent skips no field; labels are not
        // disabled here.
        fixedStatusComponent.clear();

        for (Map.Entry<JComponent, FieldEntry> entry: fieldMap.entrySet()) {
            FieldEntry fieldEntry = entry.getValue();
            disableComponent(fieldEntry.component);
            fieldEntry.status = Status.UNDEFINED;
        }
    }

    /**
     Resets a field to undefined.
     @param component component
     */
    public void reset (JComponent component) {
        // The component must be registered. Unlike reset(), this keeps the fixed state, so a fixed
        // field is neither disabled again nor released.
        FieldEntry fieldEntry = getEntry(component);

        disableComponent(fieldEntry.component);
        fieldEntry.status = Status.UNDEFINED;
    }

    /**
     Gets the entry of a field.
     */
    protected FieldEntry getEntry (JComponent component) {
        return fieldMap.get(component);
    }

    /**
     Sets a field to the default value status.<br>
     */
    public void setDefaultStatus (JComponent component) {
        setStatus(component, Status.DEFAULT_VALUE);
    }

    /**
     Sets the status of a field.
     */
    public void setStatus (JComponent component, Status status) {
        // Unregistered components are ignored; setting a status also enables the field and its
        // label unless they are fixed.
        if (fieldMap.containsKey(component)) {
            FieldEntry fieldEntry = getEntry(component);
            fieldEntry.status = status;
            enableComponent(fieldEntry.labelComponent);
            enableComponent(fieldEntry.component);
        }
    }

    /**
     Marks a field as modified.
     */
    public void modified (JComponent component) {
        if (!isStarted()) {
            // changes are ignored until started
            return;
        }

        if (fieldMap.containsKey(component)) {
            FieldEntry fieldEntry = getEntry(component);
            // A fixed field still has its status set to modified, but its enabled state is left as
            // it is.
            fieldEntry.status = Status.MODIFIED;
            enableComponent(fieldEntry.labelComponent);
            enableComponent(component);
        }
    }

    /**
     Returns whether a field is modified.<br>
     */
    public boolean isModified (JComponent component) {
        return (getStatus(component) == Status.MODIFIED);
    }

    /**
     Returns whether any of the fields is modified.
     */
    public boolean isModified (JComponent[] components) {
        // Returns at the first modified field; an empty array gives false.
        for (int i = 0; i < components.length; i++) {
            if (isModified(components[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     Returns whether a field has the default value status.
     */
    public boolean isDefault (JComponent component) {
        return (getStatus(component) == Status.DEFAULT_VALUE);
    }

    /**
     Returns whether a field is undefined.
     */
    public boolean isUndefined (JComponent component) {
        return (getStatus(component) == Status.UNDEFINED);
    }

    /**
     Gets the status of a field, or null if it is not registered.
     */
    public Status getStatus (JComponent component) {
        FieldEntry fieldEntry = getEntry(component);
        // An unregistered component gives null, so isModified, isDefault and isUndefined all
        // return false for it.
        if (fieldEntry == null) {
            return null;
        }

        return fieldEntry.status;
    }

    /**
     Returns whether any field is modified.
     */
    public boolean isModified () {
        // Every registered field is checked, whether or not it is fixed or enabled.
        for (FieldEntry fieldEntry: fieldMap.values()) {
            if (fieldEntry.status == Status.MODIFIED) {
                return true;
            }
        }

        return false;
    }
}
