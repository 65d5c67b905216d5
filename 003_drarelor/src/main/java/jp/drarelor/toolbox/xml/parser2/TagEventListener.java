/*
 * Callback that XMLParser invokes with the node of each opening, closing or text event;
 * registering under ALL receives every event.
 */
package jp.drarelor.toolbox.xml.parser2;

public interface TagEventListener {
    public static final String ALL = "*";
    public static final String TEXT_NODE = "__TEXT__";

    public void action(Node node) throws ParserException;
    public TagEventListener getChildListener(String name);
    public void setChildListener(String name, TagEventListener listener);
}
