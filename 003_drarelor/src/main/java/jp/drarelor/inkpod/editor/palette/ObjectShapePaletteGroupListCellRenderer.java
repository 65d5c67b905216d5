/*
 * Draws each object shape of a palette list as a live preview inside a fixed-size cell, and sizes
 * the cell from the shape's real rendered height. For a shape value, getListCellRendererComponent
 * stores the shape and picks a border. getPreferredSize and paintComponent then lay the shape out
 * through its ObjectRenderer, using the anonymous RenderingContext. That context supplies this
 * renderer's view configuration, its anti-aliasing policies and the map editor configuration
 * reached through the list model. Both methods wrap their work in the list model's startRendering
 * and endRendering, and swap in sample text and a 12-point SansSerif font before restoring the
 * shape's own values.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.PDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * パレット用のオブジェクトシェイプ用のリストセルレンダラ.
 */
@SuppressWarnings("serial")
public class ObjectShapePaletteGroupListCellRenderer extends DefaultListCellRenderer {
	////////// インスタンス変数  //////////
	/** このセルレンダラを使用するリスト. */
	private ObjectShapePaletteGroupListList list;

	/** このセルレンダラを使用するリストのデータモデル. */
	private ObjectShapePaletteGroupListModel listModel;

	/** 現在レンダリングを行っているオブジェクトシェイプの値. */
	private ObjectShape<?> objectShape;

	/** このレンダラの preferredSize. */
	private Dimension prefSize = new Dimension(100, 1);

	/** リスト内のセルの preferredSize. */
	private Dimension preferredCellSize = new Dimension(100, 25);

	/** シェイプ自体のサイズ. */
	private Dimension shapeSize = new Dimension(0, 0);

	/** 編集ビュー設定. */
	private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();

	/** ポリシです。 */
	private RendererPolicies rendererPolicies = new RendererPolicies();

	/** サンプルテキスト. */
	private String sampleText = null;

	/** オブジェクトレンダリングコンテキスト. */
	private final RenderingContext renderingContext = new RenderingContext() {
		/** 吹き出しレンダラ. */
		private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

		/** フィルタファクトリ. */
		private ObjectRendererFilterFactory[] rendererFilterFactories = new ObjectRendererFilterFactory[0];

		/** Shape レンダリングコンテキスト. */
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
			// Resolved on each call through the current list model, so it follows setListModel;
			// the whole chain must be non-null whenever a shape is reshaped or drawn.
			return listModel.getPaletteGroupListEditModel().getEditModel().getMapEditorConfiguration();
		}

		public ObjectRendererFilterFactory[] getRendererFilterFactories() {
			return rendererFilterFactories;
		}

		@Override
		public AnnotationRenderer[] getAnnotationRenderers() {
			return annotationRenderers;
		}

		// Reacts to image-loading flags: whether loading finished, failed or only delivered part
		// of the image or its size, the whole list is repainted so previews show the newest data;
		// other flag combinations are ignored.
		@Override
		public void imageUpdate(final PMapModel model, final MapRectangle bounds, final int infoflags) {
			if ((infoflags & (ERROR | ALLBITS | FRAMEBITS)) != 0) {
				list.repaint();
			} else if ((infoflags & (SOMEBITS | HEIGHT | WIDTH)) != 0) {
				list.repaint();
			}
		}

		@Override
		public ShapeRenderingContext getShapeRenderingContext() {
			return shapeRenderingContext;
		}
	};  // end of RenderingContext

	/** ノンフォーカス時のボーダ. */
	private final Border nonSelectionBorder = BorderFactory.createEmptyBorder(8, 7, 8, 7);

	/** ダミーイメージ. */
	private final BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

	/** 左右パディングです。 */
	private static final int H_PADDING = 10;

	/** 上下パディングです。 */
	private static final int V_PADDING = 12;


	////////// コンストラクタ //////////
	/**
	 * インスタンスを構築します。
	 * @param list このセルレンダラを使用するリスト
	 * @param listModel このセルレンダラを使用するリストのデータモデル
	 */
	public ObjectShapePaletteGroupListCellRenderer(final ObjectShapePaletteGroupListList list,
				final ObjectShapePaletteGroupListModel listModel) {
		// Without an explicit size the default 100 x 25 preferred cell size is kept.
		this(list, listModel, null);
	}

	/**
	 * インスタンスを構築します。
	 * @param list このセルレンダラを使用するリスト
	 * @param listModel このセルレンダラを使用するリストのデータモデル
	 * @param preferredCellSize セルのprefiredSize
	 */
	public ObjectShapePaletteGroupListCellRenderer(final ObjectShapePaletteGroupListList list,
				final ObjectShapePaletteGroupListModel listModel, final Dimension preferredCellSize) {
		super();
		this.list = list;
		this.listModel = listModel;

		// The given size is copied into the existing Dimension rather than stored, so later
		// changes to the caller's object do not affect this renderer.
		if (preferredCellSize != null) {
			this.preferredCellSize.setSize(preferredCellSize);
		}
		// Anti-aliasing is on for every preview; paintComponent applies these policies to its
		// Graphics through RendererUtils.initGraphics.
		this.rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);
	}


	////////// メソッド
	/**
	 * リストのデータモデルを設定します。
	 * @param listModel リストのデータモデル
	 */
	public void setListModel(final ObjectShapePaletteGroupListModel listModel) {
		this.listModel = listModel;
	}

	/**
	 * セルの preferredSize をセットします。
	 * @param prefSize 　ｾﾙ prefSize
	 */
	public void setPreferredCellSize(final Dimension prefSize) {
		// Copies the values into the held Dimension; getPreferredCellSize hands out that same
		// mutable instance.
		this.preferredCellSize.setSize(prefSize);
	}

	/**
	 * preferredCellSize を返します。
	 * @return preferredCellSize
	 */
	public Dimension getPreferredCellSize() {
		return this.preferredCellSize;
	}

	/**
	 * サンプルテキストを設定します。
	 * @param text サンプルテキスト
	 */
	public void setSampleText(final String text) {
		this.sampleText = text;
	}

	/**
	 * サンプルテキストを返します。
	 * @return サンプルテキスト
	 */
	public String getSampleText() {
		return this.sampleText;
	}

	@Override
	public Component getListCellRendererComponent(final JList jlist, final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		// Reset first so a non-shape value leaves no stale shape from an earlier cell;
		// getPreferredSize and paintComponent then fall back to plain sizing and painting.
		objectShape = null;
		if (value instanceof ObjectShape) {
			objectShape = (ObjectShape<?>) value;
		}
		// An empty string is passed so the default label shows no text; the shape itself is drawn
		// in paintComponent.
		super.getListCellRendererComponent(jlist, "", index, isSelected, cellHasFocus);
		if (objectShape != null) {
			// Identity check against the list's hover value, which ObjectShapePaletteGroupListList
			// updates on mouse movement.
			if (value == this.list.getMouseOverValue()) {
				Color focusColor = jlist.getSelectionBackground();
				// The hover border adds 1+1+6 = 8 pixels top and bottom and 0+1+6 = 7 left and
				// right, the same as nonSelectionBorder, so the preview does not shift when the
				// 1-pixel frame in the selection colour appears.
				Border b1 = BorderFactory.createEmptyBorder(1, 0, 1, 0);
				Border b2 = BorderFactory.createLineBorder(focusColor, 1);
				Border b3 = BorderFactory.createEmptyBorder(6, 6, 6, 6);
				Border b23 = BorderFactory.createCompoundBorder(b2, b3);
				this.setBorder(BorderFactory.createCompoundBorder(b1, b23));
			} else {
				this.setBorder(this.nonSelectionBorder);
			}
		}
		// Opaque so the background set by the superclass fills the cell behind the preview.
		setOpaque(true);
		return this;
	}

	/**
	 * ボーダをリセットします。
	 */
	public void resetBorder() {
		// Lets callers drop a hover frame left on this shared component without going through
		// getListCellRendererComponent.
		this.setBorder(this.nonSelectionBorder);
	}

	/** Insets作業域です。 */
	private final Insets insets = new Insets(0, 0, 0, 0);

	@Override
	public Dimension getPreferredSize() {
		// The 1x1 dummy image provides a Graphics for layout only, since sizing happens outside
		// any paint call.
		Graphics g = this.dummyImage.getGraphics();
		if (this.objectShape == null) {
			// Non-shape values get the configured cell size unchanged, e.g. 100 x 48 for the
			// palette list.
			prefSize.width = preferredCellSize.width;
			prefSize.height = preferredCellSize.height;
		} else {
			// startRendering and endRendering enclose every temporary change to the shape;
			// endRendering runs in finally even if layout throws.
			this.listModel.startRendering();
			try {
				final String text = objectShape.getText();
				// Null or empty text is replaced by the sample text so text-bearing shapes get a
				// realistic height; the original value is kept in text and put back after layout.
				if ((text == null || text.isEmpty()) && sampleText != null) {
					objectShape.setText(sampleText);
				}
				Font f = null;
				// Default shapes get a fixed 12-point SansSerif font so all previews share one
				// text size whatever the shape's own font.
				if (objectShape instanceof PDefaultObjectShape) {
					f = ((PDefaultObjectShape) objectShape).getFont();
					((PDefaultObjectShape) objectShape).setFont(new Font("SansSerif", Font.PLAIN, 12));
				}
				final MapRectangle bounds = new MapRectangle(0, 0,
						preferredCellSize.width - H_PADDING, preferredCellSize.height - V_PADDING);
				bounds.x = 0;
				bounds.y = 0;
				// The layout area is the cell minus padding but never narrower than 11 or shorter
				// than 13; a 100 x 48 cell gives 90 x 36.
				bounds.width = Math.max(preferredCellSize.width - H_PADDING, H_PADDING + 1);
				bounds.height = Math.max(preferredCellSize.height - V_PADDING, V_PADDING + 1);
				objectShape.setSampleShapeBounds(bounds);
				ObjectRenderer renderer = objectShape.getObjectRenderer();
				// reshape lays the shape out in the sample bounds, after which getRenderingBounds
				// overwrites bounds with the area the shape actually occupies.
				renderer.reshape(g, renderingContext);
				objectShape.getRenderingBounds(bounds);

				// Preferred height is the rendered height, at least 15, plus vertical padding: a
				// 20-pixel shape yields 32, a 10-pixel one 27; the width stays the configured cell
				// width.
				bounds.height = Math.max(15, bounds.height);
				shapeSize.width = (int) bounds.width;
				shapeSize.height = (int) bounds.height;

				this.prefSize.width = preferredCellSize.width;
				this.prefSize.height = (int) (bounds.height + V_PADDING);
				objectShape.setText(text);
				if (f != null && objectShape instanceof PDefaultObjectShape) {
					((PDefaultObjectShape) objectShape).setFont(f);
				}
				g.dispose();
			} finally {
				listModel.endRendering();
			}
		}
		// The same Dimension instance is returned on every call and rewritten by the next one.
		return this.prefSize;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (objectShape == null) {
			return;
		}
		// Reuses the insets work area instead of allocating on every paint.
		final Insets insets = getInsets(this.insets);
		// Works on a copy of the Graphics so the hints set by initGraphics do not leak into the
		// list's own painting; the copy is disposed at the end.
		final Graphics cg = g.create();
		RendererUtils.initGraphics((Graphics2D) cg, renderingContext.getRendererPolicies());
		int width = getWidth();
		final int height = getHeight();
		// The preview is no wider than the preferred cell width and is centred horizontally: a
		// 140-pixel cell with a 100-pixel preferred width gives x = 20.
		width = Math.min(this.preferredCellSize.width, width);
		final int x = (getWidth() - width) / 2;
		this.listModel.startRendering();
		try {
			final String text = this.objectShape.getText();
			if ((text == null || text.isEmpty()) && this.sampleText != null) {
				this.objectShape.setText(this.sampleText);
			}
			Font f = null;
			if (objectShape instanceof PDefaultObjectShape) {
				f = ((PDefaultObjectShape) objectShape).getFont();
				((PDefaultObjectShape) objectShape).setFont(new Font("SansSerif", Font.PLAIN, 12));
			}
			// The first pass lays out inside the border insets only to learn the shape's real
			// size.
			final MapRectangle bounds = new MapRectangle(insets.left + x, insets.top,
					width - insets.left - insets.right, height - insets.top - insets.bottom);
			objectShape.setSampleShapeBounds(bounds);
			final ObjectRenderer renderer = this.objectShape.getObjectRenderer();
			renderer.reshape(cg, renderingContext);

			// 実際の描画サイズを元に縦方向の中央へ配置し直す
			this.objectShape.getRenderingBounds(bounds);
			// bounds.y is measured from the component's top, not from insets.top: in a 48-pixel
			// cell a 20-pixel shape goes to y = 14, then is reshaped again at that spot before
			// drawing.
			bounds.y = (height - bounds.height) / 2;
			this.objectShape.setSampleShapeBounds(bounds);
			renderer.reshape(cg, renderingContext);

			renderer.drawObject(cg, renderingContext);
			this.objectShape.setText(text);
			if (f != null && this.objectShape instanceof PDefaultObjectShape) {
				((PDefaultObjectShape) this.objectShape).setFont(f);
			}
		} finally {
			this.listModel.endRendering();
		}
		cg.dispose();
	}
}
