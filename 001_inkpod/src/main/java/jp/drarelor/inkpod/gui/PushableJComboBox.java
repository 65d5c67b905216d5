/*
 * A JComboBox whose editable face is a PushableComboBoxButton instead of a text field. The combo
 * is made editable with a private ComboBoxEditor that supplies the button as the editor component
 * and forwards each setItem to it. A BasicComboPopup is created only so its JList can be passed to
 * renderers. A listener on the renderer property hands each new renderer to the button, and
 * setModel sizes the button from the widest and tallest model element.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class PushableJComboBox
  extends JComboBox {
  private ComboPopup dummyComboPopup;
  private PushableComboBoxEditor editor;

  public PushableJComboBox() {
    super();
    // The popup must exist before the editor is built, because the editor constructor reads its
    // list.
    dummyComboPopup = new BasicComboPopup( this );
    setEditor( editor = new PushableComboBoxEditor() );
    setEditable( true );
    addPropertyChangeListener( "renderer", new PropertyChangeListener() {
        public void propertyChange( final PropertyChangeEvent evt ) {
          editor.getButton().setRenderer( getRenderer() );
        }
      } );
  }

  public JButton getButton() {
    return editor.getButton();
  }

  /**
   * データモデルを設定する。
   *
   * @param newModel 新たに設定するデータモデル
   */
  public void setModel( final ComboBoxModel newModel ) {
    super.setModel( newModel );
    // JComboBox's own constructor calls setModel before this class's fields are assigned, so
    // editor is still null then and the sizing is skipped.
    if ( newModel != null && editor != null ) {
      ListCellRenderer renderer = getRenderer();
      int count = newModel.getSize();
      int width = 0;
      int height = 0;
      // Example: items rendered at 40x16 and 70x14 give a width of 70 and a height of 16, before
      // the button insets are added.
      for ( int i = 0; i < count; ++i ) {
        Object value = newModel.getElementAt( i );
        Component c = renderer.getListCellRendererComponent( dummyComboPopup.getList(),
                                                             value, i, false, false );
        c.setFont( getFont() );
        Dimension size = c.getPreferredSize();
        width = Math.max( width, size.width );
        height = Math.max( height, size.height );
      }
      Insets insets = getButton().getInsets();
      getButton().setPreferredSize( new Dimension(
                                      width + insets.left + insets.right,
                                      height + insets.top + insets.bottom
                                    ) );
      getButton().setMaximumSize( new Dimension(
                                      width + insets.left + insets.right,
                                      height + insets.top + insets.bottom
                                    ) );
      // The combo's maximum width is capped at its preferred width while its maximum height is
      // kept, so layouts that stretch to maximum size do not widen it.
      Dimension maximumSize = getMaximumSize();
      Dimension preferredSize = getPreferredSize();
      setMaximumSize( new Dimension( preferredSize.width, maximumSize.height ) );
    }
  }

  private class PushableComboBoxEditor
    implements ComboBoxEditor {
    private PushableComboBoxButton button;
    private Object item;

    public PushableComboBoxEditor() {
      button = new PushableComboBoxButton( dummyComboPopup.getList(), renderer );
      button.setFocusPainted( false );
      button.setBorder( null );
      button.setBackground( getBackground() );
      button.setForeground( getForeground() );
    }


    public PushableComboBoxButton getButton() {
      return button;
    }

    public Component getEditorComponent() {
      return button;
    }

    /**
     * Listeners are dropped, so this editor never sends action events to the combo box.
     */
    public void addActionListener( final ActionListener l ) {
      // 何もしない。
    }

    public void removeActionListener( final ActionListener l ) {
      // 何もしない。
    }

    public Object getItem() {
      return item;
    }

    public void setItem( final Object item ) {
      button.setItem( item );
      this.item = item;
    }

    public void selectAll() {
      // 何もしない。
    }
  }

}
