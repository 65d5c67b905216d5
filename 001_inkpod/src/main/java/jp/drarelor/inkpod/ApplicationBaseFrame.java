/*
 * Base Swing main window that places a toolbar and optional tab panel at the top, a
 * subclass-supplied main panel in the centre and a status panel at the bottom. Menu bar and
 * toolbar contents come from the application's config through a lazily created
 * ApplicationWidgetMaker. Subclasses call initialize once they are ready, because it invokes their
 * abstract factory methods. Tasks given to postWindowOpenedTask are queued on the event dispatch
 * thread when the window first opens. Closing does nothing by default, leaving window closing to
 * subclass handling.
 */
package jp.drarelor.inkpod;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import jp.drarelor.inkpod.gui.TabListPanel;
import jp.drarelor.widget.ApplicationConfigLoader;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.WidgetRuntimeException;

public abstract class ApplicationBaseFrame<T extends ApplicationBase,A> extends JFrame {
    private T application;
    private ApplicationWidgetMaker widgetMaker = null;
    private JToolBar toolBar = null;
    private List<Runnable> firstTaskList = new ArrayList<Runnable>();
    
    public ApplicationBaseFrame(T application) {
        this.application = application;
        
        // Fires once: after queuing the tasks the listener removes itself, so tasks added after
        // the first opening are never run.
        WindowListener firstOpenedListener = new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                Iterator<Runnable> it = firstTaskList.iterator();
                while (it.hasNext()) {
                    Runnable runnable = it.next();
                    SwingUtilities.invokeLater(runnable);
                }
                removeWindowListener(this);
            }
        };
        addWindowListener(firstOpenedListener);
    }
    
    protected void initialize() {
        initFocusTraversalKeys();
        
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The empty menu bar is installed before the content pane, and createContentPane creates
        // the toolbar, so initMenuBar and initToolBar must run after both.
        setJMenuBar(getWidgetMaker().createEmptyMenuBar());
        createContentPane(getContentPane());
        
        try {
            initMenuBar();
            initToolBar();
        } catch (WidgetRuntimeException e) {
            // On a widget build failure, asks ApplicationConfigLoader to unload the config read
            // from its source URL, then rethrows so the caller still sees the error.
            URL url = getApplication().getApplicationConfig().getSourceURL();
            if (url != null) {
                ApplicationConfigLoader.getInstance().unload(url);
            }
            throw e;
        }
    }
    
    protected void initFocusTraversalKeys() {
        // Replaces the frame's traversal keys with exactly Tab forward and Shift+Tab backward.
        Set<AWTKeyStroke> forwardSet = new HashSet<AWTKeyStroke>();
        forwardSet.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0, false));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                forwardSet);
        Set<AWTKeyStroke> backwardSet = new HashSet<AWTKeyStroke>();
        backwardSet.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                backwardSet);
    }
    
    protected void postWindowOpenedTask(Runnable task) {
        firstTaskList.add(task);
    }
    
    protected T getApplication() {
        return application;
    }
    
    protected ApplicationWidgetMaker getWidgetMaker() {
        if (widgetMaker == null) {
            widgetMaker = createWidgetMaker();
        }
        return widgetMaker;
    }
    
    protected abstract A getActionTargetObject();
    
    protected ApplicationWidgetMaker createWidgetMaker() {
        Map<String, Object> actionTargetMap = new HashMap<String, Object>();
        // The null key maps to the default action target; this runs on first use of
        // getWidgetMaker, during initialize, so getActionTargetObject must already be able to
        // answer by then.
        actionTargetMap.put(null, getActionTargetObject());        
        return WidgetMakerUtils.createWidgetMaker(getApplication().getApplicationConfig(), actionTargetMap);
    }
    
    protected void createContentPane(Container container) {
        container.setLayout(new BorderLayout());
        container.add(BorderLayout.NORTH, createNorthPanel());
        container.add(BorderLayout.CENTER, createMainPanel());
        container.add(BorderLayout.SOUTH, createStatusPanel());
    }
    
    protected JComponent createNorthPanel() {
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout(0,0));
        
        // create tool bar
        toolBar = getWidgetMaker().createEmptyToolBar();
        northPanel.add(toolBar,BorderLayout.NORTH);
        
        // create tab
        JComponent tabPanel = createTabPanel();
        if (tabPanel != null) {
            northPanel.add(tabPanel,BorderLayout.CENTER);
        } else {
            // An empty panel fills the centre when the subclass supplies no tab panel.
            northPanel.add(new JPanel(),BorderLayout.CENTER);
        }
        
        // create dummy panels
        JPanel dummyPanel = new JPanel();
        // Zero preferred size lets the side panels take no visible width.
        dummyPanel.setPreferredSize(new Dimension(0,0));
        northPanel.add(dummyPanel,BorderLayout.WEST);
        
        dummyPanel = new JPanel();
        dummyPanel.setPreferredSize(new Dimension(0,0));
        northPanel.add(dummyPanel,BorderLayout.EAST);
        
        return northPanel;
    }
    
    protected abstract JComponent createMainPanel();
    
    protected abstract JComponent createStatusPanel();
    
    protected void initMenuBar() {
        if (getJMenuBar() != null) {
            createMenuBar(getJMenuBar());
        }
    }
    
    protected void initToolBar() {
        if (getToolBar() != null) {
            createToolBar(getToolBar());
            
            Border border = getToolBar().getBorder();
            // Adds 5 pixels of left padding inside the toolbar's existing border.
            getToolBar().setBorder(BorderFactory.createCompoundBorder(border,
                BorderFactory.createEmptyBorder(0,5,0,0)));
        }
    }
    
    protected JMenuBar createMenuBar(JMenuBar menuBar) {
        // Uses the menu bar definition with id "default" from the application config.
        return createMenuBar(menuBar, "default");
    }
    
    protected JMenuBar createMenuBar(JMenuBar menuBar, String id) {
        getWidgetMaker().createMenuBar(menuBar, id);
        return menuBar;
    }
    
    protected void updateActionStatus() {
        // Null asks the widget maker to update action status without a specific action target.
        getWidgetMaker().updateActionStatus(null);
    }
    
    protected void updateActionStatus(Object actionTarget) {
        getWidgetMaker().updateActionStatus(actionTarget);
    }
    
    protected JToolBar createToolBar(JToolBar toolBar) {
        return createToolBar(toolBar, "default");
    }
    
    protected JToolBar createToolBar(JToolBar toolBar, String id) {
        return getWidgetMaker().createToolBar(toolBar, id);
    }
    
    protected JToolBar getToolBar() {
        return toolBar;
    }
    
    protected abstract TabListPanel createTabPanel();
    
    public void showWarningMessageDialog(String message) {
        DialogUtils.showWarningMessageDialog(this, message);
    }
    
    public void showErrorMessageDialog(String message) {
        DialogUtils.showErrorMessageDialog(this, message);
    }
    
    public void showExceptionDialog(Throwable e) {
        DialogUtils.showExceptionDialog(this, e);
    }
}
