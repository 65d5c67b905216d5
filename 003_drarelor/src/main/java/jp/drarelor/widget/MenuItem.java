package jp.drarelor.widget;

/**
 * A menu entry bound to an action by id. The type picks the Swing item: "menuitem" (or null),
 * "checkBoxButtonMenuItem", "radioButtonMenuItem", "separator", or the name of a JMenuItem class
 * with an (Action) constructor.
 */
public class MenuItem extends WidgetContainer<MenuItem> {
    public static final String MENU_ITEM = "menuitem"; //$NON-NLS-1$
    public static final String CHECKBOX_MENU_ITEM = "checkBoxButtonMenuItem"; //$NON-NLS-1$
    public static final String RADIO_BUTTON_MENU_ITEM = "radioButtonMenuItem"; //$NON-NLS-1$

    public MenuItem(String type, String id) {
        super(type, id);
    }

    /**
     * Plain entries are leaves. Menu overrides this to hold entries.
     */
    @Override
    public boolean isLeaf() { return true; }

    /**
     * Gives getChildren a typed array, which a generic T cannot create.
     */
    @Override
    protected MenuItem[] newChildTypeArray(int size) {
        return new MenuItem[size];
    }
}
