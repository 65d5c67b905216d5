/*
 * Each test gets a fresh editor with its plug-ins loaded and one main window; both are made on the
 * event thread in @Before, and the window is disposed in @After. A script plug-in package is
 * written once into a temporary directory and found through the apps.path property. Tests drive
 * the window the way its menu items do: they fetch actions by id from the widget maker and call
 * actionPerformed on the event thread. Modal questions are answered by a Swing timer that looks
 * for showing dialogs every 100 ms; @After stops it so it cannot answer the next test's dialogs.
 */
package jp.drarelor.inkpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.event.ReloadPluginListener;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.updater.PackageUpdateNotifier;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import updatesite.UpdateSiteStandIn;

/**
 * The start of the program: the editor, its main window built from config.xml, the export of the
 * map of the window, a script plug-in of an apps directory and the update check against the
 * stand-in update site. Needs a display (Xvfb).
 */
public class InkpodStartTest {

    /**
     * Shared by all tests: holds the script plug-in package and the exported pictures.
     */
    private static File tempDir;
    private InkpodEditor editor;
    private InkpodFrame frame;
    private Timer answerTimer;

    @BeforeClass
    public static void writeScriptPluginPackage() throws IOException {
        tempDir = Files.createTempDirectory("inkpod-test").toFile();
        File packageDir = new File(tempDir, "hello");
        packageDir.mkdir();
        // The script's init sets a system property, which one test reads to see that it ran. It
        // also registers the action HELLO_TURN, which rotates and flips the shape of the first
        // selected object.
        Files.write(new File(packageDir, "hello.js").toPath(),
                ("var plugin = { init: function() { java.lang.System.setProperty('inkpod.test.hello', 'ran');\n"
                        + "  inkpod.getUi().getActions().addAction({ id: 'HELLO_TURN', action: function(frame) {\n"
                        + "    var shape = frame.getModel().getSelectedObjects()[0].getShape();\n"
                        + "    shape.setRotation(1); shape.setFlip(true); } }); } };").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(packageDir, "package.properties").toPath(),
                "package.id=hello\npackage.version=1.0.0\n".getBytes(StandardCharsets.UTF_8));
        // Read by the apps manager when the editor is made: each entry is one package directory.
        System.setProperty("apps.path", packageDir.getPath());
    }

    @AfterClass
    public static void forgetScriptPluginPackage() {
        // Cleared so that editors made later in the same JVM do not pick up this package.
        System.clearProperty("apps.path");
    }

    @Before
    public void openMainWindow() throws Exception {
        // The editor and window are built on the event thread, and invokeAndWait makes sure both
        // fields are set before a test begins.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // As Inkpod.startEditor does: the plug-ins are loaded before the window opens.
                editor = new Inkpod().getEditor();
                editor.loadPlugins();
                frame = editor.createWindow(new String[0]);
            }
        });
    }

    @After
    public void closeMainWindow() throws Exception {
        // Null when the test started no answering timer; stopping it keeps it from answering the
        // dialogs of a later test.
        if (answerTimer != null) {
            answerTimer.stop();
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.disposeWindow();
            }
        });
    }

    @Test
    public void mainWindowHasTheMenuBarOfConfigXml() {
        JMenuBar menuBar = frame.getJFrame().getJMenuBar();
        // Six top-level menus, so index 5 below is the last one.
        assertEquals(6, menuBar.getMenuCount());
        JMenu fileMenu = menuBar.getMenu(0);
        assertEquals("ファイル(F)", fileMenu.getText());
        JMenu exportMenu = null;
        // The export submenu is found by its text rather than by its position in the File menu.
        for (int i = 0; i < fileMenu.getItemCount(); i++) {
            if (fileMenu.getItem(i) instanceof JMenu && "エクスポート".equals(fileMenu.getItem(i).getText())) {
                exportMenu = (JMenu)fileMenu.getItem(i);
            }
        }
        assertNotNull(exportMenu);
        assertEquals(9, exportMenu.getItemCount());
        assertEquals("ヘルプ(H)", menuBar.getMenu(5).getText());
    }

    @Test
    public void closingTheWindowDisposesItsFrame() throws Exception {
        // File > Exit and the window's close box end in closeWindow once the maps are answered.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Nothing was added to a map in this test before the close.
                frame.closeWindow();
            }
        });
        assertFalse(frame.getJFrame().isDisplayable());
        assertEquals(0, editor.getWindowCount());
    }

    @Test
    public void exitAsksOnceForEachModifiedMap() throws Exception {
        // The first question is answered No, and any further one would get Cancel, which would
        // keep the window open.
        List<String> asked = answerDialogs(JOptionPane.NO_OPTION);
        runAction(true, "FILE_EXIT");
        // The exit may end after runAction returns; this waits at most 50 × 100 ms = 5 s for the
        // window count to drop to zero.
        for (int i = 0; i < 50 && editor.getWindowCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, editor.getWindowCount());
        // Only one question was asked, so the one modified map was asked about once.
        assertEquals(Arrays.asList("保存の確認"), asked);
    }

    @Test
    public void cancelKeepsTheModifiedMapOpenOnExitAndOnTabClose() throws Exception {
        // No answers are given, so every dialog gets Cancel.
        List<String> asked = answerDialogs();
        runAction(true, "FILE_EXIT");
        // Waits for the exit's question to be answered before the tab close is run.
        for (int i = 0; i < 50 && asked.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // No node is added this time, so the tab closed is the one whose map is still modified
        // after the cancelled exit.
        runAction(false, "FILE_CLOSE_TAB");
        assertEquals(Arrays.asList("保存の確認", "タブを閉じる"), asked);
        assertEquals(1, editor.getWindowCount());
        assertTrue(frame.getEditPanel().getModel().isModified());
    }

    @Test
    public void okOfThePreferencesKeepsTheStoredRendererAndSelectionMode() throws Exception {
        InkpodSettings settings = frame.getSettings();
        String renderer = settings.getStringValue("svgRenderer");
        String mode = settings.getStringValue("areaSelectionMode");
        settings.putStringValue("svgRenderer", "batik");
        settings.putStringValue("areaSelectionMode", "intersects");
        try {
            // Edit > Preferences, then OK at once without touching a button.
            answerTimer = new Timer(100, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (Window window : Window.getWindows()) {
                        // isShowing skips dialogs that are already closed but still listed by
                        // getWindows.
                        if (window instanceof PreferenceDialog && window.isShowing()) {
                            ((PreferenceDialog) window).getRootPane().getDefaultButton().doClick();
                        }
                    }
                }
            });
            answerTimer.start();
            runAction(false, "EDIT_PREFERENCE");
            // The values put before the dialog opened must come through an untouched OK unchanged.
            assertEquals("batik", settings.getStringValue("svgRenderer"));
            assertEquals("intersects", settings.getStringValue("areaSelectionMode"));
        } finally {
            // The settings are stored beyond the test, so the earlier values are put back and
            // saved even when an assertion fails.
            settings.putStringValue("svgRenderer", renderer);
            settings.putStringValue("areaSelectionMode", mode);
            settings.save();
        }
    }

    @Test
    public void overwriteQuestionClosedByItsCloseBoxAnswersNeitherYesNorNo() throws Exception {
        answerTimer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window window : Window.getWindows()) {
                    // A WINDOW_CLOSING event is what the close box of a dialog sends.
                    if (window instanceof JDialog && window.isShowing()) {
                        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                    }
                }
            }
        });
        answerTimer.start();
        final int[] answer = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Asked by Save As when the chosen file exists.
                answer[0] = frame.showFileExistsDialog(frame.getJFrame());
            }
        });
        // CLOSED_OPTION is -1, apart from YES_OPTION (0) and NO_OPTION (1).
        assertEquals(JOptionPane.CLOSED_OPTION, answer[0]);
    }

    /** Runs the action of config.xml as its menu item does, after adding a node to a new map if asked. */
    private void runAction(final boolean modifyMap, final String actionId) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A new tab gets the node, so its map counts as modified for the exit and tab
                // close questions.
                if (modifyMap) {
                    frame.createTab();
                    EditPanel editPanel = frame.getEditPanel();
                    editPanel.addObject(editPanel.createNodeObject());
                }
                if (actionId != null) {
                    // The action is looked up by its config.xml id and called with the frame as
                    // source, as a click on its menu item does.
                    frame.getWidgetMaker().getActionObject(actionId).actionPerformed(
                            new ActionEvent(frame.getJFrame(), ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
    }

    /** Answers each question dialog that opens with the next answer (then Cancel), noting its title. */
    private List<String> answerDialogs(final int... answers) {
        // Synchronized because the timer adds titles on the event thread while the test thread
        // reads the list.
        final List<String> titles = Collections.synchronizedList(new ArrayList<String>());
        answerTimer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        titles.add(((JDialog) window).getTitle());
                        // A dialog made by JOptionPane holds the pane as the first component of
                        // its content pane; setting the pane's value closes the dialog with that
                        // answer.
                        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        // After the add, titles.size() is this dialog's number counting from 1.
                        // With answers {NO_OPTION}, the first dialog gets NO_OPTION and the
                        // second, with size 2, gets CANCEL_OPTION.
                        pane.setValue(titles.size() <= answers.length ? answers[titles.size() - 1] : JOptionPane.CANCEL_OPTION);
                    }
                }
            }
        });
        answerTimer.start();
        return titles;
    }

    @Test
    public void reloadOfThePluginsKeepsThoseOfTheClassPath() throws Exception {
        // The reload must bring back the plug-ins found on the class path and rebuild the File
        // menu with the OPML submenu.
        runAction(false, "TOOL_RELOAD_PLUGINS");
        List<String> names = new ArrayList<String>();
        for (Plugin<?> plugin : editor.getPluginHost().getPlugins()) {
            names.add(plugin.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("jp.drarelor.inkpod.opml.plugin.OPMLPlugin",
                "jp.drarelor.inkpod.extshape.ExtShapePlugin")));
        JMenu fileMenu = frame.getJFrame().getJMenuBar().getMenu(0);
        boolean opmlMenu = false;
        for (int i = 0; i < fileMenu.getItemCount(); i++) {
            // The OR keeps the flag true once a matching submenu has been seen.
            opmlMenu |= fileMenu.getItem(i) instanceof JMenu && "OPML".equals(fileMenu.getItem(i).getText());
        }
        assertTrue(opmlMenu);
    }

    /** A listener a plug-in adds and removes through its PInkpod is no longer tied to the plug-in. */
    @Test
    public void listenerRemovedByAPluginIsForgotten() {
        // Any loaded plug-in will do; the first is taken.
        Plugin<?> plugin = editor.getPluginHost().getPlugins().get(0);
        PInkpod app = editor.getPublicInterface().getPluginInterface(plugin);
        ReloadPluginListener listener = e -> { };
        app.addReloadPluginListener(listener);
        PluginEventListenerList list = editor.getPublicEventListenerList();
        ReloadPluginListener wrapper = null;
        for (ReloadPluginListener l : list.getListeners(ReloadPluginListener.class)) {
            // The list holds a wrapper, not the listener itself; the entry equal to the listener
            // is the wrapper that was registered for it.
            wrapper = l.equals(listener) ? l : wrapper;
        }
        // Finding the wrapper in a set that holds it checks that its hashCode agrees with its
        // equals.
        assertTrue(new HashSet<ReloadPluginListener>(Arrays.asList(wrapper)).contains(wrapper));
        assertSame(plugin, list.getPluginByListener(wrapper));

        app.removeReloadPluginListener(listener);
        // After removal through PInkpod, the list no longer maps the wrapper to the plug-in.
        assertNull(list.getPluginByListener(wrapper));
    }

    /**
     * As the start does on Windows: a second launch connects to the first instance, which still
     * ends when it is disposed while that connection waits for its next line.
     */
    @Test
    public void primaryInstanceIsDisposedWhileASecondLaunchIsConnected() throws Exception {
        // The first instance made becomes the primary and the second made becomes the slave.
        final AppsAssociations primary = new AppsAssociations(editor);
        assertEquals(AppsAssociations.PRIMARY, primary.getInstanceType());
        AppsAssociations second = new AppsAssociations(editor);
        assertEquals(AppsAssociations.SLAVE, second.getInstanceType());
        // lets the primary accept the connection and wait in readLine
        Thread.sleep(1000);
        Thread disposer = new Thread(new Runnable() {
            public void run() {
                primary.dispose();
            }
        });
        disposer.start();
        // Waits at most 5 s for the primary's dispose to end.
        disposer.join(5000);
        // Read before the slave is disposed, so the end of the slave's connection cannot be what
        // let dispose return.
        boolean ended = !disposer.isAlive();
        second.dispose();
        // Waits without limit so the disposer thread does not outlive the test.
        disposer.join();
        assertTrue(ended);
    }

    /** A plug-in that loads a missing map file gets the IOException that PInkpod declares. */
    @Test
    public void pluginLoadingAMissingMapGetsAnIOException() throws Exception {
        PInkpod app = editor.getPublicInterface().getPluginInterface(editor.getPluginHost().getPlugins().get(0));
        // The file is named in a new, empty temporary directory, so it cannot exist.
        File missing = new File(Files.createTempDirectory("inkpod").toFile(), "missing.zmp");
        try {
            app.loadMapFile(missing.getPath());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void mapOfTheWindowIsExportedToPngSvgAndPostScript() throws Exception {
        final File png = new File(tempDir, "map.png");
        final File svg = new File(tempDir, "map.svg");
        final File ps = new File(tempDir, "map.ps");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame.createTab();
                    EditPanel editPanel = frame.getEditPanel();
                    editPanel.addObject(editPanel.createNodeObject());
                    MapModel model = editPanel.getModel();

                    // Each exporter is given the map and all its objects before it writes its
                    // file.
                    ImageExporter pngExporter = frame.getImageExporterFactory().getPNGImageExporter();
                    pngExporter.setData(model, model.getObjectList());
                    pngExporter.exportImage(png.getPath());
                    ImageExporter svgExporter = frame.getImageExporterFactory().getSVGExporter();
                    svgExporter.setData(model, model.getObjectList());
                    svgExporter.exportImage(svg.getPath());
                    ImageExporter psExporter = frame.getImageExporterFactory().getPSExporter();
                    psExporter.setData(model, model.getObjectList());
                    psExporter.exportImage(ps.getPath());
                } catch (IOException e) {
                    // run cannot throw a checked exception; an unchecked one makes invokeAndWait
                    // throw InvocationTargetException, which fails the test.
                    throw new IllegalStateException(e);
                }
            }
        });
        // The node is drawn: the picture is not all of the background's colour.
        BufferedImage image = ImageIO.read(png);
        boolean drawn = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Each pixel is compared with the top-left one, which is taken as the background
                // colour.
                drawn |= image.getRGB(x, y) != image.getRGB(0, 0);
            }
        }
        assertTrue(drawn);
        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<svg") && text.contains("<path"));
        // The page is put out: showpage comes after the drawing, before the trailer.
        String postScript = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        int showpage = postScript.indexOf("showpage");
        assertTrue(showpage > postScript.indexOf("%%EndSetup"));
        assertTrue(showpage < postScript.indexOf("%%Trailer"));
    }

    @Test
    public void scriptPluginOfAnAppsDirectoryRuns() {
        // Set by the script's init, so the script ran while the plug-ins loaded in @Before.
        assertEquals("ran", System.getProperty("inkpod.test.hello"));
        boolean found = false;
        for (Plugin<?> plugin : editor.getPluginHost().getPlugins()) {
            // A script plug-in is named by its package directory and file.
            found |= plugin.getName().equals("hello/hello.js");
        }
        assertTrue(found);
    }

    @Test
    public void editsOfAScriptPluginActionAreUndoneInOneStep() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.createTab();
                EditPanel editPanel = frame.getEditPanel();
                NodeObject node = editPanel.addObject(editPanel.createNodeObject());
                // The script's action works on the first selected object, so the node must be
                // selected.
                editPanel.getModel().setSelectedObject(node);
                ActionEvent event = new ActionEvent(frame.getJFrame(), ActionEvent.ACTION_PERFORMED, null);
                // The action of the script plug-in runs inside its host's call bracket: one edit step.
                frame.getWidgetMaker().getActionObject("HELLO_TURN").actionPerformed(event);
                assertTrue(node.getShape().isFlip() && node.getShape().getRotation() == 1);
                // A single undo must bring back both the rotation and the flip.
                frame.getWidgetMaker().getActionObject("EDIT_UNDO").actionPerformed(event);
                assertTrue(!node.getShape().isFlip() && node.getShape().getRotation() == 0);
            }
        });
    }

    @Test
    public void updateCheckFindsTheNewerPackageOfTheSite() throws Exception {
        // The program's own package (package.properties) was registered when the plug-ins loaded.
        HttpServer server = UpdateSiteStandIn.start(0, new File("stubs/update-site"));
        try {
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/inkpod/update-site.xml");
            List<PackageEntry> entries = new PackageUpdateNotifier(editor.getUpdateService())
                    .findUpdatedPackages(UpdateSite.load(url));
            // The program's own package is the one the site offers in a newer version.
            assertEquals(1, entries.size());
            assertEquals("jp.drarelor.inkpod", entries.get(0).getId());
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0);
        }
    }
}
