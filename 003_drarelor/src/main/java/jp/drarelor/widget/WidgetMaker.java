/*
 * Static helpers that build Swing toolbars, menu bars and popups tagged with JGoodies Looks client
 * properties from a WidgetSettings, load images from the class path or the file system, and switch
 * the look and feel. selectThemes maps a short name to a look-and-feel class and stores it in
 * fresh default settings. It then hands them to configureUI, which sets options and themes before
 * installing the look and feel. The result becomes the shared settings that getThemes returns.
 */
package jp.drarelor.widget;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Ｗｉｄｇｅｔ ユティリティ群
 */
@SuppressWarnings("restriction")
public class WidgetMaker
{
	/** Look and feels */
	public static String WINDOWS = "Windows";	//$NON-NLS-1$
	public static String PLASTIC = "Plastic";	//$NON-NLS-1$
	public static String PLASTIC3D = "Plastic3D";	//$NON-NLS-1$
	public static String PLASTICXP = "PlasticXP";	//$NON-NLS-1$
	
    /** Window の LAF 設定 */
    private static WidgetSettings widgetSettings = WidgetSettings.createDefault();

    /**
     * アラート表示
     * @param frame 親フレーム
     * @param message 表示文字列
     */
    public static void alert(Frame frame, String message) {
    	// A null frame makes Swing use a shared default owner frame.
    	JOptionPane.showMessageDialog(frame, message);
    }

    public static JToolBar createToolBar(WidgetSettings settings) {
        JToolBar panel = new JToolBar();
        // The new bar gets the same styling as any bar passed to initToolBar.
        return initToolBar(panel, settings);
    }
    public static JToolBar initToolBar(JToolBar toolbar, WidgetSettings settings)
    {
        // Floating is turned on for every bar, so callers that want a fixed bar, such as
        // VerticalToolBarPanel, must switch it off afterwards.
        toolbar.setFloatable(true);
        // With rollover on, toolbar buttons show borders only while the pointer is over them.
        toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE); //$NON-NLS-1$

        // These four keys are read by the JGoodies Looks UI delegates; a null setting removes the
        // key instead of storing it.
        toolbar.putClientProperty("jgoodies.headerStyle", settings.getToolBarHeaderStyle()); //$NON-NLS-1$
        toolbar.putClientProperty("Plastic.borderStyle", settings.getToolBarPlasticBorderStyle()); //$NON-NLS-1$
        toolbar.putClientProperty("jgoodies.windows.borderStyle", settings.getToolBarWindowsBorderStyle()); //$NON-NLS-1$
        toolbar.putClientProperty("Plastic.is3D", settings.getToolBar3DHint()); //$NON-NLS-1$

        return toolbar;
    }
    public static JMenuBar createMenuBar(WidgetSettings settings)
    {
        JMenuBar bar = new JMenuBar();
        bar.putClientProperty("jgoodies.headerStyle", settings.getMenuBarHeaderStyle()); //$NON-NLS-1$
        bar.putClientProperty("Plastic.borderStyle", settings.getMenuBarPlasticBorderStyle()); //$NON-NLS-1$
        bar.putClientProperty("jgoodies.windows.borderStyle", settings.getMenuBarWindowsBorderStyle()); //$NON-NLS-1$
        bar.putClientProperty("Plastic.is3D", settings.getMenuBar3DHint()); //$NON-NLS-1$
        return bar;
    }
    public static JPopupMenu createPopupMenu(WidgetSettings settings)
    {
        // Popups reuse the menu-bar settings; they have none of their own.
        JPopupMenu menu = new JPopupMenu();
        menu.putClientProperty("jgoodies.headerStyle", settings.getMenuBarHeaderStyle()); //$NON-NLS-1$
        menu.putClientProperty("Plastic.borderStyle", settings.getMenuBarPlasticBorderStyle()); //$NON-NLS-1$
        menu.putClientProperty("jgoodies.windows.borderStyle", settings.getMenuBarWindowsBorderStyle()); //$NON-NLS-1$
        menu.putClientProperty("Plastic.is3D", settings.getMenuBar3DHint()); //$NON-NLS-1$
        return menu;
    }
	/**
	 * コンテナに追加されるイメージボタンを作成します。
	 * @param imageFile ファイル名
	 * @param text 代替テキスト
	 * @param tips ツールチップ
	 * @param listener リスナ
	 * @return ボタン
	 */
	public static JButton createImageButton(Container cont, String imageFile, String text, String tips, ActionListener listener) {
		Image image = getImage(cont, imageFile);
		JButton button;
		// A null image gives a text-only button. A null image comes from an empty name, a missing
		// resource or a read error.
		if (image == null) {
			button = new JButton(text);
		} else {
			button = new JButton(new ImageIcon(getImage(cont, imageFile)));
		}
		button.setToolTipText(tips);
		if (listener != null) button.addActionListener(listener);
		cont.add(button);
		return button;
	}
	/**
	 * 自身のjarの中にあるイメージを取得します。
	 * @param comp イメージを描画するコンポーネント（親）
	 * @param filename イメージファイル名
	 * @return イメージ
	 */
	public static Image getImage(Component comp, String filename) {
		// Null or empty names yield null without touching the toolkit.
		if (filename == null || filename.length() == 0) {
			return null;
		} else {
			try {
				Toolkit tk = Toolkit.getDefaultToolkit();
				// Resolved relative to this class's package unless the name starts with a slash; a
				// missing resource gives null.
				URL url = WidgetMaker.class.getResource(filename);
				if (url == null) {
					return null;
				}
				MediaTracker mt = new MediaTracker(comp);

				Image image = tk.createImage((ImageProducer) url.getContent());
				mt.addImage(image, 0);
				// Blocks until the image has loaded, so its size is known on return; an interrupt
				// ends the wait early and the image is returned as it is.
				try {
					mt.waitForID(0);
				} catch (InterruptedException e) {
				}
				return image;

			} catch (java.io.IOException ioe) {
				// Read failures are shown in a dialog and reach the caller as null.
				new ExceptionDialog(ioe).showMessage();
				return null;
			}
		}
	}
	/**
	 * ファイルシステム上のファイルを取得します。
	 * @param comp イメージを描画するコンポーネント（親）
	 * @param filename イメージファイル名
	 * @return イメージ
	 */
	public static Image getImageFile(Component comp, String filename) {
		if (filename == null || filename.length() == 0) {
			return null;
		} else {
			Toolkit tk = Toolkit.getDefaultToolkit();

			MediaTracker mt = new MediaTracker(comp);

			// Reads from a file path, not the class path; a missing file throws nothing here, and
			// the tracked load simply ends in an error state.
			Image image = tk.createImage(filename);
			mt.addImage(image, 0);
			try {
				mt.waitForID(0);
			} catch (InterruptedException e) {
			}
			return image;
		}
	}

    /**
     * Look and Feel を組み立てる
     * @param   settings
     */
    public static void configureUI(WidgetSettings settings) {
        
        // Look & Feelの設定

        // Default Icon Size
        Options.setDefaultIconSize(new Dimension(18, 18));
        
        // Button
        Options.setUseNarrowButtons(settings.isUseNarrowButtons());

        // TabbedPane
        Options.setTabIconsEnabled(settings.isTabIconsEnabled());

        // Drop Shadows
        UIManager.put(Options.POPUP_DROP_SHADOW_ENABLED_KEY,
                settings.isPopupDropShadowEnabled());

        LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
        // instanceof also accepts the Plastic3D and PlasticXP variants, so they get the theme, tab
        // style and focus colours too.
        if (selectedLaf instanceof PlasticLookAndFeel) {
            PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
            PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
            PlasticLookAndFeel.setHighContrastFocusColorsEnabled(
                settings.isPlasticHighContrastFocusEnabled());
        } else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
            MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        }
        // JRadioButton と JCheckBox の UI を一度生成してからアンインストールしておく
        JRadioButton radio = new JRadioButton();
        radio.getUI().uninstallUI(radio);
        
        JCheckBox checkBox = new JCheckBox();
        checkBox.getUI().uninstallUI(checkBox);

        try {
            // The look and feel is installed last, after the options and themes are set; a failure
            // is shown in a dialog instead of being thrown.
            UIManager.setLookAndFeel(selectedLaf);
        } catch (Exception e) {
            new ExceptionDialog(e).showMessage();
        }
    }
    
    /** 現在の LAF 設定を返す */
    public static synchronized WidgetSettings getThemes() { return widgetSettings; }
    /**
     * LAF を選択する
     * @param lafShortName LAF の短縮名またはクラス名
     * @return 選択した設定を返します。
     */
    public static synchronized WidgetSettings selectThemes(String lafShortName) {
        // Each call starts from fresh defaults, so earlier choices are dropped.
        WidgetSettings settings = WidgetSettings.createDefault();

        String lafClassName = null;
        // Example: "plastic3d" matches PLASTIC3D and selects the Plastic3D class; any other name,
        // such as a full class name, passes through unchanged.
        if (WINDOWS.equalsIgnoreCase(lafShortName)) {
        	lafClassName = "com.jgoodies.looks.windows.WindowsLookAndFeel";
        } else if (PLASTIC.equalsIgnoreCase(lafShortName)) {
        	lafClassName = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
        } else if (PLASTIC3D.equalsIgnoreCase(lafShortName)) {
        	lafClassName = "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";
        } else if (PLASTICXP.equalsIgnoreCase(lafShortName)) {
        	lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
        } else {
        	lafClassName = lafShortName;
        }
        
        // The class name is null only when lafShortName is null. In that case the UI stays as it
        // is, yet the stored settings are still reset to defaults.
        if (lafClassName != null) {
	        settings.setSelectedLookAndFeel(lafClassName);
	        configureUI(settings);
        }
        // This method shares its lock with getThemes, so readers see the new settings once it
        // returns.
        widgetSettings = settings;
        return settings;
    }
    
    /**
     * config のロード
     * @param clazz リソースを検索するクラス
     * @param filename config ファイル
     * @return config
     */
    public static InputStream getWidgetConfig(
    	Class clazz,
    	String filename
     )
     throws IOException
    
    {
    	// Resolved relative to clazz's package unless the name starts with a slash; the caller
    	// owns the returned stream and must close it.
    	return clazz.getResource(filename).openStream();
    }
    
}
