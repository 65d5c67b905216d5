/*
 * Loads an XML configuration of actions, menu bars, tool bars and popups, and builds Swing widgets
 * from it with ApplicationWidgetMaker, which is given the Target the action classes take in their
 * constructors. Widgets built for one action id share the same action object. Further tests check
 * that built widgets follow later changes to the definitions, that an item naming an undefined
 * action fails, and that reloading a parent config leaves widgets built from a child config alone.
 */
package jp.drarelor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.junit.Test;

public class ApplicationConfigTest {

    /**
     * Counters the actions raise, so a test can tell which action a click reached.
     */
    public static class Target {
        int opened;
        int gridToggled;
    }

    public static class OpenAction extends AbstractAction {
        private final Target target;

        public OpenAction(Target target) {
            this.target = target;
        }

        public void actionPerformed(ActionEvent e) {
            target.opened++;
        }
    }

    /** A plain listener, as some actions of the application are. */
    public static class GridListener implements ActionListener {
        private final Target target;

        public GridListener(Target target) {
            this.target = target;
        }

        public void actionPerformed(ActionEvent e) {
            target.gridToggled++;
        }
    }

    /** Enabled once the target has opened something, as the program's actions follow the selection. */
    public static class CloseAction extends AbstractStatefulAction {
        private final Target target;

        public CloseAction(Target target) {
            this.target = target;
        }

        public void actionPerformed(ActionEvent e) {
        }

        /**
         * Enabled only after the Target has counted an open, so a status update disables it while
         * opened is 0.
         */
        public void updateState() {
            setEnabled(target.opened > 0);
        }
    }

    /**
     * FILE names no class and only gives the menu its text and mnemonic. "ctrl shift" is the
     * modifier of OPEN's key. Class names use "$" for nested classes. The NOT_DEFINED menu names
     * an id without a definition, and the "bad" popup names MISSING, which is defined nowhere.
     */
    private static final String CONFIG = "<?xml version=\"1.0\"?>\n"
        + "<config>\n"
        + "  <!-- actions -->\n"
        + "  <action id=\"FILE\" text=\"File\" mnemonic=\"F\"/>\n"
        + "  <action id=\"OPEN\" class=\"jp.drarelor.widget.ApplicationConfigTest$OpenAction\" text=\"Open\" key=\"O\" modifier=\"ctrl shift\" mnemonic=\"O\"/>\n"
        + "  <action id=\"GRID\" class=\"jp.drarelor.widget.ApplicationConfigTest$GridListener\" text=\"Grid\"/>\n"
        + "  <menubar id=\"default\">\n"
        + "    <menu id=\"FILE\"><menuitem id=\"OPEN\"/><separator/><menuitem id=\"GRID\" type=\"checkBoxButtonMenuItem\"/></menu>\n"
        + "    <menu id=\"NOT_DEFINED\"><menuitem id=\"OPEN\"/></menu>\n"
        + "  </menubar>\n"
        + "  <toolbar id=\"main\" border=\"false\"><button id=\"OPEN\"/><separator/><togglebutton id=\"GRID\"/></toolbar>\n"
        + "  <popup id=\"default\"><menuitem id=\"OPEN\"/></popup>\n"
        + "  <popup id=\"bad\"><menuitem id=\"MISSING\"/></popup>\n"
        + "</config>\n";

    /**
     * The test's class loader is passed to load, so the action classes named in CONFIG are found
     * among the test classes.
     */
    private static ApplicationConfig load() throws Exception {
        ApplicationConfig config = new ApplicationConfig();
        config.load(new ByteArrayInputStream(CONFIG.getBytes("UTF-8")), "UTF-8",
                ApplicationConfigTest.class.getClassLoader());
        return config;
    }

    @Test
    public void configYieldsMenuBarToolBarAndPopupBoundToActionsById() throws Exception {
        Target target = new Target();
        ApplicationConfig config = load();
        ApplicationWidgetMaker maker = new ApplicationWidgetMaker(target, config);

        JMenuBar menuBar = maker.createMenuBar("default");
        // Only FILE is built: the menu whose id has no definition is left out rather than failing
        // the build.
        assertEquals(1, menuBar.getMenuCount());
        JMenu fileMenu = menuBar.getMenu(0);
        assertEquals("File", fileMenu.getText());
        assertEquals(KeyEvent.VK_F, fileMenu.getMnemonic());
        JMenuItem open = fileMenu.getItem(0);
        assertEquals("Open", open.getText());
        // key "O" with modifier "ctrl shift" becomes Ctrl+Shift+O as the accelerator.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
                open.getAccelerator());
        // Index 2 because the separator holds index 1; the type checkBoxButtonMenuItem yields a
        // JCheckBoxMenuItem.
        assertTrue(fileMenu.getItem(2) instanceof JCheckBoxMenuItem);

        JToolBar toolBar = maker.createToolBar("main");
        // A button, a separator and a toggle button.
        assertEquals(3, toolBar.getComponentCount());
        JButton openButton = (JButton) toolBar.getComponent(0);
        assertSame(open.getAction(), openButton.getAction());
        // the mnemonic is the menu item's alone: a tool bar button would take Alt+O from the menu bar
        assertEquals(KeyEvent.VK_O, open.getMnemonic());
        assertEquals(0, openButton.getMnemonic());
        JToggleButton gridButton = (JToggleButton) toolBar.getComponent(2);

        JPopupMenu popup = maker.createPopupMenu("default");
        assertSame(open.getAction(), ((JMenuItem) popup.getComponent(0)).getAction());

        // The menu item and the button share the OPEN action, so together they bring opened to 2.
        // The toggle button reaches the plain GridListener once, so a listener class also works as
        // an action.
        open.doClick(0);
        openButton.doClick(0);
        gridButton.doClick(0);
        assertEquals(2, target.opened);
        assertEquals(1, target.gridToggled);

        // an item added to the definition appears in the tool bar already built
        config.getToolBar("main").add(new ToolBarItem(ToolBarItem.BUTTON, "OPEN"));
        // The built tool bar follows its definition: it grows to 4 at once, and the new button
        // shares the OPEN action too.
        assertEquals(4, toolBar.getComponentCount());
        assertSame(open.getAction(), ((JButton) toolBar.getComponent(3)).getAction());
    }

    @Test
    public void actionRedefinedForBuiltWidgetsFollowsStatusUpdates() throws Exception {
        ApplicationConfig config = load();
        ApplicationWidgetMaker maker = new ApplicationWidgetMaker(new Target(), config);
        JMenuItem open = maker.createMenuBar("default").getMenu(0).getItem(0);
        JButton openButton = (JButton) maker.createToolBar("main").getComponent(0);
        // through ApplicationConfig.setAction: first a definition without factory, then one with
        config.setAction(new ActionDef("OPEN"));
        // The second definition for OPEN replaces the first; its factory makes CloseAction, which
        // the widgets built earlier take up.
        ActionDef def = new ActionDef("OPEN");
        def.setActionFactory(new DefaultActionFactory(CloseAction.class));
        config.setAction(def);
        // opened is still 0, so after the status update the new action is disabled, and so are
        // both widgets built before it.
        maker.updateActionStatus();
        assertFalse(open.isEnabled());
        assertFalse(openButton.isEnabled());
    }

    @Test
    public void itemWithUndefinedActionIdFailsTheBuild() throws Exception {
        ApplicationWidgetMaker maker = new ApplicationWidgetMaker(new Target(), load());
        try {
            // An item whose action id is undefined throws WidgetRuntimeException, unlike the
            // undefined menu, which was only dropped.
            maker.createPopupMenu("bad");
            fail("an item without action was built");
        } catch (WidgetRuntimeException expected) {
        }
    }

    @Test
    public void reloadOfParentLeavesWidgetsBuiltFromChildConfig() throws Exception {
        ApplicationConfig parent = load();
        // The child config is built over the parent, and the tool bar comes from the child.
        JToolBar toolBar = new ApplicationWidgetMaker(new Target(), new ApplicationConfig(parent)).createToolBar("main");
        Object button = toolBar.getComponent(0);
        parent.load(new ByteArrayInputStream(CONFIG.getBytes("UTF-8")), "UTF-8",
                ApplicationConfigTest.class.getClassLoader());
        // After the parent reloads the same text, the tool bar still holds the very same button
        // object, so widgets built through the child were not rebuilt.
        assertSame(button, toolBar.getComponent(0));
    }
}
