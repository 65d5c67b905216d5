/*
 * Shows one site's packages in a modal dialog whose table has a check box column followed by name,
 * version and description, and lets an install action work on the checked rows.
 * setPackageEntryList fills the table with every row checked, and getSelectedEntries reads the
 * checked rows back in table order. The install button stays hidden until setInstallAction gives
 * it a non-null action, and the close button only hides the dialog.
 */
package jp.drarelor.updater.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;

/**
 * Lists the packages of an update site with a check box each; the install action works on the
 * checked ones ({@link #getSelectedEntries()}).
 */
public class PackageEntryListDialog extends JDialog {
    private final JLabel messageLabel = new JLabel();
    private final EntryTableModel tableModel = new EntryTableModel();
    private final JButton installButton = new JButton();
    private UpdateSite updateSite;

    public PackageEntryListDialog(Frame owner) throws IOException {
        super(owner, true);
        JTable table = new JTable(tableModel);
        // Caps the check box column at 40 pixels so the text columns take the rest of the width.
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(480, 200));

        JButton cancelButton = new JButton(new AbstractAction("閉じる") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(installButton);
        buttonPanel.add(cancelButton);
        // Hidden until setInstallAction supplies an action, so a list without one offers only
        // closing.
        installButton.setVisible(false);

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
    }

    /** Shows the entries, all checked. */
    public void setPackageEntryList(UpdateSite updateSite, List<PackageEntry> entries) {
        this.updateSite = updateSite;
        tableModel.setEntries(entries);
    }

    public UpdateSite getUpdateSite() {
        return updateSite;
    }

    public List<PackageEntry> getSelectedEntries() {
        return tableModel.getSelectedEntries();
    }

    public void setInstallAction(Action action) {
        installButton.setAction(action);
        installButton.setVisible(action != null);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    /**
     * entries and selected are parallel lists of equal size: index i of each matches table row i.
     */
    private static class EntryTableModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"", "名前", "バージョン", "説明"};
        private List<PackageEntry> entries = new ArrayList<PackageEntry>();
        private List<Boolean> selected = new ArrayList<Boolean>();

        void setEntries(List<PackageEntry> entries) {
            // Copies the caller's list so later changes to it do not alter the rows;
            // fireTableDataChanged lets the table redraw with the new row count.
            this.entries = new ArrayList<PackageEntry>(entries);
            this.selected = new ArrayList<Boolean>();
            for (int i = 0; i < entries.size(); i++) {
                selected.add(Boolean.TRUE);
            }
            fireTableDataChanged();
        }

        List<PackageEntry> getSelectedEntries() {
            List<PackageEntry> list = new ArrayList<PackageEntry>();
            for (int i = 0; i < entries.size(); i++) {
                // Example: three rows with the second unchecked give a new list of the first and
                // third entries.
                if (selected.get(i)) {
                    list.add(entries.get(i));
                }
            }
            return list;
        }

        public int getRowCount() {
            return entries.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Boolean.class makes JTable draw and edit column 0 as a check box.
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // From the table, edits arrive only for column 0, so the value is the check box's
            // Boolean.
            selected.set(row, (Boolean) value);
            fireTableCellUpdated(row, column);
        }

        public Object getValueAt(int row, int column) {
            PackageEntry entry = entries.get(row);
            switch (column) {
            case 0: return selected.get(row);
            case 1: return entry.getPackageProperties().getPackageName();
            case 2: return entry.getVersion().toString();
            // Column 3, the last one, holds the description.
            default: return entry.getDescription();
            }
        }
    }
}
