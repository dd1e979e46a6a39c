// Stand-in for the B4J runtime's DatePickerWrapper (the B4J runtime libraries can't be had here): a
// DatePicker whose value is given as ticks (the local midnight of the day), shown in the date format
// of DateTime.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.keywords.DateTime;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import javafx.scene.control.DatePicker;
import javafx.util.StringConverter;

public class DatePickerWrapper extends NodeWrapper<DatePicker> {
	@Override
	public void setObject(DatePicker dp) {
		super.setObject(dp);
		if (dp == null)
			return;
		// the skin at once (not only when the form shows), so the editor follows the value from now on
		if (dp.getSkin() == null)
			dp.setSkin(new javafx.scene.control.skin.DatePickerSkin(dp));
		dp.setConverter(new StringConverter<LocalDate>() {
			public String toString(LocalDate d) {
				return d == null ? "" : DateTime.Date(ticks(d));
			}

			public LocalDate fromString(String s) {
				try {
					return s == null || s.trim().isEmpty() ? null : day(DateTime.DateParse(s));
				} catch (java.text.ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
	}

	public void setDateTicks(long ticks) {
		getObject().setValue(day(ticks));
	}

	/** The local date of the ticks; NodeWrapper.ticks is its inverse. */
	static LocalDate day(long ticks) {
		return Instant.ofEpochMilli(ticks).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
