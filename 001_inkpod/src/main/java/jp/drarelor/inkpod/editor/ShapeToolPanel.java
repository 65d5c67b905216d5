/*
 * Builds the editor's vertical side toolbar of shape, style, font, colour, arrangement and
 * template controls. Each control is wired to an Action that the ApplicationWidgetMaker looks up
 * by an id string. The constructor removes look-and-feel client properties, then initPanel creates
 * every widget in display order, nests rows in horizontal sub-bars, widens some through
 * BorderLayout wrappers, and stores each in a field that a public getter exposes. Tuning calls
 * come after creation, and a later block sets some properties again, so the last call wins. When
 * the node or relation style palette selection changes, a deferred call resizes the enclosing
 * FloatingPanel to its packed height at maxWidth.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.palette.ObjectNodeShapeStylePaletteComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectRelationShapeStylePaletteComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteDropdownButton;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.gui.BooleanComboBox;
import jp.drarelor.inkpod.gui.ColorChooserPushableComboBox;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.ApplicationWidgetMaker;

@SuppressWarnings("serial")
public class ShapeToolPanel extends JToolBar {

    /**
     * Keys handed to the widget maker's getActionObject to fetch the Action behind each control; a
     * button built from that Action takes its label and icon from it rather than from this class.
     */
    private static final String ID_APPLY_PROTOTYPE_STYLE = "OBJECT_APPLY_NODE_SHAPE_PROTOTYPE_STYLE";
    private static final String ID_CHANGE_RELATION_SHAPE_TYPE = "OBJECT_CHANGE_RELATION_SHAPE_TYPE";
    private static final String ID_CHANGE_START_ARROW_SHAPE_TYPE = "OBJECT_CHANGE_START_ARROW_SHAPE_TYPE";
    private static final String ID_CHANGE_END_ARROW_SHAPE_TYPE = "OBJECT_CHANGE_END_ARROW_SHAPE_TYPE";
    private static final String ID_TEMPLATE_PALETTE = "OBJECT_TEMPLATE_PALETTE";
    private static final String ID_NODE_STYLE_PALETTE = "OBJECT_NODE_STYLE_PALETTE";
    private static final String ID_RELATION_STYLE_PALETTE = "OBJECT_RELATION_STYLE_PALETTE";
    private static final String ID_NODE_STYLE_PALETTE_GROUP = "PALETTE_NODE_STYLE_APPLY";
    private static final String ID_RELATION_STYLE_PALETTE_GROUP = "PALETTE_RELATION_STYLE_APPLY";
    private static final String ID_TEXT_ALIGN_LIST = "OBJECT_TEXT_ALIGN_LIST";
    private static final String ID_OBJECT_SHAPE_ALIGN_LEFT = "OBJECT_SHAPE_ALIGN_LEFT";
    private static final String ID_OBJECT_SHAPE_ALIGN_CENTER = "OBJECT_SHAPE_ALIGN_CENTER";
    private static final String ID_OBJECT_SHAPE_ALIGN_RIGHT = "OBJECT_SHAPE_ALIGN_RIGHT";
    private static final String ID_OBJECT_SHAPE_ALIGN_TOP = "OBJECT_SHAPE_ALIGN_TOP";
    private static final String ID_OBJECT_SHAPE_ALIGN_MIDDLE = "OBJECT_SHAPE_ALIGN_MIDDLE";
    private static final String ID_OBJECT_SHAPE_ALIGN_BOTTOM = "OBJECT_SHAPE_ALIGN_BOTTOM";
    private static final String ID_OBJECT_SHAPE_MOVE_FRONT = "OBJECT_SHAPE_MOVE_FRONT";
    private static final String ID_OBJECT_SHAPE_MOVE_BACK = "OBJECT_SHAPE_MOVE_BACK";
    private static final String ID_OBJECT_GROUP = "OBJECT_GROUP";
    private static final String ID_OBJECT_UNGROUP = "OBJECT_UNGROUP";
    private static final String ID_CHANGE_FONT = "OBJECT_CHANGE_FONT";
    private static final String ID_INCREASE_FONT_SIZE = "OBJECT_INCREASE_FONT_SIZE";
    private static final String ID_REDUCE_CHANGE_FONT_SIZE = "OBJECT_REDUCE_FONT_SIZE";
    private static final String ID_FONT_NAME = "OBJECT_FONT_NAME";
    private static final String ID_FONT_SIZE = "OBJECT_FONT_SIZE";
    private static final String ID_FONT_STYLE = "OBJECT_FONT_STYLE";

    /**
     * Source of every Action used here; it must be assigned before initPanel runs, which the
     * constructor ensures.
     */
    private ApplicationWidgetMaker widgetMaker;

    /**
     * Each control field is assigned once, in initPanel during construction, and never reassigned.
     */
    private FontNameComboBox fontNameComboBox;
    private FontSizeComboBox fontSizeComboBox;
    private FontStyleComboBox fontStyleComboBox;
    private TextAlignComboBox textAlignComboBox;

    private ObjectShapePaletteDropdownButton templatePaletteDropdownButton;
    private ObjectShapePrototypeComboBox<NodeObject> nodeObjectShapePrototypeComboBox;
    private ObjectShapeTypeComboBox relationShapeTypeComboBox;
    private ArrowShapeTypeComboBox startArrowShapeTypeComboBox;
    private ArrowShapeTypeComboBox endArrowShapeTypeComboBox;
    private ObjectNodeShapeStylePaletteComboBox nodeShapeStylePaletteComboBox;
    private ObjectRelationShapeStylePaletteComboBox relationShapeStylePaletteComboBox;
    private ObjectShapePaletteGroupListComboBox nodeShapeStylePaletteGroupComboBox;
    private ObjectShapePaletteGroupListComboBox relationShapeStylePaletteGroupComboBox;


    private ColorChooserPushableComboBox textColorComboBox;
    private ColorChooserPushableComboBox fillColorComboBox;
    private ColorChooserPushableComboBox fillColor2ComboBox;
    private BooleanComboBox fillShapeComboBox;
    private BooleanComboBox fillGradientComboBox;

    /**
     * Width in pixels that updateFloatingPanelSize forces on the enclosing FloatingPanel; 180
     * unless setMaxWidth changed it.
     */
    private int maxWidth;

    public ShapeToolPanel(ApplicationWidgetMaker widgetMaker) {
        // Vertical orientation stacks each added control or sub-bar from top to bottom.
        super(JToolBar.VERTICAL);
        this.maxWidth = 180;

        this.widgetMaker = widgetMaker;

        // Putting null removes these keys from the component's client properties, so none of these
        // style hints reach the look and feel; createHorizontalBar does the same for each nested
        // row.
        this.putClientProperty("jgoodies.headerStyle", null);
        this.putClientProperty("Plastic.borderStyle", null);
        this.putClientProperty("jgoodies.windows.borderStyle", null);
        this.putClientProperty("Plastic.is3D", null);

        this.setFloatable(false);
        this.setBorder(null);
        // initPanel must come last because it reads widgetMaker through getWidgetMaker, which is
        // null before the assignment above.
        this.initPanel();
    }

    public ApplicationWidgetMaker getWidgetMaker() {
        return this.widgetMaker;
    }

    /**
     * Takes effect only on the next updateFloatingPanelSize call; nothing is resized here.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    /**
     * Finds the nearest FloatingPanel ancestor and does nothing if the toolbar is not inside one.
     * pack sizes it to its preferred size, then the width is replaced by maxWidth while the packed
     * height is kept: a pack to 240 by 520 with maxWidth 180 ends at 180 by 520.
     */
    public void updateFloatingPanelSize() {
        Container parent = getParent();

        // Stops on the first FloatingPanel found, or with null once the top of the hierarchy is
        // passed.
        while(parent != null && !(parent instanceof FloatingPanel)) {
            parent = parent.getParent();
        }
        if(parent != null && parent instanceof FloatingPanel) {
            FloatingPanel floatingPanel = (FloatingPanel)parent;

            // pack runs first so the height reflects the current contents, such as a newly
            // selected style of another size; setSize then overrides only the width.
            floatingPanel.pack();
            floatingPanel.setSize(new Dimension(this.maxWidth, floatingPanel.getHeight()));
            // Lays the contents out again at the overridden width.
            floatingPanel.revalidate();
        }
    }

    /**
     * Controls appear top to bottom in the order of these add calls, so moving a call moves its
     * control. Separators split the groups: shape type, style palettes, font and colour,
     * arrangement, and templates.
     */
    private void initPanel() {
        // Assigning inside the add call both stores the field and places the control, so the field
        // is set once construction finishes.
        this.add(nodeObjectShapePrototypeComboBox = new ObjectShapePrototypeComboBox<NodeObject>(this.getWidgetMaker().getActionObject(ID_APPLY_PROTOTYPE_STYLE)));
        // Prototype previews get 60 by 60 pixel cells.
        nodeObjectShapePrototypeComboBox.setPreferredCellSize(new Dimension(60, 60));

        this.add(relationShapeTypeComboBox = new ObjectShapeTypeComboBox(this.getWidgetMaker().getActionObject(ID_CHANGE_RELATION_SHAPE_TYPE)));

        // hbox is reused for every horizontal row; each row is added to the bar before hbox points
        // at a new sub-bar.
        JToolBar hbox = this.createHorizontalBar();
        // Both arrow boxes share one row, with the start arrow first.
        hbox.add(startArrowShapeTypeComboBox = new ArrowShapeTypeComboBox(this.getWidgetMaker().getActionObject(ID_CHANGE_START_ARROW_SHAPE_TYPE)));
        hbox.add(endArrowShapeTypeComboBox = new ArrowShapeTypeComboBox(this.getWidgetMaker().getActionObject(ID_CHANGE_END_ARROW_SHAPE_TYPE)));
        this.add(hbox);
        this.addSeparator();

        // The BorderLayout wrapper stretches the button across the wrapper's width instead of its
        // own preferred width.
        this.add(this.createWideComponent(new JButton(this.getWidgetMaker().getActionObject("OBJECT_ADD_STYLE"))));

        this.add(nodeShapeStylePaletteComboBox = new ObjectNodeShapeStylePaletteComboBox(this.getWidgetMaker().getActionObject(ID_NODE_STYLE_PALETTE)));
        this.add(relationShapeStylePaletteComboBox = new ObjectRelationShapeStylePaletteComboBox(this.getWidgetMaker().getActionObject(ID_RELATION_STYLE_PALETTE)));
        // The styles of the palette groups, beside the single style palettes.
        this.add(nodeShapeStylePaletteGroupComboBox = new ObjectShapePaletteGroupListComboBox(this.getWidgetMaker().getActionObject(ID_NODE_STYLE_PALETTE_GROUP)));
        this.add(relationShapeStylePaletteGroupComboBox = new ObjectShapePaletteGroupListComboBox(this.getWidgetMaker().getActionObject(ID_RELATION_STYLE_PALETTE_GROUP)));
        // The limit is turned off for both group boxes here; the style palette and arrow boxes get
        // the same call in the option block below.
        nodeShapeStylePaletteGroupComboBox.setLimitMaximumWidth(false);
        relationShapeStylePaletteGroupComboBox.setLimitMaximumWidth(false);

        // Node style previews are capped at 95 by 40 pixels per cell and relation previews at 120
        // wide; the relation height cap of 40 comes in the option block.
        nodeShapeStylePaletteComboBox.getList().setMaxCellWidth(95);
        nodeShapeStylePaletteComboBox.getList().setMaxCellHeight(40);
        relationShapeStylePaletteComboBox.getList().setMaxCellWidth(120);

        // Set again in the option block, which also gives the cells a size of 110 by 24.
        relationShapeTypeComboBox.setCellMargin(new Insets(2, 10, 2, 10));

        // These values are applied again in the option block; only the start box is reversed, and
        // the end box is explicitly set not reversed there.
        startArrowShapeTypeComboBox.setCellSize(new Dimension(40, 24));
        startArrowShapeTypeComboBox.setReverse(true);
        endArrowShapeTypeComboBox.setCellSize(new Dimension(40, 24));

        this.addSeparator();

        this.add(fontNameComboBox = new FontNameComboBox(this.getWidgetMaker().getActionObject(ID_FONT_NAME)));
        // The same client-property removal as for the bars, applied to the font name box alone.
        fontNameComboBox.putClientProperty("Plastic.is3D", null);

        hbox = this.createHorizontalBar();
        hbox.add(fontSizeComboBox = new FontSizeComboBox(this.getWidgetMaker().getActionObject(ID_FONT_SIZE)));
        hbox.add(fontStyleComboBox = new FontStyleComboBox(this.getWidgetMaker().getActionObject(ID_FONT_STYLE)));
        this.add(hbox);

        hbox = this.createHorizontalBar();
        // Icon-only buttons from createButton, with the text-align box sharing the row.
        hbox.add(this.createButton(ID_CHANGE_FONT));
        hbox.add(this.createButton(ID_INCREASE_FONT_SIZE));
        hbox.add(this.createButton(ID_REDUCE_CHANGE_FONT_SIZE));
        hbox.add(textAlignComboBox = new TextAlignComboBox(this.getWidgetMaker().getActionObject(ID_TEXT_ALIGN_LIST)));
        this.add(hbox);

        hbox = this.createHorizontalBar();
        // The text and fill colour pickers share one row.
        hbox.add(textColorComboBox = new ColorChooserPushableComboBox(this.getWidgetMaker().getActionObject("OBJECT_TEXT_COLOR")));
        hbox.add(fillColorComboBox = new ColorChooserPushableComboBox(this.getWidgetMaker().getActionObject("OBJECT_FILL_COLOR")));
        this.add(hbox);
        // One a row: side by side in the bar's width they would be cut to "..." instead of their value.
        this.add(fillShapeComboBox = new BooleanComboBox(this.getWidgetMaker().getActionObject("OBJECT_FILL_SHAPE"), new String[] {"なし", "塗りつぶし"}));
        this.add(fillGradientComboBox = new BooleanComboBox(this.getWidgetMaker().getActionObject("OBJECT_FILL_GRADIENT"), new String[] {"単色", "グラデーション"}));
        this.add(fillColor2ComboBox = new ColorChooserPushableComboBox(this.getWidgetMaker().getActionObject("OBJECT_FILL_COLOR2")));
        // Starting selections are black text, a white fill and a white second fill colour, each
        // set after creation so they replace the box's own initial selection.
        textColorComboBox.setSelectedItem(Color.BLACK);
        fillColorComboBox.setSelectedItem(Color.WHITE);
        fillColor2ComboBox.setSelectedItem(Color.WHITE);
        // A new shape's fill and gradient (AbstractDefaultObjectShape).
        fillShapeComboBox.setSelectedItem(true);
        fillGradientComboBox.setSelectedItem(true);
        this.addSeparator();

        // Grouping buttons first, then, after a separator, the stacking-order buttons.
        hbox = this.createHorizontalBar();
        hbox.add(this.createButton(ID_OBJECT_GROUP));
        hbox.add(this.createButton(ID_OBJECT_UNGROUP));
        hbox.addSeparator();
        hbox.add(this.createButton(ID_OBJECT_SHAPE_MOVE_FRONT));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_MOVE_BACK));
        this.add(hbox);

        hbox = this.createHorizontalBar();
        // A single empty 3-pixel border instance is given to all six alignment buttons, replacing
        // their default button border.
        Border border  = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_LEFT, border));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_CENTER, border));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_RIGHT, border));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_TOP, border));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_MIDDLE, border));
        hbox.add(this.createButton(ID_OBJECT_SHAPE_ALIGN_BOTTOM, border));
        this.add(hbox);

        this.addSeparator();

        hbox = this.createHorizontalBar();
        // The dropdown fills the wrapper's centre and the add-template button sits on its east
        // edge in the same wrapper, so both share one row and the dropdown takes the spare width.
        JComponent templatePalette = this.createWideComponent(templatePaletteDropdownButton = new ObjectShapePaletteDropdownButton(this.getWidgetMaker().getActionObject(ID_TEMPLATE_PALETTE)));
        JButton addTemplateObjectButton = new JButton(this.getWidgetMaker().getActionObject("OBJECT_ADD_TEMPLATE"));
        // Clearing the text leaves only the Action's icon on the button.
        addTemplateObjectButton.setText("");
        templatePalette.add(addTemplateObjectButton, BorderLayout.EAST);

        hbox.add(templatePalette);
        // The dropdown is not focusable, so clicking it leaves keyboard focus where it was.
        templatePaletteDropdownButton.setFocusable(false);
        this.add(hbox);

        // Option

        this.getRelationShapeTypeComboBox().setCellSize(new Dimension(110, 24));
        this.getRelationShapeTypeComboBox().setCellMargin(new Insets(2, 10, 2, 10));
        this.getRelationShapeTypeComboBox().setLimitMaximumWidth(false);

        this.getStartArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));
        this.getStartArrowShapeTypeComboBox().setReverse(true);
        // Only the start arrow box gets a null default arrow type name; the end box keeps its own
        // default.
        this.getStartArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(null);
        this.getStartArrowShapeTypeComboBox().setLimitMaximumWidth(false);


        this.getEndArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));
        // The start box is reversed and the end box is not, so the two present their arrow shapes
        // mirrored.
        this.getEndArrowShapeTypeComboBox().setReverse(false);
        this.getEndArrowShapeTypeComboBox().setLimitMaximumWidth(false);

        this.getNodeShapeStylePaletteComboBox().setLimitMaximumWidth(false);
        this.getNodeShapeStylePaletteComboBox().getList().setMaxCellHeight(40);

        this.getRelationShapeStylePaletteComboBox().setLimitMaximumWidth(false);
        this.getRelationShapeStylePaletteComboBox().getList().setMaxCellHeight(40);


        // Shared by both style palette boxes. It posts updateFloatingPanelSize through
        // invokeLater, so the resize runs on the event dispatch thread after the current
        // selection-change event has been handled.
        final PropertyChangeListener styleItemChangedListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateFloatingPanelSize();
                    }
                });
            }
        };

        // Only changes to the "selectedItem" property reach the listener; other property changes
        // on these boxes do not trigger a resize.
        nodeShapeStylePaletteComboBox.addPropertyChangeListener("selectedItem", styleItemChangedListener);
        relationShapeStylePaletteComboBox.addPropertyChangeListener("selectedItem", styleItemChangedListener);

        // Marks the bar for a fresh layout now that all controls are in place.
        this.revalidate();
    }

    /**
     * Each nested row is a non-floating, borderless horizontal toolbar with the same
     * client-property keys removed as on the outer bar.
     */
    private JToolBar createHorizontalBar() {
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
     * The component goes in BorderLayout CENTER with no gaps, so it takes all the space the
     * wrapper gets; callers may add parts at the other edges, as initPanel does with EAST.
     */
    private JComponent createWideComponent(JComponent component) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(component, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Builds a button from the Action for id, then clears its text so only the icon shows and
     * turns off border painting.
     */
    private JButton createButton(String id) {
        JButton button = new JButton(this.getWidgetMaker().getActionObject(id));
        button.setText("");
        button.setBorderPainted(false);
        return button;
    }


    /**
     * Same as the one-argument form plus an explicit border; used for the alignment row.
     */
    private JButton createButton(String id, Border border) {
        JButton button = new JButton(this.getWidgetMaker().getActionObject(id));
        button.setText("");
        button.setBorderPainted(false);
        button.setBorder(border);
        return button;
    }

    /**
     * The getters return the instances built in initPanel, so callers read and update the live
     * controls in this bar.
     */
    public FontNameComboBox getFontNameComboBox() {
        return this.fontNameComboBox;
    }

    public FontSizeComboBox getFontSizeComboBox() {
        return this.fontSizeComboBox;
    }

    public FontStyleComboBox getFontStyleComboBox() {
        return this.fontStyleComboBox;
    }

    public TextAlignComboBox getTextAlignComboBox() {
        return this.textAlignComboBox;
    }

    public ObjectShapePaletteDropdownButton getTemplatePaletteDropdownButton() {
        return this.templatePaletteDropdownButton;
    }

    public ObjectShapePrototypeComboBox<NodeObject> getNodeObjectShapePrototypeComboBox() {
        return this.nodeObjectShapePrototypeComboBox;
    }

    public ObjectShapeTypeComboBox getRelationShapeTypeComboBox() {
        return this.relationShapeTypeComboBox;
    }

    public ArrowShapeTypeComboBox getStartArrowShapeTypeComboBox() {
        return this.startArrowShapeTypeComboBox;
    }

    public ArrowShapeTypeComboBox getEndArrowShapeTypeComboBox() {
        return this.endArrowShapeTypeComboBox;
    }

    public ObjectNodeShapeStylePaletteComboBox getNodeShapeStylePaletteComboBox() {
        return this.nodeShapeStylePaletteComboBox;
    }

    public ObjectRelationShapeStylePaletteComboBox getRelationShapeStylePaletteComboBox() {
        return this.relationShapeStylePaletteComboBox;
    }

    public ObjectShapePaletteGroupListComboBox getNodeShapeStylePaletteGroupComboBox() {
        return this.nodeShapeStylePaletteGroupComboBox;
    }

    public ObjectShapePaletteGroupListComboBox getRelationShapeStylePaletteGroupComboBox() {
        return this.relationShapeStylePaletteGroupComboBox;
    }

    public ColorChooserPushableComboBox getTextColorComboBox() {
        return this.textColorComboBox;
    }

    public ColorChooserPushableComboBox getFillColorComboBox() {
        return this.fillColorComboBox;
    }

    public ColorChooserPushableComboBox getFillColor2ComboBox() {
        return this.fillColor2ComboBox;
    }

    public BooleanComboBox getFillShapeComboBox() {
        return this.fillShapeComboBox;
    }

    public BooleanComboBox getFillGradientComboBox() {
        return this.fillGradientComboBox;
    }
}
