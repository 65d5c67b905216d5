package jp.drarelor.inkpod.renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;

public interface ImageRenderer {
    /**
     * 指定されたリソースをDecode／変換する
     * @param observer 画像の変換状態を通知させるためのobserver
     */
    void decode(Resource resource, byte[] data, ImageObserver observer);
    
    /**
     * 画像をSyncにDecodeする
     * @param resource デコード対象のリソース
     * @return 画像のサイズ(pixel)
     */
    Dimension decodeSync(Resource resource);
    
    /**
     * True once an image is held.
     */
    boolean isDecoded();
    
    /**
     * すでに生成されている画像をスケーリングする
     * @param width スケーリング後の幅(px)
     * @param height スケーリング後の高さ(px)
     * @param observer imageの変換状態を通知させるためのObserver
     */
    Image scale(int width, int height, ImageObserver observer);
    
    /**
     * 高速にImageをスケーリングする
     * @param width
     * @param height
     * @return
     */
    Image scaleFast(int width, int height);
    
    /**
     * 画像のサイズを返す
     * @param resource
     * @throws IOException
     */
    Dimension getSize(Resource resource) throws IOException;
    
    /**
     * 同期でリソースの画像化+スケーリングを行う
     * @param resource
     * @param width 画像の幅(px)
     * @param height 画像の高さ(px)
     * @return 画像。失敗時にはnull
     */
    Image scaleSync(Resource resource, int width, int height);

    /**
     * Draws the held image straight into g at the given rectangle.
     */
    void drawDirectly(Graphics g, int x, int y, int width, int height, ImageObserver observer);
    
    /**
     * Whether drawDirectly can be used.
     */
    boolean isDirectModeAvailable();
    
    /**
     * 保持しているリソースを解放する
     */
    void flush();
}
