package jp.drarelor.widget;

/**
 * A tool bar entry bound to an action by id. The type picks the Swing component: "button",
 * "togglebutton", "checkbox", "separator", or the name of a JComponent class with an (Action)
 * constructor. Group, horizontal and vertical items hold children of their own.
 */
public class ToolBarItem extends WidgetContainer<ToolBarItem> {
    /**
     * Type names. A type not listed is taken as a class name.
     */
    public static final String BUTTON = "button"; //$NON-NLS-1$
    public static final String TOGGLE_BUTTON = "togglebutton"; //$NON-NLS-1$
    public static final String CHECKBOX_BUTTON = "checkbox"; //$NON-NLS-1$

    public ToolBarItem(String type, String id) {
        super(type, id);
    }

    /**
     * Leaf by default, although the class can hold children.
     */
    @Override
    public boolean isLeaf() { return true; }

    @Override
    protected ToolBarItem[] newChildTypeArray(int size) {
        return new ToolBarItem[size];
    }
}
