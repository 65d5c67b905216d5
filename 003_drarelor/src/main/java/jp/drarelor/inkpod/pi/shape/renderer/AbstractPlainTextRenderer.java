/*
 * Builds the array of positioned text pieces on first request and keeps it until
 * invalidateRedereringData clears it; both steps use the renderer's own lock. The preferred width
 * is that of the widest line, rounded up. A line is a run of pieces ending at one flagged by
 * isEnfOfLine, or at the end of the array.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

/**
 * <p>プレーン文字列レンダラーの基底クラスです。</p>
 */
public abstract class AbstractPlainTextRenderer extends AbstractTextRenderer {

    /**
     * 文字配置情報
     */
    private RenderableText[] renderableTexts;

    public AbstractPlainTextRenderer() {
    }

    @Override
    protected void invalidateRedereringData() {
        super.invalidateRedereringData();
        // Uses the same lock as getRenderableTexts, so a reset cannot interleave with lazy
        // creation.
        synchronized(this) {
            renderableTexts = null;
        }
    }

    /**
     * テキストのレンダリングデータを返します。
     */
    public RenderableText[] getRenderableTexts() {
        synchronized(this) {
            if(renderableTexts == null) {
                renderableTexts = createRenderableTexts();
            }
            return renderableTexts;
        }
    }

    /**
     * テキストのレンダリングデータを生成します。
     */
    protected abstract RenderableText[] createRenderableTexts();

    @Override
    public double getPreferredWidth() {
        double textPreferredWidth = 0;
        RenderableText[] renderableTexts = getRenderableTexts();
        for(int i=0;i<renderableTexts.length;i++) {
            RenderableText renderableText = renderableTexts[i];
            double prefWidth = renderableText.getPreferredWidth();
            // The inner loop advances i over the rest of the line, so the outer loop resumes at
            // the next line; e.g. widths 10, 20 (end), 15 (end) give lines of 30 and 15 and a
            // width of 30.
            while(renderableText.isEnfOfLine() == false) {
                if(i + 1 < renderableTexts.length) {
                    renderableText = renderableTexts[i + 1];
                    i++;
                    prefWidth += renderableText.getPreferredWidth();
                } else {
                    break;
                }
            }
            textPreferredWidth = Math.max(textPreferredWidth, prefWidth);
        }
        // Rounds up to a whole unit; e.g. 30.2 gives 31.0.
        return Math.ceil(textPreferredWidth);
    }
}
