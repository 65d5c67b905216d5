/*
 * Paragraph block; block layouts check for it to add a blank line between adjacent paragraphs.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

public class MarkdownParagprah extends MarkdownBlock {

}
