/*
 * Builds a vertical, non-floatable toolbar of shape and text styling widgets for the editor. Its
 * rows are borderless horizontal toolbars stacked inside it. Each widget is built around an action
 * that the panel's widget maker looks up by a string id, so the panel itself supplies only layout
 * and cell settings. Choosing a node prototype makes both the root and the panel widget makers
 * refresh their action state. The public getters hand the created widgets to the surrounding
 * editor.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteDropdownButton;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.gui.BooleanComboBox;
import jp.drarelor.inkpod.gui.ColorChooserPushableComboBox;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.ApplicationWidgetMaker;

public class ShapeToolPanel extends JToolBar {
	/**
	 * Action ids passed to getActionObject; each must match an action known to the panel's widget
	 * maker, one for each widget built around it.
	 */
	private static final String ID_APPLY_PROTOTYPE_STYLE =
			"OBJECT_APPLY_NODE_SHAPE_PROTOTYPE_STYLE";
	private static final String ID_CHANGE_RELATION_SHAPE_TYPE =
			"OBJECT_CHANGE_RELATION_SHAPE_TYPE";
	private static final String ID_CHANGE_START_ARROW_SHAPE_TYPE =
			"OBJECT_CHANGE_START_ARROW_SHAPE_TYPE";
	private static final String ID_CHANGE_END_ARROW_SHAPE_TYPE =
			"OBJECT_CHANGE_END_ARROW_SHAPE_TYPE";
	private static final String ID_TEMPLATE_PALETTE =
			"OBJECT_TEMPLATE_PALETTE";
	private static final String ID_NODE_STYLE_PALETTE =
			"OBJECT_NODE_STYLE_PALETTE";
	private static final String ID_RELATION_STYLE_PALETTE =
			"OBJECT_RELATION_STYLE_PALETTE";
	private static final String ID_TEXT_ALIGN_LIST =
			"OBJECT_TEXT_ALIGN_LIST";
	private static final String ID_FONT_NAME = "OBJECT_FONT_NAME";
	private static final String ID_FONT_SIZE = "OBJECT_FONT_SIZE";
	private static final String ID_FONT_STYLE = "OBJECT_FONT_STYLE";

	/**
	 * Source of every action used by the widgets here; rootWidgetMaker is only asked to refresh
	 * its action status when the prototype selection changes.
	 */
	private ApplicationWidgetMaker widgetMaker;
	private ApplicationWidgetMaker rootWidgetMaker;

	private FontNameComboBox fontNameComboBox;
	private FontSizeComboBox fontSizeComboBox;
	private FontStyleComboBox fontStyleComboBox;
	private TextAlignComboBox textAlignComboBox;
	private JButton addStyleButton;
	private ObjectShapePaletteDropdownButton templatePaletteDropdownButton;
	private ObjectShapePrototypeGroupComboBox<NodeObject> nodeObjectShapePrototypeComboBox;
	private ObjectShapeTypeComboBox relationShapeTypeComboBox;
	private ArrowShapeTypeComboBox startArrowShapeTypeComboBox;
	private ArrowShapeTypeComboBox endArrowShapeTypeComboBox;
	private ObjectShapePaletteGroupListComboBox nodeShapeStylePaletteComboBox;
	private ObjectShapePaletteGroupListComboBox relationShapeStylePaletteComboBox;
	private ColorChooserPushableComboBox textColorComboBox;
	private ColorChooserPushableComboBox fillColorComboBox;
	private ColorChooserPushableComboBox fillColor2ComboBox;
	private BooleanComboBox fillShapeComboBox;
	private BooleanComboBox fillGradientComboBox;

	public ShapeToolPanel(ApplicationWidgetMaker rootWidgetMaker, ApplicationWidgetMaker widgetMaker) {
		super(JToolBar.VERTICAL);
		this.widgetMaker = widgetMaker;
		this.rootWidgetMaker = rootWidgetMaker;
		// A null value removes a client property, so these JGoodies look-and-feel hints are
		// cleared for this toolbar; createHorizontalBar clears the same keys on every nested row.
		this.putClientProperty("jgoodies.headerStyle", null);
		this.putClientProperty("Plastic.borderStyle", null);
		this.putClientProperty("jgoodies.windows.borderStyle", null);
		this.putClientProperty("Plastic.is3D", null);

		this.setFloatable(false);
		// Padding of 5 pixels on the top, left and right and 8 at the bottom around all rows.
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 8, 5));
		initPanel();
	}

	public ApplicationWidgetMaker getWidgetMaker() {
		return widgetMaker;
	}

	private void initPanel() {
		JToolBar hbox;
		
		//ノード形状プロトタイプリスト
		hbox = createHorizontalBar();
		// First row: the node prototype list and the relation line type list side by side. Each
		// row is filled first and only then added, so every add() on the vertical toolbar stacks
		// one finished row below the last.
		hbox.add(nodeObjectShapePrototypeComboBox = new ObjectShapePrototypeGroupComboBox(
				getWidgetMaker().getActionObject(ID_APPLY_PROTOTYPE_STYLE)
		));
		//接続線の形状種別リスト
		hbox.add(relationShapeTypeComboBox = new ObjectShapeTypeComboBox(
				getWidgetMaker().getActionObject(ID_CHANGE_RELATION_SHAPE_TYPE)
		));
		add(hbox);

		//開始矢印・終了矢印の種別リスト
		hbox = createHorizontalBar();
		hbox.add(startArrowShapeTypeComboBox = new ArrowShapeTypeComboBox(
				getWidgetMaker().getActionObject(ID_CHANGE_START_ARROW_SHAPE_TYPE)
		));
		hbox.add(endArrowShapeTypeComboBox = new ArrowShapeTypeComboBox(
				getWidgetMaker().getActionObject(ID_CHANGE_END_ARROW_SHAPE_TYPE)
		));
		add(hbox);

		// Separators split the toolbar into groups: arrow shapes, font settings, style palettes
		// with the add-style button, and the template palette.
		addSeparator();

		//フォント名種別リスト
		add(fontNameComboBox = new FontNameComboBox(
				getWidgetMaker().getActionObject(ID_FONT_NAME)
		));
		// The font name list is added directly to the vertical toolbar rather than inside a
		// cleared row, so its 3D hint is cleared here.
		fontNameComboBox.putClientProperty("Plastic.is3D", null);

		//フォントスタイル・サイズ
		hbox = createHorizontalBar();
		hbox.add(fontStyleComboBox = new FontStyleComboBox(
				getWidgetMaker().getActionObject(ID_FONT_STYLE)
		));
		hbox.add(fontSizeComboBox = new FontSizeComboBox(
				getWidgetMaker().getActionObject(ID_FONT_SIZE)
		));
		hbox.add(textAlignComboBox = new TextAlignComboBox(
				getWidgetMaker().getActionObject(ID_TEXT_ALIGN_LIST)
		));
		add(hbox);

		addSeparator();

		//ノード図形スタイルリスト
		hbox = createHorizontalBar();
		hbox.add(nodeShapeStylePaletteComboBox = new ObjectShapePaletteGroupListComboBox(
				getWidgetMaker().getActionObject(ID_NODE_STYLE_PALETTE)
		));

		// 関連スタイルリスト
		hbox.add(relationShapeStylePaletteComboBox = new ObjectShapePaletteGroupListComboBox(
				getWidgetMaker().getActionObject(ID_RELATION_STYLE_PALETTE)
		));
		// Node style cells are 95 pixels wide, with four columns preferred and at least four;
		// relation style cells are 120 pixels wide, with two columns. Arrow cells are 40 by 24
		// pixels, and the start arrow list has reverse set.
		nodeShapeStylePaletteComboBox.getList().setFixedCellWidth(95);
		nodeShapeStylePaletteComboBox.getList().setFixedColumnCount(-1);
		nodeShapeStylePaletteComboBox.getList().setPreferredColumnCount(4);
		nodeShapeStylePaletteComboBox.getList().setMinimumColumnCount(4);
		relationShapeStylePaletteComboBox.getList().setFixedCellWidth(120);
		relationShapeStylePaletteComboBox.getList().setFixedColumnCount(-1);
		relationShapeStylePaletteComboBox.getList().setPreferredColumnCount(2);
		relationShapeStylePaletteComboBox.getList().setMinimumColumnCount(2);
		startArrowShapeTypeComboBox.setCellSize(new Dimension(40, 24));
		startArrowShapeTypeComboBox.setReverse(true);
		endArrowShapeTypeComboBox.setCellSize(new Dimension(40, 24));

		add(hbox);

		//addStyle
		add(createWideComponent(addStyleButton = new JButton(
				getWidgetMaker().getActionObject("OBJECT_ADD_STYLE"))
		));

		addSeparator();

		//ノードテンプレートリストと追加ボタン
		hbox = createHorizontalBar();
		// The BorderLayout panel stretches the dropdown across the row at CENTER and leaves the
		// EAST slot free for the add-template button below.
		JComponent templatePalette = createWideComponent(templatePaletteDropdownButton = new ObjectShapePaletteDropdownButton(
				getWidgetMaker().getActionObject(ID_TEMPLATE_PALETTE)
		));
		JButton addTemplateObjectButton = new JButton(getWidgetMaker().getActionObject(
				"OBJECT_ADD_TEMPLATE")
		);
		// Clearing the text taken from the action leaves the button showing only whatever icon the
		// action supplies.
		addTemplateObjectButton.setText("");
		templatePalette.add(addTemplateObjectButton, BorderLayout.EAST);
		hbox.add(templatePalette);
		templatePaletteDropdownButton.setFocusable(false);
		add(hbox);

		// Picking a node prototype can change which actions apply. The enabled state is therefore
		// recomputed in the root widget maker first and then in this panel's own.
		getNodeObjectShapePrototypeComboBox().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						rootWidgetMaker.updateActionStatus();
						getWidgetMaker().updateActionStatus();
					}
				});

		//各ウィジットの設定
		getNodeObjectShapePrototypeComboBox().setPreferredCellSize(new Dimension(60, 60));
		// Together with the 60 by 60 preferred size just set, prototype cells get 8-pixel top and
		// bottom and 7-pixel left and right margins (Insets take top, left, bottom, right).
		getNodeObjectShapePrototypeComboBox().setCellMargin(new Insets(8, 7, 8, 7));
		getRelationShapeTypeComboBox().setCellSize(new Dimension(90, 24));
		getRelationShapeTypeComboBox().setCellMargin(new Insets(2, 10, 2, 10));
		getRelationShapeTypeComboBox().setLimitMaximumWidth(false);
		// Final arrow settings: the start list is reversed and has a null default arrow type name,
		// while the end list is explicitly not reversed.
		getStartArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));
		getStartArrowShapeTypeComboBox().setReverse(true);
		getStartArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(null);
		getStartArrowShapeTypeComboBox().setLimitMaximumWidth(false);
		getEndArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));
		getEndArrowShapeTypeComboBox().setReverse(false);
		getEndArrowShapeTypeComboBox().setLimitMaximumWidth(false);
		getNodeShapeStylePaletteComboBox().setLimitMaximumWidth(false);
		getRelationShapeStylePaletteComboBox().setLimitMaximumWidth(false);

		// Asks Swing to lay out the toolbar again now that all rows are in place.
		revalidate();
	}

	/**
	 * Each row is a horizontal, non-floatable toolbar with no border and the same look-and-feel
	 * keys removed as on the outer panel. Rows therefore add no frame or extra padding inside the
	 * vertical toolbar.
	 */
	protected JToolBar createHorizontalBar() {
		JToolBar horizontalBar = new JToolBar(JToolBar.HORIZONTAL);
		horizontalBar.setFloatable(false);
		horizontalBar.setBorder(null);
		horizontalBar.putClientProperty("jgoodies.headerStyle", null);
		horizontalBar.putClientProperty("Plastic.borderStyle", null);
		horizontalBar.putClientProperty("jgoodies.windows.borderStyle", null);
		horizontalBar.putClientProperty("Plastic.is3D", null);
		return horizontalBar;
	}

	/**
	 * The CENTER slot gives the component all of the panel's space, so inside the vertical toolbar
	 * it stretches to the full width. Callers may fill the other slots, as initPanel does with
	 * EAST.
	 */
	protected JComponent createWideComponent(JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds an icon-only button from the action with the given id. A JButton made from an action
	 * takes its label from the action's name, so the text is cleared after construction; the
	 * border is not painted.
	 */
	protected JButton createButton(String id) {
		JButton button = new JButton(getWidgetMaker().getActionObject(id));
		button.setText("");
		button.setBorderPainted(false);
		return button;
	}

	/**
	 * Same as the single-argument createButton, but also sets the given border, which still sets
	 * the button's insets and size even though it is not painted.
	 */
	protected JButton createButton(String id, Border border) {
		JButton button = new JButton(getWidgetMaker().getActionObject(id));
		button.setText("");
		button.setBorderPainted(false);
		button.setBorder(border);
		return button;
	}

	/**
	 * フォント名ドロップダウンボタンを取得します。
	 */
	public FontNameComboBox getFontNameComboBox() {
		return fontNameComboBox;
	}

	/**
	 * フォントサイズドロップダウンボタンを取得します。
	 */
	public FontSizeComboBox getFontSizeComboBox() {
		return fontSizeComboBox;
	}

	/**
	 * 書式ドロップダウンボタンを取得します。
	 */
	public FontStyleComboBox getFontStyleComboBox() {
		return fontStyleComboBox;
	}

	/**
	 * テキスト横文字揃えドロップダウンボタンを取得します。
	 */
	public TextAlignComboBox getTextAlignComboBox() {
		return textAlignComboBox;
	}

	/**
	 * 図形テンプレートパレットのドロップダウンを取得します。
	 */
	public ObjectShapePaletteDropdownButton getTemplatePaletteDropdownButton() {
		return templatePaletteDropdownButton;
	}

	/**
	 * ノードオブジェクトの形状プロトタイプのリストコンボボックスを取得します。
	 */
	public ObjectShapePrototypeGroupComboBox<NodeObject> getNodeObjectShapePrototypeComboBox() {
		return nodeObjectShapePrototypeComboBox;
	}

	/**
	 * 接続線の形状種別コンボボックスを取得します。
	 */
	public ObjectShapeTypeComboBox getRelationShapeTypeComboBox() {
		return relationShapeTypeComboBox;
	}

	/**
	 * 開始矢印の形状種別コンボボックスを取得します。
	 */
	public ArrowShapeTypeComboBox getStartArrowShapeTypeComboBox() {
		return startArrowShapeTypeComboBox;
	}

	/**
	 * 終了矢印の形状種別コンボボックスを取得します。
	 */
	public ArrowShapeTypeComboBox getEndArrowShapeTypeComboBox() {
		return endArrowShapeTypeComboBox;
	}

	/**
	 * 新規スタイル追加ボタンを取得します。
	 */
	public JButton getAddStyleButton() {
		return addStyleButton;
	}

	/**
	 * ノード形状スタイルパレットリストを取得します。
	 */
	public ObjectShapePaletteGroupListComboBox getNodeShapeStylePaletteComboBox() {
		return nodeShapeStylePaletteComboBox;
	}

	/**
	 * 接続線形状スタイルパレットリストを取得します。
	 */
	public ObjectShapePaletteGroupListComboBox getRelationShapeStylePaletteComboBox() {
		return relationShapeStylePaletteComboBox;
	}

	/**
	 * テキスト色選択ドロップダウンボタンを取得します。
	 */
	public ColorChooserPushableComboBox getTextColorComboBox() {
		return textColorComboBox;
	}

	/**
	 * 塗りつぶし色選択ドロップダウンボタンを取得します。
	 */
	public ColorChooserPushableComboBox getFillColorComboBox() {
		return fillColorComboBox;
	}

	/**
	 * グラデーションで使用される2色目色選択ドロップダウンボタンを取得します。
	 */
	public ColorChooserPushableComboBox getFillColor2ComboBox() {
		return fillColor2ComboBox;
	}

	/**
	 * 塗りつぶし有無選択ドロップダウンボタンを取得します。
	 */
	public BooleanComboBox getFillShapeComboBox() {
		return fillShapeComboBox;
	}

	/**
	 * グラデーション有効化選択ドロップダウンボタンを取得します。
	 */
	public BooleanComboBox getFillGradientComboBox() {
		return fillGradientComboBox;
	}
	
}
