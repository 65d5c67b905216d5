/*
 * Stand-in written for this project from its callers (EditPanel, FontSampleButton,
 * FontSampleLabel, FontPropertyEditor): the say.swing font chooser is served by no registry.
 * A panel choosing a font family, style and size with a preview, shown in a modal dialog by
 * showDialog.
 */
package say.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JFontChooser extends JComponent {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;

    private static final String[] STYLE_NAMES = {"標準", "太字", "斜体", "太字 斜体"};
    private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};

    private final JList<String> familyList;
    private final JList<String> styleList = new JList<String>(STYLE_NAMES);
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 999, 1));
    private final JLabel preview = new JLabel("AaBbCc あいうえお 漢字", JLabel.CENTER);
    private int dialogResult = ERROR_OPTION;

    public JFontChooser() {
        familyList = new JList<String>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionListener listListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updatePreview();
            }
        };
        familyList.addListSelectionListener(listListener);
        styleList.addListSelectionListener(listListener);
        sizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updatePreview();
            }
        });

        JScrollPane familyScroll = new JScrollPane(familyList);
        familyScroll.setPreferredSize(new Dimension(220, 180));
        JPanel stylePanel = new JPanel(new BorderLayout(0, 4));
        stylePanel.add(new JScrollPane(styleList), BorderLayout.CENTER);
        stylePanel.add(sizeSpinner, BorderLayout.SOUTH);

        JPanel lists = new JPanel(new GridLayout(1, 2, 8, 0));
        lists.add(titled(familyScroll, "フォント"));
        lists.add(titled(stylePanel, "スタイルとサイズ"));

        preview.setPreferredSize(new Dimension(440, 60));
        preview.setBorder(BorderFactory.createTitledBorder("プレビュー"));

        setLayout(new BorderLayout(0, 8));
        add(lists, BorderLayout.CENTER);
        add(preview, BorderLayout.SOUTH);
        setSelectedFont(new Font(Font.DIALOG, Font.PLAIN, 12));
    }

    private static JComponent titled(JComponent component, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }

    public void setSelectedFont(Font font) {
        familyList.setSelectedValue(font.getFamily(), true);
        if (familyList.getSelectedIndex() < 0) {
            // a logical font such as "Dialog" may not be among the installed families
            familyList.setSelectedValue(font.getName(), true);
        }
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i] == font.getStyle()) {
                styleList.setSelectedIndex(i);
            }
        }
        sizeSpinner.setValue(font.getSize());
        updatePreview();
    }

    /** The font of the chosen family, style and size. */
    public Font getSelectedFont() {
        String family = familyList.getSelectedValue();
        if (family == null) {
            family = Font.DIALOG;
        }
        int styleIndex = styleList.getSelectedIndex();
        int style = styleIndex < 0 ? Font.PLAIN : STYLES[styleIndex];
        return new Font(family, style, ((Number) sizeSpinner.getValue()).intValue());
    }

    private void updatePreview() {
        preview.setFont(getSelectedFont());
    }

    /** Shows the chooser in a modal dialog; OK_OPTION when a font was chosen, else CANCEL_OPTION. */
    public int showDialog(Component parent) {
        Window window = parent == null ? null
                : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = window instanceof Frame ? new JDialog((Frame) window, "フォント", true)
                : new JDialog(window, "フォント", JDialog.ModalityType.APPLICATION_MODAL);
        dialogResult = CANCEL_OPTION;
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogResult = OK_OPTION;
                dialog.setVisible(false);
            }
        });
        JButton cancel = new JButton("キャンセル");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(this, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        dialog.getContentPane().remove(this);
        dialog.dispose();
        return dialogResult;
    }
}
