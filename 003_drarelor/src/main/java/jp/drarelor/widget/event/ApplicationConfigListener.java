/*
 * Callbacks for five kinds of config change: a reload, an item appended, removed or replaced, and
 * an action definition set; each receives the event carrying the details.
 */
package jp.drarelor.widget.event;

import java.util.EventListener;

/**
 * Told of changes to an ApplicationConfig.
 */
public interface ApplicationConfigListener extends EventListener {
    void configReloaded(ApplicationConfigEvent event);

    void itemApppended(ApplicationConfigEvent event);

    void itemRemoved(ApplicationConfigEvent event);

    void itemChanged(ApplicationConfigEvent event);

    void actionChanged(ApplicationConfigEvent event);
}
