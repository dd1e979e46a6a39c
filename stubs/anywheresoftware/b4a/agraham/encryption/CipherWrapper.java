// Stand-in for the B4J encryption library's CipherWrapper (the B4J runtime libraries can't be had
// here): only its message digest part, on java.security.MessageDigest.
package anywheresoftware.b4a.agraham.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherWrapper {
	public static class MessageDigestWrapper {
		/** The digest of the data with the given algorithm, e.g. "MD5". */
		public byte[] GetMessageDigest(byte[] data, String algorithm) throws NoSuchAlgorithmException {
			return MessageDigest.getInstance(algorithm).digest(data);
		}
	}
}
