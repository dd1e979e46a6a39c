// Stand-in for android.util.Log, which PhoneValidator calls (the B4J runtime libraries can't be had
// here): log lines go to standard error.
package android.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Log {
	public static int w(String tag, String msg) {
		System.err.println("W/" + tag + ": " + msg);
		// Always 0; Android returns the bytes written.
		return 0;
	}

	public static String getStackTraceString(Throwable t) {
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
