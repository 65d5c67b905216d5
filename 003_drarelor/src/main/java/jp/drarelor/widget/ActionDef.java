package jp.drarelor.widget;

import java.awt.Image;

/**
 * Definition of one action in an {@link ApplicationConfig}: its id, the text, icon, key and
 * tool tip shown for it, and the factory that makes the Action object.
 */
public class ActionDef {
    private String id;
    private String text;
    private String icon;
    /**
     * When set, initAction uses this image and does not load icon.
     */
    private Image iconImage;
    /**
     * 0 means no accelerator; modifier is read only when key is nonzero.
     */
    private int key;
    private int modifier;
    /**
     * initAction never puts the mnemonic into the Action.
     */
    private int mnemonic;
    private String toolTips;
    private ActionFactory actionFactory;
    /** Finds the icon resource; set by the config that read the definition. */
    private ClassLoader classLoader;

    /**
     * The other fields start as null or 0: no text, icon, keys or factory until set.
     */
    public ActionDef(String id) {
        this.id = id;
    }

    /** A copy of another definition. */
    public ActionDef(ActionDef def) {
        this.id = def.id;
        this.text = def.text;
        this.icon = def.icon;
        this.iconImage = def.iconImage;
        this.key = def.key;
        this.modifier = def.modifier;
        this.mnemonic = def.mnemonic;
        this.toolTips = def.toolTips;
        this.actionFactory = def.actionFactory;
        this.classLoader = def.classLoader;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    /** Resource path of the icon, looked up through the config's class loader. */
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public Image getIconImage() { return iconImage; }
    public void setIconImage(Image iconImage) { this.iconImage = iconImage; }

    /** Key code of the accelerator (KeyEvent.VK_*), 0 for none. */
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }

    /** Modifier mask of the accelerator (InputEvent.*_DOWN_MASK). */
    public int getModifier() { return modifier; }
    public void setModifier(int modifier) { this.modifier = modifier; }

    /** Key code of the mnemonic, 0 for none. */
    public int getMnemonic() { return mnemonic; }
    public void setMnemonic(int mnemonic) { this.mnemonic = mnemonic; }

    public String getToolTips() { return toolTips; }
    public void setToolTips(String toolTips) { this.toolTips = toolTips; }

    public ActionFactory getActionFactory() { return actionFactory; }
    public void setActionFactory(ActionFactory actionFactory) { this.actionFactory = actionFactory; }

    public ClassLoader getClassLoader() { return classLoader; }
    public void setClassLoader(ClassLoader classLoader) { this.classLoader = classLoader; }
}
