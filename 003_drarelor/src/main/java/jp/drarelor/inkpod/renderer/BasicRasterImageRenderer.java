/*
 * Draws a raster image resource centred in a rectangle through a ScaledImage, falling back to
 * bundled placeholder icons while the image is not ready or is not found. setResource and flush
 * manage the current resource and its ScaledImage. Each drawImage rebuilds the ScaledImage when
 * the async or direct-draw mode read from the rendering context's policies differs from its
 * current one, then asks it to update to the target size. The observer is kept so each newly built
 * ScaledImage receives it.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.fetcher.ImageUpdateObserver;
import jp.drarelor.inkpod.renderer.fetcher.ScaledImage;
import jp.drarelor.widget.ImageFetchUtil;
import jp.drarelor.widget.WidgetMaker;

public class BasicRasterImageRenderer implements ImageRenderer {
	private Resource imageResource;
	private ScaledImage scaledImage = null;
	private ImageUpdateObserver observer;

	private ShapeRenderingContext context = null;
	
	private static Image dummyImage;
	private static Image notFoundImage;

	static {
		// Placeholder icons load when the class initialises; a load failure throws, so the class
		// cannot be used at all.
		try {
			dummyImage = ImageFetchUtil.getImage(WidgetMaker.class, "icons/picture.png");
			notFoundImage = ImageFetchUtil.getImage(WidgetMaker.class, "icons/cross.png");
		} catch(IOException e) {
			throw new RuntimeException("Can't load image resource", e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * このクラスはレンダリングポリシーを使用して動作を変えます。
	 * ポリシーのキーと値については {@link #isAsyncMode()} , {@link #isDirectlyDrawImageMode()}
	 * を参照してください。
	 */
	@Override
	public void setRenderingContext(ShapeRenderingContext context) {
		this.context = context;
	}

	@Override
	public void setImageUpdateObserver(ImageUpdateObserver observer) {
		this.observer = observer;
		
		// すでに生成されていたらセットする
		if (scaledImage != null) {
			scaledImage.setImageUpdateObserver(observer);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * このクラスではリソースそのものを保持します。
	 */
	@Override
	public synchronized void setResource(Resource resource) {
		// Flushes when the resource is null, no longer exists, or differs from the current one; an
		// equal, existing resource keeps its cached ScaledImage.
		if (resource == null || !resource.exists() || !resource.equals(imageResource)) {
			flush();
		}
		
		// After a flush imageResource is null, so any non-null resource is stored again with a
		// fresh ScaledImage; e.g. re-setting an equal resource that no longer exists rebuilds it.
		if (resource == null || !resource.equals(imageResource)) {
			imageResource = resource;
			if (imageResource != null) {
				scaledImage = new ScaledImage(resource, observer);
			}
		}
	}
	
	@Override
	public void notifyBackground() {
		if (scaledImage != null) {
			scaledImage.toBackground();
		}
	}
	
	@Override 
	public synchronized void flush() {
		imageResource = null;
		if (scaledImage != null) {
			scaledImage.flush();
			scaledImage = null;
		}
	}
	
	@Override
	public Resource getResource() {
		return imageResource;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * 描画が非同期であれば，その状況が描画枠内に反映される。
	 * 非同期描画の状況はポリシーで設定する（{@link #isAsyncMode()}）が，
	 * ポリシーがなければ非同期モードがデフォルトとなる。
	 * 直接画像を描画するかどうかは，ポリシーによって切り替える．
	 * （{@link #isDirectlyDrawImageMode()}）。
	 */
	@Override
	public void drawImage(Graphics g, Rectangle bounds) {
		// Updating first rebuilds a missing ScaledImage or one with stale modes; with no resource
		// nothing is drawn.
		updateScaledImage(bounds.width, bounds.height);
		
		if (imageResource == null) {
			return;
		}
		
		if (scaledImage.isAvailableScaleDimensions()) {
			int scaledWidth = scaledImage.getScaledWidth();
			int scaledHeight = scaledImage.getScaledHeight();
			
			// Centres the scaled image; e.g. x=10, width=100 and scaled width 60 give 30, and a
			// larger image gets a negative offset and overflows both sides equally.
			int x = bounds.x + (bounds.width - scaledWidth) / 2;
			int y = bounds.y + (bounds.height - scaledHeight) / 2;

			// A false result means the image cannot be drawn yet, so a placeholder takes its
			// place.
			if (!scaledImage.drawImage(g, x, y)) {
				drawDummyImage(g, bounds);
			}
		} else {
			drawDummyImage(g, bounds);
		}
	}

	/**
	 * ダミーイメージを描画領域に表示します．
	 */
	private void drawDummyImage(Graphics g, Rectangle bounds) {
		// The cross icon marks a NOT_FOUND state; any other state shows the picture placeholder,
		// centred the same way.
		if (scaledImage.getState() == ScaledImage.State.NOT_FOUND) {
			int x = bounds.x + (bounds.width - notFoundImage.getWidth(null)) / 2;
			int y = bounds.y + (bounds.height - notFoundImage.getHeight(null)) / 2;
			
			g.drawImage(notFoundImage, x, y, null);
		} else {
			int x = bounds.x + (bounds.width - dummyImage.getWidth(null)) / 2;
			int y = bounds.y + (bounds.height - dummyImage.getHeight(null)) / 2;
			
			g.drawImage(dummyImage, x, y, null);
		}
	}
	
	private void updateScaledImage(int width, int height) {
		if (imageResource == null) {
			return;
		}
		
		boolean async = isAsyncMode();
		boolean direct = isDirectlyDrawImageMode();
		
		// A ScaledImage made by setResource has not had these modes applied, so the first draw may
		// rebuild it before use.
		if (scaledImage == null || 
				async != scaledImage.isAsyncMode() || direct != scaledImage.isDirectDrawMode()) {
			// モードが変更になっているので再生成する
			scaledImage = new ScaledImage(imageResource, observer);
			scaledImage.setAsyncMode(async);
			scaledImage.setDirectlyDrawMode(direct);
		}

		scaledImage.updateImage(width, height);
	}
	
	/**
	 * 描画モードの指定をポリシーより取得します。ポリシーが取得できない場合、非同期描画となります。
	 */
	protected boolean isAsyncMode() {
		RendererPolicies policies = null;
		if (context != null) {
			policies = context.getRendererPolicies();
		}
		
		if (policies == null) {
			return true;
		} else {
			// Compared by identity with VALUE_ON, so any other value, including a missing key,
			// means synchronous drawing.
			return policies.getValue(
					BasicRendererPolicies.KEY_ASYNC_MODE) == BasicRendererPolicies.VALUE_ON;
		}
	}

	/**
	 * イメージの直接描画モードを取得します。イメージは、ポリシーに指定が
	 * あれば、それに応じます。指定がない場合は、直接描画を行わないとなります。
	 */
	protected boolean isDirectlyDrawImageMode() {
		RendererPolicies policies = null;
		if (context != null) {
			policies = context.getRendererPolicies();
		}
		
		if (policies == null) {
			return false;
		} else {
			Object value = policies.getValue(
					BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE);
			if (value == BasicRendererPolicies.VALUE_ON) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	@Override
	public boolean isAvailableDimensions() {
		if (scaledImage == null) {
			return false;
		}
		
		return scaledImage.isAvailableDimensions();
	}

	@Override
	public int getImageWidth() {
		// -1 means no resource has been set since the last flush.
		if (scaledImage == null) {
			return -1;
		}

		return scaledImage.getWidth();
	}

	@Override
	public int getImageHeight() {
		if (scaledImage == null) {
			return -1;
		}

		return scaledImage.getHeight();
	}
}
