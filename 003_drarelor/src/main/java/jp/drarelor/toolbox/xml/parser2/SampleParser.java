/*
 * Shows the event API: listeners are registered for the tree and node tags and for their closing
 * events, whose names start with an underscore, and then the parser runs and calls them as tags
 * open and close. main sends a fixed document through StringInputStream, encoding and decoding it
 * with the same SJIS name so the bytes round-trip unchanged.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SampleParser {

    public SampleParser(InputStream is, String encoding) throws IOException, ParserException{
        XMLParser parser = new XMLParser(is, encoding);
        load(parser);
    }

    /**
     * All listeners must be registered before parse(), because events are dispatched while parsing
     * runs and are not replayed.
     */
    private void load(XMLParser parser) throws IOException, EOFException, ParserException {
        parser.addTagEventListener("tree", new TagEventAdapter(){
            public void action(Node node) throws ParserException{
               String name = node.getString("name");
               String value = node.getString("value");
               System.out.println("TAG = tree, name=" + name + ", value = " + value);
            }
        });
        parser.addTagEventListener("_tree", new TagEventAdapter(){
            public void action(Node node) throws ParserException{
System.out.println("TAG = /tree");
            }
        });
        parser.addTagEventListener("node", new TagEventAdapter(){
            public void action(Node node) throws ParserException{
               String name = node.getString("name");
               String value = node.getString("value");
               System.out.println("TAG = node, name=" + name + ", value = " + value);
            }
        });
        // Closing events receive the node that was opened, so for <node name="node1" .../> this
        // prints name=node1 rather than null.
        parser.addTagEventListener("_node", new TagEventAdapter(){
            public void action(Node node) throws ParserException{
               String name = node.getString("name");
               String value = node.getString("value");
               System.out.println("TAG = /node, name=" + name + ", value = " + value);
            }
        });
        
        // The returned root tree is discarded here; all output comes from the listeners.
        parser.parse();
    }
    

    
    public static void main(String[] args){
        try{
            // Expected output: tree with treename/treevalue, then node node1, /node node1, node
            // note2, /node note2, then /tree; the outer xml tag has no listener and prints
            // nothing.
            String xml = "<xml><tree name=\"treename\" value=\"treevalue\"><node name=\"node1\" value=\"value1\"/><node name=\"note2\" value=\"value2\"/></tree></xml>";
            new SampleParser(new StringInputStream(xml, "SJIS"), "SJIS");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }catch (ParserException pe){
            pe.printStackTrace();
        }
    }
}
