// Stand-in for sauronsoftware's Base64: really decodes, handing on to java.util.Base64 (MIME decoder, so line breaks are allowed).
package it.sauronsoftware.base64;

public class Base64 {

	/** Base64 text to the string its bytes spell in the default charset. */
	public static String decode(String str) {
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(str.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
		return new String(bytes);
	}
}
