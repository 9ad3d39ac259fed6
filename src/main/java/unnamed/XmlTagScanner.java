package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public final class XmlTagScanner {
	private Reader reader;
	private XmlHandler handler;
	private String rootName = null;
	private int rootDepth;
	private boolean lowercaseNames;
	

	public XmlTagScanner(XmlHandler handler) {
		this.handler = handler;
		StringBuffer _contentBuffer = new StringBuffer();
		this.lowercaseNames = true;
	}


	private int readChar() throws IOException {
		int chr = 0;
		if ((chr = this.reader.read()) != -1) {
			chr = chr;
		} else {
			return -1;
		}
		return chr;
	}


	private String readUntil(char delimiter) throws IOException, ParseFailure {
		StringBuffer buffer = new StringBuffer();
		int read;
		if ((read = this.readChar()) == -1) {
			throw new ParseFailure();
		}

		for (; read != -1
				&& (char) read != delimiter; read = this.readChar()) {
			buffer.append((char) read);
		}

		if (read != '<' && read != '>' && read != -1) {
			buffer.append((char) read);
		}

		return buffer.toString();
	}


	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\r'
				|| c == '\n';
	}


public final void parse(Reader reader) throws IOException {
		this.reader = reader;

		try {
			while (true) {
				String tag = this.readUntil('<');
				this.handler.text(tag);
				boolean isOpeningTag = true;
				boolean isSelfClosing = false;

				tag = this.readUntil('>');
				if (tag.startsWith("?")) {
					continue;
				}

				int startPos = 0;
				int endPos = tag.length();
				if (tag.startsWith("/")) {
					isOpeningTag = false;
					++startPos;
				}

				if (tag.endsWith("/")) {
					isSelfClosing = true;
					--endPos;
				}

				tag = tag.substring(startPos, endPos);
				Hashtable attributes = null;

				for (endPos = 0; endPos < tag.length()
						&& !isWhitespace(tag.charAt(endPos)); ++endPos) {
					;
				}

				String tagName = tag.substring(0, endPos);
				if (this.lowercaseNames) {
					tagName = tagName.toLowerCase();
				}

				if (endPos != tag.length()) {
					tag = tag.substring(endPos + 1);
					Hashtable attrs = new Hashtable();
					int pos = 0;
					char chr = '\u0000';
					int strLength = tag.length();
				 
				    attributeLoop:
				    while(pos < strLength) {				 	 
				 	 StringBuffer key = new StringBuffer();
				 	 
				 	  while((pos < strLength )){	
				 		 chr = tag.charAt(pos);	
				 		if (!isWhitespace(chr)) {
				 			break;
				 		}
				 		++pos;

				 	  }
				 	 
				 	 if (chr == '>' || pos == strLength) {
				 		 break;
				 	 }

				 	    while(pos < strLength){
				 	    	chr = tag.charAt(pos);	
				 	    	 
				 	    	 if (chr == '=') {
				 	    		 break ;
				 	    	 }

				 	 		key.append(chr);
				 			 ++pos;
				 	    }
				 	    if (pos == strLength) {
				 	    	  break attributeLoop;
		   	            }

				 	    String attrName = key.toString();
				 	    pos++;
				 		
				 		 char quoteChar = chr;

		            	  // skip whitespace before the value, stopping at the end of the text
		            	  chr = tag.charAt(pos);	
			            	 while (isWhitespace(chr) && pos < strLength && ++pos != strLength) {
			            		chr = tag.charAt(pos);	
			            	 }

			            	 	if(chr == '\"'){
			            	 		 quoteChar = chr;
			            	 	}else if (chr == '\''){
			            	 		 quoteChar = chr;
			            	 	}else{
			            	 		quoteChar = 0;
			            	 	}

		            	 StringBuffer valueBuffer = new StringBuffer();
		            	 
		            	 // an unquoted value starts with the current character
		            	 if (quoteChar == 0){
		            		valueBuffer.append(chr);
		            	 }
		            	 pos++;
		                	 while ((pos<strLength)) {
		                		 chr = tag.charAt(pos);
		    		             ++pos;
		    		            if ( (quoteChar == 0) && isWhitespace(chr) ||
		    		            		( ((quoteChar == '\"')) && (chr == '\"')) || (((quoteChar == '\'')) && (chr == '\''))  ){
		    		            	break ;
		    		            }
					             
					             valueBuffer.append(chr);
				            }

		                	 String attrValue = valueBuffer.toString();		             	 
		                	  attrs.put(attrName, attrValue);
				         }
				  attributes =  attrs;
				 }

				if (isOpeningTag) {
					if (this.rootName == null) {
						this.rootName = tagName;
					}
					if (tagName.equals(this.rootName)) {
						this.rootDepth++;
					}

					this.handler.startElement(tagName, attributes);
				}

				if (!isSelfClosing && isOpeningTag) {
					continue;
				}

				this.handler.endElement();
				// closing the outermost root element ends the parse
				if (this.rootName != null && tagName.equals(this.rootName) && --this.rootDepth == 0) {
					throw new ParseFailure();
				}
			}
		} catch (ParseFailure e) {
			;
		}
	}
}
