/*
 * Condition that matches a node or an edge by the tags of its underlying object. Given plain tags,
 * it defers to the object's hasTag. Given regex patterns, it checks the tag array itself.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.regex.Pattern;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasTag extends AbstractCondition {

    private String[] tags;
    private Pattern[] patterns;

    public HasTag(String tag, Target target) {
        this(target, tag);
    }

    public HasTag(Pattern pattern, Target target) {
        this(target, pattern);
    }

    public HasTag(Target target, String... tags) {
        super(target);
        this.tags = tags;
    }

    public HasTag(Target target, Pattern... patterns) {
        super(target);
        this.patterns = patterns;
    }

    @Override
    public boolean isMatchNode(PNetworkNode node) {
        // Each constructor sets only one of tags or patterns, so a null tags field selects the
        // pattern path.
        if (tags != null) {
            return node.getObject().hasTag(tags);
        } else {
            return isMatchPattern(node.getObject().getTags());
        }
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        if (tags != null) {
            return edge.getObject().hasTag(tags);
        } else {
            return isMatchPattern(edge.getObject().getTags());
        }
    }


    /**
     * True as soon as one tag passes; an empty tag array gives false.
     */
    public boolean isMatchPattern(String[] tags) {
        for (String tag: tags) {
            if (isMatchPattern(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tag passes only if it fully matches every pattern, because matches() needs the whole
     * string. With a.* and .*z, abz passes and ab fails. With no patterns, every tag passes.
     */
    public boolean isMatchPattern(String tag) {
        for (Pattern p: patterns) {
            if (!p.matcher(tag).matches()) {
                return false;
            }
        }
        return true;
    }
}
