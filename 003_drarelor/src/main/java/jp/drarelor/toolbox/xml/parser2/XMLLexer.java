package jp.drarelor.toolbox.xml.parser2;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Splits XML into tokens. The rules inside a tag differ from the rules between tags, and bInTag
 * tracks which applies.
 */
public class XMLLexer implements Lexer {
    public static final int TT_WORD = 9000;
    public static final int TT_NUMBER = 9100;
    public static final int TT_EOF = 9200;
    public static final int TT_STRING = 9300;
    public static final int TT_UNDEFINE = 9400;
    /**
     * Token values for single-character punctuation. Any other punctuation character inside a tag
     * is returned as its own character code.
     */
    public static final int TT_LPARA = 130000;
    public static final int TT_RPARA = 131000;
    public static final int TT_EQUAL = 132000;
    public static final int TT_SLASH = 133000;
    public static final int TT_TEXT = 134000;

    private int	    iTType;
    private double	dNVal;
    private String	sVal;
    private boolean	bPushBack = false;

    private static final int EOF = -1;

    private int		iCurrentLineNumber = 1;
    private boolean	bInTag = false;

    private ProgramBuffer oBuffer;

    public XMLLexer(ProgramBuffer	buffer){
        this(buffer, 0);
    }

    public XMLLexer(ProgramBuffer	buffer, int	pointer){
        this.oBuffer = buffer;
        oBuffer.setCurrentPointer(pointer);
    }

    public int	getToken() {
        return (iTType);
    }

    public String getString() {
        return(sVal);
    }

    public double getNumber() {
        return (dNVal);
    }

    public String toString() {
        return(sVal + ":" + dNVal + ":" + iTType);
    }

    public int getCurrentLineNumber() {
        return (iCurrentLineNumber);
    }

    public int	getCurrentPointer() {
        return(oBuffer.getCurrentPointer());
    }
    public void	setCurrentPointer(int pointer) {
        oBuffer.setCurrentPointer(pointer);
    }

    public ProgramBuffer	getBuffer() {
        return(oBuffer);
    }

    /**
     * Returns EOF (-1) at end of buffer. Counts a line each time it consumes '\n'.
     */
    private int getChar() {
        int ch;
        if (oBuffer.getCurrentPointer() < oBuffer.getBufferSize()) {
            ch = oBuffer.getCurrentChar();
            oBuffer.setCurrentPointer(oBuffer.getCurrentPointer() + 1);
            if (ch == '\n') {
                    iCurrentLineNumber++;
            }

            return (ch);
        }
        return (EOF);
    }

    /**
     * Offset 1 is the character right after iCh, because getChar has already moved the position
     * past iCh.
     */
    private int	peekChar(int offset) {
        int n = oBuffer.getCurrentPointer() + offset - 1;
        if (n >= oBuffer.getBufferSize()) return EOF;
        return (oBuffer.getCharAt(n));
    }

    /**
     * After pushBack, the next call returns the same token type again without rescanning.
     */
    public int nextToken() throws IOException {
        if (bPushBack == false)
            return nextT();
        else {
            bPushBack = false;
            return iTType;
        }
    }

    public void pushBack() {
        bPushBack = true;
    }

    /**
     * One-character lookahead: the character read but not yet consumed. The value 0 means none has
     * been read yet.
     */
    private int iCh = 0;

    private int	nextT() {
        StringBuffer	strBuff;
        dNVal = 0;
        sVal = null;
        if (iCh == 0) iCh =  getChar();
        // skip whitespace, comments and processing instructions
        while (true) {
            while ((iCh == ' ') || (iCh == '\t') || (iCh == '\n') || (iCh == '\r')) {
                iCh = getChar();
            }
            // Skips "<!--" through "-->". An unterminated comment runs to EOF.
            if ((iCh == '<') && (peekChar(1) == '!') && (peekChar(2) == '-') && (peekChar(3) == '-')) {
                iCh = getChar();
                iCh = getChar();
                iCh = getChar();
                while (true) {
                    iCh = getChar();
                    if (iCh == EOF) break;
                    if ((iCh == '-') && (peekChar(1) == '-') && (peekChar(2) == '>')) {
                        iCh = getChar();
                        iCh = getChar();
                        iCh = getChar();
                        break;
                    }
                }
            } else if ((iCh == '<') && (peekChar(1) == '?')) {
                iCh = getChar();
                while (true) {
                    iCh = getChar();
                    if (iCh == EOF) break;
                    if ((iCh == '?') && (peekChar(1) == '>')) {
                        iCh = getChar();
                        iCh = getChar();
                        break;
                    }
                }
            } else {
                break;
            }
        }
        if (iCh == EOF) {
            iTType = TT_EOF;
        } else if(bInTag) {
            if (iCh == '"'){
                strBuff = new StringBuffer();
                while (true) {
                    iCh = getChar();
                    if (iCh == '\\')
                        iCh = getChar();
                    else if (iCh == '"' || iCh == EOF) break;
                    strBuff.append((char)iCh);
                }
                sVal = strBuff.toString();
                iCh = this.getChar();
                iTType = TT_STRING;
            } else if(iCh == '\''){
                strBuff = new StringBuffer();
                while (true) {
                    iCh = getChar();
                    if (iCh == '\\') {
                        iCh = getChar();
                    } else if (iCh == '\'' || iCh == EOF) {
                        break;
                    }
                    strBuff.append((char)iCh);
                }
                sVal = strBuff.toString();
                iCh = this.getChar();
                iTType = TT_STRING;
            } else if((iCh >= 'a' && iCh <= 'z') || 
                    (iCh >= 'A' && iCh <= 'Z') || iCh == '_') {
                // The name starts one position back because iCh has already been consumed.
                // Example: for "ab=", start points at 'a' and end stops before '='.
                int			start = oBuffer.getCurrentPointer() - 1;
                while ((iCh >= 'a' && iCh <= 'z') || 
                        (iCh >= 'A' && iCh <= 'Z') || 
                        (iCh >= '0' && iCh <= '9') || iCh == '_') {
                    iCh = getChar();
                }
                int			end = oBuffer.getCurrentPointer() - 1;
                sVal = oBuffer.substring(start,end);
                iTType = TT_WORD;
            } else {
                if(iCh == '<') {
                    iTType = TT_LPARA;
                } else if (iCh == '>') {
                    iTType = TT_RPARA;
                    // '>' switches back to text mode, and the next token is a text run.
                    bInTag = false;
                } else if (iCh == '=') {
                    iTType = TT_EQUAL;
                } else if (iCh == '/') {
                    iTType = TT_SLASH;
                } else {
                    iTType = iCh;
                }
                iCh = this.getChar();
            }
        } else if(bInTag == false) {
            strBuff = new StringBuffer();
            while (true) {
                // CDATA content is copied verbatim, so '<' inside it does not open a tag.
                if ((iCh == '<') && (peekChar(1) == '!') &&
                                (peekChar(2) == '[') &&
                                (peekChar(3) == 'C') &&
                                (peekChar(4) == 'D') &&
                                (peekChar(5) == 'A') &&
                                (peekChar(6) == 'T') &&
                                (peekChar(7) == 'A') &&
                                (peekChar(8) == '[')) {
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    iCh = getChar();
                    while (true) {
                        iCh = getChar();
                        if (iCh == EOF) break;
                        if ((iCh == ']') && (peekChar(1) == ']') && (peekChar(2) == '>')) {
                            iCh = getChar();
                            iCh = getChar();
                            iCh = getChar();
                            break;
                        }
                        strBuff.append((char)iCh);
                    }
                } else if (iCh == '<'){
                    // Leaves '<' in iCh so the next call returns it as TT_LPARA.
                    bInTag = true;
                    break;
                } else if (iCh == EOF) {
                    break;
                } else {
                    strBuff.append((char)iCh);
                    iCh = getChar();
                }
            }
            sVal = strBuff.toString();
            iTType = TT_TEXT;
        }
        return (iTType);
    }

    public static void main(String	[] argv) {
        try	{
            ProgramBuffer	pb = new ProgramBuffer(new FileInputStream(argv[0]), "SJIS");
            Lexer	lexer = new XMLLexer(pb, 0);
            int	type;
            do {
                type = lexer.nextToken();
                System.out.println(lexer.toString());
            } while (type != TT_EOF);
        }	catch (Exception e) {
            e.printStackTrace();
        }
    }
}
