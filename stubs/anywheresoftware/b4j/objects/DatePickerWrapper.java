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
		// the skin at once (not only when the form shows), so the editor follows the value from now on
		if (dp != null && dp.getSkin() == null)
			dp.setSkin(new javafx.scene.control.skin.DatePickerSkin(dp));
		if (dp != null)
			dp.setConverter(new StringConverter<LocalDate>() {
				public String toString(LocalDate d) {
					return d == null ? "" : DateTime.Date(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}

				public LocalDate fromString(String s) {
					try {
						return s == null || s.trim().isEmpty() ? null : Instant.ofEpochMilli(DateTime.DateParse(s)).atZone(ZoneId.systemDefault()).toLocalDate();
					} catch (java.text.ParseException e) {
						throw new IllegalArgumentException(e);
					}
				}
			});
	}

	public void setDateTicks(long ticks) {
		getObject().setValue(Instant.ofEpochMilli(ticks).atZone(ZoneId.systemDefault()).toLocalDate());
	}
}
