/*
 * Holds the look and feel to install and the JGoodies Looks options for Plastic themes, tabs,
 * buttons and popups, and the menu bar and tool bar header and border styles. Instances come only
 * from createDefault, which picks Plastic XP and its default theme. Everything else is then set
 * through plain setters. The Boolean and style fields start null, a third state apart from true,
 * false or a chosen style.
 */
package jp.drarelor.widget;

import javax.swing.LookAndFeel;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

/**
 * The look and feel and the JGoodies Looks hints that {@link WidgetMaker} applies to the
 * application and to the menu bars and tool bars it makes.
 */
public class WidgetSettings {
    private LookAndFeel selectedLookAndFeel;
    private PlasticTheme selectedTheme;
    /**
     * Starts at the Plastic default tab style constant.
     */
    private String plasticTabStyle = PlasticLookAndFeel.TAB_STYLE_DEFAULT_VALUE;
    private boolean plasticHighContrastFocusEnabled = false;
    private boolean useNarrowButtons = true;
    private boolean tabIconsEnabled = true;
    /**
     * A Boolean rather than a boolean, so null can stand for not set.
     */
    private Boolean popupDropShadowEnabled = null;
    private HeaderStyle menuBarHeaderStyle = null;
    /**
     * Separate border styles are kept for the Plastic and the Windows looks.
     */
    private BorderStyle menuBarPlasticBorderStyle = null;
    private BorderStyle menuBarWindowsBorderStyle = null;
    private Boolean menuBar3DHint = null;
    private HeaderStyle toolBarHeaderStyle = null;
    private BorderStyle toolBarPlasticBorderStyle = null;
    private BorderStyle toolBarWindowsBorderStyle = null;
    private Boolean toolBar3DHint = null;

    /**
     * Private, so createDefault is the only way to get an instance.
     */
    private WidgetSettings() {
    }

    /** Plastic XP with its default theme. */
    public static WidgetSettings createDefault() {
        WidgetSettings settings = new WidgetSettings();
        settings.selectedLookAndFeel = new PlasticXPLookAndFeel();
        settings.selectedTheme = PlasticLookAndFeel.createMyDefaultTheme();
        return settings;
    }

    public LookAndFeel getSelectedLookAndFeel() { return selectedLookAndFeel; }

    public void setSelectedLookAndFeel(LookAndFeel lookAndFeel) {
        this.selectedLookAndFeel = lookAndFeel;
    }

    /** Makes the look and feel of the class; an unknown class gives Metal. */
    public void setSelectedLookAndFeel(String className) {
        try {
            // The class needs a public no-argument constructor and is loaded by Class.forName
            // through this class's loader.
            setSelectedLookAndFeel((LookAndFeel) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            // Any failure falls back to Metal: a missing class, no usable constructor, or a class
            // that is not a LookAndFeel, whose cast throws ClassCastException. So a name like
            // "no.such.LookAndFeel" gives a MetalLookAndFeel.
            setSelectedLookAndFeel(new MetalLookAndFeel());
        }
    }

    public PlasticTheme getSelectedTheme() { return selectedTheme; }
    public void setSelectedTheme(PlasticTheme theme) { this.selectedTheme = theme; }

    public String getPlasticTabStyle() { return plasticTabStyle; }
    public void setPlasticTabStyle(String style) { this.plasticTabStyle = style; }

    public boolean isPlasticHighContrastFocusEnabled() { return plasticHighContrastFocusEnabled; }
    public void setPlasticHighContrastFocusEnabled(boolean b) { this.plasticHighContrastFocusEnabled = b; }

    public boolean isUseNarrowButtons() { return useNarrowButtons; }
    public void setUseNarrowButtons(boolean b) { this.useNarrowButtons = b; }

    public boolean isTabIconsEnabled() { return tabIconsEnabled; }
    public void setTabIconsEnabled(boolean b) { this.tabIconsEnabled = b; }

    /**
     * Returns the value as set, null when it was never set.
     */
    public Boolean isPopupDropShadowEnabled() { return popupDropShadowEnabled; }
    public void setPopupDropShadowEnabled(Boolean b) { this.popupDropShadowEnabled = b; }

    public HeaderStyle getMenuBarHeaderStyle() { return menuBarHeaderStyle; }
    public void setMenuBarHeaderStyle(HeaderStyle style) { this.menuBarHeaderStyle = style; }

    public BorderStyle getMenuBarPlasticBorderStyle() { return menuBarPlasticBorderStyle; }
    public void setMenuBarPlasticBorderStyle(BorderStyle style) { this.menuBarPlasticBorderStyle = style; }

    public BorderStyle getMenuBarWindowsBorderStyle() { return menuBarWindowsBorderStyle; }
    public void setMenuBarWindowsBorderStyle(BorderStyle style) { this.menuBarWindowsBorderStyle = style; }

    public Boolean getMenuBar3DHint() { return menuBar3DHint; }
    public void setMenuBar3DHint(Boolean hint) { this.menuBar3DHint = hint; }

    public HeaderStyle getToolBarHeaderStyle() { return toolBarHeaderStyle; }
    public void setToolBarHeaderStyle(HeaderStyle style) { this.toolBarHeaderStyle = style; }

    public BorderStyle getToolBarPlasticBorderStyle() { return toolBarPlasticBorderStyle; }
    public void setToolBarPlasticBorderStyle(BorderStyle style) { this.toolBarPlasticBorderStyle = style; }

    public BorderStyle getToolBarWindowsBorderStyle() { return toolBarWindowsBorderStyle; }
    public void setToolBarWindowsBorderStyle(BorderStyle style) { this.toolBarWindowsBorderStyle = style; }

    public Boolean getToolBar3DHint() { return toolBar3DHint; }
    public void setToolBar3DHint(Boolean hint) { this.toolBar3DHint = hint; }
}
