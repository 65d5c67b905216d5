/*
 * Gives empty bodies for all six WidgetMakerListener callbacks, so a listener can extend it and
 * override just the ones it handles.
 */
package jp.drarelor.widget.event;

/**
 * A {@link WidgetMakerListener} that does nothing.
 */
public class WidgetMakerAdapter implements WidgetMakerListener {
    public void widgetRestructed(WidgetMakerEvent event) {
    }

    public void widgetAppended(WidgetMakerEvent event) {
    }

    public void widgetRemoved(WidgetMakerEvent event) {
    }

    public void widgetChanged(WidgetMakerEvent event) {
    }

    public void componentRegistered(WidgetMakerEvent event) {
    }

    public void componentUnregistered(WidgetMakerEvent event) {
    }
}
