/*
 * Builds a modal two-tab dialog: one tab lists the installed packages from the update service, the
 * other lists the update sites, each with buttons acting on the selected row. The rows of each
 * table line up by index with the packages or sites list that refresh() fills at construction and
 * again whenever the service notifies its change listener. The button handlers pass the selected
 * item to the service and send any IOException to showDialogOnEventDispatchThread, which
 * subclasses implement. The search button fetches the enabled sites on a SwingWorker thread, then
 * opens one PackageEntryListDialog per site that offers new or newer packages, each wired to a
 * DefaultUpdateAction.
 */
package jp.drarelor.updater.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import jp.drarelor.updater.PackageStatus;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.site.UpdateSiteDescriptor;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * Manages the installed packages (disable, enable, remove) and the update sites (add, remove,
 * disable), and finds the packages the sites offer that are new or newer than the installed
 * ones. Failures are shown by {@link #showDialogOnEventDispatchThread(Throwable)}.
 */
public abstract class AbstractUpdateServiceDialog extends JDialog implements UpdateServiceDialog {
    private final UpdateService updateService;
    private final DefaultTableModel packageModel = readOnlyModel("名前", "バージョン", "状態");
    private final DefaultTableModel siteModel = readOnlyModel("URL", "状態");
    private final JTable packageTable = new JTable(packageModel);
    private final JTable siteTable = new JTable(siteModel);
    /**
     * Parallel to packageModel's rows, index for index; refresh() replaces it as a whole, so
     * selectedPackage() reads the same snapshot the table shows.
     */
    private List<PackageStatus> packages = new ArrayList<PackageStatus>();
    /**
     * Parallel to siteModel's rows: the main site first when present, then the sub-sites.
     */
    private List<UpdateSiteDescriptor> sites = new ArrayList<UpdateSiteDescriptor>();

    public AbstractUpdateServiceDialog(Frame owner, UpdateService updateService)
            throws IOException, VersionFormatException {
        // Modal, so showDialog() blocks its caller until the close button hides the dialog.
        super(owner, "アプリケーション管理", true);
        this.updateService = updateService;

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("アプリケーション", createPanel(packageTable, new JButton[] {
            new JButton(new AbstractAction("有効/無効") {
                public void actionPerformed(ActionEvent e) {
                    toggleSelectedPackage();
                }
            }),
            new JButton(new AbstractAction("削除") {
                public void actionPerformed(ActionEvent e) {
                    removeSelectedPackage();
                }
            }),
            new JButton(new AbstractAction("新しいアプリを探す") {
                public void actionPerformed(ActionEvent e) {
                    findPackages();
                }
            }),
        }));
        tabs.addTab("更新サイト", createPanel(siteTable, new JButton[] {
            new JButton(new AbstractAction("追加") {
                public void actionPerformed(ActionEvent e) {
                    addSite();
                }
            }),
            new JButton(new AbstractAction("削除") {
                public void actionPerformed(ActionEvent e) {
                    removeSelectedSite();
                }
            }),
            new JButton(new AbstractAction("有効/無効") {
                public void actionPerformed(ActionEvent e) {
                    toggleSelectedSite();
                }
            }),
        }));
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closePanel.add(new JButton(new AbstractAction("閉じる") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }));
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(tabs, BorderLayout.CENTER);
        content.add(closePanel, BorderLayout.SOUTH);
        setContentPane(content);

        // Keeps the tables in step with the service: adding, removing and toggling sites do not
        // call refresh() themselves and rely on this listener to redraw.
        updateService.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });
        // Fills the tables at construction; the listener covers later changes.
        refresh();
        pack();
    }

    /** Shows the failure to the user. */
    protected abstract void showDialogOnEventDispatchThread(Throwable t);

    protected UpdateService getUpdateService() {
        return updateService;
    }

    public JDialog getJDialog() {
        return this;
    }

    public void showDialog() {
        setVisible(true);
    }

    /**
     * Cells refuse editing, so a double click cannot change a row's text; the model starts with
     * zero rows and refresh() adds them.
     */
    private static DefaultTableModel readOnlyModel(String... columns) {
        return new DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /**
     * GridLayout(0, 1, 0, 4) stacks the buttons in one column with 4 pixels between them; placing
     * that column at NORTH of a BorderLayout keeps the buttons at their preferred height instead
     * of stretching them to the table's height.
     */
    private static JPanel createPanel(JTable table, JButton[] buttons) {
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(480, 240));
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        JPanel east = new JPanel(new BorderLayout());
        east.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        east.add(buttonPanel, BorderLayout.NORTH);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(east, BorderLayout.EAST);
        return panel;
    }

    /** Reads the packages and sites again into the tables. */
    protected void refresh() {
        packages = updateService.getPackages();
        // Clears the old rows first so repeated refreshes do not duplicate them.
        packageModel.setRowCount(0);
        for (PackageStatus status : packages) {
            packageModel.addRow(new Object[] {status.getName(), status.getVersion().toString(),
                    status.isDisabled() ? "無効" : "有効"});
        }
        // The main site, when present, becomes row 0 and the sub-sites follow in the order the
        // service returns them; a null from either getter is skipped.
        sites = new ArrayList<UpdateSiteDescriptor>();
        if (updateService.getMainUpdateSiteDescriptor() != null) {
            sites.add(updateService.getMainUpdateSiteDescriptor());
        }
        UpdateSiteDescriptor[] subSites = updateService.getSubUpdateSiteDescriptors();
        if (subSites != null) {
            for (UpdateSiteDescriptor site : subSites) {
                sites.add(site);
            }
        }
        siteModel.setRowCount(0);
        for (UpdateSiteDescriptor site : sites) {
            // String.valueOf prints a null URL as "null" instead of throwing.
            siteModel.addRow(new Object[] {String.valueOf(site.getURL()), site.isDisabled() ? "無効" : "有効"});
        }
    }

    private PackageStatus selectedPackage() {
        int row = packageTable.getSelectedRow();
        // No row sorter is installed on these tables, so the selected view row is also the index
        // into packages; -1 means nothing is selected.
        return row < 0 ? null : packages.get(row);
    }

    private UpdateSiteDescriptor selectedSite() {
        int row = siteTable.getSelectedRow();
        return row < 0 ? null : sites.get(row);
    }

    private void toggleSelectedPackage() {
        PackageStatus status = selectedPackage();
        if (status == null) {
            return;
        }
        try {
            // Flips the current flag, so a package shown as enabled is set disabled and the
            // reverse; refresh() then redraws its state column before the message appears.
            updateService.setPackageDisabled(status.getId(), !status.isDisabled());
            refresh();
            JOptionPane.showMessageDialog(this, "次回の起動から反映されます。");
        } catch (IOException e) {
            showDialogOnEventDispatchThread(e);
        }
    }

    private void removeSelectedPackage() {
        PackageStatus status = selectedPackage();
        // No selection, or a package whose isRemovable() is false, is ignored without a message.
        if (status == null || !status.isRemovable()) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(this, status.getName() + " の設定も削除しますか？",
                "削除", JOptionPane.YES_NO_CANCEL_OPTION);
        // Yes and No both remove the package; the second argument to removePackage is true only
        // for Yes, the answer that also deletes the package's settings. Cancel or closing the
        // prompt changes nothing.
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
            return;
        }
        try {
            updateService.removePackage(status.getId(), answer == JOptionPane.YES_OPTION);
            JOptionPane.showMessageDialog(this, "次回の起動時に削除されます。");
        } catch (IOException e) {
            showDialogOnEventDispatchThread(e);
        }
    }

    private void addSite() {
        String text = JOptionPane.showInputDialog(this, "更新サイトの URL");
        // Null means the input box was cancelled; blank input is ignored as well.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        try {
            // MalformedURLException is an IOException, so text such as "abc" with no protocol
            // reaches the same error path as a failing service call.
            updateService.addUpdateSite(new URL(text.trim()));
        } catch (IOException e) {
            showDialogOnEventDispatchThread(e);
        }
    }

    private void removeSelectedSite() {
        UpdateSiteDescriptor site = selectedSite();
        // Refused sites are skipped with no message; toggleSelectedSite() does the same with
        // canDisable().
        if (site == null || !site.isRemovable()) {
            return;
        }
        try {
            updateService.removeUpdateSite(site.getURL());
        } catch (IOException e) {
            showDialogOnEventDispatchThread(e);
        }
    }

    private void toggleSelectedSite() {
        UpdateSiteDescriptor site = selectedSite();
        if (site == null || !site.canDisable()) {
            return;
        }
        try {
            updateService.setUpdateSiteDisabled(site.getURL(), !site.isDisabled());
        } catch (IOException e) {
            showDialogOnEventDispatchThread(e);
        }
    }

    /**
     * Reads the enabled sites in the background and lists the packages that are not installed
     * or newer than the installed ones, one dialog a site.
     */
    private void findPackages() {
        // Copies the enabled sites from the list refresh() last built, on the event thread, so a
        // refresh during the fetch cannot change what the background loop iterates.
        final List<UpdateSiteDescriptor> enabled = new ArrayList<UpdateSiteDescriptor>();
        for (UpdateSiteDescriptor site : sites) {
            if (!site.isDisabled()) {
                enabled.add(site);
            }
        }
        new SwingWorker<List<Object[]>, Object>() {
            @Override
            protected List<Object[]> doInBackground() throws Exception {
                List<Object[]> found = new ArrayList<Object[]>();
                for (UpdateSiteDescriptor descriptor : enabled) {
                    // An exception from any fetch leaves doInBackground, so no site's results are
                    // shown, not even those already read.
                    UpdateSite site = updateService.fetchUpdateSite(descriptor);
                    List<PackageEntry> entries = new ArrayList<PackageEntry>();
                    for (PackageEntry entry : site.getPackageEntries()) {
                        PackageStatus installed = updateService.getPackageById(entry.getId());
                        // Keeps an entry when nothing with its id is installed or the offered
                        // version is strictly newer: offered 1.10 against installed 1.9 is kept,
                        // while offered 1.0 against installed 1 compares equal and is dropped.
                        if (installed == null || entry.getVersion().compareTo(installed.getVersion()) > 0) {
                            entries.add(entry);
                        }
                    }
                    // Each result is a pair {UpdateSite, List<PackageEntry>}; done() casts the two
                    // slots back in that order.
                    found.add(new Object[] {site, entries});
                }
                return found;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void done() {
                try {
                    // done() runs on the event thread; get() rethrows a background failure wrapped
                    // in an ExecutionException, which the catch below passes to
                    // showDialogOnEventDispatchThread.
                    for (Object[] result : get()) {
                        List<PackageEntry> entries = (List<PackageEntry>) result[1];
                        // A site with nothing new opens no dialog.
                        if (entries.isEmpty()) {
                            continue;
                        }
                        // The owner is the nearest Frame above this dialog and is null when there
                        // is none. PackageEntryListDialog is modal, so setVisible(true) below
                        // blocks until it closes, and the sites' dialogs appear one after another.
                        PackageEntryListDialog dialog = new PackageEntryListDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, AbstractUpdateServiceDialog.this));
                        dialog.setTitle("アプリケーション");
                        dialog.setMessage(((UpdateSite) result[0]).getURL().toString());
                        dialog.setPackageEntryList((UpdateSite) result[0], entries);
                        // Each dialog gets its own DefaultUpdateAction, which installs only the
                        // rows checked in that dialog.
                        dialog.setInstallAction(new DefaultUpdateAction(dialog));
                        dialog.setLocationRelativeTo(AbstractUpdateServiceDialog.this);
                        dialog.setVisible(true);
                    }
                } catch (Exception e) {
                    showDialogOnEventDispatchThread(e);
                }
            }
        }.execute();
    }
}
