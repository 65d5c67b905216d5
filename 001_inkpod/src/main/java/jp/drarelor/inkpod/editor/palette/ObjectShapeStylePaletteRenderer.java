/*
 * Renders each palette shape as a live sample in a list cell: the shape is given sample bounds,
 * reshaped and drawn by its own ObjectRenderer through a private RenderingContext with
 * anti-aliasing on. getListCellRendererComponent records the shape and picks a border, and
 * getPreferredSize and paintComponent then size and draw that recorded shape. Both wrap their work
 * in the list model's startRendering and endRendering pair and may first fill an empty shape text
 * with the sample text. The preferred cell size caps the cell width and sets the bounds the shape
 * is laid out in.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeStylePaletteRenderer extends DefaultListCellRenderer {

	private ObjectShapePaletteList list;
	private ObjectShapePaletteListModel listModel;
	private ObjectShape<?> objectShape;

	/**
	 * Reused and returned by every getPreferredSize call, so callers share one instance.
	 */
	private Dimension prefSize = new Dimension(100, 1);
	/**
	 * Defaults to 100 by 25; the setter copies into this object and the getter returns it live.
	 */
	private Dimension preferredCellSize = new Dimension(100, 25);
	private Dimension shapeSize = new Dimension(0, 0);

	private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();
    private RendererPolicies rendererPolicies = new RendererPolicies();

	private String sampleText = null;
	private boolean enableSelectCursor = true;

	/**
	 * Supplies renderers with this cell's view settings and policies; the map editor configuration
	 * is fetched through the palette's map data model on each call, so it needs a palette set.
	 */
	private final RenderingContext renderingContext = new RenderingContext() {

		private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
		private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

		@Override
		public EditorViewConfiguration getViewConfiguration() {
			return viewConfiguration;
		}

		@Override
		public RendererPolicies getRendererPolicies() {
			return rendererPolicies;
		}

		@Override
		public MapEditorConfiguration getMapEditorConfiguration() {
			return listModel.getPalette().getMapDataModel().getEditModel().getMapEditorConfiguration();
		}

		@Override
		public AnnotationRenderer[] getAnnotationRenderers() {
			return this.annotationRenderers;
		}

		@Override
		public void imageUpdate(PMapModel model, MapRectangle r, int infoflags) {
			// Both branches repaint the whole list, for complete, failed or frame updates as well
			// as partial or size updates.
			if ((infoflags & (ImageObserver.ERROR | ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
				list.repaint();
			} else if ((infoflags & (ImageObserver.SOMEBITS | ImageObserver.HEIGHT | ImageObserver.WIDTH)) != 0) {
				list.repaint();
			}
		}

		@Override
		public ShapeRenderingContext getShapeRenderingContext() {
			return this.shapeRenderingContext;
		}
	};

	private final Border selectionBorder;
	private final Border nonSelectionBorder;

	/**
	 * Subtracted from the preferred cell size to get the sample bounds; V_PADDING is added back to
	 * the measured shape height. Each border adds 16 pixels vertically: 8 per side for the plain
	 * one and 3+2+3 per side for the selected one.
	 */
	private static final int H_PADDING = 10;
	private static final int V_PADDING = 12;

	public ObjectShapeStylePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel) {
		this(list, listModel, null);
	}

	public ObjectShapeStylePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel, Dimension preferredCellSize) {
		this.list = list;
		this.listModel = listModel;

		if (preferredCellSize != null) {
			this.preferredCellSize.setSize(preferredCellSize);
		}

		// Set once here; paintComponent applies these policies to its graphics through
		// RendererUtils.initGraphics.
		this.rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);

		this.selectionBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(3, 1, 3, 1),
		        BorderFactory.createCompoundBorder(
		                BorderFactory.createLineBorder(new Color(0xFF6600), 2),
		                BorderFactory.createEmptyBorder(3, 3, 3, 3)));

		this.nonSelectionBorder = BorderFactory.createEmptyBorder(8, 7, 8, 7);
	}

	public void setListModel(ObjectShapePaletteListModel listModel) {
		this.listModel = listModel;
	}

	public void setPreferredCellSize(Dimension preferredCellSize) {
		this.preferredCellSize.setSize(preferredCellSize);
	}

	public Dimension getPreferredCellSize() {
		return this.preferredCellSize;
	}

	public void setSampleText(String sampleText) {
		this.sampleText = sampleText;
	}

	public String getSampleText() {
		return this.sampleText;
	}

	public void setEnableSelectCursor(boolean enableSelectCursor) {
		this.enableSelectCursor = enableSelectCursor;
	}

	public boolean isEnableSelectCursor() {
		return this.enableSelectCursor;
	}

	@Override
	public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

		this.objectShape = null;
		if (value instanceof ObjectShape) {
			this.objectShape = (ObjectShape<?>)value;
		}

		// An empty string is passed so the default label shows no text; the shape itself is drawn
		// in paintComponent.
		super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);

		if (this.objectShape != null) {
			// The orange border follows the palette's own selection of the shape, not the list's
			// selected row, and only while the select cursor is enabled.
			if (enableSelectCursor && listModel != null && listModel.getPalette() != null && listModel.getPalette().isSelected(objectShape)) {
				setBorder(selectionBorder);
			} else if (index == this.list.getMouseOverIndex()) {
				Color focusColor = list.getSelectionBackground();
                setBorder(
                        BorderFactory.createCompoundBorder(
                                BorderFactory.createEmptyBorder(1, 0, 1, 0),
                                BorderFactory.createCompoundBorder(
                                        BorderFactory.createLineBorder(focusColor, 1),
                                        BorderFactory.createEmptyBorder(6, 6, 6, 6))));
			} else {
				setBorder(nonSelectionBorder);
			}
		}

		setOpaque(true);
		return this;
	}

	public void resetBorder() {
		setBorder(nonSelectionBorder);
	}

	/**
	 * Passed to getInsets in paintComponent so that no new Insets is made on each paint.
	 */
	private final Insets insets = new Insets(0, 0, 0, 0);

	@Override
	public Dimension getPreferredSize() {
		// getGraphics returns null until the component is displayable; then, or with no shape, the
		// preferred cell size is returned unchanged.
		Graphics g = getGraphics();
		if (g != null && this.objectShape != null) {

			listModel.startRendering();
			try {
				String text = this.objectShape.getText();
				if ((text == null || text.isEmpty()) && this.sampleText != null) {
					this.objectShape.setText(this.sampleText);
				}

				MapRectangle bounds = new MapRectangle(
						0, // x
						0, // y
						this.preferredCellSize.width  - H_PADDING, // width
						this.preferredCellSize.height - V_PADDING); // height

				// The bounds are clamped to at least 11 by 13. Example: the default 100 by 25
				// gives 90 by 13, and a 20 by 20 cell gives 11 by 13.
				bounds.x = 0;
				bounds.y = 0;
				bounds.width = Math.max(this.preferredCellSize.width - H_PADDING, 11);
				bounds.height = Math.max(this.preferredCellSize.height - V_PADDING, 13);
				this.objectShape.setSampleShapeBounds(bounds);

				ObjectRenderer renderer = this.objectShape.getObjectRenderer();
				renderer.reshape(g, this.renderingContext);
				this.objectShape.getRenderingBounds(bounds);

				// The height read back from the reshaped shape is raised to at least 15, then
				// V_PADDING is added back: a shape measured at 20 high gives a cell 32 high, one
				// at 10 high gives 27. Width is always the preferred cell width.
				bounds.height = Math.max(15, bounds.height);

				this.shapeSize.width  = (int)bounds.width;
				this.shapeSize.height = (int)bounds.height;

				this.prefSize.width  = this.preferredCellSize.width;
				this.prefSize.height = (int) (bounds.height + V_PADDING);
				// This graphics came from getGraphics, so it is disposed here.
				g.dispose();
			} finally {
				listModel.endRendering();
			}
		} else {
			this.prefSize.width = this.preferredCellSize.width;
			this.prefSize.height = this.preferredCellSize.height;
		}
		return this.prefSize;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (this.objectShape == null) {
			return;
		}

		Insets insets = getInsets(this.insets);

		// A copy is used so the settings applied by initGraphics stay off the graphics passed in.
		Graphics cg = g.create();
		RendererUtils.initGraphics((Graphics2D) cg, this.renderingContext.getRendererPolicies());

		int width = getWidth();
		int height = getHeight();

		// Width is capped at the preferred cell width and the sample is centred horizontally.
		// Example: a 150 wide cell with a preferred width of 100 gives x = 25.
		width = Math.min(this.preferredCellSize.width, width);
		int x = (getWidth() - width)/2;

		listModel.startRendering();
		try {
			String text = this.objectShape.getText();
			if ((text == null || text.isEmpty()) && this.sampleText != null) {
				this.objectShape.setText(this.sampleText);
			}

			MapRectangle bounds = new MapRectangle(
					insets.left + x, // x
					insets.top, // y
					width  - insets.left - insets.right, // width
					height - insets.top - insets.bottom); // height
			this.objectShape.setSampleShapeBounds(bounds);

			// Two passes: the first reshape measures the rendered height, then y is set to centre
			// the shape vertically and it is reshaped again before drawing. Example: a cell 40
			// high and a shape 20 high give y = 10.
			ObjectRenderer renderer = this.objectShape.getObjectRenderer();
			renderer.reshape(cg, this.renderingContext);
			this.objectShape.getRenderingBounds(bounds);

			bounds.y = (height - bounds.height)/2;
			this.objectShape.setSampleShapeBounds(bounds);
			renderer.reshape(cg, this.renderingContext);

			renderer.drawObject(cg, this.renderingContext);
		} finally {
			listModel.endRendering();
		}
		cg.dispose();
	}
}
