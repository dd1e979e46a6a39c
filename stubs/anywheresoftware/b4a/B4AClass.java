// Stand-in for the B4J runtime's B4AClass: the base of the program's class modules.
package anywheresoftware.b4a;

public interface B4AClass {
	public abstract static class ImplB4AClass implements B4AClass {
		public BA ba;

		public boolean IsInitialized() {
			return ba != null;
		}
	}
}
