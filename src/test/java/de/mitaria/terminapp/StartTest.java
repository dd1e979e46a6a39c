package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

/** The start: the licence check stays in force, and behind it home opens. */
class StartTest {
	static final String KEY_FORM = "Lizenzschlüssel eingeben";

	@Test
	void aTypedLicenceKeyIsRefusedByTheGateway() throws Exception {
		App.start();
		TextField first = App.view(KEY_FORM, "KeyInput1");
		App.fx(() -> {
			first.setText("ABCD");
			return null;
		});
		// the focus moves on after four characters
		App.waitFor(() -> App.window(KEY_FORM).getScene().getFocusOwner() == App.window(KEY_FORM).getScene().lookup("#KeyInput2"));
		for (int i = 2; i <= 4; i++) {
			TextField f = App.view(KEY_FORM, "KeyInput" + i);
			App.fx(() -> {
				f.setText("1234");
				return null;
			});
		}
		App.click(KEY_FORM, "ContinueButton");
		assertEquals("Der Lizenzschlüssel ist ungültig.", App.messageBox());
		App.answer("OK");
		assertEquals("", App.fx(() -> databasev2._getusersettingdefault("licensekey", "")));
		assertNotNull(App.fx(() -> App.window(KEY_FORM)));
	}

	@Test
	void behindTheLicenceCheckHomeOpens() throws Exception {
		App.behindLicence();
		assertNotNull(App.fx(() -> App.window("Kundenmanager")));
	}
}
