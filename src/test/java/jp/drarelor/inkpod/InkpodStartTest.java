package jp.drarelor.inkpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.plugin.Plugin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the program: the editor, its main window built from config.xml, the export of the
 * map of the window, and a script plug-in of an apps directory. Needs a display (Xvfb).
 */
public class InkpodStartTest {

    private static File tempDir;
    private InkpodEditor editor;
    private InkpodFrame frame;

    @BeforeClass
    public static void writeScriptPluginPackage() throws IOException {
        tempDir = Files.createTempDirectory("inkpod-test").toFile();
        File packageDir = new File(tempDir, "hello");
        packageDir.mkdir();
        Files.write(new File(packageDir, "hello.js").toPath(),
                "var plugin = { init: function() { java.lang.System.setProperty('inkpod.test.hello', 'ran'); } };"
                        .getBytes(StandardCharsets.UTF_8));
        // Read by the apps manager when the editor is made: each entry is one package directory.
        System.setProperty("apps.path", packageDir.getPath());
    }

    @Before
    public void openMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor = new Inkpod().getEditor();
                frame = editor.createWindow(new String[0]);
            }
        });
    }

    @After
    public void closeMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.disposeWindow();
            }
        });
    }

    @Test
    public void mainWindowHasTheMenuBarOfConfigXml() {
        JMenuBar menuBar = frame.getJFrame().getJMenuBar();
        assertEquals(6, menuBar.getMenuCount());
        JMenu fileMenu = menuBar.getMenu(0);
        assertEquals("ファイル(F)", fileMenu.getText());
        JMenu exportMenu = null;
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
    public void mapOfTheWindowIsExportedToPngAndSvg() throws Exception {
        final File png = new File(tempDir, "map.png");
        final File svg = new File(tempDir, "map.svg");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    EditPanel editPanel = frame.getEditPanel();
                    NodeObject node = editPanel.createNodeObject();
                    node.getShape().setText("node");
                    editPanel.addObject(node);
                    MapModel model = editPanel.getModel();

                    ImageExporter pngExporter = frame.getImageExporterFactory().getPNGImageExporter();
                    pngExporter.setData(model, model.getObjectList());
                    pngExporter.exportImage(png.getPath());
                    ImageExporter svgExporter = frame.getImageExporterFactory().getSVGExporter();
                    svgExporter.setData(model, model.getObjectList());
                    svgExporter.exportImage(svg.getPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        BufferedImage image = ImageIO.read(png);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<svg"));
        assertTrue(text.contains("node"));
    }

    @Test
    public void scriptPluginOfAnAppsDirectoryRuns() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor.loadPlugins();
            }
        });
        assertEquals("ran", System.getProperty("inkpod.test.hello"));
        boolean found = false;
        for (Plugin<?> plugin : editor.getPluginHost().getPlugins()) {
            found |= plugin.getName().equals("hello/hello.js");
        }
        assertTrue(found);
    }
}
