/*
 * Gets one callback for each kind of widget maker event; the event's type and getters say which
 * item, component or action is involved.
 */
package jp.drarelor.widget.event;

import java.util.EventListener;

/**
 * Told of the widgets an ApplicationWidgetMaker builds and drops.
 */
public interface WidgetMakerListener extends EventListener {
    void widgetRestructed(WidgetMakerEvent event);

    void widgetAppended(WidgetMakerEvent event);

    void widgetRemoved(WidgetMakerEvent event);

    void widgetChanged(WidgetMakerEvent event);

    void componentRegistered(WidgetMakerEvent event);

    void componentUnregistered(WidgetMakerEvent event);
}
