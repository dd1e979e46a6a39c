// Stand-in for the B4J runtime's DialogResponse (the B4J runtime libraries can't be had here): the
// answers of a message box.
package anywheresoftware.b4j.objects;

public class DialogResponse {
	public static final int POSITIVE = -1;
	public static final int NEGATIVE = -2;
	public static final int CANCEL = -3;
}
