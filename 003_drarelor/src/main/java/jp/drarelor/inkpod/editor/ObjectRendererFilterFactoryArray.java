/*
 * Holds the renderer filter factories in an array that add and remove replace with a new array
 * instead of changing it in place; setFilterFactories stores the caller's array as is.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;

public class ObjectRendererFilterFactoryArray {

	private ObjectRendererFilterFactory[] factories
									= new ObjectRendererFilterFactory[0];

	/**
	 * @return factories
	 */
	public ObjectRendererFilterFactory[] getFilterFactories() {
		return factories;
	}

	/**
	 * @param factories セットする factories
	 */
	public void setFilterFactories(ObjectRendererFilterFactory[] factories) {
		this.factories = factories;
	}

	/**
	 * Copies into an array one longer and puts the new factory last; null is accepted.
	 */
	public void addFilterFactory(ObjectRendererFilterFactory newFactory) {
		ObjectRendererFilterFactory[] annotationRenderers =
				new ObjectRendererFilterFactory[factories.length + 1];
		System.arraycopy(
				factories,
				0,
				annotationRenderers,
				0,
				factories.length
		);
		annotationRenderers[annotationRenderers.length - 1] = newFactory;
		factories =annotationRenderers;
	}

	/**
	 * Matches by identity, and the loop keeps the last match, so for [a, b, a] removing a gives
	 * [a, b]; if there is no match, nothing changes.
	 */
	public void removeFilterFactory(ObjectRendererFilterFactory factory) {
		int index = -1;
		for (int i = 0; i < factories.length; i++) {
			if (factory == factories[i]) {
				index = i;
			}
		}

		if (index < 0) {
			return;
		}

		ObjectRendererFilterFactory[] annotationRenderers =
				new ObjectRendererFilterFactory[factories.length - 1];
		System.arraycopy(
				factories,
				0,
				annotationRenderers,
				0,
				index
		);
		System.arraycopy(
				factories,
				index + 1,
				annotationRenderers,
				index,
				factories.length - index - 1
		);
		factories =annotationRenderers;
	}
}
