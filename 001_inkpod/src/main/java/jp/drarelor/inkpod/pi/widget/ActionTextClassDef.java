/*
 * Defines an action by id, with optional display text, whose actions come from a
 * DefaultActionFactory built on the given class, passed through a raw Class cast.
 */
package jp.drarelor.inkpod.pi.widget;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;

public class ActionTextClassDef
        extends ActionDef {

    public ActionTextClassDef(String id, Class<?> actionClass) {
        super(id);
        setActionFactory(new DefaultActionFactory((Class) actionClass));
    }

    public ActionTextClassDef(String id, String text, Class<?> actionClass) {
        super(id);
        setText(text);
        setActionFactory(new DefaultActionFactory((Class) actionClass));
    }
}
