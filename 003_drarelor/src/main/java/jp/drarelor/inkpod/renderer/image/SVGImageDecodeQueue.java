/*
 * Lazily creates the one shared queue for kitfox SVG decode tasks. getInstance is synchronized so
 * that concurrent first callers share it.
 */
package jp.drarelor.inkpod.renderer.image;

public class SVGImageDecodeQueue extends BackgroundTaskQueue<SVGImageDecodeTask> {
	
	private static SVGImageDecodeQueue instance = null;

	public synchronized static SVGImageDecodeQueue getInstance() {
		if (instance == null) {
			instance = new SVGImageDecodeQueue();
		}

		return instance;
	}
	
	@Override
	public String getThreadName() {
		return "SVG Decoder Thread";
	}
	
}
