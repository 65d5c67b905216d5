/*
 * Holds the single shared queue for Batik parse tasks, created lazily. getInstance is synchronized
 * so that concurrent first calls get one instance.
 */
package jp.drarelor.inkpod.renderer.image;

public class SVGImageBatikDecodeQueue extends BackgroundTaskQueue<SVGImageBatikDecodeTask> {
	private static SVGImageBatikDecodeQueue instance = null;

	public synchronized static SVGImageBatikDecodeQueue getInstance() {
		if (instance == null) {
			instance = new SVGImageBatikDecodeQueue();
		}

		return instance;
	}

	@Override
	public String getThreadName() {
		return "SVG Batik Parser Thread";
	}
}
