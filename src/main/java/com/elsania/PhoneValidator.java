/*
 * Checks whether a phone number is valid for the given region using libphonenumber. Any exception
 * while parsing or checking is logged with its stack trace under the tag B4A, and the caller then
 * gets false instead of the exception.
 */
package com.elsania;

import android.util.Log;

import anywheresoftware.b4a.BA;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

@BA.ShortName("PhoneValidator")
@BA.Version(1.00f)
@BA.Author("FOO")
public class PhoneValidator {
	
	private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		
	public boolean Validate(String number, String country) {
		boolean result = false;
		try {
			Phonenumber.PhoneNumber phone = phoneUtil.parseAndKeepRawInput(number, country);
			
			phoneUtil.isPossibleNumber(phone);
			phoneUtil.isValidNumber(phone);
			phoneUtil.getNumberType(phone);
			result = phoneUtil.isValidNumber(phone);
		} catch (Exception e) {
			Log.w("B4A", Log.getStackTraceString(e));
		}
		return result;
	}
}
