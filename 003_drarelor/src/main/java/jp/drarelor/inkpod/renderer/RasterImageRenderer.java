package jp.drarelor.inkpod.renderer;

/**
 * ラスタ画像のレンダリング用に定義したインターフェイス。
 * 
 * <b>オブジェクトの利用方法についての注意</b>
 * <br>
 * <pre>
 * RasterImageRenderer imageRenderer;
 * <br>
 * public void setResource(Resource resource) {
 *    // リソースセットの処理をした後
 *    
 *    imageRenderer.setResource(resource);
 * }
 * <br>
 * public void dispose() {
 *    if (imageRenderer != null) {
 *       imageRenderer.flush();
 *    }
 *    
 *    imageRenderer = null; 
 *    resource = null;
 * }
 * </pre>
 * <br>
 * というような利用法を推薦する。
 */
public interface RasterImageRenderer extends ImageRenderer {

	/**
	 * イメージの幅を取得します。
	 */
	public int getImageWidth();

	/**
	 * イメージの高さを取得します。
	 */
	public int getImageHeight();
}
