// Stand-in for the B4J runtime's ProgressIndicatorWrapper (the B4J runtime libraries can't be had here):
// the progress bar.
package anywheresoftware.b4j.objects;

import javafx.scene.control.ProgressBar;

public class ProgressIndicatorWrapper {
	public static class ProgressBarWrapper extends NodeWrapper<ProgressBar> {
		/** 0 to 1; a negative value means indeterminate. */
		public void setProgress(double progress) {
			getObject().setProgress(progress);
		}
	}
}
