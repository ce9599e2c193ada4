/*
 * Converts between Gregorian dates and Hijri dates through a shared running day count, and formats
 * a Hijri date as text. toDayNumber and fromDayNumber map Gregorian dates to and from that count.
 * toHijri walks month lengths forward from the count, and hijriToDayNumber sums the same month
 * lengths in the other direction. Month lengths follow a fixed 29/30 pattern, except inside a
 * range read from SharedPreferences, where the list loaded in the constructor decides them.
 */
package arz.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class HijriCalendar {
	SharedPreferences prefs;
	/**
	 * Indexed by the stored "calmeth" preference, which must be 0 to 3. Each key names a stored
	 * adjustment list, and with "limit" appended it names the end of the range where that list
	 * applies.
	 */
	String[] calendarKeys = {"sa30", "in30", "sea30", "pak30"};

	/**
	 * JSON array used when no list is stored for the chosen key. Each non-empty entry is a month
	 * index whose length becomes 30 days; empty entries match no month.
	 */
	String defaultAdjustments = "[\"17253\",\"\",\"\",\"17256\",\"\",\"17258\",\"\",\"17260\",\"17261\",\"17262\",\"\",\"17264\",\"\",\"17266\",\"\",\"\",\"17269\",\"\",\"17271\",\"\",\"17273\",\"17274\",\"17275\",\"\",\"17277\",\"17278\",\"\",\"\",\"17281\",\"\",\"17283\",\"\",\"17285\",\"17286\",\"\",\"\",\"17289\",\"17290\",\"\",\"\",\"\",\"17294\",\"\",\"17296\",\"\",\"17298\",\"17299\",\"\",\"17301\",\"\",\"17303\",\"\"]";
	
	/**
	 * Month indices, held as strings, that are 30 days long inside the adjusted range. Filled only
	 * in the constructor and compared with i + "" in both conversion loops.
	 */
	ArrayList<String> adjustedMonths = new ArrayList<String>();

	/**
	 * Three sets of twelve names. formatDate indexes with month minus one, so only the first
	 * twelve are reached there.
	 */
	private String monthNames[] = { "Muharram", "Safar", "Rabi-Al-Awwal",
			"Rabi-Al-Akhir", "Jamad-Al-Awwal", "Jamad-Al-Akhir", "Rajab", "Shaban",
			"Ramadhan", "Shawwal", "Dul-Qaida", "Dul-Hijjah",
			
			"محرم", " صفر", " ربيع الأول", " ربيع الثاني", " جمادي الأول", " جمادي الثاني",
			" رجب", " شعبان", " رمضان\u00a0", " شوال", " ذو القعدة\u00a0", " ذو الحجة",
			
			"Muharram", "Shafar", "Rabi’ul Awal", "Rabi’ul Akhir", "Jumadil Awal",
			"Jumadil Akhir", "Rajab", "Sya’ban", "Ramadhan", "Syawal", "Dzulqaidah", "Dzulhijjah"  };

	/**
	 * Read once here and used only by hijriToDayNumber; toHijri rereads the preference on every
	 * call.
	 */
	int hijriAdjust;

	public HijriCalendar(Context context) {
		prefs = context.getSharedPreferences("st_dcount",0);
		hijriAdjust = prefs.getInt("hijri-adjust", 0);

		try {
			adjustedMonths.clear();
			// A parse failure is swallowed, keeping any entries added before it. Months missing
			// from the list count as 29 days inside the adjusted range.
			JSONArray obj = new JSONArray(prefs.getString(calendarKeys[prefs.getInt("calmeth", 0)], defaultAdjustments));
			
			int i = 0;
			while(obj.length() > i){
				adjustedMonths.add(obj.get(i).toString());
				i++;
			}
			
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Builds text such as "AH 1445- Ramadhan 10". When the date is today and a sunset time is set,
	 * the day number moves to the next day once that time is reached.
	 */
	String formatDate(int year, int month, int day) {
		
		long d = toDayNumber(year, month, day);
		
		String sunsetTime = prefs.getString("sunset-adjust", "");
		
		// With the flag set, the stored time is ignored and the day rolls over only at 23:59;
		// toHijri skips its own sunset step in that case.
		if (prefs.getBoolean("sunset-adjust-en", false)){
			sunsetTime = "23:59";
		}
		
		boolean hasSunsetTime = sunsetTime.length() > 0;
		Calendar now = Calendar.getInstance();
		
		// The time needs a colon with integers on both sides, or parsing throws. With "18:30", the
		// first test advances at 19:05, the second at 18:45, and neither at 18:10. The tests
		// exclude each other, so d rises by at most one, and toHijri no longer sees it as today.
		if (hasSunsetTime && d ==  (toDayNumber(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)))) {
			if (now.get(Calendar.HOUR_OF_DAY) > Integer.valueOf(sunsetTime.substring(0, sunsetTime.indexOf(":")))){
				d++;
			}
			if (now.get(Calendar.HOUR_OF_DAY) == Integer.valueOf(sunsetTime.substring(0, sunsetTime.indexOf(":"))) && now.get(Calendar.MINUTE) >= Integer.valueOf(sunsetTime.substring(sunsetTime.indexOf(":") + 1, sunsetTime.length()))){
				d++;
			}
		}
		
		int[] datecal = toHijri(d);
		return "AH " + datecal[0] + "- " + monthNames[datecal[1] - 1] + " " + datecal[2];
	}
	
	/**
	 * Counts days from year 0 with a leap year every fourth year, then drops 11 days for dates
	 * after 13 September 1752. February is first counted as 30 days and corrected below.
	 */
	public long toDayNumber(final int year, final int month, final int day) {
		long daysbeforemonths = 0;
		for (int i = 1; i < (month); i++) {
			if (i == 1 || i == 3 || i == 5 || i == 10 || i == 12 || i == 7 || i == 8) {
				daysbeforemonths += 31;
			} else {
				daysbeforemonths += 30;
			}
		}
		// year / 4 already includes this year's leap day, so the next step removes it for January
		// and February. Example: 2000-03-01 gives 61 + 730000 + 500 + 1 = 730562, then minus 1,
		// minus 1 and minus 11, giving 730549.
		long dayNumber = (daysbeforemonths + (year * 365) + (year / 4) + day);
		if (year % 4 == 0) {
			dayNumber--;
		}
		// Together with the step above, this leaves February with 29 days in leap years and 28 in
		// others.
		if (month > 2) {
			dayNumber = dayNumber - (year % 4 == 0 ? 1 : 2);
		}
		if (year > 1752 || (year == 1752 && month > 9)
				|| (year == 1752 && month == 9 && day > 13)) {
			dayNumber = dayNumber - 11;
		}
		return dayNumber;
	}

	/**
	 * Convert the given day number back to a Gregorian calendar date
	 * 
	 * @param dayNumber
	 *            the day number
	 * @return Calendar
	 */

	public Calendar fromDayNumber(long dayNumber) {
		Calendar calendarResult = Calendar.getInstance();
		int year = 0;
		int month = 1;
		// Undoes the 11-day drop of toDayNumber, so the loops below can use the plain four-year
		// rule.
		if (toDayNumber(1752, 9, 2) < dayNumber) {
			dayNumber = dayNumber + 11;
		}
		// toDayNumber gives year 0 no leap day, so it counts 365 days here too.
		while (dayNumber > 365) {
			// In a leap year after year 0, a remainder of exactly 366 is that year's last day, so
			// the loop stops instead of subtracting.
			if (year % 4 == 0 && year > 0) {
				if (dayNumber < 367) {
					break;
				}
			}
			dayNumber -= 365;
			if (year % 4 == 0 && year > 0) {
				dayNumber -= 1;
			}
			year++;
		}
		// Removes whole months while more than 28 days remain. Example: a remainder of 60 in a
		// non-leap year loses 31 for January and 28 for February, leaving 1 March.
		while (dayNumber > 28) {
			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
					|| month == 10 || month == 12) {
				if (dayNumber < 32) {
					break;
				}
				dayNumber -= 31;
				month++;
			} else {
				if (month == 2) {
					if (year % 4 == 0) {
						if (dayNumber < 30) {
							break;
						}
					}
					dayNumber -= 28;
					if (year % 4 == 0) {
						dayNumber -= 1;
					}
					month++;
				} else {
					if (dayNumber < 31) {
						break;
					}
					dayNumber -= 30;
					month++;
				}
			}

		}
		// Only year, month and date are set; other fields keep the values getInstance gave them.
		calendarResult.set(Calendar.YEAR, year);
		calendarResult.set(Calendar.MONTH, (month - 1));
		calendarResult.set(Calendar.DATE, (int) dayNumber);

		return calendarResult;
	}

	/**
	 * Any argument below 1 returns 0. Example: starting from 1, month 0 adds 30, and then 1 - 0 -
	 * 30 is added, so hijriToDayNumber(1, 1, 1) returns 2 when hijriAdjust is 0.
	 */
	public long hijriToDayNumber(int year, int month, int day) {

		if (year < 1 || month < 1 || day < 1) {
			return 0;
		}

		long dayNumTemp = 1;

		// Month index i counts from 0, and (year - 1) * 12 + month names the target month, so the
		// loop covers every month before it.
		for(int i = 0; i < (year - 1) * 12 + month; i++) {
			
			int mod32 = i % 32;
			
			// months inside the configured range take their lengths from the adjustment list
			if ((i > prefs.getLong("sa30st", 999999999)) && (i < prefs.getLong(calendarKeys[prefs.getInt("calmeth", 0)] + "limit", 17304))) {
				
				if (adjustedMonths.contains(i + "")) {
					dayNumTemp += 30;
					continue;
				}
				dayNumTemp += 29;
				continue;
				
			}
			
			// Within the first 17 of each 32 months, even indices get 30 days and odd ones 29; in
			// the other 15 this flips. Blocks of 896 months follow the same rule, except that in
			// each odd-numbered block offset 4 is cut to 29. Example: i = 900 is block 1, offset
			// 4, so it gets 29.
			int mod896 = (i / 896) % 2;
			
			if (mod896 == 0) {
				if (mod32 < 17) {
					if ((i % 2) != 1) {
						dayNumTemp += 30;
						continue;
					}
					dayNumTemp += 29;
					continue;
				}
				if ((i % 2) == 1) {
					dayNumTemp += 30;
					continue;
				}
				dayNumTemp += 29;
				continue;
			}
			
			if (mod32 < 17) {
				
				if(((i % 2) == 1) || (i % 896 == 4)) {
					dayNumTemp += 29;
					continue;
				}
				
				dayNumTemp += 30;
				continue;
				
			}
			
			if ((i % 2) != 1) {
				dayNumTemp += 29;
				continue;
			}
			
			dayNumTemp += 30;
			continue;
			
		}
		
		// Subtracting hijriAdjust mirrors toHijri, which adds the same preference.
		dayNumTemp += (day - hijriAdjust - 30);

		return dayNumTemp;
	}

	/**
	 * Returns {year, month, day}. It subtracts month lengths from the days since toDayNumber(622,
	 * 7, 15) until the remainder fits the current month.
	 */
	public int[] toHijri(long dayNumber) {

		int monthLength = 0;

		long dayNumTemp = 1;

		int[] dateHijri = { 0, 0, 0 };

		Calendar calendar1 = Calendar.getInstance();
		long todayDayNumber = toDayNumber(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1,  calendar1.get(Calendar.DATE));
		
		String sunsetTime = prefs.getString("sunset-adjust", "");

		// Same sunset shift as formatDate, applied only while the flag is off, since formatDate
		// covers the flag-on case with 23:59.
		if (!prefs.getBoolean("sunset-adjust-en", false) && sunsetTime.length() > 0 && dayNumber == todayDayNumber) {
			if (calendar1.get(Calendar.HOUR_OF_DAY) > Integer.valueOf(sunsetTime.substring(0, sunsetTime.indexOf(":")))) {
				dayNumber++;
			}
			if (calendar1.get(Calendar.HOUR_OF_DAY) == Integer.valueOf(sunsetTime.substring(0, sunsetTime.indexOf(":"))) && calendar1.get(Calendar.MINUTE) >= Integer.valueOf(sunsetTime.substring(sunsetTime.indexOf(":") + 1, sunsetTime.length()))) {
				dayNumber++;
			}
		}
		
		// With the default pattern, the added 30 is consumed by month index 0. The day after the
		// base date therefore lands on index 1, day 1, shown as AH 1, month 1.
		dayNumTemp = dayNumber - toDayNumber(622, 7, 15) + 30 + prefs.getInt("hijri-adjust", 0);
		
		int i = 0;
		
		while (true) {
			
			// Set before the length test, so on break they describe month i, both zero-based until
			// the +1 below. Example: i = 13 gives (12 / 12, 12 % 12) = (1, 0), shown as AH 2,
			// month 1.
			dateHijri[0] = (i-1)/12;
			dateHijri[1] = (i-1)%12;
			
			// months inside the configured range take their lengths from the adjustment list
			if ((i > prefs.getLong("sa30st", 999999999)) && (i < prefs.getLong(calendarKeys[prefs.getInt("calmeth", 0)] + "limit", 17304))) {
				
				if (adjustedMonths.contains(i + "")) {
					monthLength = 30;
					if (dayNumTemp <= monthLength) {
						break;
					}
					dayNumTemp = dayNumTemp - monthLength;
				}else {
					monthLength = 29;
					if (dayNumTemp <= monthLength) {
						break;
					}
					dayNumTemp = dayNumTemp - monthLength;	
				}
				
			} else {
				
				// Same month-length rule as hijriToDayNumber; each branch stops if the remainder
				// fits, otherwise subtracts the month.
				int mod32 = i % 32;
				
				int mod896 = (i / 896) % 2;
				
				if (mod896 == 0) {
					
					
					if (mod32 < 17) {
						if ((i %2) == 1) {
							monthLength = 29;
							if (dayNumTemp <= monthLength) {
								break;
							}
							dayNumTemp = dayNumTemp - monthLength;
						} else {
							monthLength = 30;
							if (dayNumTemp <= monthLength) {
								break;
							}
							dayNumTemp = dayNumTemp - monthLength;
						}
						
					} else if ((i % 2) != 1) {
						monthLength = 29;
						if (dayNumTemp <= monthLength) {
							break;
						}
						dayNumTemp = dayNumTemp - monthLength;
					} else {
						monthLength = 30;
						if (dayNumTemp <= monthLength) {
							break;
						}
						dayNumTemp = dayNumTemp - monthLength;
					}
					
				} else if ((mod32 < 17)) {
					if (((i %2) == 1) || (i % 896 == 4)) {
						monthLength = 29;
						if (dayNumTemp <= monthLength) {
							break;
						}
						dayNumTemp = dayNumTemp - monthLength;
					} else {
						monthLength = 30;
						if (dayNumTemp <= monthLength) {
							break;
						}
						dayNumTemp = dayNumTemp - monthLength;
					}

				} else if ((i % 2) != 1) {
					monthLength = 29;
					if (dayNumTemp <= monthLength) {
						break;
					}
					dayNumTemp = dayNumTemp - monthLength;
				} else {
					monthLength = 30;
					if (dayNumTemp <= monthLength) {
						break;
					}
					dayNumTemp = dayNumTemp - monthLength;
				}
				
			}
			
			i++;
			
		}
		dateHijri[0] = dateHijri[0] + 1;
		dateHijri[1] = dateHijri[1] + 1;
		dateHijri[2] = (int) dayNumTemp;

		Log.e("Hjmon", i + "," + dayNumber);

		return dateHijri;
	}
}
