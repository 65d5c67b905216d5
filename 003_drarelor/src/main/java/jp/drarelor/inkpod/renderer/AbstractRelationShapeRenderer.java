/*
 * Draws a relation, meaning a connecting line plus an optional text box, in three passes: line,
 * then frame, then text. Each pass runs on its own copy of the Graphics with its own alpha.
 * Subclasses supply the shape and the line itself; drawArrow, trimLineEdge and drawEdgeLabel are
 * helpers that work on the line's screen-coordinate point arrays px/py. reshape places the text
 * box that drawObject later reads from the shape. The text-mode renderer policy decides whether
 * the relation's own text or its schema type is shown. That choice is repeated in drawTextBox,
 * isVisibleTextBox and reshape.
 */
package jp.drarelor.inkpod.renderer;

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

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;

/**
 * 関連を表す抽象的なShapeのRendererです。
 */
public abstract class AbstractRelationShapeRenderer implements ObjectRenderer  {

    /**
     * Returns at once when the shape's screen bounds miss the clip. Alpha values are percentages:
     * 100 sets no composite, and 40 becomes 0.4f SRC_OVER. Each layer gets its own g.create() copy
     * and disposes it, so one layer's composite never reaches the next layer or the caller's
     * Graphics.
     */
    public void drawObject(Graphics g, RenderingContext context) {
        if (!isHitClip(g, context)) {
            return;
        }
        AbstractRelationShape shape = getShape();

        Graphics2D cg = (Graphics2D)g.create();
        if (shape.getRelationLineAlpha() != 100) {
            float alpha = shape.getRelationLineAlpha() / 100f;
            AlphaComposite ac = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
            cg.setComposite(ac);
        }
        drawRelationLine(cg, context);
        cg.dispose();

        // The text box bounds are read once and shared by the frame pass and the text pass.
        MapRectangle textBoxBounds = shape.getTextBoxBounds();
        if (isVisibleTextBox(context)) {
            Graphics2D frameGraphics = (Graphics2D)g.create();
            if (shape.getFrameAlpha() != 100) {
                float alpha = shape.getFrameAlpha() / 100f;
                AlphaComposite ac = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha);
                frameGraphics.setComposite(ac);
            }
            drawTextBox(frameGraphics, textBoxBounds, context);
            frameGraphics.dispose();
        }

        // The text pass runs even when the frame is hidden, because drawText repeats the
        // visibility and editing checks itself.
        Graphics2D textGraphics = (Graphics2D)g.create();
        if (shape.getTextAlpha() != 100) {
            float alpha = shape.getTextAlpha() / 100f;
            AlphaComposite ac = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
            textGraphics.setComposite(ac);
        }
        drawText(textGraphics, textBoxBounds, context);
        textGraphics.dispose();
    }

    protected abstract AbstractRelationShape getShape();

    /**
     * Scratch rectangle handed to getShape().getBounds in getRenderingBounds. It is static, so
     * every renderer instance writes into the same object.
     */
    private static MapRectangle tempRect = new MapRectangle();

    /**
     * Width and height are widened by one pixel, so the right and bottom edges and zero-size
     * bounds still count as touching the clip.
     */
    protected boolean isHitClip(Graphics g, RenderingContext context) {
        Rectangle bounds = getRenderingBounds(g, context);
        return g.hitClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }

    /**
     * Receives a Graphics that already carries the relation line alpha from drawObject.
     */
    protected abstract void drawRelationLine(Graphics g, RenderingContext context);

    /** テキストボックスを描画します。
     */
    protected void drawTextBox(Graphics g, MapRectangle textBoxBounds, RenderingContext context) {
        // The text box is kept in map units and converted here to screen pixels.
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);
        int sx = textBox.x;
        int sy = textBox.y;
        int sw = textBox.width;
        int sh = textBox.height;

        AbstractRelationShape shape = getShape();
        RendererPolicies policies = context.getRendererPolicies();
        // The policy value is compared by identity (==), so only the exact BasicRendererPolicies
        // constant selects a mode.
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        String text = shape.getText();
        if (typeTextMode ==
                BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {

            // スキーマが指定されている場合、設定するテキストを切り替える。
            if (context.getSchema() != null) {
                // In EITHER mode with a schema, the relation's type replaces its own text, both
                // for the empty check and for the frame.
                text = shape.getMapObject().getType();
            }
        }

        // 線の幅と種類を設定します
        ((Graphics2D)g).setStroke(shape.getLineType().getStroke(shape.getLineWidth(), screenConfiguration.getScale()));

        // Empty or null text draws no box, except while the text is being edited, so the editor
        // still has a frame to show. The stroke set just above is applied either way.
        if (text == null || text.length() == 0) {
            if (!shape.isTextEditting()) {
                return;
            }
        }
        // The shadow offset is in map units and is scaled and truncated to pixels, e.g. an offset
        // of 4 at scale 1.5 gives 6.
        int shadowOffset = (int)(shape.getShadowOffset() * screenConfiguration.getScale());
        Shape frameShape = new Rectangle(sx, sy, sw, sh);
        Shape shadowShape = new Rectangle(sx + shadowOffset, sy + shadowOffset, sw, sh);

        // The shadow is drawn before the fill and the frame so they paint over it. It is a filled
        // rectangle when the box is filled, otherwise an outline.
        if (shape.isShadow()) {
            g.setColor(shape.getShadowColor());
            if (shape.isFill()) {
                ((Graphics2D)g).fill(shadowShape);
            } else {
                ((Graphics2D)g).draw(shadowShape);
            }
        }
        if (shape.isFill()) {
            Paint paint;
            // The gradient is looked up by name and spans the whole box, running from the first
            // fill colour to the second.
            if (shape.isGradient()) {
                String gradientTypeName = shape.getGradientTypeName();
                GradientType gradientType =
                    GradientTypeSet.getInstance().getGradientType(gradientTypeName);
                paint = gradientType.getGradientPaint(
                        new Rectangle(sx, sy, sw, sh), 
                        shape.getFillColor(),
                        shape.getFillColor2()
                        );
            } else {
                paint = shape.getFillColor();
            }
            ((Graphics2D)g).setPaint(paint);
            ((Graphics2D)g).fill(frameShape);
        }
        // The outline uses the line-type stroke set before the empty-text check.
        if (shape.isDrawFrame()) {
            g.setColor(shape.getLineColor());
            ((Graphics2D)g).draw(frameShape);
        }
    }

    /**
     * Uses the same text choice as drawTextBox. It is true when that text is non-empty, or while
     * editing even with no text.
     */
    public boolean isVisibleTextBox(RenderingContext context) {
        AbstractRelationShape shape = getShape();
        RendererPolicies policies = context.getRendererPolicies();
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        String text = shape.getText();
        if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
            if (context.getSchema() != null) {
                text = shape.getMapObject().getType();
            }
        }

        return (text != null && text.length() > 0) || shape.isTextEditting();
    }

    /** テキストを描画します。
     */
    protected void drawText(Graphics g, MapRectangle textBoxBounds, RenderingContext context) {
        // While editing, the editor shows the text, so nothing is drawn here.
        if (getShape().isTextEditting()) {
            // テキスト編集中の場合には、テキストは描画しない。
            return;
        }
        if (!isVisibleTextBox(context)) {
            return;
        }
        AbstractRelationShape shape = getShape();
        RendererPolicies policies = context.getRendererPolicies();
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        MapSchema schema = context.getSchema();

        String text;
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        // In BOTH mode a header line "型:" plus the type is drawn at the left of the unpadded box.
        // The relation's own text follows below it. isVisibleTextBox has already proved that text
        // non-null and non-empty in this mode.
        if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE) {
            text = shape.getText();
            String type = shape.getMapObject().getType();
            if (type != null) {
                Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);
                RendererUtils.drawObjectHeaderText(g, textBox, Color.BLACK, "型:" + type, HorizontalAlign.LEFT);
            }
        } else {
            // In any mode other than BOTH, a schema makes the type replace the text.
            // isVisibleTextBox switches only in EITHER mode.
            if (schema == null) {
                text = shape.getText();
            } else {
                text = shape.getMapObject().getType();
            }
            // A null type or text becomes empty, so the length check below ends the method instead
            // of failing.
            if (text == null) {
                text = "";
            }
        }

        if (text.length() == 0) {
            return;
        }
        // Padding is applied to a copy, in map units, so the rectangle passed in is left
        // unchanged.
        textBoxBounds = new MapRectangle(textBoxBounds);
        textBoxBounds.x += shape.getLeftTextPadding();
        textBoxBounds.y += shape.getTopTextPadding();
        textBoxBounds.width -= shape.getLeftTextPadding() + shape.getRightTextPadding();
        textBoxBounds.height -= shape.getTopTextPadding() + shape.getBottomTextPadding();

        Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);

        double scale = screenConfiguration.getScale();

        int x = textBox.x;
        int y = textBox.y;
        int width = textBox.width;
        Font font = shape.getFont();
        // When a FontMapper is installed, the shape's logical font is swapped for its physical
        // font before scaling.
        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        // The point size is multiplied by the screen scale, e.g. 12 at scale 0.5 gives 6f.
        Font newFont = font.deriveFont((float)(font.getSize() * scale));

        g.setFont(newFont);
        g.setColor(shape.getTextColor());

        FontMetrics fm = g.getFontMetrics(newFont);
        int fheight = fm.getHeight();
        int ascent = fm.getAscent();

        // Splits the text on '\n'. Each line is centred horizontally at dx = (width - lineWidth) /
        // 2, e.g. a 60-pixel line in a 100-pixel box gets dx 20. Its baseline is y + fheight *
        // lineIndex + ascent, so lines stack from the top of the box without vertical centring.
        char textArray[] = text.toCharArray();
        int linecount = 0;
        String str = "";
        for (int count = 0;count < textArray.length;count++) {
            char work = textArray[count];
            if (work == '\n') { // 改行が出現した場合
                int dx = (width - fm.stringWidth(str)) / 2;
                g.drawString(str, x + dx, y + fheight * linecount + ascent);
                str = "";
                linecount++;
            } else {
                str = str + String.valueOf(work);
            }
        }
        // The part after the last '\n' is drawn here. Text ending in '\n' therefore draws an empty
        // final line, and a line wider than the box gets a negative dx.
        int dx = (width - fm.stringWidth(str)) / 2;
        g.drawString(str.substring(0, str.length()),
                x + dx, y + fheight * linecount + ascent);
    }

    /**
     * Compared in reshape with the shape's current text box point. When it is null, reshape always
     * recomputes the box.
     */
    private transient MapPoint prevTextBoxPoint = null;

    /** テキストの位置が変更されていないか調べ、変更されている場合、
     * テキストボックスの位置を再調整します。
     */
    public void reshape(Graphics g, RenderingContext context) {
        // updateShape runs first so that getTextBoxPoint reflects the current line geometry. A
        // null point leaves the text box untouched.
        AbstractRelationShape shape = getShape();
        shape.updateShape();
        MapPoint textBoxPoint = shape.getTextBoxPoint();
        if (textBoxPoint != null) {
            if (prevTextBoxPoint == null || !prevTextBoxPoint.equals(textBoxPoint)) {
                RelationObject object = shape.getMapObject();
                RendererPolicies policies = context.getRendererPolicies();
                Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
                String text = shape.getText();
                if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
                    if (context.getSchema() != null) {
                        text = object.getType();
                    }
                }
                // Uses the same EITHER-mode type substitution as drawing, so the measured text
                // matches the displayed text.
                if (text == null || text.length() == 0) {
                    // テキストが存在しない場合、大きさ0のテキストボックスを
                    // 属性 textBoxPoint の位置に配置します。
                    MapRectangle rect = new MapRectangle();
                    rect.x = textBoxPoint.x;
                    rect.y = textBoxPoint.y;
                    rect.width = 0L;
                    rect.height = 0L;
                    shape.reshapeTextBox(rect);
                } else {
                    TextRenderingInfo textRenderingInfo = shape.getTextRenderingInfo();
                    Insets padding = textRenderingInfo.getInsets();
                    // Size comes from the Graphics font metrics plus the insets, and is used as
                    // map units with no screen-scale conversion.
                    Dimension size = RendererUtils.getTextSize(g, text, textRenderingInfo);
                    size.width += padding.left + padding.right;
                    size.height += padding.top + padding.bottom;
                    MapRectangle rect = new MapRectangle();
                    // Centres the box on the point; >> 1 halves, e.g. a 41x20 size gives x =
                    // point.x - 20 and y = point.y - 10.
                    rect.x = textBoxPoint.x - (size.width >> 1);
                    rect.y = textBoxPoint.y - (size.height >> 1);
                    rect.width = size.width;
                    rect.height = size.height;
                    shape.reshapeTextBox(rect);
                }
            }
        }
    }
    
    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        // Convenience overload that allocates a fresh Rectangle for the result.
        return getRenderingBounds(new Rectangle(), g, context);
    }

    /**
     * Converts the shape's map bounds, collected into the shared tempRect, to screen pixels and
     * writes them into bounds.
     */
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, RenderingContext context) {
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        return screenConfiguration.toScreenBounds(bounds, 
                getShape().getBounds(tempRect));
    }

    /** 端点のラベル文字列を表示します。端点が存在しない場合、直前の点との
     * 場所に表示を行います。
     */
    protected void drawEdgeLabel(Graphics g, int[] px, int[] py, int pointCount, RenderingContext context) {
        // Draws the end label and the start label next to their line ends. Each label avoids the
        // attached object's screen bounds, or a zero-size rectangle at the line point when there
        // is no object or renderer. Needs pointCount >= 2. Each call passes the labelled endpoint
        // as x1/y1 and its neighbour as x0/y0.
        AbstractRelationShape shape = getShape();
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        double scale = screenConfiguration.getScale();
        Graphics cg = g.create();
        Font font = shape.getFont();
        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        // Unlike drawText, this scales the fractional size from getSize2D.
        font = font.deriveFont((float)(font.getSize2D() * scale));
        cg.setFont(font);
        cg.setColor(shape.getTextColor());
        if (shape.getEndLabel() != null) {
            Rectangle bounds;
            if (shape.getMapObject().getEndObject() != null) {
                ObjectRenderer renderer =
                    shape.getMapObject().getEndObject().getShape().getRenderer();
                if (renderer != null) {
                    bounds = renderer.getRenderingBounds(cg, context);
                } else {
                    MapPoint p = shape.getLineEndPoint();
                    bounds = screenConfiguration.toScreenBounds(new MapRectangle(p.x, p.y, 0, 0));
                }
            } else {
                MapPoint p = shape.getLineEndPoint();
                bounds = screenConfiguration.toScreenBounds(new MapRectangle(p.x, p.y, 0, 0));
            }
            drawEdgeLabel(cg, shape.getEndLabel(), px[pointCount - 2], py[pointCount - 2],
                    px[pointCount - 1], py[pointCount - 1], bounds, scale);
        }
        if (shape.getStartLabel() != null) {
            Rectangle bounds;
            if (shape.getMapObject().getStartObject() != null) {
                ObjectRenderer renderer =
                    shape.getMapObject().getStartObject().getShape().getRenderer();
                if (renderer != null) {
                    bounds = renderer.getRenderingBounds(cg, context);
                } else {
                    MapPoint p = shape.getLineStartPoint();
                    bounds = screenConfiguration.toScreenBounds(new MapRectangle(p.x, p.y, 0, 0));
                }
            } else {
                MapPoint p = shape.getLineStartPoint();
                bounds = screenConfiguration.toScreenBounds(new MapRectangle(p.x, p.y, 0, 0));
            }
            drawEdgeLabel(cg, shape.getStartLabel(), px[1], py[1], px[0], py[0], bounds, scale);
        }
        cg.dispose();
    }

    /** 線の終点にテキストを表示する場所を表す構造体です。
     */
    private static class LabelLocationType {
        /** 終点と対角となる、テキストボックスの端点を表します。0または-1で表現されます。
         */
        private int textBoxCornerX;

        /**
         * Same meaning as textBoxCornerX, for the vertical direction.
         */
        private int textBoxCornerY;

        /**
         * Picks the side of the line, true for +π/10 and false for -π/10, toward which the label
         * is pushed away from the endpoint.
         */
        private boolean clockwise;

        public LabelLocationType(int textBoxCornerX, int textBoxCornerY,
                boolean clockwise) {
            this.textBoxCornerX = textBoxCornerX;
            this.textBoxCornerY = textBoxCornerY;
            this.clockwise = clockwise;
        }

        public int getTextBoxCornerX() {
            return textBoxCornerX;
        }

        public int getTextBoxCornerY() {
            return textBoxCornerY;
        }

        public boolean isClockwise() {
            return clockwise;
        }

        /** テキストボックスの矩形を求めます。
         * @param x0 線終点以外の端点のX座標
         * @param y0 線終点以外の端点のY座標
         * @param x1 線終点のX座標
         * @param y1 線終点のY座標
         * @param textBoxWidth テキストボックスの幅
         * @param textBoxHeight テキストボックスの高さ
         * @param scale 表示倍率
         */
        public Rectangle getTextLocation(int x0, int y0, int x1, int y1,
                int textBoxWidth, int textBoxHeight, double scale) {
            // Steps back from (x1,y1) by d = 30*scale pixels along the segment direction rotated
            // by π/10, which is 18°. A corner of -1 then shifts the box by its full width or
            // height. E.g. for (0,0)->(100,0) at scale 1, clockwise, corner (0,0): sx = 100 -
            // (int)28.5 = 72 and sy = 0 - (int)9.27 = -9.
            double th = Math.atan2(y1 - y0, x1 - x0);
            double dth = Math.PI / 10d;
            int d = (int)(30d * scale);
            if (!clockwise) {
                dth = -dth;
            }
            int sx = x1 - (int)(d * Math.cos(th + dth)) +
                    this.textBoxCornerX * textBoxWidth;
            int sy = y1 - (int)(d * Math.sin(th + dth)) +
                    this.textBoxCornerY * textBoxHeight;
            return new Rectangle(sx, sy, textBoxWidth, textBoxHeight);
        }
    }

    /**
     * Each table holds two candidate placements, tried in order by drawEdgeLabel.
     * getLabalLocationTypes picks the table from the direction of the last segment.
     */
    public static final
        LabelLocationType[] NORTH_EAST = {
        new LabelLocationType(-1, -1, false),
        new LabelLocationType(0, 0, true)
    };

    public static final
        LabelLocationType[] SOUTH_EAST = {
        new LabelLocationType(0, -1, false),
        new LabelLocationType(-1, 0, true)
    };

    public static final
        LabelLocationType[] SOUTH_WEST = {
        new LabelLocationType(0, 0, false),
        new LabelLocationType(-1, -1, true)
    };

    public static final
        LabelLocationType[] NORTH_WEST = {
        new LabelLocationType(-1, 0, false),
        new LabelLocationType(0, -1, true)
    };

    /**
     * Screen y grows downward, so y1 <= y0 means the endpoint is level with or above its
     * neighbour. E.g. (0,100)->(50,0) gives SOUTH_WEST, and (100,100)->(50,0) gives SOUTH_EAST.
     */
    private static final LabelLocationType[] getLabalLocationTypes(int x0, int y0, int x1, int y1) {
        if (y1 <= y0) {
            if (x1 < x0) {
                return SOUTH_EAST;
            } else {
                return SOUTH_WEST;
            }
        } else {
            if (x1 <= x0) {
                return NORTH_EAST;
            } else {
                return NORTH_WEST;
            }
        }
    }

    /**
     * Uses the first candidate whose box does not intersect objectBounds. If every candidate
     * overlaps, the last one is used. Adding the ascent turns the box's top-left corner into the
     * drawString baseline.
     */
    private void drawEdgeLabel(Graphics g, String label, int x0, int y0, int x1, int y1, Rectangle objectBounds, double scale) {
        FontMetrics fm = g.getFontMetrics();
        int textAscent = fm.getAscent();
        int textHeight = fm.getHeight();
        int textWidth = fm.stringWidth(label);
        LabelLocationType[] locationTypes = getLabalLocationTypes(x0, y0, x1, y1);
        Point p = null;
        for (LabelLocationType type : locationTypes) {
            Rectangle bounds =
                type.getTextLocation(x0, y0, x1, y1, textWidth, textHeight, scale);
            p = bounds.getLocation();
            if (objectBounds.intersection(bounds).isEmpty()) {
                break;
            }
        }
        g.drawString(label, p.x, p.y + textAscent);
    }

    /** 矢印を描画します。
     * @param startArrowShape 先頭に描画する矢印、存在しない場合、null
     * @param endArrowShape 終端に描画する矢印、存在しない場合、null
     * @param px 線の各点のX座標の配列
     * @param py 線の各点のY座標の配列
     * @param pointCount 点の数
     */
    protected void drawArrow(Graphics g, ArrowShape startArrowShape,
            ArrowShape endArrowShape, int px[], int py[], int pointCount, EditorScreenConfiguration screenConfiguration) {

        // Both arrows use the relation line colour and a NORMAL stroke of the relation width,
        // whatever the line type. Each arrow gets its tip and the neighbouring point for
        // direction, so pointCount must be at least 2.
        AbstractRelationShape shape = getShape();
        if (startArrowShape != null || endArrowShape != null) {
            Graphics2D cg = (Graphics2D)g.create();
            cg.setColor(getShape().getRelationLineColor());

            double scale = screenConfiguration.getScale();
            cg.setStroke(LineStroke.NORMAL.getStroke(
                    shape.getRelationLineWidth(), scale));

            if (startArrowShape != null) {
                startArrowShape.draw(cg, new Point(px[0], py[0]), new Point(px[1], py[1]),
                        shape.getRelationLineWidth(), scale);
            }
            if (endArrowShape != null) {
                endArrowShape.draw(cg, new Point(px[pointCount - 1], py[pointCount - 1]),
                        new Point(px[pointCount - 2], py[pointCount - 2]),
                        shape.getRelationLineWidth(), scale);
            }
            cg.dispose();
        }
    }

    /** 両端の点が描画する線と重ならないように、描画する線の終点を切り取ります。
     */
    protected void trimLineEdge(ArrowShape startArrowShape, ArrowShape endArrowShape,
            int px[], int py[], int pointCount, double scale) {
        // Moves px[0] and the last point in place, pulling them back toward their neighbours along
        // each end segment.
        AbstractRelationShape shape = getShape();
        int lineWidth = shape.getRelationLineWidth();

        // 線の始点にある点と描画する線が重ならないように点を移動する。
        double lineTheta = Math.atan2(py[0] - py[1], px[0] - px[1]);
        double startTrimSize;
        if (startArrowShape == null) {
            // lineWidth / 2 is integer division here, e.g. width 3 gives 1 * scale. The arrow
            // branch uses 2d and gives 1.5.
            startTrimSize = lineWidth / 2 * scale;
        } else {
            // With an arrow, the trim is its location plus half the width, e.g. location 10 and
            // width 2 at scale 1 give 11 pixels.
            startTrimSize = (startArrowShape.getArrowLocation(lineWidth) + lineWidth / 2d) * scale;
        }

        // theta points from the second point toward the first, so subtracting moves px[0] toward
        // px[1]. The int cast truncates toward zero.
        px[0] = (int)(px[0] - startTrimSize * Math.cos(lineTheta));
        py[0] = (int)(py[0] - startTrimSize * Math.sin(lineTheta));

        // 線の終点にある点が描画する線と重ならないように点を移動する。
        lineTheta = Math.atan2(py[pointCount - 1] - py[pointCount - 2],
                px[pointCount - 1] - px[pointCount - 2]);
        double endTrimSize;
        if (endArrowShape == null) {
            endTrimSize = lineWidth / 2 * scale;
        } else {
            endTrimSize = (endArrowShape.getArrowLocation(lineWidth) + lineWidth / 2d) * scale;
        }

        px[pointCount - 1] = (int)(px[pointCount - 1] - endTrimSize * Math.cos(lineTheta));
        py[pointCount - 1] = (int)(py[pointCount - 1] - endTrimSize * Math.sin(lineTheta));
    }

    /**
     * Empty: this renderer keeps no background-dependent state.
     */
    public void notifyBackground() {
    }

    /**
     * Empty: there is nothing cached to flush.
     */
    public void flush() {
    }
}
