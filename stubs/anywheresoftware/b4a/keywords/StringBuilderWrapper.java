// Stand-in for the B4J runtime's StringBuilder keyword type (the B4J runtime libraries can't be had
// here): a java.lang.StringBuilder whose Append returns itself for chaining.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb = new StringBuilder();

	public void Initialize() {
		sb = new StringBuilder();
	}

	public StringBuilderWrapper Append(String text) {
		sb.append(text);
		return this;
	}

	public String ToString() {
		return sb.toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
