/*
 * Serves the bytes of a string, encoded once in the constructor, one at a time through read(), and
 * returns -1 after the last byte.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringInputStream extends InputStream {
    private byte[] strData;
    private int index;
        
    public StringInputStream(String str, String encode) throws UnsupportedEncodingException {
        strData = str.getBytes(encode);
        index = 0;
    }

    public int read() throws IOException{
        if (index >= strData.length) return -1;
        // Masking with 0xFF maps a negative byte such as -126 to 130, so a real byte is never
        // confused with the -1 end marker.
        return strData[index++] & 0xFF;
    }
}
