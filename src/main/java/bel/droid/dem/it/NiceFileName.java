package bel.droid.dem.it;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

class NiceFileName {

	static SimpleDateFormat dateFormatter;
	static Date today;
	static String dateOut;
	/**
	 * Unpadded day, two-digit hour (01–24) and minute, then three-digit milliseconds: day 5,
	 * 14:07, 42 ms gives "dem-51407-042".
	 */
	static final String NAME_FORMAT = "dkkmm-SSS";

	public static String getName(Context c) {

		dateFormatter = new SimpleDateFormat(NAME_FORMAT);

		today = new Date();

		dateOut = dateFormatter.format(today);

		return "dem-" + dateOut;
	}

}
