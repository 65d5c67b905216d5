/*
 * Builds a fixed vertical toolbar of palette controls whose actions come from the widget maker by
 * string ID. The constructor clears several look-and-feel client properties, sets an empty border
 * and calls initPanel. initPanel places the node-style and relation-style combo boxes side by
 * side, then an add-style button and a separator, then the template dropdown with an icon-only
 * add-template button beside it. Controls are kept in fields that the getters expose, and dispose
 * relies on initPanel having filled them.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteDropdownButton;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.widget.ApplicationWidgetMaker;

public class PaletteToolPanel extends JToolBar {

	/**
	 * Action IDs passed to getWidgetMaker().getActionObject; the add-style and add-template IDs
	 * are written inline instead.
	 */
	private static final String ID_TEMPLATE_PALETTE = "OBJECT_TEMPLATE_PALETTE";
	private static final String ID_NODE_STYLE_PALETTE = "OBJECT_NODE_STYLE_PALETTE";
	private static final String ID_RELATION_STYLE_PALETTE = "OBJECT_RELATION_STYLE_PALETTE";
	
	private ApplicationWidgetMaker  widgetMaker;

	private JButton addStyleButton;
	private ObjectShapePaletteDropdownButton templatePaletteDropdownButton;
	private ObjectShapePaletteGroupListComboBox nodeShapeStylePaletteComboBox;
	private ObjectShapePaletteGroupListComboBox relationShapeStylePaletteComboBox;
	
	
	public PaletteToolPanel(ApplicationWidgetMaker rootWidgetMaker, ApplicationWidgetMaker widgetMaker) {
		super(SwingConstants.VERTICAL);
		
		this.widgetMaker = widgetMaker;
		
		putClientProperty("jgoodies.headerStyle", null);
		putClientProperty("Plastic.borderStyle", null);
		putClientProperty("jgoodies.windows.borderStyle", null);
		putClientProperty("Plastic.is3D", null);
		
		setFloatable(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 8, 5));

		initPanel();
	}
	
	public ApplicationWidgetMaker getWidgetMaker() {
		return widgetMaker;
	}

	private void initPanel() {
		JToolBar hbox;

		//
		// スタイル選択パネル
		//

		hbox = createHorizontalBar();
		// The field is assigned inside the add call, so the combo box is both kept for its getter
		// and placed in the bar.
		hbox.add(nodeShapeStylePaletteComboBox = 
				new ObjectShapePaletteGroupListComboBox(
						getWidgetMaker().getActionObject(ID_NODE_STYLE_PALETTE)));
		hbox.add(relationShapeStylePaletteComboBox = 
				new ObjectShapePaletteGroupListComboBox(
						getWidgetMaker().getActionObject(ID_RELATION_STYLE_PALETTE)));
		
		// Node styles use cells 95 wide with preferred and minimum counts of 4 columns, and
		// relation styles below use cells 120 wide with 2. Both lists get a fixed column count of
		// -1.
		nodeShapeStylePaletteComboBox.getList().setFixedCellWidth(95);
		nodeShapeStylePaletteComboBox.getList().setFixedColumnCount(-1);
		nodeShapeStylePaletteComboBox.getList().setPreferredColumnCount(4);
		nodeShapeStylePaletteComboBox.getList().setMinimumColumnCount(4);
		relationShapeStylePaletteComboBox.getList().setFixedCellWidth(120);
		relationShapeStylePaletteComboBox.getList().setFixedColumnCount(-1);
		relationShapeStylePaletteComboBox.getList().setPreferredColumnCount(2);
		relationShapeStylePaletteComboBox.getList().setMinimumColumnCount(2);
		
		add(hbox);
		// Wrapping the button in a BorderLayout panel stretches it across the toolbar's width
		// rather than leaving it at its preferred size.
		add(createWideComponent(addStyleButton = 
				new JButton(getWidgetMaker().getActionObject("OBJECT_ADD_STYLE"))));
		addSeparator();

		//
		// テンプレート選択パネル
		//

		hbox = createHorizontalBar();
		JComponent templatePalette =
			createWideComponent(templatePaletteDropdownButton = 
				new ObjectShapePaletteDropdownButton(getWidgetMaker().getActionObject(ID_TEMPLATE_PALETTE)));

		// テンプレート追加ボタン (アイコンのみ)
		JButton addTemplateObjectButton = new JButton(getWidgetMaker().getActionObject("OBJECT_ADD_TEMPLATE"));
		// Clearing the text after construction drops the label the action supplied. The EAST
		// position leaves the panel's CENTER, and so the remaining width, to the dropdown.
		addTemplateObjectButton.setText("");
		templatePalette.add(addTemplateObjectButton, BorderLayout.EAST);
		
		hbox.add(templatePalette);
		templatePaletteDropdownButton.setFocusable(false);
		add(hbox);
		
		revalidate();
	}

	
	
	/**
	 * Inner bars get no border, cannot float and have the same look-and-feel keys cleared as the
	 * outer toolbar, so they sit inside it without a frame of their own.
	 */
	protected JToolBar createHorizontalBar() {
		JToolBar horizontalBar = new JToolBar(SwingConstants.HORIZONTAL);
		horizontalBar.setFloatable(false);
		horizontalBar.setBorder(null);
		horizontalBar.putClientProperty("jgoodies.headerStyle", null);
		horizontalBar.putClientProperty("Plastic.borderStyle", null);
		horizontalBar.putClientProperty("jgoodies.windows.borderStyle", null);
		horizontalBar.putClientProperty("Plastic.is3D", null);
		return horizontalBar;
	}	
	
	
	/**
	 * The component goes in the CENTER of a zero-gap BorderLayout and fills the panel's width, and
	 * callers can add side pieces such as the EAST button.
	 */
	protected JComponent createWideComponent(JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(component, BorderLayout.CENTER);
		
		return panel;
	}
	
	
	/**
	 * Both overloads build an icon-only button with its border not painted; the second also sets
	 * the given border.
	 */
	protected JButton createButton(String id) {
		JButton button = new JButton(getWidgetMaker().getActionObject(id));
		button.setText("");
		button.setBorderPainted(false);
		return button;
	}
	
	protected JButton createButton(String id, Border border) {
		JButton button = new JButton(getWidgetMaker().getActionObject(id));
		button.setText("");
		button.setBorderPainted(false);
		button.setBorder(border);
		return button;
	}


	/**
	 * @return the templatePaletteDropdownButton
	 */
	public ObjectShapePaletteDropdownButton getTemplatePaletteDropdownButton() {
		return templatePaletteDropdownButton;
	}


	/**
	 * @return the addStyleButton
	 */
	public JButton getAddStyleButton() {
		return addStyleButton;
	}


	/**
	 * @return the nodeShapeStylePaletteComboBox
	 */
	public ObjectShapePaletteGroupListComboBox getNodeShapeStylePaletteComboBox() {
		return nodeShapeStylePaletteComboBox;
	}

	/**
	 * @return the relationShapeStylePaletteComboBox
	 */
	public ObjectShapePaletteGroupListComboBox getRelationShapeStylePaletteComboBox() {
		return relationShapeStylePaletteComboBox;
	}

	
	
	/**
	 * Only the two combo boxes and the template dropdown get a dispose call; the buttons do not.
	 */
	public void dispose() {
		nodeShapeStylePaletteComboBox.dispose();
		relationShapeStylePaletteComboBox.dispose();
		
		templatePaletteDropdownButton.dispose();
	}
	
	
}
