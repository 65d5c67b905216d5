/*
 * Keeps an ordered list of annotation renderers in a plain array. Each add or remove builds a new
 * array and replaces the field, so an array returned earlier by the getter keeps its old contents.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.renderer.AnnotationRenderer;

public class AnnotationRendererArray {
  /**
   * Starts as an empty array rather than null, so the first add and any iteration work without a
   * null check.
   */
  private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

  public AnnotationRendererArray() {
  }

  public AnnotationRenderer[] getAnnotationRenderers() {
    return annotationRenderers;
  }

  public void setAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {
    this.annotationRenderers = annotationRenderers;
  }

  public void addAnnotationRenderer(AnnotationRenderer newRenderer) {
    // Grows by exactly one slot per add, copying every existing element.
    AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[this.annotationRenderers.length + 1];
    System.arraycopy(this.annotationRenderers, 0, annotationRenderers, 0, this.annotationRenderers.length);
    annotationRenderers[annotationRenderers.length - 1] = newRenderer;
    this.annotationRenderers = annotationRenderers;
  }

  public void removeAnnotationRenderer(AnnotationRenderer renderer) {
    int index = -1;
    for (int i = 0; i < annotationRenderers.length; i++) {
      // Compares by identity and does not break, so if the same renderer appears twice the last
      // occurrence is removed.
      if (renderer == annotationRenderers[i]) index = i;
    }
    // Removing a renderer that is not present leaves the array untouched.
    if (index < 0) {
      return;
    }
    AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[this.annotationRenderers.length - 1];
    System.arraycopy(this.annotationRenderers, 0, annotationRenderers, 0, index);
    // Shifts the tail left by one; for length 4 and index 1, elements 2 and 3 land at positions 1
    // and 2.
    System.arraycopy(this.annotationRenderers, index + 1, annotationRenderers, index, this.annotationRenderers.length - index - 1);
    this.annotationRenderers = annotationRenderers;
  }
}
