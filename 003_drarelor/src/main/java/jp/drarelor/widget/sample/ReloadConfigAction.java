/*
 * Swing action that has the shared loader reload the configuration held by the frame's widget
 * maker.
 */
package jp.drarelor.widget.sample;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationConfigLoader;
import jp.drarelor.widget.ApplicationWidgetMaker;

public class ReloadConfigAction extends AbstractAction {

    private SampleFrame frame ;

    public ReloadConfigAction( SampleFrame frame ){
        this.frame = frame ;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Fetched on every event, so the frame's current widget maker is used.
        ApplicationWidgetMaker widgetMaker = frame.getWidgetMaker();
        ApplicationConfig config = widgetMaker.getApplicationConfig() ;
        ApplicationConfigLoader.getInstance().reload(config);
    }
}
