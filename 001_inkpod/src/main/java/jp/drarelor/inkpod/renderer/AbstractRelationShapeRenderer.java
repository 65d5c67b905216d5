/*
 * Draws a relation shape in three passes, each on its own Graphics copy with its own alpha: the
 * relation line, then an optional text box frame, then the text, so the text ends up on top.
 * Nothing is drawn when the shape's screen bounds miss the clip. Subclasses supply the shape and
 * the line drawing, and can use the protected helpers to trim line ends, draw arrowheads and place
 * start and end labels. The relation type text mode policy and the presence of a schema decide
 * whether the shape text or the relation's type is shown. The reshape method sizes the text box
 * around the text box point from the measured text.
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
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.HorizontalAlign;
import jp.drarelor.inkpod.shape.LineStroke;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;

public abstract class AbstractRelationShapeRenderer implements ObjectRenderer {
    /**
     * Each Graphics copy is disposed after its pass, so the composite set for one layer never
     * leaks into the next layer or into the caller's Graphics.
     */
    public void drawObject(Graphics g, RenderingContext context) {
        if (!isHitClip(g, context)) {
            return;
        }
        AbstractRelationShape shape = getShape();
        Graphics2D lineGraphics = (Graphics2D)g.create();
        // Alpha values are percentages, and 100 leaves the default composite. For example, 40
        // becomes 0.4f with SRC_OVER. AlphaComposite.getInstance rejects anything outside 0.0–1.0,
        // so values outside 0–100 would throw.
        if (shape.getRelationLineAlpha() != 100) {
            float alpha = shape.getRelationLineAlpha()/100.0f;
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            lineGraphics.setComposite(ac);
        }
        drawRelationLine(lineGraphics, context.getMapEditorConfiguration(), context.getScreenConfiguration());
        lineGraphics.dispose();
        // The same model-space bounds feed both the frame and text passes, so they stay aligned.
        MapRectangle textBoxBounds = shape.getTextBoxBounds();
        if (isVisibleTextBox(context)) {
            Graphics2D frameGraphics = (Graphics2D)g.create();
            if (shape.getFrameAlpha() != 100) {
                float alpha = shape.getFrameAlpha()/100.0f;
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                frameGraphics.setComposite(ac);
            }
            drawTextBox(frameGraphics, textBoxBounds, context);
            frameGraphics.dispose();
        }
        Graphics2D textGraphics = (Graphics2D)g.create();
        if (shape.getTextAlpha() != 100) {
            float alpha = shape.getTextAlpha()/100.0f;
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            textGraphics.setComposite(ac);
        }
        // This runs even when the text box is hidden, because drawText repeats its own visibility
        // and editing checks.
        drawText(textGraphics, textBoxBounds, context);
        textGraphics.dispose();

    }

    protected abstract AbstractRelationShape getShape();

    /**
     * This static scratch rectangle is handed to getShape().getBounds in getRenderingBounds.
     * Because it is static, one object serves every renderer instance.
     */
    private static MapRectangle tempRect = new MapRectangle();

    protected boolean isHitClip(Graphics g, RenderingContext context) {
        Rectangle bounds = getRenderingBounds(g, context);
        // The bounds grow by one pixel on each side so strokes on the edge still count as a hit.
        // For example, bounds (10,10,50,20) are tested as (9,9,52,22).
        return g.hitClip(bounds.x-1, bounds.y-1, bounds.width+2, bounds.height+2);
    }

    protected abstract void drawRelationLine(Graphics g,
            MapEditorConfiguration mapEditorConfiguration,
            EditorScreenConfiguration screenConfiguration);

    /**
     * The text is picked the same way as in isVisibleTextBox. The stroke is set before the
     * empty-text check. The rectangle is drawn in order as shadow, then fill, then frame, each
     * covering the one before it.
     */
    protected void drawTextBox(Graphics g, MapRectangle textBoxBounds, RenderingContext context) {
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);
        int sx = textBox.x;
        int sy = textBox.y;
        int sw = textBox.width;
        int sh = textBox.height;

        AbstractRelationShape shape = getShape();
        RendererPolicies policies = context.getRendererPolicies();
        // The policy value is compared by identity, so only the exact VALUE_ constant objects
        // select a mode.
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        String text = shape.getText();
        // In EITHER mode with a schema loaded, the relation object's type replaces the shape's own
        // text.
        if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE &&
            context.getSchema() != null) {
            text = shape.getObject().getType();
        }
        ((Graphics2D)g).setStroke(shape.getLineType().getStroke(shape.getLineWidth(), screenConfiguration.getScale()));
        // An empty box is still drawn while the text is being edited, so the editing area stays
        // visible.
        if ((text == null || text.length() == 0) && !shape.isTextEditting()) {
            return;
        }
        // The shadow offset scales with zoom and is truncated. For example, an offset of 3 at
        // scale 1.5 gives 4 pixels, not 4.5.
        int shadowOffset = (int)(shape.getShadowOffset()*screenConfiguration.getScale());
        Shape frameShape = new Rectangle(sx, sy, sw, sh);
        Shape shadowShape = new Rectangle(sx+shadowOffset, sy+shadowOffset, sw, sh);
        // A filled shape gets a filled shadow rectangle, and an unfilled one gets only an outlined
        // shadow.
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
            // The gradient type is looked up by name and spans the screen rectangle from fill
            // color to fill color 2.
            if (shape.isGradient()) {
                String gradientTypeName = shape.getGradientTypeName();
                GradientType gradientType =
                    GradientTypeSet.getInstance().getGradientType(gradientTypeName);
                paint = gradientType.getGradientPaint(
                        new Rectangle(sx, sy, sw, sh), shape.getFillColor(), shape.getFillColor2());
            } else {
                paint = shape.getFillColor();
            }
            ((Graphics2D)g).setPaint(paint);
            ((Graphics2D)g).fill(frameShape);
        }
        if (shape.isDrawFrame()) {
            g.setColor(shape.getLineColor());
            ((Graphics2D)g).draw(frameShape);
        }
    }

    /**
     * This returns true when the selected text is non-empty or the shape is in text-editing mode.
     * drawTextBox and reshape use the same text selection.
     */
    public boolean isVisibleTextBox(RenderingContext context) {
        AbstractRelationShape shape = getShape();
        Object typeTextMode = context.getRendererPolicies().getValue(
                BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        String text = shape.getText();
        if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE &&
            context.getSchema() != null) {
            text = shape.getObject().getType();
        }
        return (text != null && text.length() > 0) ||
               shape.isTextEditting();
    }

    /**
     * Nothing is drawn while editing. BOTH mode draws the shape text plus a left-aligned "型:"
     * header with the type. Other modes show the type when a schema exists and the shape text
     * otherwise. Lines are centered horizontally but start at the top padding, with no vertical
     * centering.
     */
    protected void drawText(Graphics g, MapRectangle textBoxBounds, RenderingContext context) {
        if (getShape().isTextEditting()) {
            return;
        }
        if (!isVisibleTextBox(context)) {
            return;
        }
        AbstractRelationShape shape = getShape();
        RendererPolicies policies = context.getRendererPolicies();
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        MapSchema schema = context.getSchema();
        String text = null;
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
        if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE) {
            text = shape.getText();
            String type = shape.getObject().getType();
            if (type != null) {
                Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);
                RendererUtils.drawObjectHeaderText(
                        g, textBox, Color.BLACK, "型:" + type, HorizontalAlign.LEFT);
            }
        } else {
            if (schema == null) {
                text = shape.getText();
            }
            else {
                text = shape.getObject().getType();
            }
            if (text == null) {
                // A null text in non-BOTH modes is treated as empty, so nothing is drawn.
                text = "";
            }
        }
        if (text.length() == 0) {
            return;
        }
        // The padding is applied to a new MapRectangle, not to the passed object. For example,
        // (0,0,100,40) with padding of 5 left and right and 2 top and bottom becomes (5,2,90,36).
        textBoxBounds = new MapRectangle(textBoxBounds);
        textBoxBounds.x += shape.getLeftTextPadding();
        textBoxBounds.y += shape.getTopTextPadding();
        textBoxBounds.width -= (shape.getLeftTextPadding()+shape.getRightTextPadding());
        textBoxBounds.height -= (shape.getTopTextPadding()+shape.getBottomTextPadding());
        Rectangle textBox = screenConfiguration.toScreenBounds(textBoxBounds);
        double scale = screenConfiguration.getScale();

        int x = textBox.x;
        int y = textBox.y;
        int width = textBox.width;

        Font font = shape.getFont();
        // The font size scales with zoom, so a 12-point font at scale 1.5 draws at 18.
        Font newFont = font.deriveFont((float)(font.getSize()*scale));

        g.setFont(newFont);
        g.setColor(shape.getTextColor());

        FontMetrics fm = g.getFontMetrics(newFont);
        int fheight = fm.getHeight();
        int ascent = fm.getAscent();
        char[] textArray = text.toCharArray();
        int linecount = 0;
        String line = "";
        // The text is split on '\n', and each line is drawn at dx = (width − lineWidth)/2. For
        // example, a width of 90 and a line width of 40 give dx = 25. Line n has its baseline at y
        // + fheight·n + ascent.
        for (int count = 0; count < textArray.length; count++) {
            char work = textArray[count];
            if (work == '\n') {
                int dx = (width - fm.stringWidth(line)) / 2;
                g.drawString(line.toString(), x + dx, y + fheight * linecount + ascent);
                line = "";
                linecount++;
            } else {
                line = line + String.valueOf(work);
            }
        }
        // The remainder after the last newline is drawn here; it is the whole text if there is no
        // newline. A trailing newline draws an empty final line.
        int dx = (width - fm.stringWidth(line)) / 2;

        g.drawString(line.substring(0, line.length()), x + dx, y + fheight * linecount + ascent);
    }

    /** 直前のテキストボックス位置 */
    private transient MapPoint prevTextBoxPoint = null;

    /**
     * updateShape runs first so getTextBoxPoint reflects the current geometry. Nothing changes
     * when the point is null.
     */
    public void reshape(Graphics g, RenderingContext context) {
        AbstractRelationShape shape = getShape();
        shape.updateShape();
        MapPoint textBoxPoint = shape.getTextBoxPoint();
        if (textBoxPoint != null && (prevTextBoxPoint == null ||
            !prevTextBoxPoint.equals(textBoxPoint))) {
            RelationObject object = shape.getObject();
            RendererPolicies policies = context.getRendererPolicies();
            Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
            String text = shape.getText();
            if (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE &&
                context.getSchema() != null) {
                text = object.getType();
            }
            // The box is centered on the point using the measured text plus insets. For example, a
            // point (100,50) with text 40×20 and 4 padding on every side gives 48×28 at (76,36).
            // The >>1 halves each dimension, rounding down for positive sizes.
            if(text != null && text.length() != 0){
                TextRenderingInfo textRenderingInfo = shape.getTextRenderingInfo();
                Insets padding = textRenderingInfo.getInsets();

                Dimension size = RendererUtils.getTextSize(g, text, textRenderingInfo);
                size.width += padding.left + padding.right;
                size.height += padding.top + padding.bottom;

                MapRectangle rect = new MapRectangle();
                rect.x = textBoxPoint.x - (size.width >> 1);
                rect.y = textBoxPoint.y - (size.height >> 1);
                rect.width = size.width;
                rect.height = size.height;

                shape.reshapeTextBox(rect);
            }else{
                // With no text, the box collapses to zero size at the point, which keeps the
                // position for later editing.
                MapRectangle rect = new MapRectangle();
                rect.x = textBoxPoint.x;
                rect.y = textBoxPoint.y;
                rect.width = 0;
                rect.height = 0;

                shape.reshapeTextBox(rect);
            }
        }
    }

    public void refresh() {}

    public Rectangle getRenderingBounds(Graphics g,
            RenderingContext context) {
        // This allocates a fresh Rectangle, while the overload writes into the one the caller
        // supplies.
        return getRenderingBounds(new Rectangle(), g, context);
    }

    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g,
            RenderingContext context){
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        return screenConfiguration.toScreenBounds(bounds, getShape().getBounds(tempRect));
    }

    /**
     * The font is scaled by getSize2D, which keeps fractional point sizes. The end label uses the
     * last segment and the start label uses the first segment reversed, so the label end point is
     * always the second pair of coordinates. pointCount must be at least 2. Unconnected ends use a
     * zero-size rectangle at the line end.
     */
    protected void drawEdgeLabel(Graphics g, int[] px, int[] py, int pointCount, EditorScreenConfiguration screenConfiguration) {
        // ラベル描画
        AbstractRelationShape shape = getShape();
        double scale = screenConfiguration.getScale();

        Graphics labelGraphics = g.create();

        Font font = shape.getFont();
        font = font.deriveFont((float)(font.getSize2D()*scale));
        labelGraphics.setFont(font);
        labelGraphics.setColor(shape.getTextColor());

        // 終点ラベル
        if (shape.getEndLabel() != null) {
            MapRectangle mapBounds;
            if (shape.getObject().getEndObject() != null) {
                mapBounds = shape.getObject().getEndObject().getShape().getBounds();
            } else {
                MapPoint p = shape.getLineEndPoint();
                mapBounds = new MapRectangle(p.x, p.y, 0L, 0L);
            }
            Rectangle bounds = screenConfiguration.toScreenBounds(mapBounds);
            drawEdgeLabel(labelGraphics, shape.getEndLabel(),
                    px[pointCount-2], py[pointCount-2], px[pointCount-1], py[pointCount-1], bounds, scale);
        }
        // 始点ラベル
        if (shape.getStartLabel() != null) {
            MapRectangle mapBounds;
            if (shape.getObject().getStartObject() != null) {
                mapBounds = shape.getObject().getStartObject().getShape().getBounds();
            } else {
                MapPoint p = shape.getLineStartPoint();
                mapBounds = new MapRectangle(p.x, p.y, 0L, 0L);
            }
            Rectangle bounds = screenConfiguration.toScreenBounds(mapBounds);
            drawEdgeLabel(labelGraphics, shape.getStartLabel(),
                    px[1], py[1], px[0], py[0], bounds, scale);
        }
        labelGraphics.dispose();
    }

    /**
     * The label sits d = 30·scale pixels back from endpoint (x1,y1), along the segment direction
     * rotated by ±π/10. The quadrant and whether y0 lies within the object's vertical range pick
     * the rotation and side. Subtracting textWidth right-aligns the text, and adding the ascent
     * moves it below the point. For example, a segment from (0,100) to (100,100) at scale 1 has y0
     * above the bottom, giving x = 100−28−textWidth and y = 100−9.
     */
    private void drawEdgeLabel(Graphics g, String label, int x0, int y0, int x1, int y1, 
			Rectangle objectBounds, double scale) {
		FontMetrics fm = g.getFontMetrics();
        int textAscent = fm.getAscent();
        int textWidth = fm.stringWidth(label);
    	double th = Math.atan2(y1 - y0, x1 - x0);
        final double dth = Math.PI / 10; //π/10
        int d = (int)(30 * scale);
        int x;
        int y;
        if (x1 <= x0) {
            if (y1 <= y0) {
                if (y0 < objectBounds.y + objectBounds.height) {
                    x = x1 - (int) (d * Math.cos(th - dth));
                    y = y1 - (int) (d * Math.sin(th - dth));
                } else {
                    x = x1 - (int) (d * Math.cos(th + dth)) - textWidth;
                    y = y1 - (int) (d * Math.sin(th + dth)) + textAscent;
                }
            } else {
                if (y0 > objectBounds.y) {
                    x = x1 - (int) (d * Math.cos(th + dth));
                    y = y1 - (int) (d * Math.sin(th + dth)) + textAscent;
                } else {
                    x = x1 - (int) (d * Math.cos(th - dth)) - textWidth;
                    y = y1 - (int) (d * Math.sin(th - dth));
                }
            }
        } else {
            if (y1 <= y0) {
                if (y0 < objectBounds.y + objectBounds.height) {
                    x = x1 - (int) (d * Math.cos(th + dth)) - textWidth;
                    y = y1 - (int) (d * Math.sin(th + dth));
                } else {
                    x = x1 - (int) (d * Math.cos(th - dth));
                    y = y1 - (int) (d * Math.sin(th - dth)) + textAscent;
                }
            } else {
                if (y0 > objectBounds.y) {
                    x = x1 - (int) (d * Math.cos(th - dth)) - textWidth;
                    y = y1 - (int) (d * Math.sin(th - dth)) + textAscent;
                } else {
                    x = x1 - (int) (d * Math.cos(th + dth));
                    y = y1 - (int) (d * Math.sin(th + dth));
                }
            }
        }
        g.drawString(label, x, y);
	}


    /**
     * A Graphics copy is made only when at least one arrow exists. Each arrow gets its tip point,
     * then the adjacent point for direction, drawn with a NORMAL stroke at the relation line
     * width.
     */
    protected void drawArrow(Graphics g, ArrowShape startArrowShape, ArrowShape endArrowShape, 
            int[] px, int[] py, int pointCount, EditorScreenConfiguration screenConfiguration) {
        AbstractRelationShape shape = getShape();
        if (startArrowShape != null || endArrowShape != null) {
            Graphics2D arrowGraphics = (Graphics2D)g.create();
            arrowGraphics.setColor(getShape().getRelationLineColor());
            double scale = screenConfiguration.getScale();
            arrowGraphics.setStroke(LineStroke.NORMAL.getStroke(shape.getRelationLineWidth(), scale));

            if (startArrowShape != null) {
                startArrowShape.draw(arrowGraphics, new Point(px[0], py[0]), new Point(px[1], py[1]), 
                        shape.getRelationLineWidth(), scale);
            }
            if (endArrowShape != null) {
                endArrowShape.draw(arrowGraphics, new Point(px[pointCount-1], py[pointCount-1]), 
                        new Point(px[pointCount-2], py[pointCount-2]), shape.getRelationLineWidth(), scale);
            }
            arrowGraphics.dispose();
        }
    }
    
    // 線幅と矢印の分だけ線の両端を短くする
    protected void trimLineEdge(ArrowShape startArrowShape, ArrowShape endArrowShape, 
            int[] px, int[] py, int pointCount, double scale) {
        AbstractRelationShape shape = getShape();
        // 始点　線幅＋矢印線幅分線を短くする
        int lineWidth = shape.getRelationLineWidth();
        // The angle runs from the second point to the first, so subtracting cos and sin pulls the
        // end inward. For example, px[0]=0, px[1]=100 and a trim of 11 give θ=π and a new px[0] of
        // 11.
        double lineTheta = Math.atan2((py[0] - py[1]), (px[0] - px[1]));
        double startTrimSize;
        if (startArrowShape == null) {
            // Integer division applies here, so a width of 3 trims 1·scale. The arrow branch uses
            // lineWidth/2.0, so width 2 with arrow location 10 at scale 1 trims 11.
            startTrimSize = (lineWidth / 2) * scale;
        }
        else {
            startTrimSize = (startArrowShape.getArrowLocation(lineWidth) + (lineWidth / 2.0)) * scale;
        }
        px[0] = (int)(px[0] - startTrimSize * Math.cos(lineTheta));
        py[0] = (int)(py[0] - startTrimSize * Math.sin(lineTheta));

        // 終点
        lineTheta = Math.atan2((py[pointCount-1] - py[pointCount-2]), (px[pointCount-1] - px[pointCount-2]));
        double endTrimSize;
        if (endArrowShape == null) {
            endTrimSize = (lineWidth / 2) * scale;
        }
        else {
            endTrimSize = (endArrowShape.getArrowLocation(lineWidth) + (lineWidth / 2.0)) * scale;
        }
        // The end point is trimmed the same way, using the last segment's direction.
        px[pointCount-1] = (int)(px[pointCount-1] - endTrimSize * Math.cos(lineTheta));
        py[pointCount-1] = (int)(py[pointCount-1] - endTrimSize * Math.sin(lineTheta));

    }
}
