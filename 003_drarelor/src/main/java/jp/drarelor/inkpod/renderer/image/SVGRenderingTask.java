/*
 * Renders an SVG diagram into a caller-supplied BufferedImage, stretched to a given width and
 * height, as a background task. exec locks the diagram, gets a Graphics2D from the image and hands
 * it to the static drawSVG helper. drawSVG sets quality hints and a clip, then builds a
 * translate-scale-translate transform that maps the diagram's view rectangle onto the target area
 * before rendering. The graphics context is disposed afterwards even when rendering fails.
 */
package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * SVGファイルをレンダリングするバックグラウンドタスク．
 */
public class SVGRenderingTask implements BackgroundTask {

    private SVGDiagram diagram;
    private BufferedImage bufferedImage;
    private int width;
    private int height;

    /**
     * コンストラクタ．
     *
     * @param bufferedImage 出力先のバッファイメージ
     * @param diagram       SVGのdiagramオブジェクト．
     * @param width         出力先イメージの幅
     * @param height        出力先イメージの高さ
     */
    public SVGRenderingTask(BufferedImage bufferedImage, SVGDiagram diagram, int width, int height) {
        this.bufferedImage = bufferedImage;
        this.diagram = diagram;
        this.width = width;
        this.height = height;
    }

    /**
     * 描画処理の実体．
     *
     * @throws Exception 描画に失敗した場合
     */
    public void exec() throws Exception {
        // diagramへの同時アクセスをsynchronizedで制御
        synchronized (diagram) {
            // Locking on the diagram means tasks that share one SVGDiagram render one at a time;
            // the lock excludes only other code that also synchronizes on the same diagram.
            Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
            try {
                drawSVG(g, diagram, 0, 0, width, height);
            }
            finally {
                // Disposed in finally so the graphics context is released even when drawSVG
                // throws.
                g.dispose();
            }
        }
    }

    /**
     * 出力先のUIを参照しないDiagram描画ヘルパ．
     * <p/>
     * イメージの大きさに引き伸ばされる．
     *
     * @throws com.kitfox.svg.SVGException 描画に失敗した場合
     */
    public static void drawSVG(Graphics2D g, SVGDiagram diagram,
                               int x, int y, int width, int height)
            throws SVGException {
        // 変換マトリクス
        Rectangle2D bounds = diagram.getViewRect();
        double docWidth = bounds.getWidth();
        double docHeight = bounds.getHeight();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 view rect
        // drawn into 200x200 gives scaleX 2.0 and scaleY 4.0. A zero-width or zero-height view
        // rect gives an infinite scale from the double division.
        double scaleX = width / docWidth;
        double scaleY = height / docHeight;

        // Configure the Graphics2D
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        // The clip is set before any transform, so it is in the caller's coordinates and limits
        // drawing to the target rectangle.
        g.setClip(x, y, width, height);

        g.translate(x, y);

        // Scale image to fit the space
        g.scale(scaleX, scaleY);
        // The transforms compose so that a diagram point p lands at x + (p.x - bounds.x) * scaleX,
        // y + (p.y - bounds.y) * scaleY; shifting by the negative view origin puts the view rect's
        // corner at (x, y).
        g.translate(-bounds.getX(), -bounds.getY());

        // render the diagram
        diagram.render(g);
    }

}
