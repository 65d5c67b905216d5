/*
 * Shows an ObjectPropertiesEditorPanel in a dialog whose buttons depend on modality: a modal
 * dialog gets OK, Cancel and Apply, and a modeless one gets a single close button. Each show
 * method resets okFlag, passes any targets to the panel, centres and sizes the window, then calls
 * setVisible(true). For a modal dialog that call blocks until a button hides the window, so the
 * isOK result read afterwards reflects the user's choice. OK and Apply commit only after the
 * panel's validation passes. Cancel, close and the title-bar close dispose the panel's editor
 * without committing.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.DialogUtils;

public class ObjectPropertiesEditorDialog extends JDialog
{
    private ObjectPropertiesEditorPanel editorPanel;
    
    /**
     * Set true by OK or Apply and back to false by Cancel or on each showing, so Apply followed by Cancel
     * reports false although the edits were committed.
     */
    private boolean okFlag;
    
    /**
     * If validation fails the dialog stays open with nothing committed. Otherwise the flag is set
     * before the commit, and the window is hidden without disposing the panel.
     */
    private Action okAction = new AbstractAction("   OK   ") {
        public void actionPerformed(ActionEvent e) {
            if (!doValidation()) return;
            
            okFlag = true;
            editorPanel.commit();
            setVisible(false);
        }
    };

    /**
     * Hiding comes before disposal, so a blocked modal show call resumes with okFlag already
     * false. No commit runs on this path.
     */
    private Action cancelAction = new AbstractAction(" Cancel ") {
        public void actionPerformed(ActionEvent e) {
            okFlag = false;
            setVisible(false);
            editorPanel.dispose();
        }
    };

    /**
     * Commits exactly as OK does but leaves the dialog visible for further edits.
     */
    private Action applyAction = new AbstractAction("   Apply   ") {
        public void actionPerformed(ActionEvent e) {
            if (!doValidation()) return;
            
            okFlag = true;
            editorPanel.commit();
        }
    };

    /**
     * Wired only into modeless dialogs. It leaves okFlag alone, so a modeless show reports
     * whatever an earlier reset left, normally false.
     */
    private Action closeAction = new AbstractAction(" 閉じる ") {
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            editorPanel.dispose();
        }
    };
    
    /**
     * Every constructor calls init after super, so isModal() already reflects the requested
     * modality when createSouthPanel picks the buttons.
     */
    public ObjectPropertiesEditorDialog(Frame owner, boolean modal) {
        super(owner, modal);
        init();
    }

    public ObjectPropertiesEditorDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        init();
    }

    public ObjectPropertiesEditorDialog(Window owner, ModalityType modality) {
        super(owner, modality);
        init();
    }

    /**
     * The 500x500 size is only an initial size; each show method later raises the minimum to the
     * preferred size. The title-bar close disposes the panel but does not touch okFlag, so the
     * result is false unless Apply ran during that showing.
     */
    protected void init() {
        initContentPane(getContentPane());
        setTitle("プロパティ");
        
        setSize(500, 500);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent me) {
                editorPanel.dispose();
            }
        });
    }
    
    /**
     * editorPanel is created here, during construction, and every delegating method below relies
     * on it being set. TabbedPaneKeySelector is built with this dialog, its root pane and the
     * panel's tabbed pane; no reference to it is kept.
     */
    protected void initContentPane(Container container) {
        container.setLayout(new BorderLayout(8, 8));
        container.add(editorPanel = new ObjectPropertiesEditorPanel(), BorderLayout.CENTER);
        container.add(createSouthPanel(), BorderLayout.SOUTH);
        container.validate();
        
        new TabbedPaneKeySelector(this, getRootPane(), editorPanel.getTabbedPane());
    }

    /**
     * Enter fires the default button (OK, or close in modeless mode). Escape is bound in the root
     * pane's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so it runs cancel or close whenever focus is
     * anywhere inside the dialog.
     */
    protected JComponent createSouthPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
        
        if (isModal()) {
            JButton okButton = new JButton(okAction);
            // OK and Cancel are made unfocusable so that clicking them leaves focus in the editor
            // field. Apply stays focusable.
            okButton.setFocusable(false);
            buttonPanel.add(okButton);

            JButton cancelButton = new JButton(cancelAction);
            cancelButton.setMnemonic('C');
            cancelButton.setFocusable(false);
            buttonPanel.add(cancelButton);

            JButton applyButton = new JButton(applyAction);
            applyButton.setMnemonic('A');
            buttonPanel.add(applyButton);
            
            getRootPane().setDefaultButton(okButton);
            
            InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-dialog");
            getRootPane().getActionMap().put("cancel-dialog", cancelAction);
        } else {
            JButton closeButton = new JButton(closeAction);
            closeButton.setFocusable(false);
            buttonPanel.add(closeButton);

            getRootPane().setDefaultButton(closeButton);
            
            InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-dialog");
            getRootPane().getActionMap().put("close-dialog", closeAction);
        }
        
        return buttonPanel;
    }
    
    /**
     * Returns the panel's result directly; false stops OK and Apply before any commit.
     */
    public boolean doValidation() {
        return editorPanel.validateFields();
    }
    
    public boolean isOK() {
        return okFlag;
    }
    
    public ObjectPropertiesEditorPanel getEditorPanel() {
        return editorPanel;
    }
    
    /**
     * An ObjectIntrospectorException from the panel propagates unchanged; the show methods catch
     * it.
     */
    public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
        editorPanel.setTargetObjectList(model, objectList);
    }
    
    public void setTargetShapeList(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) throws ObjectIntrospectorException {
        editorPanel.setTargetShapeList(model, shapeList);
    }
    
    public void disableNoFormatProperties() {
        editorPanel.disableNoFormatProperties();
    }
    
    //----------------------------------------------------------------------------
    // ダイアログ表示
    
    public boolean showEditorDialog(MapModel model, List<MapObject> objectList) {
        // okFlag is reset first so a previous OK cannot leak into this result. If introspection
        // fails, the trace is printed, an exception dialog is shown, and false is returned without
        // the editor ever appearing.
        try {
            okFlag = false;
            setTargetObjectList(model, objectList);
            setLocationRelativeTo(getOwner());
            setMinimumSize(new Dimension(getPreferredSize()));
            setVisible(true);
            return isOK();
        } catch (ObjectIntrospectorException e) {
            e.printStackTrace(System.err);
            DialogUtils.showExceptionDialog(this, e);
            return false;
        }
    }
    
    /**
     * Same sequence as showEditorDialog, but loads shapes through setTargetShapeList.
     */
    public boolean showShapeEditorDialog(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) {
        try {
            okFlag = false;
            setTargetShapeList(model, shapeList);
            setLocationRelativeTo(getOwner());
            setMinimumSize(new Dimension(getPreferredSize()));
            setVisible(true);
            return isOK();
        } catch (ObjectIntrospectorException e) {
            e.printStackTrace(System.err);
            DialogUtils.showExceptionDialog(this, e);
            return false;
        }
    }
    
    /**
     * Shows whatever targets the panel already holds, without reloading them.
     */
    public boolean showDialog() {
        okFlag = false;
        setLocationRelativeTo(getOwner());
        setMinimumSize(new Dimension(getPreferredSize()));
        setVisible(true);
        return isOK();
    }
    
    public boolean isModified() {
        return editorPanel.isModified();
    }
    
}
