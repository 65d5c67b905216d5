/*
 * Holds the single shared queue for Batik rendering tasks, created lazily on first use.
 * getInstance is synchronized so that concurrent callers share one instance.
 */
package jp.drarelor.inkpod.renderer.image;

public class SVGImageBatikRenderingQueue extends BackgroundTaskQueue<SVGImageBatikRenderingTask> {
	private static SVGImageBatikRenderingQueue instance = null;

	public synchronized static SVGImageBatikRenderingQueue getInstance() {
		if (instance == null) {
			instance = new SVGImageBatikRenderingQueue();
		}

		return instance;
	}

	@Override
	public String getThreadName() {
		return "SVG Batik Renderer Thread";
	}
}
