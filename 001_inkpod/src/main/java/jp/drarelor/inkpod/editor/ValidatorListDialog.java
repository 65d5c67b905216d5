/*
 * Modal dialog that lets the user tick which validators are enabled for a map model. The list
 * model is built from the collection and the model's current enabled ids. okAction then writes the
 * ticked state back to the model for each validator in the collection, inside one editor
 * transaction, and hides the dialog.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.drarelor.inkpod.gui.AbstractModalDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.ModelValidator;

/**
 * VALIDATION の対象を選択するための対話型画面です。
 *
 */
public class ValidatorListDialog extends AbstractModalDialog
{
    public ValidatorListDialog(Frame owner, ModelValidatorCollection validatorCollection,
                               MapModel model) {
        super(owner);
        this.setTitle("バリデーターの選択");
        this.validatorCollection = validatorCollection;
        this.model = model;
        this.init();
        this.setSize(400, 300);
    }

    protected Component createMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 3));
        // The list model is stored in listModel so okAction can read the ticked ids later.
        ValidatorList list =
            new ValidatorList(this.listModel =
                              new ValidatorListModel(this.validatorCollection, this.model));
        JPanel centralPanel = new JPanel();
        centralPanel.setLayout(new BorderLayout());
        centralPanel.setBorder
            (BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                BorderFactory.createRaisedBevelBorder()));
        centralPanel.add(list, BorderLayout.CENTER);
        panel.add(centralPanel, BorderLayout.CENTER);
        panel.setBackground(this.getBackground());
        return panel;
    }

    protected void okAction() {
        // All add and remove calls share one transaction, which is ended in the finally block even
        // if one of them throws.
        EditorTransaction trans = EditorTransaction.begin(this.model);
        try {
            Set<String> enabledSet = this.listModel.getEnabledValidatorSet();
            for (ModelValidator validator : this.validatorCollection.getValidatorList()) {
                String id = validator.getId();
                // Ids in the collection that are not ticked are removed, so each validator ends up
                // matching its checkbox; ids outside the collection are left untouched.
                if (enabledSet.contains(id)) {
                    this.model.addEnabledValidatorId(id);
                } else {
                    this.model.removeEnabledValidatorId(id);
                }
            }
        } finally {
            trans.endEdit();
        }
        this.setVisible(false);
    }

    private ValidatorListModel listModel;
    private ModelValidatorCollection validatorCollection;
    private MapModel model;
}
