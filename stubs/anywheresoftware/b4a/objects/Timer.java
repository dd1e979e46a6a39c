// Stand-in for the B4J runtime's Timer (the B4J runtime libraries can't be had here): while enabled
// it raises <EventName>_Tick on the FX thread every Interval ms through the owner's BA.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class Timer {
	private BA ba;
	private String eventName;
	private long interval;
	private boolean enabled;
	/** Bumped on every start or stop, so that ticks scheduled by an earlier run are dropped. */
	private int run;

	public void Initialize(BA ba, String eventName, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.eventName = eventName;
		this.interval = interval;
	}

	public boolean IsInitialized() {
		return ba != null;
	}

	public boolean getEnabled() {
		return enabled;
	}

	/** Enabling a stopped timer starts a full interval; enabling a running one changes nothing. */
	public void setEnabled(boolean value) {
		if (value == enabled)
			return;
		enabled = value;
		run++;
		if (value)
			schedule(run);
	}

	/** A running timer starts the new interval anew. */
	public void setInterval(long ms) {
		interval = ms;
		if (enabled)
			schedule(++run);
	}

	private void schedule(final int myRun) {
		if (interval <= 0)
			return;
		Common.runLater(interval, () -> {
			if (!enabled || myRun != run)
				return;
			schedule(myRun);
			ba.raiseEvent(this, eventName + "_Tick");
		});
	}
}
