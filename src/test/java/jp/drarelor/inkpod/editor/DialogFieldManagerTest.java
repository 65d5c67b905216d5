/*
 * Checks that enabling a field in DialogFieldManager after disabling it turns on both the field
 * and the label registered with it.
 */
package jp.drarelor.inkpod.editor;

import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.Test;

public class DialogFieldManagerTest {

    @Test
    public void enableFieldTurnsADisabledFieldAndItsLabelBackOn() {
        DialogFieldManager manager = new DialogFieldManager();
        JLabel label = new JLabel("bold");
        JCheckBox field = new JCheckBox();
        manager.addComponent(label, field);

        // Disabling first makes the asserts observe enableField undoing it, not the components'
        // initial state.
        manager.disableField(field);
        manager.enableField(field);

        assertTrue(field.isEnabled());
        assertTrue(label.isEnabled());
    }
}
