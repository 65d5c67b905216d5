/*
 * Draws one rectangle-based shape with Java2D and works out the sizes used to lay it out and
 * auto-fit it. Each renderer is bound to a single shape. It caches view-space outlines, the
 * unrotated drawing bounds, a text renderer and a measured text height, and a listener on the
 * shape clears the matching caches when a property changes. paint tests the clip, applies the
 * shape's rotation, draws the type header, then layers shadow, fill, image and text, and outline
 * in that order. The sizing methods combine the wrapped text height, the image size with its
 * paddings and frame line width, and the content insets. paint, text-renderer access and text
 * measurement are synchronized on the renderer, so they share one text renderer one call at a
 * time.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Objects;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.renderer.markdown.MarkdownRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;
import jp.drarelor.inkpod.util.ImageUtil;
import jp.drarelor.widget.WidgetMaker;

/**
 * Base renderer for one shape of type S. Subclasses supply the outline geometry, and this class
 * handles caching, layering, content layout and sizing around it.
 */
public abstract class AbstractRectangleShapeRenderer<S extends AbstractRectangleShape> implements ShapeRenderer {
	/**
	 * Image height, in model units, assumed by getAutoReshapeImageSize when the image renderer
	 * cannot report dimensions and the shape has no earlier auto height.
	 */
	private static final int DEFAULT_IMAGE_HEIGHT = 100;
	
	/**
	 * Shared by all renderers and loaded by the first constructor that finds them null, so the
	 * static getters return null until some renderer has been built.
	 */
	private static Image existsIcon;
	private static Image fileIcon;
	
	private S shape;
	/**
	 * Frame outline in view coordinates, without stroke width. It is valid only for
	 * cachedShapeRect and cachedViewTransform.
	 */
	private Shape cachedFrameShape = null;
	/**
	 * Stroked outline in view coordinates. It is cleared whenever the frame outline is rebuilt or
	 * the line type or width changes, and rebuilt lazily.
	 */
	private Shape cachedStrokedFrameLineShape = null;
	
	/** 前にキャッシュしたときの {@link #shape} の矩形。 */
	private Rectangle2D cachedShapeRect = null;
	
	/** 前にキャッシュしたときの描画トランスフォーム。 */
	private AffineTransform cachedViewTransform = null;
	
	/**
	 * Unrotated model-space bounds including stroke width and shadow. They are reused only while
	 * the shape rectangle equals cachedRenderingBoundsRect.
	 */
	private Rectangle2D cachedRenderingBounds = null;
	private Rectangle2D cachedRenderingBoundsRect = null;
	
	// 各シェイプごとにレンダラが存在するのでキャッシュできる
	private TextRenderer textRenderer = null;
	
	/**
	 * Created on first use by getImageRenderer, so notifyBackground and flush do nothing for a
	 * shape whose image renderer was never needed.
	 */
	private transient ScaledImageRenderer imageRenderer = null;
	
	public AbstractRectangleShapeRenderer(S shape) {
		this.shape = shape;
		
		// A missing icon resource surfaces as an unchecked exception, so construction fails
		// instead of leaving a null icon.
		try {
			if (existsIcon == null) {
				existsIcon = ImageUtil.getImage(WidgetMaker.class, "icons/attach.png");
			}
			
			if (fileIcon == null) {
				fileIcon = ImageUtil.getImage(WidgetMaker.class, "icons/page_white.png");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// The anonymous listener forwards to the overridable shapePropertyChanged, so a subclass
		// can extend invalidation by overriding that method.
		shape.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				shapePropertyChanged(evt);
			}
		});
	}
	
	/**
	 * Picks the narrowest cache to clear from the property name. Geometry changes drop every frame
	 * cache, and line style changes drop only the stroked outline. Text, renderer, image and
	 * padding changes move the frame only when the shape fits its height to the text.
	 */
	protected void shapePropertyChanged(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		// Shadow, line and fill changes alter the rendering bounds without moving the rectangle.
		cachedRenderingBounds = null;
		if (name.equals("x") || name.equals("y") ||
				name.equals("width") || name.equals("height")) {
			
			invalidateFrameShapeCache();
		} else if (name.equals("textHeightFit")) {
			invalidateFrameShapeCache();
		} else if (getShape().isTextHeightFit() &&
				(name.equals("text") || name.equals("textRenderer") ||
						name.equals("imageResource") || name.endsWith("Padding"))) {
			
			// パディングや文字列の変更によって矩形がかわる。また画像変更でも同様。
			invalidateFrameShapeCache();
		} else if ("lineType".equals(name) || "lineWidth".equals(name)) {
			cachedStrokedFrameLineShape = null;
		}
		
		// A renderer-name change drops the text renderer and its measured height. The next
		// getTextRenderer call then builds one of the right class.
		if (name.equals("textRenderer")) {
			invalidateTextRenderer();
		}
	}
	
	/**
	 * Both fields are cleared together so that a height measured by the old renderer is never
	 * reused for the new one.
	 */
	protected synchronized void invalidateTextRenderer() {
		textRenderer = null;
		textHeightCacheKey = null;
	}
	
	/**
	 * The cached rendering bounds are also cleared on every shape property change and rebuilt
	 * when the shape rectangle changes.
	 */
	protected void invalidateFrameShapeCache() {
		cachedFrameShape = null;
		cachedRenderingBounds = null;
		cachedStrokedFrameLineShape = null;
	}
	
	public S getShape() {
		return shape;
	}
	
	/**
	 * Built lazily for the current shape and then kept for the renderer's lifetime.
	 */
	public ScaledImageRenderer getImageRenderer() {
		if (imageRenderer == null) {
			imageRenderer = new ScaledImageRenderer(getShape());
		}
		
		return imageRenderer;
	}
	
	public static Image getExistsIcon() {
		return existsIcon;
	}
	
	public static Image getFileIcon() {
		return fileIcon;
	}
	
	
	/**
	 * 画像レンダラに背景化を通知する。
	 * ScaledImageRenderer#notifyBackgroundを呼び出しているのみ。
	 */
	@Override
	public synchronized void notifyBackground() {
		if (imageRenderer != null) {
			imageRenderer.notifyBackground();
		}
	}
	
	/**
	 * 画像レンダラのキャッシュを破棄する。
	 * ScaledImageRenderer#disposeを呼び出しているのみ。
	 */
	@Override
	public synchronized void flush() {
		if (imageRenderer != null) {
			imageRenderer.dispose();
		}
	}
	
	
	/**
	 * デスクトップモードであれば{@code true}を返す。
	 */
	protected boolean isDesktopMode(ShapeRenderingContext context) {
		// Compares by identity, so the policy must hold the very constant instance exposed by
		// BasicRendererPolicies.
		return context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_RENDERING_MODE) == BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_DESKTOP;
	}
	
	/**
	 * テキストレンダラを表す。テキストを配置する矩形とテキストなどの値をセットする前に呼び出すこと。
	 */
	public TextRenderer getTextRenderer() {
		// Uses no clip and the shape's own content bounds, which is the common case for callers
		// outside painting.
		return getTextRenderer(null, getShape().getContentBounds());
	}
	
	/**
	 * <p>テキストレンダラを表す。テキストを配置する矩形とテキストなどの値をセットする前に呼び出すこと。</p>
	 * <p>クリップを引数で指定できる。これはたとえば図形に対しテキストがはみ出さないようにする場合などに用いる
	 * 特殊なケースのための引数で、通常は{@link #getTextRenderer()}を用いてクリップを指定しない。</p>
	 */
	public synchronized TextRenderer getTextRenderer(Shape clipShape, Rectangle2D contentBounds) {
		// Reuses one renderer instance and replaces it only when its class no longer matches the
		// shape's renderer name. Every call copies the current font, spacing, colours, alpha,
		// padding, alignment and text onto it, so the returned renderer reflects the shape at call
		// time.
		AbstractRectangleShape shape = getShape();
		// Only "markdown" selects MarkdownRenderer; any other name, null included, the multipart one.
		boolean markdown = "markdown".equals(shape.getTextRenderer());
		if (textRenderer == null || (textRenderer instanceof MarkdownRenderer) != markdown) {
			textRenderer = markdown ? new MarkdownRenderer() : new MultipartTextRenderer();
		}
		textRenderer.setFont(shape.getFont());
		textRenderer.setLineSpace(shape.getTextLineSpace());
		textRenderer.setTextColor(shape.getTextColor());
		textRenderer.setTextAlpha(shape.getTextAlpha());
		textRenderer.setInsets(shape.getTextPadding());
		
		if (markdown) {
			MarkdownRenderer r = (MarkdownRenderer) textRenderer;
			r.setHorizontalAlign(shape.getTextAlign());
			r.setVerticalAlign(shape.getTextVerticalAlign());
			r.setLineColor(shape.getLineColor());
		} else {
			MultipartTextRenderer r = (MultipartTextRenderer) textRenderer;
			r.setHorizontalAlign(shape.getTextAlign());
			r.setVerticalAlign(shape.getTextVerticalAlign());
			r.setLineAlpha(shape.getFrameAlpha());
			r.setLineColor(shape.getLineColor());
			
			if (clipShape != null) {
				r.setClipShape(clipShape);
			}
		}
		
		// A null contentBounds leaves the bounds that the renderer already holds.
		if (contentBounds != null) {
			textRenderer.setTextBounds(contentBounds);
		}
		
		textRenderer.setText(shape.getText());
		
		return textRenderer;
	}
	
	/**
	 * The markdown renderer measures its laid-out text, the multipart one counts its lines.
	 */
	private static int getTextHeight(TextRenderer textRenderer, Graphics g) {
		if (textRenderer instanceof MarkdownRenderer) {
			return ((MarkdownRenderer) textRenderer).getTextHeight(g);
		}
		return ((WrappingLineTextRenderer) textRenderer).getTextHeight(g);
	}
	
	@Override
	public void paint(Graphics g, ShapeRenderingContext context) {
		// The clip test runs before taking the lock, so shapes outside the visible area cost only
		// a bounds computation.
		if (!isHitClip(g, context)) {
			// 描画範囲外のとき、デスクトップモードなら画像レンダラに背景化を通知する
			if (imageRenderer != null && isDesktopMode(context)) {
				imageRenderer.notifyBackground();
			}
			
			return;
		}
		
		// Drawing works on a copy of the Graphics, so the rotation and composites never leak back
		// to the caller. The copy is disposed even if drawing throws.
		synchronized (this) {
			Graphics2D cg = (Graphics2D)g.create();
			
			try {
				// 回転を適用
				cg.transform(shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration()));
				
				Rectangle2D rect = shape.getRect();
				
				drawTypeName(cg, rect, context);
				
				drawShape(cg, rect, context);
			} finally {
				cg.dispose();
			}
		}
	}
	
	protected void drawShape(Graphics2D g, Rectangle2D rect, ShapeRenderingContext context) {
		// Order matters. The shadow is drawn first so the fill covers it, content goes over the
		// fill, and the outline goes last so it sits on top of the image and text.
		drawFrameShadow(g, rect, context.getViewConfiguration());
		fillShapeFrame(g, rect, context.getViewConfiguration());
		drawShapeContent(g, rect, context);
		drawShapeFrame(g, rect, context.getViewConfiguration());
	}
	
	protected boolean isHitClip(Graphics g, ShapeRenderingContext context) {
		Rectangle bounds = getRenderingBounds(g, context);
		// The one-pixel widening on the right and bottom keeps a shape whose edge lies exactly on
		// the clip border from being skipped.
		return g.hitClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
	}
	
	/**
	 * インスタンス生成を避ける場合は{@link #getRenderingBounds(Rectangle, Graphics, ShapeRenderingContext)}
	 * を使う。
	 */
	@Override
	public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context) {
		// Allocates a fresh Rectangle on every call.
		return getRenderingBounds(new Rectangle(), g, context);
	}
	
	@Override
	public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, ShapeRenderingContext context) {
		// Builds the screen box as follows. It takes the cached unrotated model bounds, converts
		// them to screen space, extends them upward for the type header, then rotates the four
		// corners and takes their bounding box. A rectangle rotated by 90 degrees therefore yields
		// a box with its width and height swapped.
		AbstractRectangleShape shape = getShape();
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		
		Rectangle2D bounds2d = new Rectangle2D.Double();
		getBaseRenderingBounds(bounds2d);
		
		bounds2d = viewConfiguration.toScreenBounds2D(bounds2d);
		
		// タイプがあれば矩形の上部にスペースを設ける
		int fheight = 0;
		MapObject object = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
		// Space is reserved whenever the object has a type, even when drawTypeName skips the
		// header because of policy or missing validators.
		if (object.getType() != null) {
			double scale = viewConfiguration.getScale();
			Rectangle2D rect = viewConfiguration.toScreenBounds2D(shape.getRect());
			Font font = FontResolver.getPhysicalFont(shape.getFont());
			// The font is sized to the zoom level, so a 12-point font at scale 2 reserves the
			// height of a 24-point font.
			font = font.deriveFont((float)(font.getSize() * scale));
			FontMetrics fm = g.getFontMetrics(font);
			fheight = fm.getAscent() + fm.getDescent();
			// Adding a single point above the top-left corner grows the box upward only, by the
			// font's ascent plus descent.
			bounds2d.add(rect.getX(), rect.getY() - fheight);
		}
		
		// 回転を適用
		AffineTransform tx = shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration());
		Point2D topLeft = new Point2D.Double(bounds2d.getMinX(), bounds2d.getMinY());
		Point2D bottomLeft = new Point2D.Double(bounds2d.getMinX(), bounds2d.getMaxY());
		Point2D topRight = new Point2D.Double(bounds2d.getMaxX(), bounds2d.getMinY());
		Point2D bottomRight = new Point2D.Double(bounds2d.getMaxX(), bounds2d.getMaxY());
		
		tx.transform(topLeft, topLeft);
		tx.transform(bottomLeft, bottomLeft);
		tx.transform(topRight, topRight);
		tx.transform(bottomRight, bottomRight);
		
		Rectangle2D rbounds = new Rectangle2D.Double(topLeft.getX(), topLeft.getY(), 0, 0);
		rbounds.add(bottomLeft);
		rbounds.add(topRight);
		rbounds.add(bottomRight);
		
		// Copying into the integer Rectangle rounds the fractional box to whole pixels.
		bounds.setRect(rbounds);
		
		return bounds;
	}
	
	/**
	 * 枠線幅と影を含めた図形の描画範囲を求める。
	 * 回転は未適用。
	 */
	protected Rectangle2D getBaseRenderingBounds(Rectangle2D bounds) {
		// The cache is keyed on equality of the shape rectangle, and any property change also
		// clears it. A style-only change therefore recomputes the bounds even though the rectangle
		// is the same. The result is written into the given bounds, which are also returned.
		AbstractRectangleShape shape = getShape();
		Rectangle2D rect = shape.getRect();
		
		if ((cachedRenderingBounds == null) || (cachedRenderingBoundsRect == null) ||
				!cachedRenderingBoundsRect.equals(rect)) {
			
			Shape frameShape = shape.getFrameShape();
			if (shape.isDrawFrame()) {
				// The stroke is built at scale 1.0, so the width is in model units, matching the
				// model-space frame shape.
				Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), 1.0);
				frameShape = frameStroke.createStrokedShape(frameShape);
			}
			
			bounds.setRect(frameShape.getBounds2D()); // 枠線があれば枠線幅も含む
			
			// 影つき表示
			if (shape.isShadow() && (shape.isFill() || shape.isDrawFrame())) {
				// 影のオフセット分ずらした形状も範囲に含める
				double offset = shape.getShadowOffset();
				AffineTransform shadowTransform = AffineTransform.getTranslateInstance(offset, offset);
				
				Path2D shadowShape = new Path2D.Double(frameShape, shadowTransform);
				bounds.add(shadowShape.getBounds2D());
			}
			
			// Both values are cloned so that later changes to the caller's bounds or to the
			// shape's rectangle cannot alter the cache.
			cachedRenderingBounds = (Rectangle2D)bounds.clone();
			cachedRenderingBoundsRect = (Rectangle2D)rect.clone();
		} else {
			bounds.setRect(cachedRenderingBounds);
		}
		
		return bounds;
	}
	
	/**
	 * 枠線を描画する。
	 */
	protected void drawShapeFrame(Graphics g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		AbstractRectangleShape shape = getShape();
		if (shape.isDrawFrame()) {
			Graphics2D cg = (Graphics2D)g.create();
			
			// Colour and composite are set on a copy, so the fill colour and alpha on the caller's
			// Graphics stay untouched.
			cg.setColor(shape.getLineColor());
			initAlphaComposite(cg, shape.getFrameAlpha());
			drawFrameLine(cg, rect, viewConfiguration);
			
			cg.dispose();
		}
	}
	
	/**
	 * 図形の枠を塗りつぶす。
	 */
	protected void fillShapeFrame(Graphics g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		AbstractRectangleShape shape = getShape();
		if (shape.isFill()) {
			Graphics2D cg = (Graphics2D)g.create();
			
			// The gradient spans the bounds of the view-space frame, so it runs from fill colour
			// to second colour across the whole shape at any zoom.
			if (shape.isGradient()) {
				String gradientTypeName = shape.getGradientTypeName();
				GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName);
				cg.setPaint(gradientType.getGradientPaint(
						getFrameShape(rect, viewConfiguration).getBounds2D(),
						shape.getFillColor(),
						shape.getFillColor2()));
			} else {
				cg.setPaint(shape.getFillColor());
			}
			
			initAlphaComposite(cg, shape.getFillAlpha());
			drawFrameFillArea(cg, rect, viewConfiguration);
			cg.dispose();
		}
	}
	
	/**
	 * 塗りつぶしと枠線の有無に応じて影を描画する。
	 */
	protected void drawFrameShadow(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		// Chooses the shadow outline from the fill and frame flags. With neither flag set, nothing
		// is drawn. Each branch multiplies two percentages into one alpha: fill alpha 80 and
		// shadow alpha 50 give 0.4.
		AbstractRectangleShape shape = getShape();
		if (! shape.isShadow()) {
			return;
		}
		
		// 枠線のみか, または枠線有で塗りつぶしあり/なしで異なる
		if (shape.isFill() && !shape.isDrawFrame()) { // 枠線なし, 塗りつぶしあり
			Shape shadowFrameShape = getFrameShape(rect, viewConfiguration);
			
			Graphics2D cg = (Graphics2D)g.create();
			try {
				cg.setColor(shape.getShadowColor());
				cg.setTransform(createShadowTransform(cg, viewConfiguration));
				
				float alpha = (shape.getFillAlpha() / 100f) * (shape.getShadowAlpha() / 100f);
				initAlphaComposite(cg, alpha);
				
				cg.fill(shadowFrameShape);
			} finally {
				cg.dispose();
			}
		} else if (shape.isDrawFrame() && !shape.isFill()) { // 枠線あり, 塗りつぶしなし
			Shape shadowFrameShape = getStrokedFrameLineShape(rect, viewConfiguration);
			
			Graphics2D cg = (Graphics2D)g.create();
			try {
				cg.setColor(shape.getShadowColor());
				cg.setTransform(createShadowTransform(cg, viewConfiguration));
				
				float alpha = (shape.getFrameAlpha() / 100f) * (shape.getShadowAlpha() / 100f);
				initAlphaComposite(cg, alpha);
				
				cg.fill(shadowFrameShape);
			} finally {
				cg.dispose();
			}
		} else if (shape.isDrawFrame() && shape.isFill()) {
			// 枠線あり, 塗りつぶしあり
			Shape shadowFrameShape = getFrameShape(rect, viewConfiguration);
			Graphics2D cg = (Graphics2D)g.create();
			try {
				// 塗りつぶし影の形状は枠の線幅も含める
				Path2D fillShape = new Path2D.Double(shadowFrameShape);
				fillShape.append(getStrokedFrameLineShape(rect, viewConfiguration), false);
				
				cg.setColor(shape.getShadowColor());
				cg.setTransform(createShadowTransform(cg, viewConfiguration));
				
				// With both fill and frame set, the fill alpha, not the frame alpha, scales the
				// shadow.
				float alpha = (shape.getFillAlpha() / 100f) * (shape.getShadowAlpha() / 100f);
				initAlphaComposite(cg, alpha);
				
				cg.fill(fillShape);
			} finally {
				cg.dispose();
			}
		}
	}
	
	protected AffineTransform createShadowTransform(Graphics2D g, EditorViewConfiguration viewConfiguration) {
		// The offset is given in model units and scaled to the zoom: an offset of 4 at scale 1.5
		// moves the shadow by 6 pixels.
		double offset = (shape.getShadowOffset() * viewConfiguration.getScale());
		AffineTransform at = g.getTransform();
		// The translation is placed before the current transform, so it applies after the rotation
		// set in paint. The shadow therefore falls down and to the right on screen even for a
		// rotated shape.
		AffineTransform tat = new AffineTransform(AffineTransform.getTranslateInstance(offset, offset));
		tat.concatenate(at);
		
		return tat;
	}
	
	/**
	 * 図形の枠の内側を塗りつぶす。枠の線は別途描画。カラーとアルファは設定済み。
	 */
	protected void drawFrameFillArea(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		// This fills the unstroked outline; the frame line is drawn separately over it by
		// drawFrameLine.
		Shape frameShape = getFrameShape(rect, viewConfiguration);
		g.fill(frameShape);
	}
	
	/**
	 * 枠線のみを描画する。
	 */
	protected void drawFrameLine(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		// The outline is filled rather than drawn because it is already the stroked shape of the
		// frame line.
		Shape frameShape = getStrokedFrameLineShape(rect, viewConfiguration);
		g.fill(frameShape);
	}
	
	/**
	 * ビュー変換を適用した図形フレームの形状を返す。枠線幅は含まない。
	 */
	protected final Shape getFrameShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		// Returns the shared cached outline, rebuilt first if the rectangle or view transform has
		// changed since the last call.
		AffineTransform at = viewConfiguration.getTransform();
		updateFrameShape(rect, at);
		return cachedFrameShape;
	}
	
	/**
	 * @return ビュー変換を適用した枠線の形状
	 */
	protected final Shape getStrokedFrameLineShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		// The frame line is stroked in model units and then transformed, so the line width grows
		// and shrinks with the zoom.
		AffineTransform at = viewConfiguration.getTransform();
		updateFrameShape(rect, at);
		
		if (cachedStrokedFrameLineShape == null) {
			AbstractRectangleShape shape = getShape();
			Stroke stroke = shape.getLineType().getStroke(shape.getLineWidth(), 1.0);
			// This uses the shape's frame line shape, which may differ from the frame shape that
			// is filled.
			cachedStrokedFrameLineShape = TransformUtils.transform(at, stroke.createStrokedShape(shape.getFrameLineShape()));
		}
		
		return cachedStrokedFrameLineShape;
	}
	
	/**
	 * Rebuilds when the rectangle or the view transform differs from the cached copies. Both are
	 * cloned so that a caller mutating its own objects cannot make a stale cache look current.
	 */
	private void updateFrameShape(Rectangle2D rect, AffineTransform viewTransform) {
		if ((cachedFrameShape == null) ||
				!rect.equals(cachedShapeRect) ||
				cachedViewTransform == null || !cachedViewTransform.equals(viewTransform)) {
			
			AbstractRectangleShape shape = getShape();
			
			// not stroked frame shape
			Shape frameShape = shape.getFrameShape();
			cachedFrameShape = TransformUtils.transform(viewTransform, frameShape);
			
			// 変形されるから次のアクセスで更新しなおしてもらう
			cachedStrokedFrameLineShape = null;
			cachedViewTransform = (AffineTransform)viewTransform.clone();
			cachedShapeRect = (Rectangle2D)rect.clone();
		}
	}
	
	/**
	 * 図形フレームの形状を作成する。
	 * @return base unit shape without transform.
	 */
	protected abstract Shape createFrameShape(Rectangle2D rect);
	
	/**
	 * 描画用の形状を作成する。デフォルトでは{@code null}を返す。
	 * @return shape for drawing or null.
	 */
	protected Shape createFrameShapeForDraw(Rectangle2D rect) {
		return null;
	}
	
	/**
	 * Does nothing when the shape has no image. Otherwise it converts the model-space image area
	 * to whole screen pixels and paints with the image alpha and aspect setting.
	 */
	protected void drawImage(Graphics g, Rectangle2D imageBounds, ShapeRenderingContext context) {
		ScaledImageRenderer imageRenderer = null;
		if (getShape().hasImage()) {
			imageRenderer = getImageRenderer();
		}
		
		if (imageRenderer == null) {
			return;
		}
		
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		
		Rectangle scaledImageArea = viewConfiguration.toScreenBounds(imageBounds);
		
		Graphics2D cg = (Graphics2D)g.create();
		
		// 画像透明度設定
		AbstractRectangleShape shape = getShape();
		initAlphaComposite(cg, shape.getImageAlpha());
		
		imageRenderer.updateAndPaint(cg, scaledImageArea, getShape().getImageResource(), context, shape.isKeepImageAspectRatio());
		
		cg.dispose();
	}
	
	public void updateImageSize(Graphics g, ShapeRenderingContext context) {
		// Passes dryRun as true, so the image renderer is asked only for the size and not for a
		// rescaled image.
		updateImageRenderer(g, context, true);
	}
	
	public void updateImage(Graphics g, ShapeRenderingContext context) {
		updateImageRenderer(g, context, false);
	}
	
	/**
	 * Repeats the content layout that drawShapeContent performs, so the image renderer is prepared
	 * for the same area that painting will use.
	 */
	private void updateImageRenderer(Graphics g, ShapeRenderingContext context, boolean dryRun) {
		AbstractRectangleShape shape = getShape();
		if (!shape.hasImage()) {
			return;
		}
		
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		Rectangle2D contentBounds = shape.getContentBounds();
		
		TextRenderer textRenderer = getTextRenderer(
				getFrameShape(shape.getRect(), viewConfiguration), contentBounds);
		textRenderer.setAntiAliased(
				context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON);
		
		ContentLayout layout = layoutShapeContent(g, contentBounds, getShape().getText(), textRenderer, context);
		
		Rectangle scaledImageArea = viewConfiguration.toScreenBounds(layout.imageArea);
		
		Graphics cg = g.create();
		ScaledImageRenderer imageRenderer = getImageRenderer();
		imageRenderer.update(shape.getImageResource(), context);
		imageRenderer.updateScaledImage(scaledImageArea.width, scaledImageArea.height, shape.isKeepImageAspectRatio(), dryRun);
		
		cg.dispose();
	}
	
	/**
	 * 画像とテキストの配置領域。
	 */
	public static class ContentLayout {
		public Rectangle2D.Double imageArea;
		public Rectangle2D.Double textBounds;
	}
	
	/**
	 * テキストと画像の位置を計算する。計算結果は返り値にてLayoutとして書き出される。
	 * 画像サイズもまた、画像サイズそのままではなく、コンテント領域に合わせられたものとなる。
	 */
	protected ContentLayout  layoutShapeContent(Graphics g, Rectangle2D contentBounds,
			String text, TextRenderer textRenderer, ShapeRenderingContext context) {
		ContentLayout layout = new ContentLayout();

		AbstractRectangleShape shape = getShape();

		// IMPROVE imageによらないコンテントも考慮する？

		// 画像が無ければ設定不要

		// imageRenderer がnull以外のときに画像を使う
		ScaledImageRenderer imageRenderer = null;
		if (shape.hasImage()) {
			imageRenderer = getImageRenderer();
			imageRenderer.update(shape.getImageResource(), context);
		}

		if (imageRenderer == null) {
			layout.imageArea = null;

			// テキストはそのまま使う
			layout.textBounds = new Rectangle2D.Double();
			layout.textBounds.setRect(contentBounds);

			return layout;
		}

		// 線幅を内側と外側に振り分ける
		int frameLineWidth = shape.getLineWidth();
		// Splits the line width into an inner share and the rest, so the two always sum to the
		// full width. A width of 3 gives 2 and 1, and a width of 0 gives 1 and -1.
		int frameLineWidth1 = frameLineWidth / 2 + 1;
		int frameLineWidth2 = frameLineWidth - frameLineWidth1;

		int leftImagePadding = shape.getLeftImagePadding();
		int rightImagePadding = shape.getRightImagePadding();
		int topImagePadding = shape.getTopImagePadding();
		int bottomImagePadding = shape.getBottomImagePadding();

		// IMPROVE パディングと線幅の共通化
		Rectangle2D.Double imageArea = new Rectangle2D.Double();
		// Example: content bounds (10, 20, 100, 80), all image paddings 5 and line width 3 give an
		// image area of (17, 27, 87, 67).
		imageArea.x = contentBounds.getX() + leftImagePadding + frameLineWidth1;
		imageArea.y = contentBounds.getY() + topImagePadding + frameLineWidth1;
		imageArea.width = contentBounds.getWidth() - (leftImagePadding + rightImagePadding + frameLineWidth1 + frameLineWidth2);
		imageArea.height = contentBounds.getHeight() - (topImagePadding + bottomImagePadding + frameLineWidth1 + frameLineWidth2);

		// Only the height is clamped to zero here.
		if (imageArea.height < 0) {
			imageArea.height = 0;
		}

		layout.imageArea = imageArea;

		// テキスト描画領域はコンテント領域をそのまま使う
		layout.textBounds = new Rectangle2D.Double();
		layout.textBounds.setRect(contentBounds);

		return layout;
	}
	
	/**
	 * The result can have a negative width or height when the insets exceed the rectangle.
	 */
	protected static Rectangle2D getContentBounds(Rectangle2D rect, Insets insets) {
		return new Rectangle2D.Double(
				rect.getX() + insets.left, rect.getY() + insets.top,
				rect.getWidth() - (insets.left + insets.right),
				rect.getHeight() - (insets.top + insets.bottom));
	}
	
	/**
	 * Configures the text renderer with the frame outline as its clip, lays out the content, and
	 * draws the image before the text so the text appears on top.
	 */
	protected void drawShapeContent(Graphics g, Rectangle2D rect, ShapeRenderingContext context) {
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		
		Rectangle2D contentBounds = getContentBounds(rect, shape.getContentInsets());
		
		TextRenderer textRenderer = getTextRenderer(
				getFrameShape(rect, viewConfiguration), contentBounds);
		textRenderer.setAntiAliased(
				context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON);
		
		ContentLayout layout = layoutShapeContent(g, contentBounds, getShape().getText(), textRenderer, context);
		
		textRenderer.setTextBounds(layout.textBounds);

		// 画像があれば描画
		if (layout.imageArea != null) {
			drawImage(g, layout.imageArea, context);
		}

		Graphics2D cg = (Graphics2D)g.create();

		initAlphaComposite(cg, shape.getTextAlpha());
		// The multipart renderer clips to the frame itself; the markdown one draws clipped here.
		if (textRenderer instanceof MarkdownRenderer) {
			cg.clip(getFrameShape(rect, viewConfiguration));
		}

		// テキスト編集中のシェイプではテキストを描画しない
		if (!getShape().isTextEditting()) {
			textRenderer.drawText(cg, context);
		}

		cg.dispose();
	}
	
	/**
	 * 100 leaves the current composite untouched. Any other value becomes SRC_OVER with value/100,
	 * so 40 gives 0.4. AlphaComposite rejects values outside 0 to 1, so the percentage must lie in
	 * 0..100.
	 */
	protected void initAlphaComposite(Graphics2D g, int alphaPercent) {
		if (alphaPercent != 100) {
			float alpha = ((float)alphaPercent) / 100f;
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g.setComposite(ac);
		}
	}
	
	/**
	 * Values of 1 or more leave the composite untouched. A negative value is rejected by
	 * AlphaComposite.
	 */
	protected void initAlphaComposite(Graphics2D g, float alpha) {
		if (alpha < 1) {
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g.setComposite(ac);
		}
	}
	
	/**
	 * 矩形の上部に型名を描画する。
	 */
	private void drawTypeName(Graphics g, Rectangle2D rect, ShapeRenderingContext context) {
		Rectangle box = context.getViewConfiguration().toScreenBounds(rect);
		MapObject<?> object = PublicInterfaceUtils.unwrap(getShape().getObject(), MapObject.class);
		
		RendererPolicies policies = context.getRendererPolicies();
		Object value = policies.getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE);
		if (value == null) {
			value = BasicRendererPolicies.KEY_TYPE_VISIBLE.getDefaultValue();
		}
		
		MapModel model = object.getModel();
		// 検証器が定義されていなければ型項目は描画しない
		boolean typeVisible = (value == BasicRendererPolicies.VALUE_ON) &&
				(model != null) && !model.getModelValidatorList().isEmpty();

		if (!typeVisible || (object.getType() == null)) {
			return;
		}
		
		String typeName = object.getType();
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		double scale = viewConfiguration.getScale();
		
		Graphics2D cg = (Graphics2D)g.create();
		try {
			double x = box.getX();
			double y = box.getY();
			// Scales about the box's top-left corner, so the header grows with the zoom but stays
			// anchored at that corner. A point p maps to x + scale * (p - x).
			AffineTransform at = new AffineTransform();
			at.translate(x, y);
			at.scale(scale, scale);
			at.translate(-x, -y);
			
			cg.transform(at);
			RendererUtils.drawObjectHeaderText(cg, box, Color.BLACK, "型:" + typeName);
		} finally {
			cg.dispose();
		}
	}
	
	@Override
	public void autoReshape(Graphics g, ShapeRenderingContext context) {
		AbstractRectangleShape shape = getShape();
		
		// 編集中のときは自動サイズは行わない
		if (shape.isTextEditting()) {
			return;
		}
		
		if (shape.isTextHeightFit()) {
			Dimension2D size = getAutoReshapeContentSize(g, context);
			shape.autoResize(getAutoReshapeSize(size));
		} else {
			// 自動リサイズなしなら、自動サイズ情報を廃棄
			shape.autoResize(null);
		}
	}
	
	/**
	 * Width is raised to at least the current width of the raw rectangle after the group bounds
	 * transform, so auto-fitting never narrows the shape. Example: current width 120 and content
	 * 80 with insets 10 and 10 give max(120, 100) = 120. Height is not floored, so it can shrink.
	 */
	public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
		AbstractRectangleShape shape = getShape();

		Insets contentPadding = shape.getContentInsets();
		Rectangle2D.Double rect = shape.getRawRect();
		shape.getGroupBoundsTransform().transform(rect, shape);

		// width/height はコンテントだけなので、paddingを追加する
		MapDimension size = new MapDimension(contentSize);
		if (size.width >= 0) {
			size.width = Math.max(rect.width, size.width + contentPadding.left + contentPadding.right);
		}

		// 負の値はサイズ指定なしとしてそのまま返す
		if (size.height >= 0) {
			size.height = size.height + contentPadding.top + contentPadding.bottom;
		}

		return size;
	}
	
	/**
	 * Snapshot of the inputs to the last text-height measurement. The bounds are cloned so that
	 * later changes to the caller's rectangle do not alter the key.
	 */
	private static class TextHeightCacheKey {
		private String text;
		private Font font;
		private int lineSpace;
		private Rectangle2D contentBounds;
		
		public TextHeightCacheKey(AbstractRectangleShape shape, String text, Rectangle2D contentBounds) {
			this.text = text;
			this.font = shape.getFont();
			this.lineSpace = shape.getTextLineSpace();
			this.contentBounds = (Rectangle2D)contentBounds.clone();
		}
		
		/**
		 * Only the width of the bounds is compared, because wrapping, and so the height, depends
		 * only on width, text, font and line space. The text is compared by Objects.equals, so
		 * null text matches only null text.
		 */
		public boolean isHit(AbstractRectangleShape shape, String text, Rectangle2D contentBounds) {
			return ((this.contentBounds.getWidth() == contentBounds.getWidth()) &&
					font.equals(shape.getFont())) && (lineSpace == shape.getTextLineSpace()) &&
					Objects.equals(this.text, text);
		}
	}
	
	/**
	 * Null means no measured height is stored. textHeightCache is meaningful only while this key
	 * is set, and invalidateTextRenderer clears it.
	 */
	private TextHeightCacheKey textHeightCacheKey = null;
	private int textHeightCache;
	
	public Dimension2D getAutoReshapeContentSize(Graphics g, ShapeRenderingContext context) {
		AbstractRectangleShape shape = getShape();
		return getAutoReshapeContentSize(g, shape.getContentBounds(), context);
	}
	
	/**
	 * Measures or reuses the text height, then merges it with the image size. Width comes from the
	 * image, else from an earlier auto width for an image shape, else it is -1. Height is the
	 * larger of text plus padding and the image when the image height is known. Example: text 40,
	 * padding 4 and 4, image 60 give 60.
	 */
	public synchronized Dimension2D getAutoReshapeContentSize(Graphics g, Rectangle2D contentBounds, ShapeRenderingContext context) {
		MapDimension size = new MapDimension();
		AbstractRectangleShape shape = getShape();
		
		// 同じテキスト、フォント、行間、幅であればキャッシュを使う
		String text = shape.getText();
		int textHeight;
		if ((textHeightCacheKey != null) && textHeightCacheKey.isHit(shape, text, contentBounds)) {
			textHeight = textHeightCache;
		} else {
			// Measuring through getTextRenderer rewrites the shared renderer's bounds with these
			// content bounds.
			TextRenderer textRenderer = getTextRenderer(null, contentBounds);
			textRenderer.setAntiAliased(
					context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON);
			
			textHeight = getTextHeight(textRenderer, g);
			
			textHeightCache = textHeight;
			textHeightCacheKey = new TextHeightCacheKey(shape, text, contentBounds);
		}
		
		Insets padding = shape.getTextPadding();
		
		MapDimension imageSize = getAutoReshapeImageSize(g, context);
		
		// 幅が決まらなければ-1（指定なし）とする
		size.width = -1;
		if (imageSize != null && imageSize.width >= 0) {
			size.width = imageSize.width;
		} else {
			Dimension2D autoSize = shape.getAutoSize();
			if (shape.hasImage() && (autoSize != null) && (autoSize.getWidth() >= 0)) {
				size.width = autoSize.getWidth();
			}
		}
		
		if (imageSize != null && imageSize.height >= 0) {
			int textPaddingHeight;
			// Empty or null text adds no padding, so an image-only shape is sized by its image
			// alone.
			if (text == null || text.length() == 0) {
				textPaddingHeight = 0;
			} else {
				textPaddingHeight = padding.top + padding.bottom;
			}
			
			size.height = Math.max(textHeight + textPaddingHeight, imageSize.height);
		} else {
			Dimension2D autoSize = shape.getAutoSize();
			if (shape.hasImage() && (autoSize != null) && (autoSize.getHeight() >= 0)) {
				size.height = autoSize.getHeight();
			} else {
				size.height = textHeight + padding.top + padding.bottom;
			}
		}
		
		return size;
	}
	
	/**
	 * 画像のパディングと枠線幅を含めた画像領域の大きさを返す。
	 * @return 大きさ（幅、高さは指定なしの場合-1）。画像がなければnull。
	 */
	protected MapDimension getAutoReshapeImageSize(Graphics g, ShapeRenderingContext context) {
		MapDimension size = null;
		AbstractRectangleShape shape = getShape();
		
		ScaledImageRenderer imageRenderer = null;
		if (shape.hasImage()) {
			imageRenderer = getImageRenderer();
			imageRenderer.update(shape.getImageResource(), context);
		}
		
		if (imageRenderer != null) {
			size = new MapDimension();
			
			int frameLineWidth = shape.getLineWidth();
			
			int leftImagePadding = shape.getLeftImagePadding();
			int rightImagePadding = shape.getRightImagePadding();
			int topImagePadding = shape.getTopImagePadding();
			int bottomImagePadding = shape.getBottomImagePadding();
			
			if (imageRenderer.isAvailableDimensions()) {
				// 画像のサイズを設定
				size.width = imageRenderer.getImageWidth() + leftImagePadding + rightImagePadding + frameLineWidth;
				size.height = topImagePadding + bottomImagePadding + imageRenderer.getImageHeight() + frameLineWidth;
			} else {
				// Without known dimensions, the width is left unspecified. The height is -1 when
				// an earlier auto height exists, so the caller keeps that height, and is otherwise
				// the default image height plus paddings and line width.
				size.width = -1;
				
				Dimension2D autoSize = shape.getAutoSize();
				if (shape.hasImage() && (autoSize != null) && (autoSize.getHeight() >= 0)) {
					size.height = -1;
				} else {
					// IMPROVE 推奨サイズを設定する機能を設ける
					size.height = topImagePadding + bottomImagePadding + frameLineWidth + DEFAULT_IMAGE_HEIGHT;
				}
				
			}
		}
		
		return size;
	}
	
	/**
	 * Adds the content insets to the larger of the image and text widths.
	 */
	public long getPreferredWidth(Graphics g) {
		long preferredWidth = getPreferredContentWidth(g);
		
		Insets contentInsets = getShape().getContentInsets();
		preferredWidth += contentInsets.left + contentInsets.right;
		
		return preferredWidth;
	}
	
	/**
	 * コンテントとしての優先幅を求める。
	 * インセットは含まない。
	 */
	protected long getPreferredContentWidth(Graphics g) {
		// Returns the wider of two values: the image width plus its horizontal paddings and line
		// width, and the widest text line plus the text padding. Without an image with known
		// dimensions, the image side counts as 0.
		long imagePreferredWidth = 0;
		AbstractRectangleShape shape= getShape();
		
		ScaledImageRenderer imageRenderer = null;
		if (shape.hasImage()) {
			imageRenderer = getImageRenderer();
			imageRenderer.update(shape.getImageResource());
		}
		if (shape.hasImage() && (imageRenderer != null) && imageRenderer.isAvailableDimensions()) {
			int frameLineWidth = shape.getLineWidth();
			
			int leftImagePadding = shape.getLeftImagePadding();
			int rightImagePadding = shape.getRightImagePadding();
			
			imagePreferredWidth = imageRenderer.getImageWidth() + leftImagePadding + rightImagePadding + frameLineWidth;
		}
		
		
		int textPreferredWidth = getPreferredTextWidth(g, shape.getText(), shape.getFont());
		
		Insets padding = shape.getTextPadding();
		textPreferredWidth += padding.left + padding.right;
		
		return Math.max(imagePreferredWidth, textPreferredWidth);
	}
	
	
	/**
	 * 物理フォントを使って改行ごとの行幅を測り、最大の幅を返す。
	 */
	protected int getPreferredTextWidth(Graphics g, String text, Font font) {
		// Measures with an identity, antialiased, fractional-metrics render context, so the result
		// does not depend on the given Graphics or the zoom. For "ab\ncdef" the width of "cdef"
		// wins, rounded up to a whole unit.
		double textPreferredWidth = 0;
		
		font = FontResolver.getPhysicalFont(font);
		
		FontRenderContext frc = new FontRenderContext(null, true, true);
		
		// Only line feeds split lines, so a carriage return is measured as part of the line. Null
		// text is measured as empty.
		char[] chars = (text == null) ? new char[0] : text.toCharArray();
		StringBuilder buffer = new StringBuilder();
		for (char c : chars) {
			if (c == '\n') {
				GlyphVector gv = font.createGlyphVector(frc, buffer.toString());
				textPreferredWidth = Math.max(gv.getLogicalBounds().getWidth(), textPreferredWidth);
				buffer.delete(0, buffer.length());
			} else {
				buffer.append(c);
			}
		}
		
		// 最終行
		if (buffer.length() > 0) {
			GlyphVector gv = font.createGlyphVector(frc, buffer.toString());
			textPreferredWidth = Math.max(gv.getLogicalBounds().getWidth(), textPreferredWidth);
		}
		
		return (int)Math.ceil(textPreferredWidth);
	}
	
	/**
	 * Returns -1 while the height follows the text, meaning the caller should not impose a height.
	 */
	public long getPreferredHeight(Graphics g) {
		// 自動リサイズ時は高さ指定なしとする
		if (getShape().isTextHeightFit()) {
			return -1;
		}
		
		int textHeight = getPreferredContentHeight(g);
		
		Insets contentInsets = getShape().getContentInsets();
		
		return textHeight + contentInsets.top + contentInsets.bottom;
	}
	
	/**
	 * コンテントとしての優先高さを求める。インセットは含まない。
	 */
	protected int getPreferredContentHeight(Graphics g) {
		// Returns the larger of the text height plus padding and the image height plus its
		// vertical paddings and line width. Empty text adds no padding, and without an image only
		// the text side counts.
		AbstractRectangleShape shape= getShape();
		
		ScaledImageRenderer imageRenderer = null;
		if (shape.hasImage()) {
			imageRenderer = getImageRenderer();
			imageRenderer.update(shape.getImageResource());
		}
		
		TextRenderer textRenderer = getTextRenderer(null, shape.getContentBounds());
		
		int textHeight = getTextHeight(textRenderer, g);
		
		Insets padding = shape.getTextPadding();
		
		if (shape.hasImage() && (imageRenderer != null)) {
			int frameLineWidth = shape.getLineWidth();
			
			int topImagePadding = shape.getTopImagePadding();
			int bottomImagePadding = shape.getBottomImagePadding();
			
			String text = shape.getText();
			
			int textPaddingHeight;
			if (text == null || text.length() == 0) {
				textPaddingHeight = 0;
			} else {
				textPaddingHeight = padding.top + padding.bottom;
			}
			
			return Math.max(textHeight + textPaddingHeight, topImagePadding + bottomImagePadding + frameLineWidth + imageRenderer.getImageHeight());
		} else {
			return textHeight + padding.top + padding.bottom;
		}
	}
	
	/**
	 * Measures with the shape's own content bounds and goes through the synchronized
	 * getTextRenderer, so the shared renderer is refreshed before measuring.
	 */
	public int getTextHeight(Graphics g) {
		TextRenderer textRenderer = getTextRenderer(null, shape.getContentBounds());
		
		return getTextHeight(textRenderer, g);
	}
}
