/*
 * Declares parsing of a markdown string into a root element tree.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

public interface ParboiledMarkdownParser {
  public MarkdownRootElement parse (String markdown);
}
