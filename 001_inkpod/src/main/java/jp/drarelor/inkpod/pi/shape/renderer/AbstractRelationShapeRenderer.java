/*
 * Base renderer for relation shapes. It clips, then rotates and draws the connecting line, an
 * optional type header, the framed text box and its text. paint skips shapes whose screen bounds
 * miss the clip, applies the shape's rotation on a copied Graphics and hands off to drawShape.
 * drawShape draws the line through the subclass's drawRelationLine, then the type header, then the
 * box's shadow, fill and frame, then the text. Subclasses supply getShape and drawRelationLine and
 * can use the line helpers: updateArrowShape must run before drawLineAndArrow, while trimLineEdge
 * and drawEdgeLabel work on the same vertex arrays. autoReshape sizes the text box around its
 * anchor point from the rendered text.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.FontMapper;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;

/**
 * 関連を表すシェイプのレンダラ基底クラス。
 * 
 */
public abstract class AbstractRelationShapeRenderer implements ShapeRenderer {

   /**
    * 描画する。
    * 
    * @param g 描画コンテキスト
    * @param context 描画設定
    */
   @Override
   public void paint(Graphics g, ShapeRenderingContext context) {

      // The check uses the same screen bounds that getRenderingBounds reports, so a shape outside
      // the repaint area costs no drawing work at all.
      if (!isHitClip(g, context)) {
         return;
      }

      synchronized (this) {
         AbstractRelationShape shape = getShape();
         //オブジェクトの回転処理
         Graphics2D cg = (Graphics2D) g.create();
         try {
            //回転オブジェクトによる変換
            cg.transform(shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration()));
            //オブジェクトの描画
            drawShape(cg, context);
         } finally {
            cg.dispose();
         }
      }
   }

   /**
    * シェイプ独自の回転処理済みのGraphicsContextに対する描画
    * 
    * @param g 描画コンテキスト
    * @param context 描画設定
    */
   protected void drawShape(final Graphics g, ShapeRenderingContext context) {

      //----------------------
      //線の描画
      //----------------------
      AbstractRelationShape shape = getShape();
      // Each stage draws on its own copy of the Graphics, so the alpha composite, colour or stroke
      // set for one stage does not carry over to the next.
      Graphics2D cg = (Graphics2D) g.create();
      initAlphaComposite(cg, shape.getRelationLineAlpha());
      drawRelationLine(cg, context);
      cg.dispose();

      //----------------------
      //関連文字列の描画
      //----------------------
      RendererPolicies policies = context.getRendererPolicies();
      Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);

      //関連種別の描画の必要があるかどうかの判定
      boolean typeVisible = shape.isTypeVisible(context);

      MapObject mapObject = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
      String text = shape.getText();
      String type = null;
      // The type is compared by identity with the policy constant. In "either" mode a visible type
      // replaces the relation text in the box. In every other case the text stays and the type is
      // kept for a separate header.
      if (typeVisible && typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
         text = mapObject.getType();
      } else {
         type = mapObject.getType();
      }

      //関連種別の枠の表示
      EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
      Rectangle2D textBoxBounds = shape.getTextBoxBounds();
      Rectangle textBox = viewConfiguration.toScreenBounds(textBoxBounds);
      // A header is drawn only outside "either" mode, and only if the object has a type.
      if (type != null && typeVisible) {
         drawTypeName(g, textBox, type, context);
      }

      //関連文字列枠の描画
      if (shape.isTextBoxVisible(context)) {
         Graphics2D cg1 = (Graphics2D) g.create();
         drawTextBox(cg1, text, textBoxBounds, context);
         cg1.dispose();
      }

      //関連文字列の描画
      RelationTextRenderer textRenderer = createTextRenderer();
      Graphics2D cg1 = (Graphics2D) g.create();
      initAlphaComposite(cg1, shape.getTextAlpha());
      Handle textBoxHandle = shape.getTextBoxHandle();
      TextEditor textEditor = null;
      // A shape without a text-box handle, or whose editor is idle, gets its text drawn. While
      // editing, the editor shows the text, so drawing it here as well would overlap it.
      if (textBoxHandle != null) {
         textEditor = textBoxHandle.getTextEditor();
      }
      if (textEditor == null || !textEditor.isEditting()) {
         // 編集中テキストは描画しない。
         drawText(cg1, textRenderer, text, context);
      }
      cg1.dispose();

   }

   private void drawTypeName(Graphics g, Rectangle textBox, String type, ShapeRenderingContext context) {
      EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

      //GraphicsContext の生成
      Graphics2D cg = (Graphics2D) g.create();
      try {
         double scale = viewConfiguration.getScale();
         //表示領域の座標
         double x = textBox.getX();
         double y = textBox.getY();
         //geometryTransformの設定
         AffineTransform at = new AffineTransform();
         // Translate, scale, translate back: this scales about the box's top-left corner, so that
         // corner stays fixed. For example, with scale 2 and x = 100, x = 100 stays at 100 and x =
         // 110 moves to 120.
         at.translate(x, y);
         at.scale(scale, scale);
         at.translate(-x, -y);
         cg.transform(at);
         RendererUtils.drawObjectHeaderText(cg, textBox, Color.BLACK, "型:" + type, HorizontalAlign.CENTER);
      } finally {
         cg.dispose();
      }

   }

   /**
    * レンダリングに使用するシェイプオブジェクトを返す。
    * 
    * @return 今回レンダリングに使用するシェイプ
    */
   protected abstract AbstractRelationShape getShape();
   /**
    * Scratch rectangle shared by every instance. getRenderingBounds fills it with the shape's map
    * bounds before converting them to screen bounds.
    */
   private static MapRectangle tempRect = new MapRectangle();

   /**
    * 描画領域内判定。
    *
    * @param g 描画コンテキスト
    * @param context 描画コンテキスト
    * @return true : 表示領域内に存在する関連線
    */
   protected boolean isHitClip(Graphics g, ShapeRenderingContext context) {

      // ----------------------------
      // 表示座標取得
      // ----------------------------
      //表示座標の取得
      Rectangle bounds = getRenderingBounds(g, context);
      // One pixel is added to each side length so that a zero-width or zero-height bounds, such as
      // that of a straight vertical line, still covers an area the clip test can hit.
      return g.hitClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
   }

   /**
    * 関連線を描画する。
    * 
    * @param g 描画コンテキスト
    * @param context 描画設定
    */
   protected abstract void drawRelationLine(Graphics g, ShapeRenderingContext context);

   /**
    * 関連文字列枠を描画する。
    * 
    * @param g 描画コンテキスト
    * @param text テキスト
    * @param textBoxBounds 描画位置(地図座標)
    * @param context 描画設定
    */
   protected void drawTextBox(Graphics g, String text, Rectangle2D textBoxBounds, ShapeRenderingContext context) {

      AbstractRelationShape shape = getShape();
      EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
      Rectangle textBox = viewConfiguration.toScreenBounds(textBoxBounds);
      int sx = textBox.x;
      int sy = textBox.y;
      int sw = textBox.width;
      int sh = textBox.height;

      // All box drawing below works in screen coordinates taken from the map-space bounds, so it
      // needs no further scaling apart from stroke width.
      Rectangle2D frameShape = new Rectangle2D.Double(sx, sy, sw, sh);

      //影
      if (shape.isShadow()) {
         double scale = viewConfiguration.getScale();
         // A shadow is drawn in three cases: fill only, frame only, or both, which is a single
         // combined fill. Its opacity is the product of the two percentages. For example, fill 80
         // and shadow 50 give 0.8 × 0.5 = 0.4.
         if (shape.isFill() && !shape.isDrawFrame()) {
            Graphics2D cg = (Graphics2D) g.create();
            try {
               cg.setColor(shape.getShadowColor());
               cg.setTransform(createShadowTransform(cg, viewConfiguration));
               float alpha = ((shape.getFillAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f));
               initAlphaComposite(cg, alpha);
               cg.fill(frameShape);
            } finally {
               cg.dispose();
            }
         }
         if (shape.isDrawFrame() && !shape.isFill()) {
            Graphics2D cg = (Graphics2D) g.create();
            try {
               Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), scale);
               cg.setColor(shape.getShadowColor());
               cg.setStroke(frameStroke);
               cg.setTransform(createShadowTransform(cg, viewConfiguration));
               float alpha = ((shape.getFrameAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f));
               initAlphaComposite(cg, alpha);
               cg.draw(frameShape);
            } finally {
               cg.dispose();
            }

         } else if (shape.isDrawFrame() && shape.isFill()) {
            Graphics2D cg = (Graphics2D) g.create();
            try {
               Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), scale);
               Shape strokeShape = frameStroke.createStrokedShape(frameShape);

               double cx = frameShape.getCenterX();
               double cy = frameShape.getCenterY();

               // The rectangle is mirrored left-to-right about its own centre. This keeps the same
               // area but reverses the direction in which its outline is traced. It is then joined
               // with the stroked frame outline, so a single fill covers both box and frame.
               AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
               at.concatenate(AffineTransform.getScaleInstance(-1d, 1d));
               at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

               Path2D fillShape = new Path2D.Double(frameShape, at);
               fillShape.append(strokeShape, false);

               cg.setColor(shape.getShadowColor());
               cg.setTransform(createShadowTransform(cg, viewConfiguration));
               float alpha = ((shape.getFillAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f));
               initAlphaComposite(cg, alpha);
               cg.fill(fillShape);
            } finally {
               cg.dispose();
            }
         }
      }

      //塗りつぶし
      if (shape.isFill()) {
         // Drawing order is shadow, then fill, then frame, so the frame always lies on top of the
         // fill.
         Graphics2D cg = (Graphics2D) g.create();
         Paint paint;
         if (shape.isGradient()) {
            String gradientTypeName = shape.getGradientTypeName();
            GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName);
            // The gradient is laid out over the box's screen rectangle, so it spans the box at any
            // zoom.
            paint = gradientType.getGradientPaint(new Rectangle(sx, sy, sw, sh), shape.getFillColor(), shape.getFillColor2());
         } else {
            paint = shape.getFillColor();
         }
         cg.setPaint(paint);
         initAlphaComposite(cg, shape.getFillAlpha());
         cg.fill(frameShape);
         cg.dispose();
      }

      //線
      if (shape.isDrawFrame()) {
         Graphics2D cg = (Graphics2D) g.create();

         cg.setColor(shape.getLineColor());
         cg.setStroke(shape.getLineType().getStroke(shape.getLineWidth(), viewConfiguration.getScale()));
         initAlphaComposite(cg, shape.getFrameAlpha());
         cg.draw(frameShape);
         cg.dispose();
      }

   }

   /**
    * 関連文字列を描画する。
    * 
    * @param g 描画コンテキスト
    * @param textRenderer 文字列レンダラー
    * @param text 文字列
    * @param context 描画設定
    */
   protected void drawText(Graphics g, RelationTextRenderer textRenderer, String text
            , ShapeRenderingContext context) {

      //描画は文字列レンダラーに委ねる
      textRenderer.setText(text);
      // The text passed in overrides the shape text that createTextRenderer set. This is how the
      // type name takes the text's place in "either" mode.
      textRenderer.drawText(g, context);
   }

   private transient MapPoint prevTextBoxPoint = null;

   /**
    * 座標更新時に自動整形処理を行う。
    */
   @Override
   public synchronized void autoReshape(Graphics g, ShapeRenderingContext context) {

      // The box is recomputed only when the shape has an anchor point. A null point leaves the
      // current box untouched.
      AbstractRelationShape shape = getShape();
      MapPoint textBoxPoint = shape.getTextBoxPoint();
      if (textBoxPoint != null) {
         //座標が等しい場合は処理をしない。
         if (prevTextBoxPoint == null || !prevTextBoxPoint.equals(textBoxPoint)) {

            PRelationObject object = shape.getObject();
            RendererPolicies policies = context.getRendererPolicies();
            Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);

            //関連種別の描画の必要があるかどうかの判定
            boolean typeVisible = shape.isTypeVisible(context);

            //文字列枠の自動リサイズ処理
            String text = shape.getText();
            // This repeats drawShape's choice between text and type, so the box is sized for what
            // will actually be drawn.
            if (typeVisible && typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
               MapObject mapObject = PublicInterfaceUtils.unwrap(object, MapObject.class);
               text = mapObject.getType();
            }

            if (text != null && text.length() != 0) {
               RelationTextRenderer textRenderer = createTextRenderer();

               Insets padding = textRenderer.getInsets();
               Dimension size = textRenderer.getTextSize(g, context);
               //余白を追加する。
               size.width += padding.left + padding.right;
               // The padded size is centred on the anchor using a shift for halving. For example,
               // a padded width of 41 with anchor x = 200 gives x = 200 - 20 = 180.
               size.height += padding.top + padding.bottom;

               MapRectangle rect = new MapRectangle();
               rect.x = textBoxPoint.x - (size.width >> 1);
               rect.y = textBoxPoint.y - (size.height >> 1);
               rect.width = size.width;
               rect.height = size.height;
               shape.reshapeTextBox(rect);
            } else {
               //文字列が存在しない場合は極小にする
               MapRectangle rect = new MapRectangle();
               // With no text, the box shrinks to a zero-size rectangle at the anchor, so it keeps
               // its position for when text is added later.
               rect.x = textBoxPoint.x;
               rect.y = textBoxPoint.y;
               rect.width = 0;
               rect.height = 0;
               shape.reshapeTextBox(rect);
            }
         }
      }
   }

   /**
    * 文字列レンダラーの生成。
    * 
    * @return テキストレンダラー
    */
   protected RelationTextRenderer createTextRenderer() {
      // A new renderer is built and loaded from the shape's current properties on each call, so no
      // text-rendering state carries over between paints or reshapes.
      RelationTextRenderer textRenderer = new RelationTextRenderer();
      AbstractRelationShape shape = getShape();

      //Shape のプロパティを設定
      textRenderer.setFont(shape.getFont());
      textRenderer.setInsets(shape.getTextPadding());
      textRenderer.setLineSpace(shape.getTextLineSpace());
      textRenderer.setTextAlpha(shape.getTextAlpha());
      textRenderer.setTextBounds(shape.getTextBoxBounds());
      textRenderer.setTextColor(shape.getTextColor());
      textRenderer.setText(shape.getText());

      return textRenderer;
   }

   /**
    * 描画領域を取得する。
    * 
    * @param g 描画コンテキスト
    * @param context 描画設定
    * @return 描画領域
    */
   @Override
   public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context) {
      return getRenderingBounds(new Rectangle(), g, context);
   }

   @Override
   public synchronized Rectangle getRenderingBounds(Rectangle bounds, Graphics g, ShapeRenderingContext context) {
      EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
      // The shape fills the shared tempRect with its map bounds, which are then converted into the
      // caller's rectangle. The method is synchronized on this instance while it does so.
      return viewConfiguration.toScreenBounds(bounds, getShape().getRenderingBounds(tempRect));
   }

   /**
    * 線端のマルチラベル描画。
    * 
    * @param g 描画コンテキスト
    * @param px 関連線のX座標列
    * @param py 関連線のY座標列
    * @param pointCount 関連線の頂点数
    * @param context 表示設定
    */
   protected void drawEdgeLabel(Graphics g, double[] px, double[] py, int pointCount
            , ShapeRenderingContext context) {
      AbstractRelationShape shape = getShape();
      EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
      double scale = viewConfiguration.getScale();

      // pointCount must be at least 2, because each end reads its last or first two vertices.
      Graphics cg = g.create();
      Font font = shape.getFont();
      FontMapper fontMapper = FontMapper.getMapper();
      if (fontMapper != null) {
         font = fontMapper.getPhysicalFont(font);
      }
      // The font is mapped to a physical font when a mapper exists, then scaled with the zoom. For
      // example, a 12-point font at scale 1.5 becomes 18 points.
      font = font.deriveFont((float) (font.getSize2D() * scale));
      cg.setFont(font);
      cg.setColor(shape.getTextColor());

      //終端ラベルの座標調整
      if (shape.getEndLabel() != null) {
         Rectangle bounds;
         PNodeObject endObject = shape.getObject().getEndObject();
         if (endObject != null) {
            //接続している場合
            ShapeRenderer renderer = endObject.getShape().getRenderer();
            if (renderer != null) {
               // When connected, the node's screen bounds are passed on. When the node has no
               // renderer, or the line end is free, a zero-size rectangle at the line end is used
               // instead.
               bounds = renderer.getRenderingBounds(cg, context);
            } else {
               Point2D p = shape.getLineEndPoint();
               bounds = viewConfiguration.toScreenBounds(new MapRectangle(p.getX(), p.getY(), 0, 0));
            }
         } else {
            //接続していない場合
            Point2D p = shape.getLineEndPoint();
            bounds = viewConfiguration.toScreenBounds(new MapRectangle(p.getX(), p.getY(), 0, 0));
         }

         // The end vertex and the one before it give the direction of the last segment, which the
         // label placement takes as its guide.
         Point2D edgePoint = new Point2D.Double(px[pointCount - 1], py[pointCount - 1]);
         Point2D guidePoint = new Point2D.Double(px[pointCount - 2], py[pointCount - 2]);
         drawEdgeLabel(cg, shape.getEndLabel(), edgePoint, guidePoint, bounds, context);
      }

      //始端ラベルの座標調整
      if (shape.getStartLabel() != null) {
         Rectangle bounds;
         PNodeObject startObject = shape.getObject().getStartObject();
         //源接端
         if (startObject != null) {
            //接続している場合
            ShapeRenderer renderer = startObject.getShape().getRenderer();
            if (renderer != null) {
               bounds = renderer.getRenderingBounds(cg, context);
            } else {
               Point2D p = shape.getLineStartPoint();
               bounds = viewConfiguration.toScreenBounds(new MapRectangle(p.getX(), p.getY(), 0, 0));
            }
         } else {
            //接続していない場合
            Point2D p = shape.getLineStartPoint();
            bounds = viewConfiguration.toScreenBounds(new MapRectangle(p.getX(), p.getY(), 0, 0));
         }

         // At the start, vertex 0 is the edge and vertex 1 sets the direction.
         Point2D edgePoint = new Point2D.Double(px[0], py[0]);
         Point2D guidePoint = new Point2D.Double(px[1], py[1]);
         drawEdgeLabel(cg, shape.getStartLabel(), edgePoint, guidePoint, bounds, context);
      }
      cg.dispose();

   }

   private void drawEdgeLabel(Graphics g, String label, Point2D edgePoint, Point2D guidePoint, Rectangle objectBounds
            , ShapeRenderingContext context) {
      //ラベルの描画
      FontMetrics fm = g.getFontMetrics();
      int textAscent = fm.getAscent();
      int textHeight = fm.getHeight();
      int textWidth = fm.stringWidth(label);

      // LabelRenderingUtil returns the label's top-left corner. Adding the ascent converts that to
      // the baseline that drawString expects.
      Point p = LabelRenderingUtil.getLabelLocation(edgePoint
               , guidePoint, objectBounds, new Dimension(textWidth, textHeight), context);
      g.drawString(label, p.x, p.y + textAscent);

   }

   /**
    * 線端矢印の設定を更新する。
    * 
    * @param startArrowShape 始端矢印シェイプ
    * @param endArrowShape 終端矢印シェイプ
    * @param px 関連線のX座標列
    * @param py 関連線のY座標列
    * @param pointCount 関連線の頂点数
    * @param viewConfiguration 表示設定
    */
   protected void updateArrowShape(ArrowShape startArrowShape, ArrowShape endArrowShape
            , double[] px, double[] py, int pointCount, EditorViewConfiguration viewConfiguration) {

      AbstractRelationShape shape = getShape();
      double scale = viewConfiguration.getScale();
      if (startArrowShape != null) {
         // Each arrow is placed at an end vertex and aimed using its neighbour, with the line
         // width and zoom scale. Like the label code, this needs at least two vertices.
         startArrowShape.update(new Point2D.Double(px[0], py[0]), new Point2D.Double(px[1], py[1])
                  , shape.getRelationLineWidth(), scale);
      }
      if (endArrowShape != null) {
         endArrowShape.update(new Point2D.Double(px[pointCount - 1], py[pointCount - 1])
                  , new Point2D.Double(px[pointCount - 2], py[pointCount - 2])
                  , shape.getRelationLineWidth(), scale);
      }

   }

   /**
    * 線および線端矢印を描画する。<br>
    * このメソッドは線端矢印の配置処理は行わないので事前に updateArrowShape により更新されている必要がある。
    * 
    * @param g 描画先 Graphics
    * @param line 線のシェイプ
    * @param stroke 線を描画するときのストローク
    * @param startArrowShape 始端矢印シェイプ
    * @param endArrowShape 終端矢印シェイプ
    */
   protected void drawLineAndArrow(Graphics2D g, Shape line, Stroke stroke
            , ArrowShape startArrowShape, ArrowShape endArrowShape) {

      Path2D shape = new Path2D.Double();
      // The stroke is turned into an outline and joined with the arrow outlines. One fill then
      // paints line and arrows with the caller's paint, so overlaps are not blended twice under
      // transparency.
      Shape lineShape = stroke.createStrokedShape(line);
      shape.append(lineShape, false);
      if (startArrowShape != null) {
         Shape filledArrowPath = startArrowShape.getPath();
         shape.append(filledArrowPath, false);
      }
      if (endArrowShape != null) {
         Shape filledArrowPath = endArrowShape.getPath();
         shape.append(filledArrowPath, false);
      }
      g.fill(shape);

      //矢印シェイプのおのおのの内部を矢印の色で塗る。
      if (startArrowShape != null) {
         Shape fillShape = startArrowShape.getFillPath();
         if (fillShape != null) {
            // Arrow interiors are painted afterwards in the arrow type's own fill colour. This
            // leaves that colour set on g when the method returns.
            g.setColor(startArrowShape.getArrowShapeType().getFillShapeColor());
            g.fill(fillShape);
         }
      }
      if (endArrowShape != null) {
         Shape fillShape = endArrowShape.getFillPath();
         if (fillShape != null) {
            g.setColor(endArrowShape.getArrowShapeType().getFillShapeColor());
            g.fill(fillShape);
         }
      }

   }

   /**
    * 矢印のサイズを考慮して、関連線をトリミングする。
    * 
    * @param startArrowShape 始端矢印シェイプ
    * @param endArrowShape 終端矢印シェイプ
    * @param px 関連線のX座標列
    * @param py 関連線のY座標列
    * @param pointCount 関連線の頂点数
    * @param scale 拡大・縮小率
    */
   protected void trimLineEdge(ArrowShape startArrowShape, ArrowShape endArrowShape
            , double[] px, double[] py, int pointCount, double scale) {
      AbstractRelationShape shape = getShape();
      int lineWidth = shape.getRelationLineWidth();

      //始端のトリミング
      double lineTheta = Math.atan2(py[0] - py[1], px[0] - px[1]);
      double startTrimSize;
      if (startArrowShape == null) {
         //矢印を伴わない場合は線幅の半分だけトリミングする。
         startTrimSize = (lineWidth / 2) * scale;
      } else {
         //矢印を考慮してトリミングする。
         startTrimSize = (startArrowShape.getArrowLocation(lineWidth) + (lineWidth / 2d)) * scale;
      }
      // The arrays are changed in place, so callers that draw or place arrows after this call see
      // the shortened end points. For example, width 4, scale 2 and no arrow move the end 4 pixels
      // inward.
      px[0] -= startTrimSize * Math.cos(lineTheta);
      py[0] -= startTrimSize * Math.sin(lineTheta);

      //終端のトリミング
      lineTheta = Math.atan2(py[pointCount - 1] - py[pointCount - 2], px[pointCount - 1] - px[pointCount - 2]);
      double endTrimSize;
      if (endArrowShape == null) {
         //矢印を伴わない場合は線幅の半分だけトリミングする。
         endTrimSize = (lineWidth / 2) * scale;
      } else {
         //矢印を考慮してトリミングする。
         endTrimSize = (endArrowShape.getArrowLocation(lineWidth) + (lineWidth / 2d)) * scale;
      }
      px[pointCount - 1] = px[pointCount - 1] - endTrimSize * Math.cos(lineTheta);
      py[pointCount - 1] = py[pointCount - 1] - endTrimSize * Math.sin(lineTheta);

   }

   /**
    * 影用のTransformを作成する.
    * 
    * @param g Graphics.
    * @param viewConfiguration 表示設定
    * @return 作成されたTransform
    */
   protected AffineTransform createShadowTransform(Graphics2D g, EditorViewConfiguration viewConfiguration) {
      double offset = getShape().getShadowOffset() * viewConfiguration.getScale();

      AffineTransform at = g.getTransform();
      // The translation is put in front of the current transform, so the offset applies in device
      // pixels after any rotation. For example, shadow offset 3 at scale 2 moves the shadow 6
      // pixels right and down.
      AffineTransform tat = new AffineTransform(AffineTransform.getTranslateInstance(offset, offset));
      tat.concatenate(at);
      return tat;
   }

   /**
    * 描画アルファの設定（0～100の値で指定）。
    * 
    * @param g 描画コンテキスト
    * @param alphaPercent アルファ値(%)
    */
   protected void initAlphaComposite(Graphics2D g, int alphaPercent) {
      // At 100 the existing composite is left as is. Otherwise the percentage becomes a fraction,
      // so 40 gives 0.4.
      if (alphaPercent != 100) {
         float alpha = (float) alphaPercent / (float) 100;
         AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
         g.setComposite(ac);
      }
   }

   /**
    * 描画アルファの設定（0～1の値で指定）。
    * 
    * @param g 描画コンテキスト
    * @param alpha アルファ値
    */
   protected void initAlphaComposite(Graphics2D g, float alpha) {
      // Values of 1 or more leave the composite unchanged. Smaller values blend the drawing over
      // what is already there.
      if (alpha < 1) {
         AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
         g.setComposite(ac);
      }
   }

   @Override
   public void notifyBackground() {
   }

   @Override
   public void flush() {
   }
}
