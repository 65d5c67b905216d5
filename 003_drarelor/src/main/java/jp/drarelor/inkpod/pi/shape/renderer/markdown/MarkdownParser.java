/*
 * Parses markdown source into a root element using a ParboiledMarkdownParser obtained from
 * ImplLoader.newInstance on each call.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import jp.drarelor.inkpod.util.ImplLoader;

public class MarkdownParser {

    public MarkdownRootElement parse(String mdsrc) {
        ParboiledMarkdownParser parser = ImplLoader.newInstance(ParboiledMarkdownParser.class);
        return parser.parse(mdsrc);
    }

}
