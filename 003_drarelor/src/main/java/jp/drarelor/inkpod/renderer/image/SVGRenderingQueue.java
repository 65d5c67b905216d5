/*
 * Lazily creates the one shared queue for kitfox rendering tasks. getInstance is synchronized so
 * that concurrent first callers share one instance.
 */
package jp.drarelor.inkpod.renderer.image;

public class SVGRenderingQueue extends BackgroundTaskQueue<SVGRenderingTask> {
	private static SVGRenderingQueue instance = null;

	public synchronized static SVGRenderingQueue getInstance() {
		if (instance == null) {
			instance = new SVGRenderingQueue();
		}

		return instance;
	}

	@Override
	public String getThreadName() {
		return "SVG Renderer Thread";
	}
}
