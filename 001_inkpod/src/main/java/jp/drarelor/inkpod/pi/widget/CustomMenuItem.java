/*
 * A menu item of the given type and id whose component is produced by the supplied
 * WidgetComponentBuilder, set right at construction.
 */
package jp.drarelor.inkpod.pi.widget;

import jp.drarelor.widget.MenuItem;
import jp.drarelor.widget.WidgetComponentBuilder;

public class CustomMenuItem
        extends MenuItem {
    public CustomMenuItem(String type, String id, WidgetComponentBuilder componentBuilder) {
        super(type, id);
        setComponentBuilder(componentBuilder);
    }
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:
