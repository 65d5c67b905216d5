/*
 * Decodes an image resource and keeps a copy scaled to a display area, tracking progress in a
 * State value that threads read and change under this object's monitor. updateImage stores the
 * area and ScalingParameter, computes the target size with calcScaleSize, and uses readyScaling to
 * decide whether work must start. Work is then either handed to ImageScalingQueue or done on the
 * caller's thread by scaleWithSyncMode. As a Runnable, run loads the bytes, calls startScaling and
 * blocks in waitForScaling. Asynchronous decoding reports to DecodeImageObserver, scaling() starts
 * a progressive scale reported to ScaleImageObserver, and drawImage paints the result, a fast
 * preview or the renderer directly.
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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.shape.ScalingType;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;

/**
 * スケーリングイメージ。
 */
public class ScaledImage implements Runnable {
  // デコードオプジェクト
  private Resource resource;
  /**
   * Raw resource bytes, loaded on first use by getImageSource; toBackground and flush drop them so
   * they are read again later.
   */
  private byte[] imageSource;
  /**
   * Renderer that decodes and scales; created lazily and reused while isDecoded reports true.
   */
  private ImageRenderer image = null;
  // スケーリングオブジェクト
  private Image scaledImage = null;
  // 途中経過表示用のテンポラリイメージ
  private Image tempImage = null;
  /**
   * tempImage keeps a buffered copy of the previous result during re-scaling, and tempScaledImage
   * a fast bilinear resize at the new size; drawImage shows tempScaledImage whenever state is not
   * AVAILABLE.
   */
  private Image tempScaledImage = null;
  // スケーリング元イメージの大きさ
  private int width = -1;
  /**
   * -1 means unknown; calcScaleSize does nothing until both are at least 0.
   */
  private int height = -1;
  // スケーリング先の大きさ
  private int areaWidth;
  /**
   * Compared with the arguments of updateImage to skip work when nothing changed; flush sets them
   * to -1 so the next call always counts as a change.
   */
  private int areaHeight;
  // スケーリングパラメータ (変更された場合は最新のアップデートで上書きされるので、常に最新のステートを保持)
  private ScalingParameter parameter;
  // スケーリングされた際のイメージの大きさ
  private int scaledWidth = -1;
  /**
   * Stay -1 until calcScaleSize succeeds, after which they are at least 1.
   */
  private int scaledHeight = -1;
  // スケーリング経過モニタ
  private ImageUpdateObserver updateObserver;
  /**
   * The decode observer is shared by every decode, while a new scale observer is made per scaling
   * run so an abandoned run can be muted through its abort flag.
   */
  private DecodeImageObserver decodeImageObserver = new DecodeImageObserver();
  private ScaleImageObserver scaleImageObserver = null;
  // 非同期ロード
  private boolean async = true;
  // 直接レンダラーを利用するモード
  private boolean direct = false;
  // 滑らかなスケーリングを縮小時だけ行うモード (拡大時は高速スケーリング)
  private boolean smoothScaleDownOnly = false;
  // 空読みモード
  private boolean dryRun = false;
  // キャッシュ
  private Map<Double, CachedImage> scaledImageCache;
  // ステート
  private State state;
  // 状態
  public enum State {
    // イメージがない状態
    NOT_AVAILABLE,
    // スケール待機状態
    WAITING,
    // スケール中断状態
    INTERRUPTED,
    // デコード中
    DECODING,
    // スケールデコード中
    SCALING,
    // イメージが準備された状態
    AVAILABLE,
    // リソースがみつからなかった状態
    NOT_FOUND
  }

  // デコードのステータスを監視するクラス
  private class DecodeImageObserver implements ImageObserver {
    /**
     * Returning false tells the image producer to stop sending updates. Width and height may
     * arrive in separate calls; each one recomputes the target size, which only takes effect once
     * both are known. ABORT or ERROR moves the state to INTERRUPTED and wakes a waiter.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // 中断
      synchronized (ScaledImage.this) {
        if((infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
          synchronized (ScaledImage.this) {
            state = State.INTERRUPTED; 
            ScaledImage.this.notify();
          }
          return false;
        }
      }
      // 幅がわかったら
      if((infoflags & ImageObserver.WIDTH) != 0) {
        ScaledImage.this.width = width;
        calcScaleSize();
        updateObserver.imageUpdate(infoflags);
      }
      // 高さがわかったら
      if((infoflags & ImageObserver.HEIGHT) != 0) {
        ScaledImage.this.height = height;
        calcScaleSize();
        updateObserver.imageUpdate(infoflags);
      }
      // 画像ができたら
      if((infoflags & ImageObserver.ALLBITS) != 0) {
        synchronized (ScaledImage.this) {
          // Scaling starts only if the state is still DECODING, so a toBackground or flush that
          // ran meanwhile is not undone; scaling() then moves the state to SCALING or AVAILABLE.
          if (state == State.DECODING && image.isDecoded()) {
            calcScaleSize();
            scaling();
          }
        }
        updateObserver.imageUpdate(infoflags);
      }
      // デコード完了か中断
      if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
        // Wakes waitForScaling so it can recheck the state.
        synchronized (ScaledImage.this) {
          ScaledImage.this.notify();
        }
      }
      // 継続するか
      return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
    }
  }

  // スケーリングのステータスを監視するクラス
  private class ScaleImageObserver implements ImageObserver {
    /**
     * Set when readyScaling, toBackground or flush abandon this run; later callbacks then return
     * false without touching the state.
     */
    private boolean abort = false;
    public void abort() {
      abort = true;
    }
    /**
     * A callback for an image other than the current scaledImage is stale and is dropped. Only an
     * error on the current run while SCALING sets INTERRUPTED.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      synchronized (ScaledImage.this) {
        // 中止された場合、別のイメージの場合、中断・エラーの場合
        if(abort || ScaledImage.this.scaledImage != img ||
          (infoflags & (ABORT | ERROR)) != 0) {
          if(!abort && ScaledImage.this.scaledImage == img && state == State.SCALING) {
            state = State.INTERRUPTED;
          }
          ScaledImage.this.notify();
          return false;
        }
        // できていたら
        if ((infoflags & ImageObserver.ALLBITS) != 0) {
          // 一時的なバッファ・イメージバッファを開放
          if(ScaledImage.this.image != null && img != null) {
            // Once the scaled image has all its bits, the renderer's decode buffers are no longer
            // needed.
            ScaledImage.this.image.flush();
          }
          // スケーリング中ならイメージを確定
          if(state == State.SCALING) {
            if(tempScaledImage != null) {
              tempScaledImage.flush();
              tempScaledImage = null;
            }
            if(tempImage != null) {
              tempImage.flush();
              tempImage = null;
            }
            // Converts the finished result; in async mode a BufferedImage is kept as it is.
            scaledImage = createBufferedImage(scaledImage);
            state = State.AVAILABLE;
          }
        }
        // 更新を伝達
        updateObserver.imageUpdate(infoflags);
      }
      // スケーリング完了か中断
      if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
        synchronized (ScaledImage.this) {
          ScaledImage.this.notify();
        }
      }
      return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
    }
  }

  /**
   * ScaledImageのコンストラクタ。
   *
   */
  public ScaledImage(Resource resource, ImageUpdateObserver updateObserver) {
    // A null observer is replaced with EmptyImageUpdateObserver so later callbacks need no null
    // checks.
    this.resource = resource;
    if(updateObserver == null) {
      updateObserver = new EmptyImageUpdateObserver();
    }
    this.updateObserver = updateObserver;
    this.state = State.NOT_AVAILABLE;
  }

  public void setImageUpdateObserver(ImageUpdateObserver updateObserver) {
    synchronized(this) {
      this.updateObserver = updateObserver;
    }
  }

  public Resource getResource() {
    return this.resource;
  }

  public State getState() {
    synchronized(this) {
      return state;
    }
  }

  /**
   * The first non-null result is cached; a null result is not, so the next call reads the resource
   * again.
   */
  public byte[] getImageSource() throws IOException {
    if(imageSource != null) {
      return imageSource;
    } else {
      return imageSource = loadImageSource();
    }
  }

  /**
   * Returns null when the resource gives no stream or an IllegalStateException is thrown;
   * startScaling turns that null into NOT_FOUND. The buffer is presized to the resource length
   * when positive, otherwise to 32768 bytes.
   */
  private byte[] loadImageSource() throws IOException {
    InputStream is = null;
    try {
      is = resource.getInputStream();
      if(is == null) {
        return null;
      }
      byte[] buf = new byte[2048];
      ByteArrayOutputStream bos;
      long len = resource.length();
      if(len > 0) {
        bos = new ByteArrayOutputStream((int) len); 
      } else {
        bos = new ByteArrayOutputStream(32768);
      }
      int readSize;
      while((readSize = is.read(buf)) >= 0) {
        bos.write(buf, 0, readSize); 
      }
      return bos.toByteArray();
    } catch (IllegalStateException e) {
      return null;
    } finally {
      if(is != null) {
        // Closed in finally so the early null return and exceptions also release the stream.
        is.close();
      }
    }
  }

  /**
   * Returns true only when the target size changed, and expects parameter to have been set by
   * updateImage. BOTH fits each axis to the area; other types use getScale for both. With aspect
   * kept, the smaller factor wins: a 400x200 image in a 100x100 area gives 0.25 and 0.5, so 0.25
   * and a 100x50 result.
   */
  private boolean calcScaleSize() {
    if(isAvailableDimensions() == false) {
      return false;
    }
    // イメージサイズ
    int srcImageWidth = this.width;
    int srcImageHeight = this.height;
    // スケーリング
    double scaleh, scalev;
    ScalingType scalingType = parameter.getScalingType();
    if(scalingType == ScalingType.BOTH) {
      scaleh = (double)areaWidth / (double)srcImageWidth;
      scalev = (double)areaHeight / (double)srcImageHeight;
    } else {
      scaleh = scalev = parameter.getScale();
    }
    if(parameter.isKeepAspectRatio()) {
      double scale = Math.min(scaleh, scalev);
      scaleh = scale;
      scalev = scale;
    }
    // スケーリングされたサイズ
    int imageWidth = (int) Math.ceil(srcImageWidth * scaleh);
    int imageHeight = (int) Math.ceil(srcImageHeight * scalev);
    // 差分がなければ無処理
    if(scaledWidth == imageWidth && scaledHeight == imageHeight) {
      return false;
    }
    scaledWidth = imageWidth;
    scaledHeight = imageHeight;
    // A scale that would give zero pixels is stored as 1 so an image is never empty.
    if(imageWidth <= 0) scaledWidth = 1;
    if(imageHeight <= 0) scaledHeight = 1;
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
    return ((width >= 0) && (height >= 0));
  }

  public int getScaledWidth() {
    return this.scaledWidth;
  }

  public int getScaledHeight() {
    return this.scaledHeight;
  }

  public void setAsyncMode(boolean async) {
    this.async = async;
  }

  public boolean isAsyncMode() {
    return this.async;
  }

  public void setDirect(boolean direct) {
    this.direct = direct;
  }

  /**
   * Before a renderer exists the request alone counts; afterwards the renderer must also support
   * direct drawing.
   */
  public boolean isDirect() {
    return this.direct &&
        (image == null || (image != null && image.isDirectModeAvailable()));
  }

  public void setDryRun(boolean dryRun) {
    this.dryRun = dryRun;
  }

  public boolean isDryRun() {
    return dryRun;
  }

  /**
   * True once calcScaleSize has succeeded at least once.
   */
  public boolean isAvailableScaleDimensions() {
    return (scaledWidth >= 0) && (scaledHeight >= 0);
  }

  /**
   * スケーリングイメージキャッシュを有効化
   * キャッシュを有効化すると、BufferedImageとして保持メモリが二重化するため
   * 必要なときだけ有効化すること。
   */
  public void enableScaledImageCache() {
    // The cache is only created while no scaled image exists. It is keyed by parameter.getScale
    // and read only by scaleWithSyncMode.
    synchronized(this) {
      if(this.scaledImage == null) {
        this.scaledImageCache = new HashMap<Double, CachedImage>();
      }
    }
  }

  /**
   * Reads the size through the renderer without decoding; an IOException or null size leaves width
   * and height unchanged.
   */
  public void updateImageSize() {
    try {
      if(image == null) {
        image = createImageRenderer();
      }
      Dimension size = image.getSize(resource);
      if(size != null) {
        width = size.width;
        height = size.height;
      }
    } catch(IOException e) {
    }
  }

  /**
   * 指定依存に応じてイメージを表示できるようにする。　(非同期)
   * 非同期の場合は呼びだし元がCPUの処理時間を気にする必要はない。
   * イメージが準備でき次第自動的に再描画される。
   *
   * @param areaWidth 表示エリアの幅
   * @param areaHeight 表示エリアの高さ
   * @param parameter スケーリングのためのパラメータ
   */
  public void updateImage(int areaWidth,
                          int areaHeight,
                          ScalingParameter parameter) {
    // The decision is made under the lock, and the queue call or synchronous scaling happens after
    // it is released.
    boolean postScalingQueue = false;
    synchronized(this) {

      // スケーリングパラメータと表示エリアが同じ場合
      if(this.areaWidth == areaWidth &&
         this.areaHeight == areaHeight &&
         this.parameter != null && this.parameter.equals(parameter)) {
        // 初回が非同期のため中断されたままの場合はキューに投入
        if(state == State.INTERRUPTED && async) {
          // Prevents posting this object again while the queue still holds or runs it.
          if(ImageScalingQueue.getInstance().isWaitingOrWorking(this) == false) {
            postScalingQueue = readyScaling();
          }
        // 同期でデコード中の場合はキューに投入
        } else if(state == State.DECODING && async == false) {
          // scaleWithSyncMode skips making a new renderer while the state is DECODING and goes
          // straight to scaling.
          postScalingQueue = true;
        }
      // スケーリングパラメータが変更された場合 ... 再スケーリング
      } else {
        // 値を保持
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // The stored clone is what equals compares against on the next call.
        this.parameter = (ScalingParameter) parameter.clone();
        // サイズがわかっている場合のみ
        if(isAvailableDimensions()) {
          // With a known size, only a changed target size starts work; with no size yet,
          // readyScaling always runs so decoding can begin.
          if(calcScaleSize()) {
            postScalingQueue = readyScaling();
          }
        } else {
          postScalingQueue = readyScaling();
        }
      }
    }
    if(postScalingQueue) {
      if(async) {
        ImageScalingQueue.getInstance().scaleImage(this);
      } else {
        try {
          scaleWithSyncMode();
        } catch (IOException e) {
          // A read failure in sync mode ends as NOT_FOUND and is reported as ERROR.
          synchronized(this) {
            state = State.NOT_FOUND;
            notify();
            updateObserver.imageUpdate(ImageObserver.ERROR);
          }
        }
      }
    }
  }

  /**
   * Runs decode and scale on the caller's thread while holding the lock. Unless already DECODING,
   * it makes a new renderer when the current one is not decoded, reads the size and computes the
   * target; a null size ends as NOT_FOUND. In dryRun mode it stops there, leaving DECODING with
   * sizes known.
   */
  private void scaleWithSyncMode() throws IOException {
    synchronized (this) {
      if(state == State.AVAILABLE) {
        return;
      } else if (state != State.DECODING) {
        if(image == null || image.isDecoded() == false) {
          image = createImageRenderer();
          state = State.DECODING;
          Dimension size = image.getSize(resource);
          if(size == null) {
            state = State.NOT_FOUND;
            return;
          }
          width = size.width;
          height = size.height;
          calcScaleSize();
        }
        state = State.DECODING;
      }
      if(dryRun) {
        return;
      }
      this.tempImage = null;
      this.tempScaledImage = null;
      Image scaledImage = null;
      if(isDirect()) {
        image.decodeSync(resource);
      } else if(this.scaledImageCache != null) {
        // A cached image is reused only if it was made for the same area width and height.
        CachedImage cachedImage = this.scaledImageCache.get(parameter.getScale());
        if(cachedImage != null && cachedImage.isValid(areaWidth, areaHeight)) {
          scaledImage = cachedImage.getImage();
        } else {
          double transformScale = this.parameter.getTransformScale();
          scaledImage = image.scaleSync(resource,
                (int)(scaledWidth*transformScale), (int)(scaledHeight*transformScale));
          if(scaledImage != null) {
            scaledImage = createBufferedImage(scaledImage);
            this.scaledImageCache.put(this.parameter.getScale(),
                new CachedImage(scaledImage, areaWidth, areaHeight,
                    (ScalingParameter) parameter.clone()));
          }
        }
      } else {
        double transformScale = this.parameter.getTransformScale();
        scaledImage = image.scaleSync(resource,
              (int)(scaledWidth*transformScale), (int)(scaledHeight*transformScale));
        scaledImage = createBufferedImage(scaledImage);
      }
      this.scaledImage = scaledImage;
      state = State.AVAILABLE;
    }
  }

  /**
   * Called under the lock from updateImage; returns true when the caller must post work. A running
   * scale is abandoned and restarted at once, returning false. DECODING or WAITING only refresh
   * the preview, since the later ALLBITS callback scales to the new size. INTERRUPTED and the
   * remaining states become WAITING and return true.
   */
  private boolean readyScaling() {
    boolean postScalingQueue = false;
    // スケーリング中の場合は一旦停止
    if(state == State.SCALING) {
      if(scaleImageObserver != null) {
        scaleImageObserver.abort();
        scaleImageObserver = null;
      }
      // 古くなったスケーリングイメージはリソース開放
      if(scaledImage != null) {
        scaledImage.flush();
        scaledImage = null;
      }
      // スケーリング
      scaling();
    // 既にデコード中の場合は、テンポラリだけ作成
    } else if(state == State.DECODING || state == State.WAITING) {
      tempScaledImage = null;
      if(isAvailableScaleDimensions()) {
        tempScaledImage = createFastScaledImage(
          tempImage, scaledWidth, scaledHeight);
      }
    // 中断された場合はキューに投入
    } else if(state == State.INTERRUPTED) {
      tempScaledImage = null;
      if(isAvailableScaleDimensions()) {
        tempScaledImage = createFastScaledImage(
          tempImage, scaledWidth, scaledHeight);
      }
      state = State.WAITING;
      postScalingQueue = true;
    // その他の場合は、再スケーリングを行う
    } else {
      tempScaledImage = null;
      tempImage = null;
      // scaledImageがある場合、再スケーリングのテンポラリを作成
      if(scaledImage != null && async) {
        tempImage = createBufferedImage(scaledImage);
        if(isAvailableScaleDimensions()) {
          tempScaledImage = createFastScaledImage(
            scaledImage, scaledWidth, scaledHeight);
        }
        scaledImage = null;
      }
      state = State.WAITING;
      postScalingQueue = true;
    }
    return postScalingQueue;
  }

  /**
   * イメージのデコードをスレッドで実行する
   */
  public void run() {
    // An IOException leaves the bytes null, which startScaling reports as NOT_FOUND.
    byte[] imageSource = null;
    try {
      imageSource = getImageSource();
    } catch (IOException e) {
    }
    if(startScaling(imageSource)) {
      waitForScaling();
    }
  }

  /**
   * デコードまたはスケーリングを開始する
   */
  protected boolean startScaling(byte[] imageSource) {
    // Only a WAITING object proceeds, so one that was cancelled or already started returns false
    // and run does not wait. A decoded renderer is scaled at once; otherwise a new renderer
    // decodes with DecodeImageObserver. The state is set to DECODING inside the same lock, so an
    // observer on another thread sees DECODING when it gets the lock.
    synchronized(this) {
      // ステートチェック
      if(state != State.WAITING) {
        return false;
      }
    }
    // イメージソースがなければリターン
    if(imageSource == null) {
      synchronized(this) {
        // 画像が存在しなかった場合
        state = State.NOT_FOUND;
        notify();
        updateObserver.imageUpdate(ImageObserver.ERROR);
      }
      return false;
    }
    // デコード
    synchronized(this) {
      // ImageRendererが準備されていれば、そのままスケーリング
      if(image != null && image.isDecoded()) {
        calcScaleSize();
        scaling(); 
      // ImageRendererがない場合は解析&デコード
      } else {
        image = createImageRenderer();
        image.decode(resource, imageSource, decodeImageObserver);
        state = State.DECODING;
      }
    }
    return true;
  }

  private ImageRenderer createImageRenderer() {
    // The factory is chosen by file name, with the default factory used when none matches.
    ImageRendererFactory factory =
      ImageRendererFactorySet.getInstance().getImageRendererFactory(
          resource.getFilename());
    if(factory == null) {
      factory = ImageRendererFactorySet.getInstance().getDefaultImageRendererFactory();
    }
    return factory.createScalableImageRenderer();
  }

  /**
   * デコード用のImageRendererを取得する。
   * 初期化されていなければ、新しくImageRendererが作成される（デコードは行われない）
   * @return ImageRenderer
   */
  public synchronized ImageRenderer getImageRenderer() {
    if(image == null) {
      image = createImageRenderer(); 
    }
    return this.image;
  }

  /**
   * イメージがスケーリングされるまで待機する。
   */
  public void waitForScaling() {
    synchronized(this) {
      // The loop rechecks after each wakeup, since notify also fires for other transitions; an
      // interrupt is ignored and waiting goes on.
      while(state == State.SCALING || state == State.DECODING) {
        try {
          wait();
        } catch(InterruptedException e) {}
      }
    }
  }

  /**
   * デコード済みのイメージをスケーリングする
   */
  private void scaling() {
    // 直接描画可能な場合はそのまま
    if(direct && image.isDirectModeAvailable()) {
      // Direct mode keeps no scaled image: the renderer draws at paint time, so the cache is
      // cleared and the state is AVAILABLE at once.
      synchronized(this) {
        scaledImage = null;
        synchronized(this) {
          if(scaledImageCache != null) {
            scaledImageCache.clear();
          }
        }
        state = State.AVAILABLE;
        notify();
      }
    // 拡大の場合は高速スケーリング
    } else if(smoothScaleDownOnly &&
        scaledWidth > width && scaledHeight > height) {
      synchronized(this) {
        scaledImage = image.scaleFast(scaledWidth, scaledHeight);
        image.flush();
        if(tempScaledImage != null) {
          tempScaledImage.flush();
          tempScaledImage = null;
        }
        if(tempImage != null) {
          tempImage.flush();
          tempImage = null;
        }
        state = State.AVAILABLE;
        notify();
      }
    // Progressiveなイメージイベント通知スケーリング
    } else {
      synchronized(this) {
        state = State.SCALING;
        // テンポラリを作成
        Image tempScaledImage = image.scaleFast(scaledWidth, scaledHeight);
        // A null fast result leaves any earlier preview in place.
        if(tempScaledImage != null) {
          this.tempScaledImage = tempScaledImage;
        }
        scaleImageObserver = new ScaleImageObserver();
        // 非同期スケーリング
        double transformScale = parameter.getTransformScale();
        // The returned image fills in progressively, and ScaleImageObserver moves the state to
        // AVAILABLE once all bits arrive.
        scaledImage = image.scale(
            (int)(scaledWidth*transformScale), (int)(scaledHeight*transformScale),
            scaleImageObserver);
      }
    }
  }
  
  /**
   * このScaledImageをバックグランド状態にもっていく
   * このScaledImageのメモリを開放
   */
  public void toBackground() {
    // AVAILABLE, NOT_AVAILABLE, INTERRUPTED and NOT_FOUND are left alone. Work in progress is
    // released and taken off the queue, and the state becomes INTERRUPTED, so a later updateImage
    // with the same arguments in async mode posts it again.
    synchronized(this) {
      // スケーリング完了してたら何もしない
      if(state == State.AVAILABLE) {
        return;
      // それ以外
      } else if(state == State.SCALING || state == State.DECODING ||
          state == State.WAITING) {
        // imageSourceは、次回表示時に読み込むのでここで解放
        imageSource = null;
        // RendererのdecodeData系をflush
        if(image != null) {
          image.flush();
        }
        // 非同期のリファレンスを解放
        if(scaleImageObserver != null) {
          scaleImageObserver.abort();
          scaleImageObserver = null;
        }
        // スケーリングメモリをリリース
        if(scaledImage != null) {
          scaledImage.flush();
          scaledImage = null;
          // ScaledImageキャッシュをクリア
          if(this.scaledImageCache != null) {
            this.scaledImageCache.clear();
          }
        }
        // 待ち行列から外す
        ImageScalingQueue.getInstance().removeFromQueue(this);
        // バッググランドステートに遷移
        state = State.INTERRUPTED;
        notify();
      }
    }
  }

  /**
   * このScaledImageが保持するイメージを破棄する
   */
  public void flush() {
    // Full reset: areaWidth of -1 and a null parameter make the next updateImage count as a
    // change, and waiters are woken by the NOT_AVAILABLE state.
    synchronized(this) {
      // ImageRendererが保持するイメージを開放
      if(image != null) {
        image.flush();
      }
      // 非同期のリファレンスを解放
      if(scaleImageObserver != null) {
        scaleImageObserver.abort();
        scaleImageObserver = null;
      }
      // スケーリングメモリをリリース
      if(scaledImage != null) {
        scaledImage.flush();
        scaledImage = null;
      }
      // ScaledImageキャッシュをクリア
      if(this.scaledImageCache != null) {
        this.scaledImageCache.clear();
      }
      // テンポラリを開放
      if(tempImage != null) {
        tempImage.flush();
        tempImage = null;
      }
      if(tempScaledImage != null) {
        tempScaledImage.flush();
        tempScaledImage = null;
      }
      // 待ち行列から外す
      ImageScalingQueue.getInstance().removeFromQueue(this);
      // フラッシュ
      state = State.NOT_AVAILABLE;
      imageSource = null;
      width = -1;
      height = -1;
      areaWidth = -1;
      areaHeight = -1;
      parameter = null;
      notify();
    }
  }

  /**
   * イメージが準備されているかどうか
   * @return boolean
   */
  public boolean isAvailableImage() {
    synchronized(this) {
      // Stays false in direct mode, where no scaled image is kept.
      return state == State.AVAILABLE && scaledImage != null;
    }
  }
  
  /**
   * 画像を描画する。
   * 画像が準備できていなければ未スケーリング・イメージのが表示される。
   * @param g Graphics
   * @param x イメージを表示すXポジション
   * @param y イメージを表示するYポジション
   */
  public boolean drawImage(Graphics g, int x, int y) {
    // Fields are copied under the lock and drawing happens after release, so painting never holds
    // the monitor. The renderer draws itself when direct mode applies, or when no image exists yet
    // and it is decoded and direct capable. Otherwise the chosen image is stretched to the scaled
    // size, so a preview of a different size still fills the same box.
    Image image = null;
    boolean directModeAvaiable;
    // ロック中に変数をコピー
    boolean direct;
    ImageRenderer imageRenderer;
    int scaledWidth, scaledHeight;
    synchronized(this) {
      // スケーリングが完了していればそのイメージを利用
      if(state == State.AVAILABLE) {
        image = scaledImage;
      // 中断してればイメージ・テンポラリを利用
      } else {
        image = tempScaledImage;
      }
      // レンダラーの直接モード描画が可能な場合
      directModeAvaiable = this.image != null &&
          this.image.isDirectModeAvailable() &&
          this.image.isDecoded();
      // フィールドをコピー
      direct = this.direct && directModeAvaiable;
      imageRenderer = this.image;
      scaledWidth = this.scaledWidth;
      scaledHeight = this.scaledHeight;
    }
    // レンダラーで描画
    if(direct || (image == null && directModeAvaiable)) {
      return imageRenderer.drawDirectly(g, x, y, scaledWidth, scaledHeight, null);
    }
    // Java2Dで描画
    g.drawImage(image, x, y, scaledWidth, scaledHeight, null);
    return true;
  }

  /**
   * 画像表示に効率のよいBufferedImageにする。
   * @param image Image
   * @return BufferedImage
   */
  private Image createBufferedImage(Image image) {
    // In async mode any BufferedImage is returned as is; in sync mode only TYPE_INT_ARGB is kept,
    // and anything else is redrawn into a new ARGB buffer at the image's own size.
    if(image == null) {
      return null;
    }
    if(image instanceof BufferedImage) {
      BufferedImage bimg = (BufferedImage)image;
      if(async || bimg.getType() == BufferedImage.TYPE_INT_ARGB) {
        return image;
      }
    }
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics g = bufferedImage.getGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return bufferedImage;
  }

  /**
   * 常に高速なイメージスケーリング結果が返る。
   * うまくスケーリングできない場合は1x1のイメージが返ってくる
   * @param image Image
   * @param width Destination width
   * @param height Destination height
   * @return Image Scaled image
   */
  private Image createFastScaledImage(Image image, int width, int height) {
    // checkImage only reports load status, so an image that is not fully loaded prints an alert
    // and is still drawn. Non-positive sizes give a 1x1 image, and a size that isHugeImage rejects
    // gives null.
    if(image == null) {
      return null;
    }
    Toolkit tk = Toolkit.getDefaultToolkit();
    int infoflags = tk.checkImage(image, -1, -1, null);
    if((infoflags & ImageObserver.ALLBITS) == 0) {
      System.out.println("ALERT!!! image is not avaliable : state=" + state + ", image=" + image);
    }
    // サイズが有効な場合はバイリニアで縮尺
    if(width > 0 && height > 0) {
      // ただし、メモリがアウトするようならnullを返す
      if(isHugeImage(width, height)) {
        return null;
      }
      BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D) scaledImage.getGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();
      return scaledImage;
    } else {
      BufferedImage scaledImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      return scaledImage;
    }
  }

  /**
   * 最大メモリサイズに比較した場合に、与えられたheightとwidthが最大メモリサイズの
   * 10% (上限16M) を超える場合、trueを返す。
   * @param width
   * @param height
   * @return 与えられたheightとwidthが最大メモリサイズの10% を超える場合、trueを返す
   */
  public static boolean isHugeImage(int width, int height) {
    // The limit is a pixel count: 10% of the maximum heap, at most 16,777,216. With a 64 MiB heap
    // the limit is 6,710,886, so 3000x3000 (9,000,000) is huge; with 1 GiB the cap applies and
    // 4000x4000 (16,000,000) is not.
    long limit = (long) (Runtime.getRuntime().maxMemory() * 0.1);
    limit = Math.min(limit, 16*1024*1024);
    return isHugeImage(width, height, limit);
  }

  /**
   * 与えられたheightとwidthが、limitを超える場合、trueを変えす
   * @param width
   * @param height
   * @param limit
   * @return 与えられたheightとwidthが、limitを超える場合、true
   */
  public static boolean isHugeImage(int width, int height, long limit) {
    // An overflowing product that wraps negative counts as huge: 50000x50000 wraps to
    // -1,794,967,296.
    int size = width * height;
    if(size < 0) {
      return true;
    }
    // 一定以上のイメージ領域の場合true (= JavaAPIが割り振れるメモリ空間が足りない)
    if(size > Integer.MAX_VALUE - 8) {
      return true;
    }
    return limit < size;
  }
  
}
