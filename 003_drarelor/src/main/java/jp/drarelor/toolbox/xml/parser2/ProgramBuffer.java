/*
 * Holds the whole source text in memory with a read position for a lexer. Text comes from a string
 * or from a stream decoded line by line. Each load clears the buffer and rewinds the position to
 * zero, and the character accessors then index straight into it.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ProgramBuffer {
	
	
	private StringBuffer oBuffer;
	
	private	int iCurrentPointer;
	private int	iBufferSize;
	private String encoding;
	
	
	
	/**
	 * The encoding must be stored before load, because load reads it.
	 */
	public ProgramBuffer(InputStream is, String encoding) throws IOException{
		this.encoding = encoding;
		load(is);
	}
	
	/**
	 * Only records the initial capacity; the buffer itself is created by reset() or load(), which
	 * must run before the other methods.
	 */
	public ProgramBuffer(int size){
		this.iBufferSize = size;
	}

	public void reset(){
		this.oBuffer = new StringBuffer(iBufferSize);
		this.iCurrentPointer = 0;
	}
	
	public void load(String s){
		reset();
		oBuffer.append(s);
	}
	
	public void load(InputStream is) throws IOException{
       	reset();
		BufferedReader in = null;
		InputStreamReader isr = null;
		try{
			// An unknown encoding name falls back to the platform default charset instead of
			// failing.
			isr = new InputStreamReader(is, encoding);
		}catch (UnsupportedEncodingException uee){
			isr = new InputStreamReader(is);
		}
		in = new BufferedReader(isr);
		while(true){
			String line = (in.readLine());
			if (line == null) break;
			// readLine strips line endings, so each line is rejoined with one \n: CRLF becomes LF,
			// and a last line without a newline gains one.
			addLine(line + "\n");
		}
		in.close();
		iCurrentPointer = 0;
	}

	
	public void addLine(String s){
		oBuffer.append(s);
	}
	
	/**
	 * Clamps to 0..length; on a 10-character buffer, setCurrentPointer(99) stores 10 and
	 * setCurrentPointer(-3) stores 0.
	 */
	public void setCurrentPointer(int n) {
		if (n > oBuffer.length()) {
			n = oBuffer.length();
		} else if (n < 0) {
			n = 0;
		}
		iCurrentPointer = n;
	}
	
	public int	getCurrentPointer() {
		return (iCurrentPointer);
	}

	public int getBufferSize() {
		return(oBuffer.length());
	}

	public String getProgram() {
		return oBuffer.substring(iCurrentPointer);
	}

	/**
	 * Throws StringIndexOutOfBoundsException when the pointer equals the length, that is, at the
	 * end of input.
	 */
	public char getCurrentChar() {
		return(oBuffer.charAt(iCurrentPointer));
	}
	
	public char getCharAt(int pointer){
		return(oBuffer.charAt(pointer));
	}

	public String substring(int start, int end) {
		return(oBuffer.substring(start,end));
	}
	
	public String toString() {
		return oBuffer.toString();
	}
}
