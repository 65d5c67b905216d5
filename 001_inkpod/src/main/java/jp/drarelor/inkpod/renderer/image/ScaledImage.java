/*
 * Takes one image resource through decoding and scaling to fit a target area, and tracks its
 * progress in the State enum under this object's monitor. updateImage is the entry point: when the
 * area or aspect flag changes, or the file is newer, readyScaling moves to WAITING and the work is
 * either posted to ImageScalingQueue (async) or done at once by scaleWithSyncMode. startScaling
 * takes the byte data and decodes through an ImageRenderer; DecodeImageObserver starts scaling()
 * on completion, and ScaleImageObserver finishes in AVAILABLE. Until then, tempImage and
 * tempScaledImage hold a bilinear preview that drawImage falls back to. notify() calls wake
 * waitForScaling.
 */
package jp.drarelor.inkpod.renderer.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.renderer.ResourceCache;

/**
 * 画像イメージを指定サイズに縮小スケーリング．
 */
public class ScaledImage {

    /**
     * getDataSource replaces this with the key object returned by the byte cache.
     */
    private Resource resource;
    /**
     * Stamp of the data last fetched through getDataSource; isImageUpdated compares the cache's
     * current stamp with it.
     */
    private long lastModified = 0;
    private ImageRenderer image = null;
    /**
     * Holds the finished result when AVAILABLE. While SCALING it holds the in-progress image,
     * which ScaleImageObserver compares with its img argument to drop notices from replaced
     * scalings. It is null in direct mode.
     */
    private Image scaledImage = null;
    /**
     * Copy of the previous result, kept as the source for previews while a rescale is pending.
     */
    private Image tempImage = null;
    /**
     * Preview that drawImage shows whenever state is not AVAILABLE.
     */
    private Image tempScaledImage = null;
    /**
     * Source size; -1 means unknown, which isAvailableDimensions checks before any scale size is
     * computed.
     */
    private int width = -1;
    private int height = -1;
    private int areaWidth;
    private int areaHeight;
    /**
     * Target size from calcScaleSize. It stays -1 until the first computation and is clamped to at
     * least 1 after that.
     */
    private int scaledWidth = -1;
    private int scaledHeight = -1;
    private boolean keepAspectRatio = false;
    private ImageUpdateObserver updateObserver;
    /**
     * One instance serves every decode; unlike the scale observer it is never aborted, so decode
     * callbacks are filtered by state instead.
     */
    private DecodeImageObserver decodeImageObserver = new DecodeImageObserver();
    /**
     * A new instance is made per scale request and aborted when superseded, so callbacks from old
     * scalings are ignored.
     */
    private ScaleImageObserver scaleImageObserver = null;

    private boolean async = true;
    private boolean direct = false;
    /**
     * When true and the target is larger than the source on both axes, scaling() uses only the
     * renderer's fast scale, synchronously.
     */
    private boolean smoothScaleDownOnly = false;
    /**
     * In sync mode, scaleWithSyncMode stops after sizing, so layout can run without producing
     * pixels.
     */
    private boolean dryRun = false;

    /**
     * Read and written under this object's monitor; every transition that ends work calls notify
     * for waitForScaling.
     */
    private State state;
    public enum State {
        NOT_AVAILABLE, WAITING, INTERRUPTED, DECODING, SCALING, AVAILABLE, NOT_FOUND
    }

    /**
     * Receives decode progress from the renderer and starts scaling once all bits are present.
     */
    private class DecodeImageObserver implements ImageObserver {

        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            // ABORT or ERROR moves to INTERRUPTED and returns false, so no more updates arrive;
            // updateImage may later requeue it. The inner synchronized block re-enters the same
            // monitor.
            synchronized (ScaledImage.this) {

                // ERROR or ABORT
                if ((infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
                    synchronized (ScaledImage.this) {
                        state = State.INTERRUPTED;
                        ScaledImage.this.notify();
                    }
                    return false;
                }
            }

            // WIDTH and HEIGHT can arrive in separate calls; calcScaleSize does nothing until both
            // are non-negative.
            if ((infoflags & ImageObserver.WIDTH) != 0) {
                ScaledImage.this.width = width;
                calcScaleSize();
                updateObserver.imageUpdate(infoflags);
            }
            if ((infoflags & ImageObserver.HEIGHT) != 0) {
                ScaledImage.this.height = height;
                calcScaleSize();
                updateObserver.imageUpdate(infoflags);
            }

            // decoded
            if ((infoflags & ImageObserver.ALLBITS) != 0) {
                // Scaling starts only if still DECODING, so a toBackground or flush that ran
                // during the decode prevents it.
                synchronized (ScaledImage.this) {
                    if (state == State.DECODING && image.isDecoded()) {
                        calcScaleSize();
                        scaling();
                    }
                }

                updateObserver.imageUpdate(infoflags);
            }

            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
                synchronized (ScaledImage.this) {
                    ScaledImage.this.notify();
                }
            }
            // Returning true asks for more updates; for example, a call with only SOMEBITS returns
            // true, and one with ALLBITS returns false.
            return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }
    }

    /**
     * Follows the asynchronous scale started in scaling(), and converts the result when it
     * completes.
     */
    private class ScaleImageObserver implements ImageObserver {

        private boolean abort = false;

        public void abort() {
            this.abort = true;
        }

        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            synchronized (ScaledImage.this) {
                // 中断済み，または差し替えられた古いスケーリング結果の通知は無視する
                if (abort
                        || scaledImage != img
                        || (infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
                    // Only the current, non-aborted observer whose scaling failed moves SCALING to
                    // INTERRUPTED. Stale observers just wake waiters and stop listening.
                    if (!abort && scaledImage == img && state == State.SCALING) {
                        state = State.INTERRUPTED;
                    }
                    ScaledImage.this.notify();
                    return false;
                }

                if ((infoflags & ImageObserver.ALLBITS) != 0) {
                    // The full result exists now, so the renderer's decoded data can be released.
                    if (image != null) {
                        image.flush();
                    }

                    // The state check skips the swap if a toBackground or flush ran since this
                    // scaling began. Otherwise the previews are released, and the result is copied
                    // into a BufferedImage before AVAILABLE is set.
                    if (state == State.SCALING) {
                        if (tempScaledImage != null) {
                            tempScaledImage.flush();
                            tempScaledImage = null;
                        }
                        if (tempImage != null) {
                            tempImage.flush();
                            tempImage = null;
                        }

                        // convert to Image to BufferedImage for redrawing performance!
                        scaledImage = createBufferedImage(scaledImage);
                        state = State.AVAILABLE;
                    }
                }

                // The caller's observer gets every flag, including partial progress, while the
                // lock is still held.
                updateObserver.imageUpdate(infoflags);
            }

            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
                synchronized (ScaledImage.this) {
                    ScaledImage.this.notify();
                }
            }
            return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }
    }

    /**
     * A null observer is replaced by EmptyImageUpdateObserver, so the callbacks can call it
     * without checking.
     */
    public ScaledImage(Resource resource, ImageUpdateObserver updateObserver) {
        this.resource = resource;
        if (updateObserver == null) {
            updateObserver = new EmptyImageUpdateObserver();
        }
        this.updateObserver = updateObserver;
        this.state = State.NOT_AVAILABLE;
    }

    public void setImageUpdateObserver(ImageUpdateObserver updateObserver) {
        synchronized (ScaledImage.this) {
            this.updateObserver = updateObserver;
        }
    }

    /**
     * Reads the field without locking; it can return the in-progress image while SCALING, or null.
     */
    public Image getScaledImage() {
        return scaledImage;
    }

    public Resource getResource() {
        return this.resource;
    }

    public State getState() {
        synchronized (this) {
            return this.state;
        }
    }

    /**
     * @throws java.io.IOException
     */
    public ByteDataSource getDataSource() throws IOException {
        // The cache may hand back another key object for the same resource. Both it and the stamp
        // are stored, which later makes isImageUpdated report only newer data.
        final ResourceCache.CacheEntry<ByteDataSource> cacheEntry = ResourceByteDataCache.getInstance().getData(this.resource);
        synchronized (ScaledImage.this) {
            this.resource = cacheEntry.getKey();
            this.lastModified = cacheEntry.getLastModified();
        }
        return cacheEntry.getData();
    }

    protected boolean isImageUpdated() {
        try {
            final ResourceCache.CacheEntry<ByteDataSource> cacheEntry = ResourceByteDataCache.getInstance().getData(this.resource);
            // For example, with 100 recorded, a cache stamp of 150 gives true; a stamp of 0 gives
            // false; an IOException also counts as not updated.
            return cacheEntry.getLastModified() != 0 && this.lastModified < cacheEntry.getLastModified();
        } catch (IOException e) {
            return false;
        }
    }

    // 表示領域に合わせたスケーリング後のサイズを計算する．サイズが変わった場合はtrue
    private boolean calcScaleSize() {
        // Example: source 800x600, area 400x400. Plain scale gives 0.5 and 0.667; with
        // keepAspectRatio both become 0.5, so the result is 400x300, and without it 400x400. Both
        // use Math.ceil. A zero target on an axis is stored as 1.
        if (!isAvailableDimensions()) {
            return false;
        }
        final int srcImageWidth = this.width;
        final int srcImageHeight = this.height;
        double scaleh = (double) areaWidth / (double) srcImageWidth;
        double scalev = (double) areaHeight / (double) srcImageHeight;
        if (keepAspectRatio) {
            final double scale = Math.min(scaleh, scalev);

            scaleh = scale;
            scalev = scale;
        }
        final int width = (int) Math.ceil(srcImageWidth * scaleh);
        final int height = (int) Math.ceil(srcImageHeight * scalev);
        if (scaledWidth == width && scaledHeight == height) {
            return false;
        }

        scaledWidth = width;
        scaledHeight = height;
        if (width <= 0) {
            scaledWidth = 1;
        }
        if (height <= 0) {
            scaledHeight = 1;
        }
        return true;
    }

    public int getAreaWidth() {
        return this.areaWidth;
    }
    
    public int getAreaHeight() {
        return this.areaHeight;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isAvailableDimensions() {
        return this.width >= 0 && this.height >= 0;
    }

    public int getScaledWidth() {
        return this.scaledWidth;
    }

    public int getScaledHeight() {
        return this.scaledHeight;
    }

    /**
     * 非同期スケーリングモードを設定．
     * @param async - 非同期モードを指定
     */
    public void setAsyncMode(boolean async) {
        this.async = async;
    }

    /**
     * 非同期スケーリングモードを取得．
     * @return trueは非同期モードを指定
     */
    public boolean isAsyncMode() {
        return this.async;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public boolean isDirect() {
        // True when direct drawing is requested and no renderer exists yet or the renderer
        // supports direct mode.
        return this.direct && (image == null || (image != null && image.isDirectModeAvailable()));
    }

    /**
     * set option for dry run unit test for laying out.
     * @param dryRun
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * set option for dry run unit test for laying out.
     * @return
     */
    public boolean isDryRun() {
        return this.dryRun;
    }

    public boolean isAvailableScaleDimensions() {
        return this.scaledWidth >= 0 && this.scaledHeight >= 0;
    }

    /**
     * Reads the size through the renderer, creating it if needed, without decoding. On an
     * IOException or a null size the old values stay, and no scale size is recomputed here.
     */
    public void updateImageSize() {
        try {
            if (image == null) {
                this.image = createImageRenderer();
            }
            final Dimension size = image.getSize(this.resource);
            if (size != null) {
                this.width = size.width;
                this.height = size.height;
            }
        } catch (IOException e) {
        }
    }

    /**
     * @param areaWidth
     * @param areaHeight
     * @param keepAspectRatio
     */
    public void updateImage(int areaWidth, int areaHeight, boolean keepAspectRatio) {
        // AVILABLEから更新されたイメージをすぐに表示するために，イメージファイル内容が更新されたかチェックも行う
        boolean postScalingQueue = false;
        // On a change with a known source size, work is scheduled only if the scaled size really
        // changes. For example, with 800x600 kept in aspect, changing the area from 400x400 to
        // 400x350 still gives 400x300, so nothing is queued. With an unknown size, readyScaling is
        // always called.
        if (this.areaWidth != areaWidth || this.areaHeight != areaHeight || this.keepAspectRatio != keepAspectRatio) {
            this.areaWidth = areaWidth;
            this.areaHeight = areaHeight;
            this.keepAspectRatio = keepAspectRatio;

            synchronized (ScaledImage.this) {
                if (isAvailableDimensions()) {
                    if (calcScaleSize()) {
                        postScalingQueue = readyScaling();
                    }
                } else {
                    postScalingQueue = readyScaling();
                }
            }
        } else {
            synchronized (this) {
                // INTERRUPTEDは一時的中断状態
                if (state == State.INTERRUPTED && this.async) {
                    // An INTERRUPTED image is posted again only when the queue no longer holds it,
                    // which avoids duplicate entries.
                    if (ImageScalingQueue.getInstance().isWaitingOrWorking(this)) {
                        // キューに登録されています
                    } else {
                        // キューから消されました
                        postScalingQueue = readyScaling();
                    }
                } else if (state == State.AVAILABLE && this.async) {

                    // ファイルが更新されているか，チェック
                    if (isImageUpdated()) {
                        // An AVAILABLE image is rescaled only when the cache reports newer file
                        // data.
                        postScalingQueue = readyScaling();
                    }
                }
                else // 同期モード時は、この段階からでもスケーリングを行う
                {
                    // In sync mode, a pending decode skips readyScaling and goes straight to
                    // scaleWithSyncMode, which carries on from DECODING.
                    if (state == State.DECODING && !this.async) {
                        postScalingQueue = true;
                    }
                }
            }
        }

        if (postScalingQueue) {
            // 即レスポンスのために処理を待たない．戻り値なし
            if (this.async) {
                // The queue call and sync scaling run outside the monitor, which readyScaling
                // needed.
                ImageScalingQueue.getInstance().scaleImage(this);
            } else {
                // 同期モードではその場でスケーリングする
                try {
                    this.scaleWithSyncMode();
                } catch (IOException e) {
                    synchronized (ScaledImage.this) {
                        state = State.NOT_FOUND;
                        ScaledImage.this.notify();
                        updateObserver.imageUpdate(ImageObserver.ERROR);
                    }
                }
            }
        }
    }

    /**
     * Blocking path: if a result exists, it returns. Otherwise it makes sure a renderer and the
     * source size exist, then scales with scaleSync. A missing size gives NOT_FOUND and a null
     * scale result gives NOT_AVAILABLE; these are set without notify.
     */
    private void scaleWithSyncMode() throws IOException {
        synchronized (ScaledImage.this) {
            if (state == State.AVAILABLE && scaledImage != null) {
                return;
            }

            if (state != State.DECODING) {
                // 未デコードの場合はレンダラを作り直し，イメージサイズを取得する
                if (this.image == null || (!this.image.isDecoded())) {
                    // Reading the size is enough here, since scaleSync works from the resource
                    // itself and not from decoded pixels.
                    this.image = createImageRenderer();
                    state = State.DECODING;

                    final Dimension size = this.image.getSize(this.resource);
                    if (size == null) {
                        state = State.NOT_FOUND;
                        return;
                    }
                    this.width = size.width;
                    this.height = size.height;
                    calcScaleSize();
                }
                // DECODING marks sync work in progress, so a dry run leaves the state here.
                state = State.DECODING;
            }

            if (this.dryRun) {
                return;
            }

            // The sync result replaces the previews at once, so they are dropped first.
            tempImage = null;
            tempScaledImage = null;
            scaledImage = image.scaleSync(resource, scaledWidth, scaledHeight);
            if (scaledImage == null) {
                state = State.NOT_AVAILABLE;
                return;
            }
            // convert to Image to BufferedImage for redrawing performance!
            scaledImage = createBufferedImage(scaledImage);
            state = State.AVAILABLE;
            return;
        }   // synchronized end
    }


    // スケーリングの準備を行う．キューへの登録が必要な場合はtrue
    private boolean readyScaling() {
        // Called under the monitor. SCALING aborts the current observer and restarts scaling with
        // the new size without the queue. DECODING and WAITING only refresh the preview, because
        // calcScaleSize runs again when decoding ends. INTERRUPTED and the other states go to
        // WAITING and ask to be queued.
        boolean postScalingQueue = false;
        if (state == State.SCALING) {
            if (scaleImageObserver != null) {
                scaleImageObserver.abort();
                scaleImageObserver = null;
            }
            if (scaledImage != null) {
                scaledImage.flush();
                scaledImage = null;
            }

            scaling();
        } else if (state == State.DECODING || state == State.WAITING) {
            // DECODE中・待機中
            tempScaledImage = null;
            // The preview is rebuilt from tempImage at the new size; if tempImage is null, the
            // preview stays null.
            if (isAvailableScaleDimensions()) {
                tempScaledImage = createFastScaledImage(tempImage, scaledWidth, scaledHeight);
            }
        } else if (state == State.INTERRUPTED) {
            tempScaledImage = null;
            if (isAvailableScaleDimensions()) {
                tempScaledImage = createFastScaledImage(tempImage, scaledWidth, scaledHeight);
            }
            state = State.WAITING;
            postScalingQueue = true;
        } else {
            tempScaledImage = null;

            // 保有しているイメージを暫定表示用に残す
            tempImage = null;
            // The current result is copied before scaledImage is cleared, so it stays as the
            // preview source. This happens only in async mode, where drawing goes on while work is
            // queued.
            if (scaledImage != null && this.async) {
                tempImage = createBufferedImage(scaledImage);
                if (isAvailableScaleDimensions()) {
                    tempScaledImage = createFastScaledImage(scaledImage, scaledWidth, scaledHeight);
                }
                scaledImage = null;
            }
            // キューに登録（waiting）
            state = State.WAITING;
            postScalingQueue = true;
        }
        return postScalingQueue;
    }

    /**
     * Proceeds only from WAITING; a toBackground or flush before this call makes it return false.
     */
    protected boolean startScaling(ByteDataSource dataSource) {
        synchronized (ScaledImage.this) {
            if (state != State.WAITING) {
                return false;
            }
        }

        if (dataSource == null || dataSource.isFailed() || dataSource.getData() == null) {
            // キャッシュサイズオーバー（キャッシュ開放）の場合。
            synchronized (ScaledImage.this) {
                // Missing, failed or empty data ends in NOT_FOUND, and the observer gets ERROR.
                state = State.NOT_FOUND;
                ScaledImage.this.notify();
                updateObserver.imageUpdate(ImageObserver.ERROR);
            }
            return false;
        }

        synchronized (ScaledImage.this) {
            if (image == null || (!image.isDecoded())) {
                image = createImageRenderer();
                // DecodeImageObserver checks the state under this same monitor, so a callback from
                // another thread waits here until DECODING is set. An already decoded renderer
                // skips decoding and scales at once.
                image.decode(this.resource, dataSource.getData(), decodeImageObserver);
                state = State.DECODING;
            } else {
                calcScaleSize();
                scaling();
            }
        }
        return true;
    }

    private ImageRenderer createImageRenderer() {
        // The renderer type is chosen from the resource file name, with the default factory as the
        // fallback.
        ImageRendererFactory factory = ImageRendererFactorySet.getInstance().getImageRendererFactory(this.resource.getFilename());
        if (factory == null) {
            factory = ImageRendererFactorySet.getInstance().getDefaultImageRendererFactory();
        }
        return factory.createScalableImageRenderer();
    }

    /**
     * スケーリング・デコードの終了を待つ．
     */
    public void waitForScaling() {
        // Waits only while SCALING or DECODING, relying on the notify calls at state changes;
        // notify wakes a single waiter. An interrupt is swallowed and the loop keeps waiting.
        synchronized (this) {
            while (state == State.SCALING || state == State.DECODING) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * イメージスケーリングを行う．
     * このメソッドを呼び出す前に，アトミックな範囲内でcalcScaleSizeを実行しておく．
     */
    private void scaling() {
        // Callers hold the monitor and have already run calcScaleSize, and the renderer must be
        // non-null. In direct mode no pixels are produced; state becomes AVAILABLE and drawImage
        // draws through the renderer.
        if (direct && image.isDirectModeAvailable()) {
            synchronized (ScaledImage.this) {
                scaledImage = null;
                state = State.AVAILABLE;
                ScaledImage.this.notify();
            }
        } else if (smoothScaleDownOnly && scaledWidth > width && scaledHeight > height) {
            // SmoothScaleダウンのみ行う場合。
            synchronized (ScaledImage.this) {
                // For example, a 100x100 source with a 200x150 target takes this branch: the
                // result comes synchronously from scaleFast, and everything else is released.
                scaledImage = image.scaleFast(scaledWidth, scaledHeight);
                image.flush();
                if (tempScaledImage != null) {
                    tempScaledImage.flush();
                    tempScaledImage = null;
                }

                if (tempImage != null) {
                    tempImage.flush();
                    tempImage = null;
                }
                state = State.AVAILABLE;
                ScaledImage.this.notify();
            }
        // 通常のスケーリング操作
        } else {
            synchronized (ScaledImage.this) {
                state = State.SCALING;

                // 遅い処理のため、使えるtempScaledImageを優先的に表示
                Image tempScaledImage = image.scaleFast(scaledWidth, scaledHeight);
                // A renderer without a fast scale returns null here; the existing preview is then
                // kept.
                if (tempScaledImage != null) {
                    // if ScaleFast method not exists, return null.
                    this.tempScaledImage = tempScaledImage;
                }
                // The observer is created before scale() is called, so its callbacks can match img
                // against the scaledImage set on the next line.
                scaleImageObserver = new ScaleImageObserver();
                scaledImage = image.scale(scaledWidth, scaledHeight, scaleImageObserver);
            }
        }
    }

    /**
     * Interruptする．
     */
    public void toBackground() {
        // Stops work in progress and moves to INTERRUPTED, keeping the previews so drawing can go
        // on. AVAILABLE results and states with no work pending are left alone; updateImage
        // requeues INTERRUPTED later.
        synchronized (ScaledImage.this) {
            if (state == State.AVAILABLE) {
                return;
            }

            if (state == State.SCALING || state == State.DECODING || state == State.WAITING) {
                if (image != null) {
                    image.flush();
                }

                if (scaleImageObserver != null) {
                    scaleImageObserver.abort();
                    scaleImageObserver = null;
                }

                if (scaledImage != null) {
                    scaledImage.flush();
                    scaledImage = null;
                }
                ImageScalingQueue.getInstance().removeFromQueue(this);
                state = State.INTERRUPTED;
                ScaledImage.this.notify();
            }
        }
    }

    /**
     * Full reset: it releases all images, leaves the queue and returns to NOT_AVAILABLE. Setting
     * the area to -1 makes the next updateImage with a real area count as a change.
     */
    public void flush() {
        synchronized (ScaledImage.this) {
            if (image != null) {
                image.flush();
            }
            if (scaleImageObserver != null) {
                scaleImageObserver.abort();
                scaleImageObserver = null;
            }

            if (scaledImage != null) {
                scaledImage.flush();
                scaledImage = null;
            }

            if (tempImage != null) {
                tempImage.flush();
                tempImage = null;
            }
            if (tempScaledImage != null) {
                tempScaledImage.flush();
                tempScaledImage = null;
            }

            ImageScalingQueue.getInstance().removeFromQueue(this);

            state = State.NOT_AVAILABLE;
            width = -1;
            height = -1;
            areaWidth = -1;
            areaHeight = -1;
            ScaledImage.this.notify();
        }
    }

    /**
     * Always false in direct mode, because scaling() leaves scaledImage null there.
     */
    public boolean isAvailableImage() {
        synchronized (ScaledImage.this) {
            return state == State.AVAILABLE && scaledImage != null;
        }
    }

    /**
     * Draws at the scaled size whichever image is chosen, so a preview built for another size is
     * stretched to fit. Returns false only when not in direct mode and neither the result nor a
     * preview exists.
     */
    public boolean drawImage(Graphics g, int x, int y) {
        synchronized (ScaledImage.this) {
            Image image = null;
            if (state == State.AVAILABLE) {
                image = scaledImage;
            } else {
                image = tempScaledImage;
            }

            if (!direct && image == null) {
                return false;
            }

            // シーンを変えた場合，暫定的なtempImageからawt::paintが呼び出された可能性がある
            if (direct && this.image != null && this.image.isDirectModeAvailable()) {
                this.image.drawDirectly(g, x, y, scaledWidth, scaledHeight, null);
            } else {
                g.drawImage(image, x, y, scaledWidth, scaledHeight, null);
            }
        }
        return true;
    }

    /**
     * A BufferedImage is returned unchanged; any other image is painted once into an ARGB buffer
     * of its own size.
     */
    private Image createBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return image;
        }
        final int width = image.getWidth(null);
        final int height = image.getHeight(null);
        final BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

    /**
     * @param image
     * @param width
     * @param height
     * @return
     */
    private Image createFastScaledImage(final Image image, final int width, final int height) {
        
        // Bilinear resize into a new ARGB buffer. The checkImage test only logs a source that is
        // not fully loaded, and drawing goes ahead anyway. A non-positive size gives a blank 1x1
        // image.
        if (image == null) {
            return null;
        }

        final Toolkit tk = Toolkit.getDefaultToolkit();
        final int infoflags = tk.checkImage(image, -1, -1, null);
        if ((infoflags & ImageObserver.ALLBITS) == 0) {
            System.out.println("ALERT!!! image is not avaliable : state=" + this.state + ", tempImage=" + tempImage + ", image=" + image);
        }

        if (width > 0 && height > 0) {
            final BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            final Graphics2D g = (Graphics2D) scaledImage.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            return scaledImage;
        }
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * 与えられたheightとwidthが、limitを超える場合、trueを返す
     * @param width
     * @param height
     * @param limit
     * @return 与えられたheightとwidthが、limitを超える場合、true
     */
    public static boolean isHugeImage(int width, int height, long limit) {
        // The product is int arithmetic, so an overflow to a negative value counts as huge; for
        // example, 50000*50000 wraps negative and gives true. Otherwise the area is compared with
        // limit: 1000x1000 against 500000 gives true.
        int size = width * height;
        if (size < 0) {
            return true;
        }
        // 一定以上のイメージ領域の場合true (= JavaAPIが割り振れるメモリ空間が足りない)
        if (size > Integer.MAX_VALUE - 8) {
            return true;
        }
        return limit < size;
    }
}
