/*
 * Turns a resource's cached bytes into an image fitted inside a display area, keeping its aspect
 * ratio. updateImage is the entry point: it recalculates the target size and, through
 * readyScaling, moves the state to WAITING, then either hands the object to ImageScalingQueue or,
 * in sync mode, fetches the bytes and runs startScaling and waitForScaling itself. startScaling
 * begins AWT decoding; DecodeImageObserver, on AWT threads, calls scaling when all bits arrive,
 * and ScaleImageObserver stores the smooth result and sets AVAILABLE. State and the image fields
 * are guarded by this object's monitor, and the steps that leave DECODING or SCALING call notify
 * so waitForScaling can return, while bilinear previews let drawImage show something in the
 * meantime.
 */
package jp.drarelor.inkpod.renderer.fetcher;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ResourceCache;

/**
 * AWTのImageを軸として、画像のデコード、スケーリングを行う。
 */
public class ScaledImage {
    private Resource resource;
    /**
     * Cache timestamp recorded by getDataSource and compared by isImageUpdated; starts at 0.
     */
    private long lastModified = 0l;
    /**
     * Decoded source from Toolkit.createImage; released once the smooth result is complete, but
     * kept by the direct draw path of scaling.
     */
    private Image image = null;
    private Image scaledImage = null;
    /**
     * Source for previews while new work runs: a copy of the previous scaled result, taken by
     * readyScaling.
     */
    private Image tempImage = null;
    /**
     * Quick bilinear preview at the current scaled size, drawn by drawImage until the state is
     * AVAILABLE.
     */
    private Image tempScaledImage = null;
    /**
     * Source dimensions, -1 until DecodeImageObserver reports them.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Box the image must fit in; both start at 0 and are set only by updateImage.
     */
    private int areaWidth;
    private int areaHeight;
    /**
     * Target size from calcScaleSize: -1 until computed, and at least 1 after that.
     */
    private int scaledWidth = -1;
    private int scaledHeight = -1;
    private ImageUpdateObserver updateObserver;
    /**
     * One observer serves every decode; it tells stale updates apart by comparing the reported
     * image with the image field.
     */
    private DecodeImageObserver decodeImageObserver
        = new DecodeImageObserver();
    /**
     * Observer of the smooth scaling run in progress; a new one is made per run and the old one
     * aborted, so its late callbacks are ignored.
     */
    private ScaleImageObserver scaleImageObserver = null;
    private boolean async = true;
    private boolean smoothScaleDownOnly = false;
    private boolean directDrawMode = false;

    /**
     * Normal path: NOT_AVAILABLE or AVAILABLE to WAITING (readyScaling), DECODING (startScaling),
     * SCALING (scaling), AVAILABLE (ScaleImageObserver); toBackground turns in-progress work into
     * INTERRUPTED, flush returns to NOT_AVAILABLE, unusable data gives NOT_FOUND.
     */
    public static enum State { NOT_AVAILABLE, /** 待機中 */ WAITING,
                               INTERRUPTED, /** 画像読み込み中 */ DECODING,
                               /** スケーリング中 */SCALING,
                               /** スケーリング完了、画像利用可能 */ AVAILABLE,
                               /** ファイルが見つからない場合 */ NOT_FOUND }
    /**
     * Guarded by this object's monitor, which waitForScaling also waits on.
     */
    private State state;

    private class DecodeImageObserver implements ImageObserver {

        @Override
        public boolean imageUpdate(Image img, int infoflags,
                                   int x, int y,
                                   int width, int height) {
            // Decoding runs on the AWT image-fetcher thread, so the identity and ABORT check is
            // made under the lock against the image currently held. An update for an image that
            // was flushed or replaced wakes any waiter and returns false, which stops further
            // updates for that stale image. An ERROR of the held image (corrupt bytes) ends as
            // NOT_FOUND.
            synchronized (ScaledImage.this) {
                if (ScaledImage.this.image != img ||
                    (infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
                    if (ScaledImage.this.image == img && (infoflags & ImageObserver.ERROR) != 0) {
                        ScaledImage.this.image = null;
                        state = State.NOT_FOUND;
                        updateObserver.imageUpdate(ImageObserver.ERROR);
                    }
                    synchronized (ScaledImage.this) {
                        ScaledImage.this.notify();
                    }
                    return false;
                }
            }
            // Width and height may come in separate updates; calcScaleSize does nothing until both
            // are known, so whichever arrives second computes the size.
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
            // Scaling starts only if the state is still DECODING; after toBackground or flush the
            // state has moved on and the decoded pixels are not scaled.
            if ((infoflags & ImageObserver.ALLBITS) != 0) {
                synchronized (ScaledImage.this) {
                    if (state == State.DECODING) {
                        calcScaleSize();
                        scaling();
                    }
                }
                updateObserver.imageUpdate(infoflags);
            }
            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT))
                != 0) {
                synchronized (ScaledImage.this) {
                    ScaledImage.this.notify();
                }
            }
            // Returning false after ALLBITS or ABORT tells AWT no further updates are wanted for
            // this image.
            return (infoflags &
                    (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }
    }

    private class ScaleImageObserver implements ImageObserver {
        /**
         * Set by readyScaling, toBackground and flush when a newer run or a release makes this run
         * obsolete.
         */
        private boolean abort = false;

        public void abort() {
            abort = true;
        }

        @Override
        public boolean imageUpdate(Image img, int infoflags,
                                   int x, int y,
                                   int width, int height) {
            synchronized (ScaledImage.this) {
                if (abort || ScaledImage.this.scaledImage != img ||
                    (infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
                    // Only an AWT failure of the current, non-aborted run marks INTERRUPTED, so
                    // updateImage can restart it in async mode; an aborted run leaves the state to
                    // whoever aborted it.
                    if (!abort && ScaledImage.this.scaledImage == img && state == State.SCALING) {
                        state = State.INTERRUPTED;
                    }
                    ScaledImage.this.notify();
                    return false;
                }
                // On completion the source is released; the previews are dropped and the result
                // copied into a BufferedImage only while still SCALING, so drawImage gets a fully
                // loaded image.
                if ((infoflags & ImageObserver.ALLBITS) != 0) {
                    if (ScaledImage.this.image != null) {
                        ScaledImage.this.image.flush();
                        ScaledImage.this.image = null;
                    }
                    if (state == State.SCALING) {
                        if (tempScaledImage != null) {
                            tempScaledImage.flush();
                            tempScaledImage = null;
                        }
                        if (tempImage != null) {
                            tempImage.flush();
                            tempImage = null;
                        }
                        scaledImage = createBufferedImage(img);
                        state = State.AVAILABLE;
                    }
                }
                updateObserver.imageUpdate(infoflags);
            }
            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT))
                != 0) {
                synchronized (ScaledImage.this) {
                    ScaledImage.this.notify();
                }
            }
            return (infoflags &
                    (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }

    }

    /***
     * ScaledImageのコンストラクタ
     *
     * @param resource リソース
     * @param updateObserver 画像更新を通知する監視オブジェクト
     */
    public ScaledImage(Resource resource, ImageUpdateObserver updateObserver) {
        this.resource = resource;
        // A null observer becomes a no-op one so the notification calls need no null checks.
        if (updateObserver == null) {
            updateObserver = new EmptyImageUpdateObserver();
        }
        this.updateObserver = updateObserver;
        state = State.NOT_AVAILABLE;
    }

    /***
     * ScaledImageが更新されたときに通知する監視オブジェクトを設定する。
     *
     * @param updateObserver 更新中にコールするオブジェクト
     */
    public void setImageUpdateObserver(ImageUpdateObserver updateObserver){
        synchronized (ScaledImage.this) {
            this.updateObserver = updateObserver;
        }
    }

    public Resource getResource() {
        return resource;
    }

    public State getState() {
        synchronized (ScaledImage.this) {
            return state;
        }
    }

    /**
     * Looks the bytes up in ResourceByteDataCache and records the cache's key and timestamp for
     * isImageUpdated.
     */
    public ByteDataSource getDataSource() throws IOException {
        ResourceCache.CacheEntry<ByteDataSource> cacheEntry =
            ResourceByteDataCache.getInstance().getData(resource);
        synchronized (ScaledImage.this) {
            resource = cacheEntry.getKey();
            lastModified = cacheEntry.getLastModified();
        }
        return cacheEntry.getData();
    }

    /**
     * True only when the cache reports a nonzero timestamp newer than the recorded one; a failing
     * lookup counts as not updated.
     */
    protected boolean isImageUpdated() {
        try {
            ResourceCache.CacheEntry<ByteDataSource> cacheEntry =
                ResourceByteDataCache.getInstance().getData(resource);
            return cacheEntry.getLastModified() != 0l &&
                lastModified < cacheEntry.getLastModified();
        } catch (IOException e) {
            return false;
        }
    }

    /***
     * 表示領域に収まるようなスケーリングされた画像のサイズ(scaledWidth,
     * scaledHeight)を計算する。サイズが変わった場合にはtrue、
     * 算出できないか変わらない場合にはfalseが返る。
     *
     */
    private boolean calcScaleSize() {
        if (!isAvailableDimensions()) {
            return false;
        }
        // Fits to the area height first, then to the width if too wide. Example: source 800x600 in
        // area 400x400 gives width 400*800/600=533, over 400, so width becomes 400 and height
        // 400*600/800=300, result 400x300.
        int srcImageWidth = width;
        int srcImageHeight = height;
        int imageHeight = areaHeight;
        int imageWidth = (int)(imageHeight * ((double)srcImageWidth
                                              / srcImageHeight));
        if (areaWidth < imageWidth) {
            imageWidth = areaWidth;
            imageHeight = (int)(imageWidth * ((double)srcImageHeight
                                              / srcImageWidth));
        }
        // The comparison uses the values before the 1-pixel floor below is applied.
        if (scaledWidth == imageWidth && scaledHeight == imageHeight) {
            return false;
        }
        scaledWidth = imageWidth;
        scaledHeight = imageHeight;
        // A zero or negative result, such as from an area height of 0, is raised to 1.
        if (imageWidth <= 0) {
            scaledWidth = 1;
        }
        if (imageHeight <= 0) {
            scaledHeight = 1;
        }
        return true;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    /***
     * スケーリング前の元画像の幅を取得する
     *
     * @return スケーリング前画像の幅
     */
    public int getWidth() {
        return width;
    }

    /***
     * スケーリング前の元画像の高さを取得する
     *
     * @return スケーリング前画像の高さ
     */
    public int getHeight() {
        return height;
    }

    /**
     * Zero counts as known; only the initial -1 means unknown.
     */
    public boolean isAvailableDimensions() {
        return width >= 0 && height >= 0;
    }

    /***
     * スケーリング後の画像の幅を取得する
     *
     * @return スケーリング後の画像の幅
     */
    public int getScaledWidth() {
        return scaledWidth;
    }

    /***
     * スケーリング後の画像の高さを取得する
     * @return スケーリング後の画像の高さ
     */
    public int getScaledHeight() {
        return scaledHeight;
    }

    /**
     * Chooses in updateImage between posting to ImageScalingQueue and working on the calling
     * thread; also gates the restart of INTERRUPTED work.
     */
    public void setAsyncMode(boolean async) {
        this.async = async;
    }

    public boolean isAsyncMode() {
        return async;
    }

    /**
     * When set, scaling keeps the decoded image at full size and drawImage lets Graphics stretch
     * it to the scaled size.
     */
    public void setDirectlyDrawMode(boolean directDrawMode) {
        this.directDrawMode = directDrawMode;
    }

    public boolean isDirectDrawMode() {
        return directDrawMode;
    }

    /***
     * スケーリングされた画像のサイズが設定されているかどうかを返す。
     *
     */
    public boolean isAvailableScaleDimensions() {
        return scaledWidth >= 0 && scaledHeight >= 0;
    }

    /**
     * Decides under the lock whether new work is needed, then runs or queues it after the lock is
     * released.
     */
    public void updateImage(int areaWidth, int areaHeight) {
        boolean postScalingQueue = false;
        // Area fields start at 0, so a first call with a 0x0 area takes the else branch and posts
        // nothing while NOT_AVAILABLE.
        if (this.areaWidth != areaWidth || this.areaHeight != areaHeight) {
            this.areaWidth = areaWidth;
            this.areaHeight = areaHeight;
            synchronized (ScaledImage.this) {
                // With known dimensions only a real change of scaled size restarts work; before
                // decoding, readyScaling runs so the first load is posted.
                if (isAvailableDimensions()) {
                    if (calcScaleSize()) {
                        postScalingQueue = readyScaling();
                    }
                } else {
                    postScalingQueue = readyScaling();
                }
            }
        } else {
            synchronized (ScaledImage.this) {
                // Same area: interrupted work restarts unless already queued, and an available
                // image reloads when the cached bytes are newer.
                if (state == State.INTERRUPTED && async) {
                    if (!ImageScalingQueue.getInstance()
                        .isWaitingOrWorking(this)) {
                        postScalingQueue = readyScaling();
                    }
                } else if (state == State.AVAILABLE && isImageUpdated()) {
                    postScalingQueue = readyScaling();
                }
            }
        }

        // Work starts outside the lock, so fetching bytes in sync mode does not hold the monitor
        // the observers and drawImage need.
        if (postScalingQueue) {
            if (async) {
                ImageScalingQueue.getInstance().scaleImage(this);
            } else {
                try {
                    scaleWithSyncMode();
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
     * Loads the bytes fully, lets the cache trim itself, then starts decoding and blocks until
     * DECODING and SCALING are left.
     */
    private void scaleWithSyncMode() throws IOException {
        ByteDataSource dataSource = getDataSource();
        if (!dataSource.isCompleted()) {
            dataSource.fetch();
        }
        ResourceByteDataCache.getInstance().checkCacheSize();
        if (startScaling(dataSource)) {
            waitForScaling();
        }
    }

    /**
     * Called with the monitor held; prepares for a new target size and returns true when the
     * object must be posted for decoding.
     */
    private boolean readyScaling() {
        boolean postScalingQueue = false;
        // The running scale is aborted and its partial result dropped, then scaling restarts from
        // the held decoded image at the new size, with no repost.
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
            tempScaledImage = null;
            if (isAvailableScaleDimensions()) {
                tempScaledImage = createFastScaledImage(tempImage,
                                                        scaledWidth,
                                                        scaledHeight);
            }
        } else if (state == State.INTERRUPTED) {
            tempScaledImage = null;
            if (isAvailableScaleDimensions()) {
                tempScaledImage = createFastScaledImage(tempImage,
                                                        scaledWidth, scaledHeight);
            }
            state = State.WAITING;
            postScalingQueue = true;
        } else {
            tempScaledImage = null;
            tempImage = null;
            if (scaledImage != null) {
                tempImage = createBufferedImage(scaledImage);
                if (isAvailableScaleDimensions()) {
                    tempScaledImage
                        = createFastScaledImage(scaledImage,
                                                scaledWidth,
                                                scaledHeight);
                }
                scaledImage = null;
            }
            state = State.WAITING;
            postScalingQueue = true;
        }
        return postScalingQueue;
    }

    /***
     * データソースから画像のデコード、スケーリングを開始する。ここで
     * デコードとスケーリングとはスレッドとは切り離して非同期にイメージ
     * の処理が行われるため、startScalingのメソッドが戻り値を返した時点で
     * まだ画像が取得されていないこともある。処理が正常に開始された場合は
     * trueが返り、開始されなかった場合にはfalseが返る。
     *
     * どのメソッドもそうだが、ImageUpdateObserverが設定されていないか
     * 削除されていると画像の更新が通知されないので注意すること。
     *
     */
    protected boolean startScaling(ByteDataSource dataSource) {
        synchronized (ScaledImage.this) {
            // Only a WAITING object starts, so a duplicate post finds DECODING or later and
            // returns false.
            if (state != State.WAITING) {
                return false;
            }
        }

        if (dataSource == null || dataSource.isFailed()
            || dataSource.getData() == null) {
            synchronized (ScaledImage.this) {
                state = State.NOT_FOUND;
                ScaledImage.this.notify();
                updateObserver.imageUpdate(ImageObserver.ERROR);
            }
            return false;
        }
        synchronized (ScaledImage.this) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            // A new image is created and prepared at natural size (-1, -1) only when none is held;
            // decoding continues on AWT threads and reports to decodeImageObserver.
            if (image == null) {
                image = tk.createImage(dataSource.getData());
                tk.prepareImage(image, -1, -1, decodeImageObserver);
            }
            state = State.DECODING;
        }
        return true;
    }

    /**
     * Interrupts are swallowed and the loop rechecks the state after every wake.
     */
    public void waitForScaling() {
        synchronized (ScaledImage.this) {
            while (state == State.SCALING || state == State.DECODING) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Called with the monitor held, from the decode ALLBITS handler or readyScaling, after the
     * image is fully decoded.
     */
    private void scaling() {
        // Direct draw: the decoded image is copied unscaled and kept, and the result is available
        // at once.
        if (directDrawMode) {
            synchronized (ScaledImage.this) {
                scaledImage = createBufferedImage(image);
                state = State.AVAILABLE;
                ScaledImage.this.notify();
            }
        } else  if (smoothScaleDownOnly && scaledWidth > width
                   && scaledHeight > height) {
            synchronized (ScaledImage.this) {
                scaledImage = createFastScaledImage(image, scaledWidth,
                                                    scaledHeight);
                image.flush();
                image = null;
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
        } else {
            // Otherwise a SCALE_SMOOTH scale starts asynchronously with a fresh observer, a
            // bilinear preview shows meanwhile, and ScaleImageObserver finishes the run.
            Toolkit tk = Toolkit.getDefaultToolkit();
            synchronized (ScaledImage.this) {
                state = State.SCALING;
                this.tempScaledImage = createFastScaledImage(this.image,
                                                             scaledWidth,
                                                             scaledHeight);
                this.scaleImageObserver = new ScaleImageObserver();
                scaledImage = image.getScaledInstance(scaledWidth,
                                                      scaledHeight,
                                                      Image.SCALE_SMOOTH);
                tk.prepareImage(scaledImage, -1, -1, scaleImageObserver);
            }
        }
    }

    /**
     * Cancels in-progress work, releasing the decoded image and scaling run but keeping the
     * previews for drawImage and a later restart; other states are left unchanged.
     */
    public void toBackground() {
        synchronized (ScaledImage.this) {
            if (state == State.AVAILABLE) {
                return;
            }
            if (state == State.SCALING || state == State.DECODING
                || state == State.WAITING) {
                if (image != null) {
                    image.flush();
                    image = null;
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
     * Releases every image, aborts and dequeues work and returns to NOT_AVAILABLE; since the
     * dimensions remain, only an area giving a different scaled size makes updateImage start
     * loading again.
     */
    public void flush() {
        synchronized (ScaledImage.this) {
            if (image != null) {
                image.flush();
                image = null;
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
            ScaledImage.this.notify();
        }
    }

    public boolean isAvailableImage() {
        synchronized (ScaledImage.this) {
            return (state == State.AVAILABLE && scaledImage != null);
        }
    }

    /**
     * Draws the final image when AVAILABLE, else the preview, stretched to the current scaled
     * size; false when neither exists.
     */
    public boolean drawImage(Graphics g, int x, int y) {
        synchronized (ScaledImage.this) {
            Image img = null;
            if (state == State.AVAILABLE) {
                img = scaledImage;
            } else {
                img = tempScaledImage;
            }
            if (img == null) {
                return false;
            }
            g.drawImage(img, x, y, scaledWidth, scaledHeight, null);
        }
        return true;
    }

    /**
     * The source must be fully loaded: AWT reports -1 sizes for an unloaded image, which
     * BufferedImage rejects. ARGB keeps transparency.
     */
    private Image createBufferedImage(Image image) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

    /***
     * バイリニア補間を使ってスケーリングされたイメージを作成する
     *
     * @param image スケーリングされる対象のイメージ
     * @param width スケーリング後の幅
     * @param height スケーリング後の高さ
     */
    private Image createFastScaledImage(Image image,
                                        int width, int height) {
        // A null source, such as no earlier result, gives no preview.
        if (image == null) {
            return null;
        }
        Toolkit tk = Toolkit.getDefaultToolkit();
        int infoflags = tk.checkImage(image, -1, -1, null);
        // A source not fully loaded is only reported; drawing goes ahead with whatever pixels
        // exist.
        if ((infoflags & ImageObserver.ALLBITS) == 0) {
            System.out.println("ALERT!!! image is not avaliable : state=" + state + ", tempImage="
                               + tempImage + ", image=" + image);
        }
        // Non-positive sizes give a blank 1x1 image instead of an exception.
        if (width > 0 && height > 0) {
            BufferedImage scaledImage
                = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g = (Graphics2D)scaledImage.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            return scaledImage;
        }
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }
}
