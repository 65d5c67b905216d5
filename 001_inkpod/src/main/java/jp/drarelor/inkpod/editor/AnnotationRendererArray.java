/*
 * Holds annotation renderers in an array that starts empty rather than null. Adding copies the
 * contents into a new array one slot longer, so an array returned earlier by the getter stays
 * unchanged.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.renderer.AnnotationRenderer;

public class AnnotationRendererArray {
    private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

    public AnnotationRenderer[] getAnnotationRenderers() {
        return annotationRenderers;
    }

    public void setAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {
        this.annotationRenderers = annotationRenderers;
    }

    public void addAnnotationRenderer(AnnotationRenderer newRenderer) {
        AnnotationRenderer[] newAnnotationRenderer = new AnnotationRenderer[annotationRenderers.length + 1];
        System.arraycopy(annotationRenderers, 0, newAnnotationRenderer, 0, annotationRenderers.length);
        newAnnotationRenderer[newAnnotationRenderer.length - 1] = newRenderer;
        annotationRenderers = newAnnotationRenderer;
    }
}
