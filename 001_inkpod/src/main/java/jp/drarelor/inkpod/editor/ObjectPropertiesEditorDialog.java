/*
 * A dialog around an ObjectPropertiesEditorPanel with OK, Cancel and Apply buttons. The show
 * methods load the targets into the panel, reset okFlag, show the dialog and then return isOK. OK
 * and Apply validate the panel fields and commit; OK also hides the dialog. Cancel hides it
 * without committing and clears okFlag, even after an Apply has already committed.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jp.drarelor.inkpod.gui.TabbedPaneKeySelector;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.DialogUtils;

/**
 * ObjectPropertiesEditorDialogはオブジェクトプロパティ編集のための
 * 編集パネルを提供するダイアログのコンポーネントです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectPropertiesEditorDialog extends JDialog {

    /**
     * Created in initContentPane; the actions, the table getters and the target setters all
     * delegate to it.
     */
    private ObjectPropertiesEditorPanel editorPanel;
    /**
     * Set by OK and Apply after a commit, and cleared by Cancel and by each show method.
     */
    private boolean                     okFlag;

    /**
     * Objectプロパティ編集ダイアログのインスタンスを構築します。
     * 
     */
    public ObjectPropertiesEditorDialog(Frame owner) {
        super(owner);
        init();
    }

    protected void init() {
        initContentPane(getContentPane());
        setTitle("プロパティ");
        setSize(500, 500);
    }

    protected void initContentPane(Container container) {
        container.setLayout(new BorderLayout(8, 8));
        // This runs from the constructor after the field initializers, so the actions used by
        // createSouthPanel already exist.
        container.add(this.editorPanel = new ObjectPropertiesEditorPanel(), BorderLayout.CENTER);
        container.add(createSouthPanel(), BorderLayout.SOUTH);
        container.validate();

        new TabbedPaneKeySelector(this, getRootPane(), this.editorPanel.getTabbedPane());
    }

    protected JComponent createSouthPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
        JButton okButton = new JButton(this.okAction);
        // OK and Cancel cannot take focus, so clicking them leaves focus in the editor panel;
        // Apply can take focus.
        okButton.setFocusable(false);
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(this.cancelAction);
        cancelButton.setMnemonic('C');
        cancelButton.setFocusable(false);
        buttonPanel.add(cancelButton);
        JButton applyButton = new JButton(this.applyAction);
        applyButton.setMnemonic('A');
        buttonPanel.add(applyButton);

        // Enter triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);

        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Escape runs the cancel action whenever focus is anywhere inside the dialog.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-dialog");
        getRootPane().getActionMap().put("cancel-dialog", cancelAction);

        return buttonPanel;
    }

    private Action okAction = new AbstractAction("   OK   ") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // When validation fails, the dialog stays open and okFlag is left as it was.
            if (!doValidation())
                return;
            ObjectPropertiesEditorDialog.this.okFlag = true;
            ObjectPropertiesEditorDialog.this.editorPanel.commit();
            setVisible(false);
        }
    };

    private Action cancelAction = new AbstractAction(" Cancel ") {
        @Override
        public void actionPerformed(ActionEvent e) {
            ObjectPropertiesEditorDialog.this.okFlag = false;
            setVisible(false);
        }
    };

    private Action applyAction = new AbstractAction("   Apply   ") {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!doValidation())
                return;
            // Apply commits but leaves the dialog open.
            ObjectPropertiesEditorDialog.this.okFlag = true;
            ObjectPropertiesEditorDialog.this.editorPanel.commit();
        }
    };

    public boolean doValidation() {
        return this.editorPanel.validateFields();
    }

    /**
     * オブジェクトプロパティのダイアログボックス表示でOKボタンが
     * 選択された場合はtrueが、それ以外の場合はfalseを返します。
     * 
     */
    public boolean isOK() {
        return this.okFlag;
    }

    public ObjectPropertyEditorTable getObjectPropertyEditorTable() {
        return this.editorPanel.getObjectPropertyEditorTable();

    }

    public ObjectPropertyEditorTable getShapePropertyEditorTable() {
        return this.editorPanel.getShapePropertyEditorTable();
    }

    public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
        this.editorPanel.setTargetObjectList(model, objectList);
    }

    public void setTargetShapeList(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) throws ObjectIntrospectorException {
        this.editorPanel.setTargetShapeList(model, shapeList);
    }

    public void disableNoFormatProperties() {
        this.editorPanel.disableNoFormatProperties();
    }

    public boolean showEditorDialog(MapModel model, List<MapObject> objectList) {
        try {
            setTargetObjectList(model, objectList);
            // Reset before showing, so a dialog reused from an earlier OK does not report true
            // until it is committed again.
            this.okFlag = false;
            setLocationRelativeTo(getOwner());
            // The minimum size is fixed to a copy of the preferred size at the time of showing.
            setMinimumSize(new Dimension(getPreferredSize()));

            setVisible(true);

            return isOK();
        }
        catch (ObjectIntrospectorException e) {
            e.printStackTrace(System.err);
            DialogUtils.showExceptionDialog(this, e);
        }
        return false;
    }

    public boolean showShapeEditorDialog(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) {
        try {
            setTargetShapeList(model, shapeList);
            this.okFlag = false;
            setLocationRelativeTo(getOwner());
            setMinimumSize(new Dimension(getPreferredSize()));
            setVisible(true);

            return isOK();
        }
        catch (ObjectIntrospectorException e) {
            e.printStackTrace(System.err);
            DialogUtils.showExceptionDialog(this, e);
        }
        return false;
    }

    /**
     * Shows whatever targets were set earlier through setTargetObjectList or setTargetShapeList.
     */
    public boolean showDialog() {
        this.okFlag = false;
        setLocationRelativeTo(getOwner());
        setMinimumSize(new Dimension(getPreferredSize()));
        setVisible(true);

        return isOK();
    }

    public boolean isModified() {
        return this.editorPanel.isModified();
    }

}
