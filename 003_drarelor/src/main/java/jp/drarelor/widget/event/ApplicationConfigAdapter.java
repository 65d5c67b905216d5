/*
 * Gives empty bodies for all five ApplicationConfigListener callbacks, so a subclass overrides
 * only the events it cares about.
 */
package jp.drarelor.widget.event;

/**
 * An {@link ApplicationConfigListener} that does nothing.
 */
public class ApplicationConfigAdapter implements ApplicationConfigListener {
    public void configReloaded(ApplicationConfigEvent event) {
    }

    public void itemApppended(ApplicationConfigEvent event) {
    }

    public void itemRemoved(ApplicationConfigEvent event) {
    }

    public void itemChanged(ApplicationConfigEvent event) {
    }

    public void actionChanged(ApplicationConfigEvent event) {
    }
}
