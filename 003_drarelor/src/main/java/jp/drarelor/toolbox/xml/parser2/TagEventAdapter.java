/*
 * Base for listeners: subclasses supply only action(Node), while this class keeps its own map from
 * tag name to child listener. getChildListener returns null for names never set. setListeners
 * replaces the map itself, so later setChildListener calls write into the caller's map.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.util.HashMap;
import java.util.Map;

public abstract class TagEventAdapter implements TagEventListener {
    private Map<String,TagEventListener> oListeners = new HashMap<String,TagEventListener>();

    public TagEventAdapter(){
    }
    public TagEventListener getChildListener(String name){
        return oListeners.get(name);
    }
    public void setChildListener(String name, TagEventListener listener){
        this.oListeners.put(name, listener);
    }
    public void setListeners(Map<String,TagEventListener> listeners){
        oListeners = listeners;
    }
    public Map<String,TagEventListener> getListeners(){
        return oListeners;
    }

}
