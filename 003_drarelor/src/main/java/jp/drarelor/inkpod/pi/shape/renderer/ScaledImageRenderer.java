/*
 * Draws an image resource scaled and aligned inside a shape's area, keeping one ScaledImage whose
 * async, direct and cache settings come from the rendering context's policies. update() stores the
 * context and replaces the image when the resource changes. paint() sizes the image for the area
 * under the object lock, then draws it outside the lock. While the scaled dimensions are unknown
 * or drawing fails, a centered picture icon is shown, or a cross icon in the NOT_FOUND state. An
 * inner observer passes image updates to the context together with the shape's transformed bounds.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.image.ImageUpdateObserver;
import jp.drarelor.inkpod.renderer.image.ScaledImage;
import jp.drarelor.inkpod.renderer.image.ScalingParameter;
import jp.drarelor.widget.ImageFetchUtil;
import jp.drarelor.widget.WidgetMaker;

public class ScaledImageRenderer {

    /**
     * Supplies the rectangle, transforms and model used in image update notices.
     */
    private AbstractRectangleShape shape;
    private Resource imageResource = null;
    private ScaledImage scaledImage = null;
    private ShapeRenderingContext renderingContext = null;

    // 画像が描画できない間に表示するダミー画像
    private static Image dummyImage;

    // 画像が見つからない場合
    private static Image notFoundImage;

    static {
        // An IOException here becomes a RuntimeException, so the class fails to initialize rather
        // than leaving the icons null.
        try {
            dummyImage = ImageFetchUtil.getImage(WidgetMaker.class, "icons/picture.png");
            notFoundImage = ImageFetchUtil.getImage(WidgetMaker.class, "icons/cross.png");
        } catch (IOException e) {
            throw new RuntimeException("Can't load image resource", e);
        }
    }

    /**
     * Given to each ScaledImage this class creates; it reports only while a rendering context is
     * set.
     */
    private final ImageUpdateObserver imageUpdateObserver = new ImageUpdateObserver() {
        @Override
        public void imageUpdate(int infoflags) {
            if (renderingContext != null) {
                // The shape's raw rectangle goes through the group bounds transform and then the
                // rotation's bounds transform before it is sent to the context.
                Rectangle2D bounds = shape.getRawRect();
                shape.getGroupBoundsTransform().transform(bounds, shape);
                shape.getRotationTransform().transformBounds(bounds);
                renderingContext.imageUpdate(((PNodeObject) shape.getObject()).getModel(), bounds, infoflags);
            }
        }
    };

    /**
     * コンストラクタ
     * @param shape 図形
     */
    public ScaledImageRenderer(AbstractRectangleShape shape) {
        this.shape = shape;
    }

    /**
     * 画像を更新する。
     * @param imageResource 画像リソース
     */
    public void update(Resource imageResource) {
        // A null context also clears any stored one, so the policy defaults apply.
        update(imageResource, null);
    }

    /**
     * 画像を更新する。
     * @param imageResource 画像リソース
     * @param context レンダリングコンテキスト
     */
    public synchronized void update(Resource imageResource, ShapeRenderingContext context) {
        // Stored even when the resource is unchanged, so later policy checks see the new context.
        renderingContext = context;
        // Only a null current resource or an unequal new one rebuilds the image; an equal resource
        // keeps the current image and its scaled data. A null new resource flushes and drops the
        // image, after which the size getters return false or -1.
        if (this.imageResource == null || !this.imageResource.equals(imageResource)) {
            if (scaledImage != null) {
                scaledImage.flush();
                scaledImage = null;
            }

            boolean async = isAsyncMode();
            if (imageResource != null) {
                // Settings come from the policies just stored; with no context that means async
                // on, direct off and no cache.
                scaledImage = new ScaledImage(imageResource, imageUpdateObserver);
                boolean direct = isDirectMode();
                scaledImage.setAsyncMode(async);
                scaledImage.setDirect(direct);
                if (isMultiViewCacheEnabled()) {
                    scaledImage.enableScaledImageCache();
                }
            }
            this.imageResource = imageResource;

            // 同期モードの時だけ寸法を取得しておく。
            // これをやっていないと、同期/非同期を切り替えた時に最初に呼び出した
            // isAvailable(Scaled)Dimensions()/getImage(Scaled)Width()/getImage(Scaled)Height()が
            // 不正な結果(=false/-1)を返してしまう
            if (!async && scaledImage != null) {
                scaledImage.updateImageSize();
            }
        }
    }

    /**
     * 画像のサイズが取得できているかを返す。
     * @return 画像のサイズが取得できているか。
     */
    public synchronized boolean isAvailableDimensions() {
        if (scaledImage == null) {
            return false;
        }
        return scaledImage.isAvailableDimensions();
    }

    /**
     * 画像の横幅を返す。
     * 寸法が不明な時は -1を返す。
     * @return 画像の横幅
     */
    public synchronized int getImageWidth() {
        if (scaledImage == null) {
            return -1;
        }
        return scaledImage.getWidth();
    }

    /**
     * 画像の縦幅を返す。
     * 寸法が不明な時は -1を返す。
     * @return 画像の縦幅
     */
    public synchronized int getImageHeight() {
        if (scaledImage == null) {
            return -1;
        }
        return scaledImage.getHeight();
    }

    /**
     * 画像の拡大縮小サイズが取得できているかを返す。
     * @return 画像のサイズが取得できているか。
     */
    public synchronized boolean isAvailableScaledDimensions() {
        if (scaledImage == null) {
            return false;
        }
        return scaledImage.isAvailableScaleDimensions();
    }

    /**
     * 画像の拡大縮小横幅を返す。
     * 寸法が不明な時は -1を返す。
     * @return 画像の拡大横幅
     */
    public synchronized int getScaledWidth() {
        if (scaledImage == null) {
            return -1;
        }
        return scaledImage.getScaledWidth();
    }

    /**
     * 画像の拡大縮小縦幅を返す。
     * 寸法が不明な時は -1を返す。
     * @return 画像の拡大縦幅
     */
    public synchronized int getScaledHeight() {
        if (scaledImage == null) {
            return -1;
        }
        return scaledImage.getScaledHeight();
    }

    /**
     * 非表示にする。
     * 画像読み込み中の場合、読み込みをバックグラウンド状態にする。
     */
    public synchronized void notifyBackground() {
        if (scaledImage != null) {
            scaledImage.toBackground();
        }
    }

    public synchronized void dispose() {
        if (scaledImage != null) {
            scaledImage.flush();
        }
    }

    /**
     * 画像・もしくは図形の更新を取得中か否かを返す。
     * @return 画像・もしくは図形の更新を取得中か
     */
    public boolean isLoading() {
        synchronized (this) {
            if (scaledImage != null) {
                ScaledImage.State state = scaledImage.getState();
                // Only WAITING, SCALING and DECODING count as loading; any other state, or having
                // no image, gives false.
                return state == ScaledImage.State.WAITING
                        || state == ScaledImage.State.SCALING
                        || state == ScaledImage.State.DECODING;
            } else {
                return false;
            }
        }
    }

    /**
     * 指定された図形に画像をレンダリングする。
     * @param g Graphicsオブジェクト
     * @param area 描画領域
     * @param horizontalAlign 水平アライン
     * @param verticalAlign 垂直アライン
     * @param param 拡大縮小パラメータ
     */
    public void paint(Graphics g, Rectangle2D area, HorizontalAlign horizontalAlign,
                      VerticalAlign verticalAlign, ScalingParameter param) {
        // Each size is cut by the gap from the area's edge to the next whole pixel, then
        // truncated: x = 10.3 and width 100 give 100 - 0.7 = 99.3, so 99.
        int areaWidth = (int) (area.getWidth() - (Math.ceil(area.getX()) - area.getX()));
        int areaHeight = (int) (area.getHeight() - (Math.ceil(area.getY()) - area.getY()));

        ScaledImage scaledImage;
        Resource imageResource;
        // Scaling and the reading of both fields happen together under the lock; drawing then uses
        // these local copies outside it.
        synchronized (this) {
            updateScaledImage(areaWidth, areaHeight, param);
            scaledImage = this.scaledImage;
            imageResource = this.imageResource;
        }
        // With no resource nothing is drawn, not even a placeholder.
        if (imageResource != null) {
            if (!scaledImage.isAvailableScaleDimensions()) {
                // 拡大縮小後の寸法が未取得の時
                drawDummyImage(g, area.getBounds());
            } else {
                // 拡大縮小後の寸法が取得できている時
                int x;
                int scalingWidth = scaledImage.getScaledWidth();
                int scalingHeight = scaledImage.getScaledHeight();
                // LEFT uses the left edge rounded up. RIGHT lines up the right edges and starts
                // left of the area when the image is wider. CENTER clamps its offset at 0, so a
                // wider image starts at the left edge. For x = 10.3, an area of 99 and an image of
                // 50, CENTER gives ceil(10.3 + 24.5) = 35.
                if (horizontalAlign == HorizontalAlign.LEFT) {
                    // 左揃えの時
                    x = (int) Math.ceil(area.getX());
                } else if (horizontalAlign == HorizontalAlign.RIGHT) {
                    // 右揃えの時
                    x = (int) Math.ceil(area.getX() + areaWidth - scalingWidth);
                } else {
                    // 中央揃えの時
                    x = (int) Math.ceil(area.getX() + Math.max((areaWidth - scalingWidth) / 2D, 0D));
                }

                int y;
                if (verticalAlign == VerticalAlign.TOP) {
                    // TOP rounds up after adding half a pixel, so y = 10.0 gives 11 and y = 10.6
                    // gives 12; BOTTOM and CENTER mirror RIGHT and CENTER.
                    y = (int) Math.ceil(area.getY() + 0.5D);
                } else if (verticalAlign == VerticalAlign.BOTTOM) {
                    y = (int) Math.ceil(area.getY() + areaHeight - scalingHeight);
                } else {
                    y = (int) Math.ceil(area.getY() + Math.max((areaHeight - scalingHeight) / 2D, 0D));
                }
                // When drawImage reports false, the placeholder is drawn over the area instead.
                if (!scaledImage.drawImage(g, x, y)) {
                    drawDummyImage(g, area.getBounds());
                }
            }
        }
    }

    public void updateScaledImage(int areaWidth, int areaHeight, ScalingParameter param) {
        updateScaledImage(areaWidth, areaHeight, param, false);
    }

    /**
     * Does nothing without a resource. The image is recreated when it is missing or when the
     * current async or direct policy differs from the image's, which is how a policy switch takes
     * effect. The dry-run flag is set on every call before updateImage sizes the image to the
     * area.
     */
    public synchronized void updateScaledImage(int areaWidth, int areaHeight, ScalingParameter param, boolean dryRun) {
        if (imageResource == null) {
            return;
        }
        boolean async = isAsyncMode();
        boolean direct = isDirectMode();
        if (scaledImage == null || async != scaledImage.isAsyncMode()
                || direct != scaledImage.isDirect()) {
            scaledImage = new ScaledImage(imageResource, imageUpdateObserver);
            scaledImage.setAsyncMode(async);
            scaledImage.setDirect(direct);
            if (isMultiViewCacheEnabled()) {
                scaledImage.enableScaledImageCache();
            }
        }
        scaledImage.setDryRun(dryRun);
        scaledImage.updateImage(areaWidth, areaHeight, param);
    }

    /**
     * Async is on when there is no context or no policies; otherwise it is on only when the policy
     * value is VALUE_ON.
     */
    protected boolean isAsyncMode() {
        RendererPolicies policies = null;
        if (renderingContext != null) {
            policies = renderingContext.getRendererPolicies();
        }
        if (policies == null) {
            return true;
        }
        return policies.getValue(BasicRendererPolicies.KEY_ASYNC_MODE)
                == BasicRendererPolicies.VALUE_ON;
    }

    /**
     * Off without a context or policies; on only for VALUE_ON.
     */
    protected boolean isDirectMode() {
        RendererPolicies policies = null;
        if (renderingContext != null) {
            policies = renderingContext.getRendererPolicies();
        }
        if (policies == null) {
            return false;
        }
        return policies.getValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE)
                == BasicRendererPolicies.VALUE_ON;
    }

    /**
     * Off without a context or policies; on only for VALUE_ON, in which case each new image gets
     * enableScaledImageCache().
     */
    protected boolean isMultiViewCacheEnabled() {
        RendererPolicies policies = null;
        if (renderingContext != null) {
            policies = renderingContext.getRendererPolicies();
        }
        if (policies == null) {
            return false;
        }
        return policies.getValue(BasicRendererPolicies.KEY_MULTI_VIEW_CACHE_ENABLED)
                == BasicRendererPolicies.VALUE_ON;
    }

    /**
     * The cross icon is shown for NOT_FOUND and the picture icon otherwise, centered in the area:
     * a 100-wide area and a 16-wide icon give an offset of 42.
     */
    private void drawDummyImage(Graphics g, Rectangle area) {
        // ダミーイメージの表示
        if (scaledImage.getState() == ScaledImage.State.NOT_FOUND) {
            int x = area.x + (area.width - notFoundImage.getWidth(null)) / 2;
            int y = area.y + (area.height - notFoundImage.getHeight(null)) / 2;
            g.drawImage(notFoundImage, x, y, null);
        } else {
            int x = area.x + (area.width - dummyImage.getWidth(null)) / 2;
            int y = area.y + (area.height - dummyImage.getHeight(null)) / 2;
            g.drawImage(dummyImage, x, y, null);
        }
    }

    /**
     * Null when there is no image.
     */
    public synchronized ImageRenderer getImageRenderer() {
        synchronized (this) {
            if (scaledImage != null) {
                return scaledImage.getImageRenderer();
            } else {
                return null;
            }
        }
    }

}
