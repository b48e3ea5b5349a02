/*
 * Decides for each dictionary whether a registration or trial reminder is due, and drives the
 * chain of registration dialogs. collectRegistrations builds a queue of statuses from
 * checkRegistration. showNextRegDialog removes the head of that queue and shows its dialog. Its
 * listeners call showNextRegDialog again with the same vector, so the queue is used up one dialog
 * at a time. isValidRegCode accepts a code only when all three four-digit groups match values
 * computed from the device id and the first four key characters.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

import java.util.Calendar;
import java.util.Vector;

public final class RegistrationHelper
{
	RegistrationHelper()
	{
	}

	/**
	 * Computes one code group: the device id shifted right by aShift bytes, XORed with the packed
	 * key, then reduced modulo 10000. Java's % keeps the sign, so a negative XOR gives a negative
	 * value, which no parsed digit group can equal.
	 */
	private static int checksumPart(int anAppKey, int aDictKey, int aShift)
	{
		return ((anAppKey >> (aShift * 8)) ^ aDictKey) % 10000;
	}

	public static RegistrationStatus checkRegistration(BDicty aDicty, Dictionary aDict, boolean aForced)
	{
		Calendar aCalendar = Calendar.getInstance();

		// The first-boot time is recorded before the exemption checks below, so the trial clock
		// starts on first run even for dictionaries that turn out to need no registration.
		String aFirstBootStr = aDicty.settings.getSetting("$DictFirstBootEver$" + aDict.key);
		if (aFirstBootStr == null) { // First launch
			aFirstBootStr = ""  + aCalendar.getTimeInMillis();
			aDicty.settings.setSetting("$DictFirstBootEver$" + aDict.key, aFirstBootStr);
		}
		long aFirstBootEver = Long.parseLong(aFirstBootStr);
		long aTrialCountdown = aCalendar.getTimeInMillis() - aFirstBootEver;

		if (aDict.findAttribute("Needs-No-Registration") != null)
			return null;
		if (aDict.key.equals("FREE"))
			return null;
		if (aDict.key.length() >= 4 && (aDict.key.equals("FREE"))) {
			return null; // Automatically registered
		}
		if (isValidRegCode(aDict.key, aDicty.settings.getSetting("$DictRegCode$" + aDict.key)))
			return null;

		String aLastKnownCurrentTime = aDicty.settings.getSetting("$LKCT@");
		final int aTimePeriodMillis = 60 * 60 * 4000; // 4 hours
		// Time is counted in 4-hour buckets of 14,400,000 ms. Only a stored bucket later than the
		// current one triggers the early return, so small clock changes inside one bucket pass.
		long aCurrentTimeIndex = aCalendar.getTimeInMillis() / aTimePeriodMillis;
		if (aLastKnownCurrentTime != null) {
			long aPrevTimeIndex = Long.parseLong(aLastKnownCurrentTime);
			if (aPrevTimeIndex > aCurrentTimeIndex) {
				return new RegistrationStatus(aDict, "", true); // System clock was set back
			}
		}
		aDicty.settings.setSetting("$LKCT@", "" + aCurrentTimeIndex);

		if (aDict.findAttribute("Expire-Date") != null) {
			Attribute anExpireDate = aDict.findAttribute("Expire-Date");
			int anExpireYear = anExpireDate.findIntValue("Year");
			int anExpireMonth = anExpireDate.findIntValue("Month");
			int aCurrentYear = aCalendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1. The dictionary counts as expired from
			// its expiry month onward in its expiry year, and in every later year.
			int aCurrentMonth = aCalendar.get(Calendar.MONTH) + 1;

			if (aCurrentYear == anExpireYear && aCurrentMonth >= anExpireMonth || aCurrentYear > anExpireYear) {
				return new RegistrationStatus(aDict, "Dictionary has expired", true);
			}
		}

		int aCurrentMinute = (int) (aCalendar.getTimeInMillis() / 60000);

		int aTrialDays = 15; // Default time
		if (aDict.findAttribute("Trial-Time") != null) {
			aTrialDays = aDict.findAttribute("Trial-Time").findIntValue("Days");
			if (aTrialDays < 1)
				aTrialDays = 1;
			if (aTrialDays > 40)
				aTrialDays = 40;
		}

		// Only whole elapsed days are subtracted: with 15 trial days and 3.5 days since first
		// boot, 15 - 3 = 12 days are left. More than 40 days left means the first-boot time lies
		// in the future, and that is treated as expired too.
		long aDaysLeft = aTrialDays - aTrialCountdown / 86400000;
		if (aDaysLeft <= 0 || aDaysLeft > 40) {
			return new RegistrationStatus(aDict, "Trial period has expired", true);
		}

		int aLastNagTime = aDicty.settings.getIntSetting("$DictLastNagTime$" + aDict.key);
		// Example: with the last reminder at minute 1000, a check at 1002 shows nothing and one at
		// 1003 shows a reminder. A current minute below the stored one also shows a reminder.
		if (aForced || aCurrentMinute > aLastNagTime + 2 || aCurrentMinute < aLastNagTime) {
			aDicty.settings.setIntSetting("$DictLastNagTime$" + aDict.key, aCurrentMinute);
			RegistrationStatus aResult = new RegistrationStatus(aDict, "Days left in trial: " + aDaysLeft, false);
			return aResult;
		}

		return null; // No nag
	}

	public static Vector collectRegistrations(BDicty aDicty, boolean aForced)
	{
		Vector StatusVector = new Vector();
		for (int i = 0; i < aDicty.groups.length; i++) {
			EntryGroup anEntry = aDicty.groups[i];
			// Only the first item of each group is checked, and the resulting status is tagged
			// with that group.
			RegistrationStatus aStatus = checkRegistration(aDicty, (Dictionary) anEntry.items.elementAt(0), aForced);
			if (aStatus == null)
				continue;
			aStatus.dictEntry = anEntry;
			StatusVector.add(aStatus);
		}
		System.out.println("****REGISTR =" + StatusVector.size());
		return StatusVector;
	}

	public static void showNextRegDialog(BDicty aDicty, final Vector aPending)
	{
		if (aPending.size() == 0)
			return;

		final RegistrationStatus aStatus = (RegistrationStatus) aPending.elementAt(0);
		// The status is removed before its dialog is built, so each listener's later call to this
		// method moves on to the next status.
		aPending.remove(aStatus);

		LayoutInflater aFactory = LayoutInflater.from(aDicty);
		// Code-entry statuses use the layout with the code field and the device id label; other
		// statuses use the shorter layout.
		int aResource = aStatus.needsCode ? R.layout.regdlg : R.layout.regdlg2;
		final View aDialogBase = aFactory.inflate(aResource, null);

		final Button aRegButton = (Button) aDialogBase.findViewById(R.id.RegDlgBtn0);
		Button aBuyButton = (Button) aDialogBase.findViewById(R.id.RegDlgBtn1);
		Button aContinueButton = (Button) aDialogBase.findViewById(R.id.RegDlgBtn2);

		TextView aLabel1;
		TextView aLabel2;
		TextView aLabel3;
		if (aStatus.needsCode) {
			aLabel1 = (TextView) aDialogBase.findViewById(R.id.regdlg_label1);
			aLabel2 = (TextView) aDialogBase.findViewById(R.id.regdlg_label2);
			aLabel3 = (TextView) aDialogBase.findViewById(R.id.regdlg_label3);
			EditText aCodeEdit = (EditText) aDialogBase.findViewById(R.id.regdlg_code);
			aLabel2.setText(Integer.toHexString(BDicty.deviceId).toUpperCase());
			// A preselected placeholder, which typing replaces.
			aCodeEdit.setText("0000-0000-0000");
			aCodeEdit.selectAll();
			aRegButton.setText("OK");
		} else {
			aLabel1 = (TextView) aDialogBase.findViewById(R.id.regdlg_label1);
			aLabel3 = (TextView) aDialogBase.findViewById(R.id.regdlg_label3);
			aRegButton.setText("Already purchased...");
		}
		aLabel1.setText(aStatus.message);
		aLabel3.setText(aStatus.dictInfo.note);
		aBuyButton.setText("Buy online");
		aContinueButton.setText("Continue");
		if (aStatus.expired)
			aContinueButton.setText("Cancel");

		AlertDialog.Builder aDialogBuilder = new AlertDialog.Builder(aDicty);
		aDialogBuilder.setTitle("Registration");
		aDialogBuilder.setView(aDialogBase);
		aDialogBuilder.setOnCancelListener(new RegDialogCancelListener(aDicty, aPending));
		final AlertDialog aDialog = aDialogBuilder.create();
		aDialog.show();

		// The listeners are attached after show(). They share aPending with the cancel listener,
		// so every exit path works on the same queue.
		aRegButton.setOnClickListener(new RegCodeClickListener(aStatus, aDialogBase, aDicty, aDialog, aPending));
		aBuyButton.setOnClickListener(new BuyOnlineClickListener(aStatus, aDicty));
		aContinueButton.setOnClickListener(new ContinueClickListener(aDialog, aDicty, aPending));
	}

	/**
	 * Accepts 12 digits either bare or as 4-4-4 groups with dashes. For example, " 123412341234 "
	 * is trimmed and reformatted to "1234-1234-1234" before the checks. A null input or a key
	 * shorter than 4 characters fails.
	 */
	static boolean isValidRegCode(String aDictKey, String aText)
	{
		if (aText == null || aDictKey == null)
			return false;
		aText = aText.trim();

		if (aText.length() == 12) {
			aText = aText.substring(0, 4) + "-" + aText.substring(4, 8) + "-" + aText.substring(8, 12);
		}

		if (aText.length() != 14)
			return false;
		if (aDictKey.length() < 4)
			return false;

		int aDashCount = 0;
		int aDigitCount = 0;
		for (int i = 0; i < 14; i++) {
			char aChar = aText.charAt(i);
			if (aChar == '-')
				aDashCount++;
			if (aChar >= '0' && aChar <= '9')
				aDigitCount++;
		}

		if (aDigitCount != 12 || aDashCount != 2)
			return false;

		if (aText.charAt(4) != '-' || aText.charAt(9) != '-')
			return false;

		int anAppKey = BDicty.deviceId;
		// Packs the low byte of each of the first four key characters into one int, with the first
		// character in the highest byte.
		int aDictCode = (aDictKey.charAt(0) & 255) << 24 | (aDictKey.charAt(1) & 255) << 16
				| (aDictKey.charAt(2) & 255) << 8 | aDictKey.charAt(3) & 255;
		int aGivenCode1 = Integer.parseInt(aText.substring(0, 4));
		int aGivenCode2 = Integer.parseInt(aText.substring(5, 9));
		int aGivenCode3 = Integer.parseInt(aText.substring(10, 14));

		int aValidChecksumCount = 0;
		if (checksumPart(anAppKey, aDictCode, 0) == aGivenCode1)
			aValidChecksumCount++;
		if (checksumPart(anAppKey, aDictCode, 1) == aGivenCode2)
			aValidChecksumCount++;
		if (checksumPart(anAppKey, aDictCode, 2) == aGivenCode3)
			aValidChecksumCount++;

		return aValidChecksumCount == 3;
	}
}
