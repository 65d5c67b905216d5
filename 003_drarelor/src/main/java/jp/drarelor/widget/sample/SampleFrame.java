package jp.drarelor.widget.sample;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;

import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationConfigLoader;
import jp.drarelor.widget.ApplicationWidgetMaker;

/**
 * Sample of the widget framework: a frame with the menu bar "default" and tool bar "default" of
 * a config resource, and a button that reloads the config. Run it with the resource name of a
 * config document (relative to this class) as argument.
 */
public class SampleFrame extends JFrame {
    private final ApplicationWidgetMaker widgetMaker;

    public SampleFrame(ApplicationConfig config) {
        super("widget sample");
        // Made before the menu bar and the tool bar, which it builds from the config under the
        // name "default".
        widgetMaker = new ApplicationWidgetMaker(this, config);
        setJMenuBar(widgetMaker.createMenuBar("default"));
        // outside the menu bar, which a reload rebuilds from the config alone
        JButton reloadButton = new JButton(new ReloadConfigAction(this));
        reloadButton.setText("Reload config");
        getContentPane().add(reloadButton, BorderLayout.SOUTH);
        getContentPane().add(widgetMaker.createToolBar("default"), BorderLayout.NORTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(480, 320);
    }

    public ApplicationWidgetMaker getWidgetMaker() {
        return widgetMaker;
    }

    /**
     * The config resource name is the first argument. With none, args[0] throws
     * ArrayIndexOutOfBoundsException before any window is made.
     */
    public static void main(String[] args) {
        ApplicationConfig config = ApplicationConfigLoader.getInstance().load(SampleFrame.class, args[0]);
        new SampleFrame(config).setVisible(true);
    }
}
