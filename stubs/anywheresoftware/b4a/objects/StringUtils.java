// Stand-in for the B4J runtime's StringUtils (the B4J runtime libraries can't be had here): Base64
// encoding on java.util.Base64.
package anywheresoftware.b4a.objects;

import java.util.Base64;

public class StringUtils {
	public String EncodeBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
