/*
 * Reads a stream to its end, one byte per char, closes it and returns the text with every CRLF
 * pair removed, or null if reading fails.
 */
package com.sylano.util;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

	public static String readStream(InputStream stream){
		String result = null;
		StringBuffer sb = new StringBuffer("");
		try{
			while (true){
				int val = stream.read();
				if (val == -1){
					break;
				}else{
					sb.append((char)val);
				}
			}
			stream.close();
			result = new String(sb);
		}catch (IOException ioe){
			ioe.printStackTrace();
		}
		return result == null ? null : result.replace("\r\n", "");
	}
}
