/*
 * Paints a rectangle shape's text as HTML by rendering a reusable, lazily created JEditorPane into
 * a clipped, scaled copy of the Graphics. The type name is drawn first with a scaled font. While
 * editing, nothing further is drawn. The pane is reparsed only when the shape's text differs from
 * the text it last loaded.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JEditorPane;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.RectangleShape;

/** テキストをHTMLとして描画する矩形のオブジェクトのRendererです。
 */
public class HTMLObjectRenderer extends RectangleShapeRenderer {


    public HTMLObjectRenderer(RectangleShape shape) {
        super(shape);
    }

    /**
     * Created on first use. It is not opaque, so the shape's own fill shows through the HTML.
     */
    private transient JEditorPane editorPane = null;
    /**
     * The text last loaded into the pane; a mismatch triggers setText.
     */
    private transient String prevText = null;
    protected void initEditorPane() {
        if (editorPane == null) {
            editorPane = new JEditorPane();
            editorPane.setContentType("text/html");
            editorPane.setOpaque(false);
        }
    }

    @Override
    protected void drawText(Graphics g, Rectangle frameRect, MapRectangle contentBounds,
            String text, TextRenderingInfo textRenderingInfo, RenderingContext context) {

        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        double scale = screenConfiguration.getScale();
        Rectangle contentRect = screenConfiguration.toScreenBounds(contentBounds);

        Font font = getShape().getFont();
        font = font.deriveFont((float)(font.getSize2D() * scale));
        g.setFont(font);

        drawTypeName(g, contentRect, context);

        AbstractRectangleShape shape = getShape();
        if (shape.isTextEditting()) {
            // テキスト編集中の場合、テキスト描画は行わない
            return;
        }

        initEditorPane();
        // The insets are applied in screen pixels because contentRect has already been converted.
        Insets padding = shape.getTextRenderingInfo().getInsets();
        contentRect.x += padding.left;
        contentRect.y += padding.top;
        contentRect.width -= padding.left + padding.right;
        contentRect.height -= padding.top + padding.bottom;

        // The pane gets the unscaled font because scaling is applied by the Graphics transform
        // further down, e.g. a 300-pixel width at scale 1.5 becomes a 200-unit pane.
        editorPane.setFont(shape.getFont());
        // The pane is sized in unscaled units so that, once the scale is applied, its layout
        // matches the visible area.
        editorPane.setSize((int)(contentRect.width / scale), (int)(contentRect.height / scale));
        if (prevText == null || !prevText.equals(shape.getText())) {
            editorPane.setText(shape.getText());
            prevText = getShape().getText();
        }

        // The child Graphics is translated to the content origin and clipped to it, so the pane
        // paints at (0,0) and stays inside the box.
        Graphics cg = g.create(contentRect.x, contentRect.y, contentRect.width, contentRect.height);

        // 拡大縮小を行い、テキストの描画を実行する。
        ((Graphics2D)cg).scale(scale, scale);
        editorPane.paint(cg);
        cg.dispose();
    }
}
