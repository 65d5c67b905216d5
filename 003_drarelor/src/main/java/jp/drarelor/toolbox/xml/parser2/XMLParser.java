/*
 * Event-driven parser for a small XML subset. The lexer turns the buffered input into tokens, and
 * parse() and parseTag() recognise text and opening, closing and self-closing tags. Each
 * recognised piece goes through fireTagEvent(Node), which keeps a stack of open elements rooted at
 * a synthetic __root__ node. That stack lets it build the tree and check that each close matches
 * the innermost open tag before it hands the event to listeners registered by tag name. Listeners
 * must be added before parse(), which returns the root holding the whole document.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

public class XMLParser {

    /**
     * Keyed by tag name: closing events are looked up under the name with a leading underscore,
     * "*" receives every event, and registering a name again replaces its earlier listener.
     */
    protected Hashtable<String,TableElem> oTagEventListenerTable = new Hashtable<String,TableElem>();

    /**
     * Pairs a tag name with its listener; dispatch reads only the listener.
     */
    public class TableElem {
        private String sName;
        private TagEventListener oListener;

        public TableElem(String name, TagEventListener listener) {
            this.sName = name;
            this.oListener = listener;
        }

        public String getName() {
            return sName;
        }

        public TagEventListener getListener() {
            return oListener;
        }
    }


    private Lexer oLex;

    /**
     * Stack of open elements whose bottom is oRoot, pushed by the private constructor that the
     * public one calls first.
     */
    private Stack<Node> oStack = new Stack<Node>();
    private ProgramBuffer oBuffer;
    private Node oRoot = new Node("__root__");
    
    

    public XMLParser(InputStream is, String encoding) throws IOException{
        this();
        oBuffer = new ProgramBuffer(is, encoding);
        oLex = new XMLLexer(oBuffer);
    }
    
    private XMLParser(){
        oStack.push(oRoot);
    }

    public void addTagEventListener(String tagname, TagEventListener listener) {
        oTagEventListenerTable.put(tagname, new TableElem(tagname, listener));
    }

    public void fireTagEvent(Node node) throws ParserException {
        // The line number is taken from the lexer at dispatch time, after the tag's tokens have
        // been read.
        node.setLineNumber(oLex.getCurrentLineNumber());
        String name = node.getName();
        if(name.equals(Node.TEXT_NODE)){
            Node parent = oStack.peek();
            // Empty text is still reported to listeners but is not added to the tree.
            if(((TextNode)node).getText().length() > 0){
                parent.addChild(node);
            }
            // The parent is passed along, but the dispatch method only uses the event node.
            fireTagEvent(Node.TEXT_NODE, parent, node);
        }else if(name.charAt(0) == '_'){
            Node fnode = oStack.peek();
            name = name.substring(1);
            // A close must match the innermost open element: after <a><b>, a </a> finds b on top
            // and throws.
            if(!name.equals(fnode.getName())){
                throw new ParserException("タグ " + fnode.getName() + " の整合が取れていません．");
            }
            oStack.pop();
            Node parent = oStack.peek();
            // Listeners get the popped opening node, not the underscore node, so they see its
            // attributes and children.
            fireTagEvent("_" + fnode.getName(), parent, fnode);
        }else{
            Node parent = oStack.peek();
            // An opening tag is attached to the current parent and becomes the new parent until
            // its close pops it.
            parent.addChild(node);
            oStack.push(node);
            fireTagEvent(node.getName(), parent, node);
        }
    }

    /**
     * Calls the "*" listener first, then the one for tagname. A ParserException from either passes
     * through unchanged, and any other Throwable is handed to parseError.
     */
    public void fireTagEvent(String tagname, Node parent, Node event) throws ParserException {
        try{
            TableElem all = oTagEventListenerTable.get(TagEventListener.ALL);
            if(all != null){
                all.getListener().action(event);
            }
            TableElem tagelem = oTagEventListenerTable.get(tagname);
            if(tagelem != null){
                tagelem.getListener().action(event);
            }
        }catch(Throwable e){
            if (e instanceof ParserException){
                throw (ParserException)e;
            }
            parseError("イベント呼び出し時エラーです。:(" + tagname + ")", e);
        }
    }

    private int getToken() {
        return oLex.getToken();
    }

    private String getString() {
        return oLex.getString();
    }

    private void getNextToken() throws IOException {
        // Moving on from an EOF token throws EOFException instead of reading again.
        if (getToken() == XMLLexer.TT_EOF)
            throw new EOFException();
        else
            oLex.nextToken();
    }

    /**
     * Reads the first token, then dispatches on each top-level token: '<' starts a tag, text
     * becomes a TextNode event, and anything else is a syntax error. Each branch leaves its last
     * consumed token current, so the trailing getNextToken moves to the next piece.
     */
    public Node parse() throws IOException, ParserException {
        getNextToken();
        while (getToken() != XMLLexer.TT_EOF) {
            if (getToken() == XMLLexer.TT_LPARA) {
                parseTag();
            } else if (getToken() == XMLLexer.TT_TEXT) {
                TextNode event = new TextNode();
                event.setText(getString());
                fireTagEvent(event);
            } else {
                parseError("構文エラー");
            }
            getNextToken();
        }
        return oRoot;
    }

    /**
     * Entered with '<' current and returns with '>' current. It accepts <name>, <name a="v" ...>,
     * <name/>, <name a="v"/> and </name>. A self-closing tag fires its open event and then an
     * underscore close, so listeners see the same pair as for <a></a>.
     */
    private void parseTag() throws IOException, ParserException {
        getNextToken();
        if (getToken() == XMLLexer.TT_WORD) {
            String name = getString();
            Node event = new Node(name);
            getNextToken();
            if (getToken() == XMLLexer.TT_RPARA) {
                fireTagEvent(event);
                return;
            }else if (getToken() == XMLLexer.TT_WORD) {
                String paramName;
                while (true) {
                    // A slash not followed by '>' falls through to the WORD check, so the next
                    // token must start another attribute.
                    if (getToken() == XMLLexer.TT_SLASH) {
                        getNextToken();
                        if (getToken() == XMLLexer.TT_RPARA) {
                            fireTagEvent(event);
                            event = new Node("_" + name);
                            fireTagEvent(event);
                            return;
                        }
                    } else if (getToken() == XMLLexer.TT_RPARA){
                        fireTagEvent(event);
                        return;
                    }
                    if (getToken() == XMLLexer.TT_WORD) {
                        paramName = getString();
                        getNextToken();
                        // An attribute name without = and a string after it is dropped, and the
                        // loop reexamines the next token; <a x y="1"> stores only y.
                        if (getToken() == XMLLexer.TT_EQUAL) {
                            getNextToken();
                            if (getToken() == XMLLexer.TT_STRING) {
                                String value = getString();
                                getNextToken();
                                event.addAttr(paramName, value);
                            }
                        }
                    }else{
                        parseError("構文エラー:" + getToken());
                    }
                }
            }else if (getToken() == XMLLexer.TT_SLASH) {
                getNextToken();
                if (getToken() == XMLLexer.TT_RPARA) {
                    fireTagEvent(event);
                    event = new Node("_" + name);
                    fireTagEvent(event);
                    return;
                }
            }
        }else if (getToken() == XMLLexer.TT_SLASH) {
            getNextToken();
            if (getToken() == XMLLexer.TT_WORD) {
                String name = getString();
                Node event = new Node("_" + name);
                getNextToken();
                if (getToken() == XMLLexer.TT_RPARA) {
                    fireTagEvent(event);
                    return;
                }
            }
        }
        // Reached by every form the branches above do not return from, such as <a=...> or </a b>.
        parseError("構文エラー");
    }

    /**
     * Prefixes the message with the lexer's current line, as in "12:" followed by the text.
     */
    protected void parseError(String s) throws ParserException{
        int line = oLex.getCurrentLineNumber();
        throw new ParserException(line + ":" + s);
    }

    protected void parseError(String s, Throwable e) throws ParserException {
        int line = oLex.getCurrentLineNumber();
        throw new ParserException(e);
    }

    /**
     * Returns the entire loaded text, however far parsing has advanced.
     */
    public String getSource(){
        return(oBuffer.toString());
    }

}
