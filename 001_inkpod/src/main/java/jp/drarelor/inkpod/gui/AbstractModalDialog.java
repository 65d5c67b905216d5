/*
 * Modal dialog base that lays out a subclass-supplied main panel above a right-aligned OK/Cancel
 * row and records which button closed it. Subclasses call init after construction; it builds the
 * two actions first, then the content pane, whose button panel wires those actions to the buttons,
 * the Enter default button and the Escape key. OK sets the ok flag and hands control to okAction,
 * while Cancel clears the flag and disposes the dialog, so a caller reads isOk once the modal show
 * returns.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 基本的なモーダルダイアログ<br>
 * モーダルダイアログの表示(OK/Cancel ボタンを所有)<br>
 * このダイアログはモーダルです<br>
 */

public abstract class AbstractModalDialog extends JDialog{
  private Action okAction;
  private Action cancelAction;
  
  private boolean ok = false;
  private boolean imeControl = true;
  
  
  public AbstractModalDialog(Frame owner) {
    super(owner, true);
  }
  
  
  public AbstractModalDialog(Dialog owner) {
    super(owner, true);
  }
  
  
  public AbstractModalDialog(Window owner, ModalityType modalityType) {
    super(owner, modalityType);
  }
  
  
  /**
   * None of the constructors call this, so a subclass must call it itself once the fields its
   * createMainPanel needs are set.
   */
  protected void init() {  
    initAction();
    // Must follow initAction: createButtonPanel builds its buttons from the two actions, which are
    // null until initAction runs.
    initContentPane(getContentPane());
  }
  
  
  protected void initAction() {
    okAction = new AbstractAction("  OK  ") {
      public void actionPerformed(ActionEvent e) {
        ok = true;
        // OK does not close the dialog by itself; the subclass's okAction decides whether and when
        // to close.
        okAction();
      }
    };
    
    cancelAction = new AbstractAction(" Cancel ") {
      public void actionPerformed(ActionEvent e) {
        ok = false;
        close(); 
      }
    };
  }
  
  
  protected void initContentPane(Container container) {
    container.setLayout(new BorderLayout(5, 3));
    
    container.add(createMainPanel(), BorderLayout.CENTER);
    container.add(createButtonPanel(), BorderLayout.SOUTH);
  }
  
  
  protected abstract Component createMainPanel();
  
  
  protected JComponent createButtonPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
    
    JButton okButton = new JButton(okAction);
    getRootPane().setDefaultButton(okButton);
    panel.add(okButton);
    
    JButton cancelButton = new JButton(cancelAction);
    panel.add(cancelButton);
    
    InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Escape pressed anywhere inside the dialog runs the same cancel action as the Cancel button.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-dialog");
    getRootPane().getActionMap().put("cancel-dialog", cancelAction);
    
    return panel;
  }
  
  
  public void setInputMethodControlEnabled(boolean enable) {
    imeControl = enable;
  }
  
  
  public boolean isInputMethodControlEnabled() {
    return imeControl;
  }
  
  
  protected Action getOKAction() {
    return okAction;
  }
  
  
  protected Action getCancelAction() {
    return cancelAction;
  }
  
  
  protected abstract void okAction();
  
  
  protected void setOk(boolean ok) {
    this.ok = ok;
  }
  
  
  public boolean isOk() {
    return ok;
  }
  
  
  public void close() {
    dispose();
  }
  
  
}
