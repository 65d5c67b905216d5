/*
 * Property editor that shows tags as free text and adds or edits tags on the selected map objects.
 * Typing into the text field fires a "value" event through the PlainTextDocument listener, and
 * getValue returns the raw text. One button opens a TagEditorDialog over the map objects; the add
 * button prompts for whitespace-separated tags and appends them to every map object inside one
 * EditorTransaction. Both actions work on getMapObjectList, which keeps only the MapObject entries
 * from getObjects(). updateState maps the enabled, editable and undefined flags onto the field and
 * the buttons.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.TagEditorDialog;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.editors.PlainTextDocument;
import jp.drarelor.inkpod.pi.shape.editors.PlainTextEvent;
import jp.drarelor.inkpod.pi.shape.editors.PlainTextListener;
import jp.drarelor.widget.PopupMenuAppender;
import jp.drarelor.widget.WidgetMaker;

public class TagPropertyEditor extends ObjectPropertyEditorSupport {

    private JPanel panel;
    /**
     * Created with the field so the constructor can attach the document and listeners before the
     * panel is laid out.
     */
    private JTextField textField = new JTextField();
    private JButton editButton;
    private JButton addButton;

    public TagPropertyEditor(Object object) {
        PlainTextDocument document = new PlainTextDocument();
        // Each text update is turned into a "value" property event.
        document.addPlainTextListener(new PlainTextListener() {

            @Override
            public void textUpdated(PlainTextEvent event) {
                firePropertyChangeEvent("value");
            }
        });
        textField.setDocument(document);
        textField.addMouseListener(new PopupMenuAppender(textField));
        textField.setFocusable(true);
        panel = new JPanel();
        panel.setLayout(new BorderLayout(1, 1));
        panel.add(textField, BorderLayout.CENTER);

        Icon addIcon = new ImageIcon(WidgetMaker.getImage(panel, "icons/add.png"));

        JPanel buttonPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        // The glue is added first in the row, so under the X-axis BoxLayout it takes the spare
        // width and pushes the buttons to the right edge.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
        buttonPanel.setLayout(boxLayout);
        buttonPanel.add(editButton =
                new JButton(new AbstractAction("タグを編集") {

            @Override
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        }));
        buttonPanel.add(Box.createHorizontalStrut(2));
        buttonPanel.add(addButton = new JButton(new AbstractAction("", addIcon) {

            @Override
            public void actionPerformed(ActionEvent e) {
                add();
            }
        }));
        panel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Opens a document-modal TagEditorDialog owned by the window that holds the panel, passing a
     * freshly built list of the map objects.
     */
    public void edit() {
        Window window = SwingUtilities.getWindowAncestor(panel);
        TagEditorDialog dialog = new TagEditorDialog(window, Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.showDialog(getMapObjectList());
    }
    /**
     * Splits on runs of whitespace, so "a  b\tc" gives a, b and c; input made only of spaces gives
     * an empty array.
     */
    private static Pattern TAG_SPLITTER = Pattern.compile("\\s+");

    /**
     * Cancelling the prompt returns null and an empty entry gives "", and neither adds anything.
     */
    public void add() {
        String value = JOptionPane.showInputDialog(panel,
                "追加するタグを入力してください。\r\nスペース区切りで一括で入力できます。");
        if ( value != null && !value.isEmpty() ) {
            String[] tags = TAG_SPLITTER.split(value);
            add(tags);
        }
    }

    /**
     * Does nothing for no tags or no map objects; otherwise one transaction begun on the first
     * object wraps the additions to all of them, and endEdit runs in finally so the transaction
     * closes even if addTag throws.
     */
    public void add(String[] tags) {
        if ( tags.length == 0 ) {
            return;
        }

        List<MapObject<?>> objectList = getMapObjectList();
        if ( objectList.isEmpty() ) {
            return;
        }

        EditorTransaction tx = EditorTransaction.begin(objectList.get(0));
        try {
            for ( MapObject<?> obj : objectList ) {
                obj.addTag(tags);
            }
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Builds a new list on each call; entries of getObjects() that are not MapObject are skipped,
     * so the list may be empty.
     */
    public List<MapObject<?>> getMapObjectList() {
        List<MapObject<?>> objectList = new ArrayList<MapObject<?>>();
        for ( Object o : getObjects() ) {
            if ( o instanceof MapObject ) {
                objectList.add((MapObject) o);
            }
        }
        return objectList;
    }

    /**
     * Each call adds another listener, so handlers accumulate; only left clicks on the text field
     * run them.
     */
    public void registActivatedHandler(final Runnable handler) {
        MouseListener listener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if ( SwingUtilities.isLeftMouseButton(e) ) {
                    handler.run();
                }
            }
        };
        textField.addMouseListener(listener);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return panel;
    }

    @Override
    public void setAsText(String text) {
        setValue(text);
    }

    /**
     * A null value throws NullPointerException at toString. The caret and scroll offset survive
     * the replacement: a caret at 8 before setting "ab" ends at 2.
     */
    @Override
    public void setValue(Object value) {
        int pos = textField.getCaretPosition();
        int scrollOffset = textField.getScrollOffset();
        textField.setText(value.toString());
        pos = Math.min(pos, textField.getText().length());
        pos = Math.max(pos, 0);
        textField.setCaretPosition(pos);
        textField.setScrollOffset(scrollOffset);
    }

    @Override
    public Object getValue() {
        // Returns the text as typed, not a parsed list of tags.
        return textField.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        updateState();
    }

    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    /**
     * An undefined value disables the field entirely, while the buttons follow only the enabled
     * and editable flags, so they stay usable for an undefined value.
     */
    protected void updateState() {
        textField.setEditable(isEnabled() && isEditabled() && !isUndefined());
        textField.setEnabled(isEnabled() && !isUndefined());
        editButton.setEnabled(isEnabled() && isEditabled());
        addButton.setEnabled(isEnabled() && isEditabled());
    }
}
