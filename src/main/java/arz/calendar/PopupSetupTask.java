/*
 * Builds and shows the outer setting screen's shared popup list for the control id passed in as
 * option. run titles the popup in the current language, refills the outer screen's adapter with
 * the rows that option needs, scrolls to a starting row and shows the popup. Each later tap goes
 * through ItemSelectListener back to the outer screen with the same option. The popup, list,
 * adapter, preferences and metrics all belong to the outer screen, so run needs the popup and its
 * content view to exist already. A NullPointerException anywhere in the setup is logged, and the
 * popup is dropped instead of crashing the screen.
 */
package arz.calendar;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class PopupSetupTask implements Runnable{
	final PrayerTimeSetting outer;
	/**
	 * Id of the view that opened the popup; it picks the switch case below and is also handed on
	 * with every row tap.
	 */
	final int option;

	PopupSetupTask(PrayerTimeSetting outer,int option){
		this.outer=outer;
		this.option=option;
	}

	public void run(){
		// listView is stored on the outer screen, and the click listener holds this task so taps
		// keep the option. The two titles below are sized from screen width: widthPixels/17 is
		// integer division before the float divide, so 1080 px at scaledDensity 2.625 gives 63 /
		// 2.625 = 24 sp. The cnt view is collapsed to zero height.
		try{outer.listView = (ListView)outer.popup.getContentView().findViewById(R.id.listitem);
		outer.listView.setOnItemClickListener(new ItemSelectListener(this));
		((TextView)outer.popup.getContentView().findViewById(R.id.title)).
				setTextSize(outer.displayMetrics.widthPixels/17/outer.displayMetrics.scaledDensity);
		((TextView)outer.popup.getContentView().findViewById(R.id.title1)).
				setTextSize(outer.displayMetrics.widthPixels/17/outer.displayMetrics.scaledDensity);
		((TextView)outer.popup.getContentView().findViewById(R.id.cnt)).setHeight(0);
		
		// backgr picks an entry of backgroundResIds for the date panel, 8 when nothing was saved,
		// so the stored value must be a valid index into that array.
		int backgrId=outer.prefs.getInt("backgr",8);
		outer.popup.getContentView().findViewById(R.id.popdate).setBackgroundResource(IslamicMessages.backgroundResIds[backgrId]);
		
		outer.listView.setBackgroundResource(R.drawable.clasi14);
		// Rows from the previous opening are cleared before the adapter is attached and refilled,
		// so each option shows only its own rows.
		outer.adapter.clear();
		outer.listView.setAdapter(outer.adapter);
		// Localized text is read from per-language blocks at index plus languageIndex times the
		// block size: 16 for method names, 7 for prayer names, 12 for month names and
		// azanSoundResIds.length for sound names.
		switch (option) {
			// All four method ids share one list; with languageIndex 2 the rows are
			// methodNames[32] to methodNames[47], and setSelection(1) scrolls to the second row.
			case R.id.method1:
			case R.id.method:
			case R.id.methdrop1:
			case R.id.methdrop:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
				.setText(IslamicMessages.methodTitles[PrayerTimeSetting.languageIndex]);
				for(int i=0;i<16;i++){
					outer.adapter.add(IslamicMessages.methodNames[i+PrayerTimeSetting.languageIndex*16]);
				}
		outer.listView.setSelection(1);
				break;
			// Each adjustment case lists whole numbers from -120 up to lastState - 1, which is
			// lastState + 120 rows, and row r shows r - 120; if lastState were 121 the rows run
			// -120 to 120 and setSelection(lastState - 5) scrolls to row 116, showing -4.
			case R.id.faj2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[0+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			// Same title and rows as faj2; the two ids differ only in the option passed on with
			// the tap.
			case R.id.faj2p:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[0+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			// Sound cases add one name per entry of azanSoundResIds from the language's block of
			// soundNames, so soundNames needs that many entries for every language.
			case R.id.faj3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[0+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			// ish2, ish2p and ish3 repeat the three kinds of case above using prayer name slot 5
			// of the language's block of 7.
			case R.id.ish2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[5+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.ish2p:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[5+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.ish3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[5+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			// The duh cases repeat the same pattern with prayer name slot 2.
			case R.id.duh2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
				    	.setText(IslamicMessages.prayerNames[2+PrayerTimeSetting.languageIndex*7]+
				  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.duh2p:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
				    	.setText(IslamicMessages.prayerNames[2+PrayerTimeSetting.languageIndex*7]+
				  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.duh3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
				    	.setText(IslamicMessages.prayerNames[2+PrayerTimeSetting.languageIndex*7]+
				  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			    
			    
			// The asr cases repeat the same pattern with prayer name slot 3.
			case R.id.asr2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[3+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.asr2p:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[3+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.asr3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[3+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			// The mag cases repeat the same pattern with prayer name slot 4.
			case R.id.mag2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[4+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.mag2p:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[4+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=-120;i<outer.lastState;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(outer.lastState-5);
			    break;
			case R.id.mag3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[4+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			// Five rows, each the first tahajjudLabels entry of the language's block of 6 followed
			// by one tahajudOffsets value, so tahajudOffsets needs at least five entries; row 3,
			// the fourth, is preselected.
			case R.id.tah2:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
				    	.setText(IslamicMessages.prayerNames[6+PrayerTimeSetting.languageIndex*7]+
				  		              " - "+IslamicMessages.adjustmentTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<5;i++){
				outer.adapter.add(IslamicMessages.tahajjudLabels[PrayerTimeSetting.languageIndex*6]+outer.tahajudOffsets[i]);
			}
			outer.listView.setSelection(3);
			    break;
			// Same sound list as the other sound cases, titled with prayer name slot 6.
			case R.id.tah3:
				((TextView)outer.popup.getContentView().findViewById(R.id.title))
		    	.setText(IslamicMessages.prayerNames[6+PrayerTimeSetting.languageIndex*7]+
		  		              " - "+IslamicMessages.soundTitles[PrayerTimeSetting.languageIndex]);
			for(int i=0;i<outer.azanSoundResIds.length;i++){
				outer.adapter.add(""+IslamicMessages.soundNames[i+PrayerTimeSetting.languageIndex*outer.azanSoundResIds.length]);
			}
		outer.listView.setSelection(1);
			    break;
			// The day count depends on the month and year text now shown on the outer screen, and
			// both must parse as integers; only a NullPointerException is caught below.
			case R.id.day:
				int ml=Integer.valueOf(((TextView)outer.findViewById(R.id.month)).getText().toString());
		    	int yl=Integer.valueOf(((TextView)outer.findViewById(R.id.year)).getText().toString());
		    	((TextView)outer.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.dayTitles[PrayerTimeSetting.languageIndex]);
		    	// number of days in the selected month
		    	int count=0;
		    	// February gets 28 days, plus 1 in a leap year (divisible by 4, and by 400 when a
		    	// century). Months 1, 3, 5, 7, 8, 10 and 12 get 31. Every other value, including
		    	// ones outside 1 to 12, gets 30.
		    	switch (ml) {
				case 2:	
					// For example, year 8 sets count to 1 and then 29, year 100 fails the century
					// test and gets 28, and year 400 passes it and gets 29.
					if(yl%4==0&&(yl%100!=0||yl%400==0))
					count=1;
					count+=28;
					break;
				case 1:	
				case 3:	
				case 5:	
				case 10:	
				case 12:	
				case 7:	
				case 8:	
					count=31;
					break;
				default:count=30;
					break;
				}
				// Rows run from 1 to count with no preselection, so the list opens at its first
				// row.
				for(int i=1;i<=count;i++){
					outer.adapter.add(""+i);
				}
			    break;
			// Years 1 to 4999 give 4999 rows, and each row index is one below the value it shows,
			// so setSelection(n) lands on the value n + 1.
			case R.id.year:
				((TextView)outer.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.yearTitles[PrayerTimeSetting.languageIndex]);
				for(int i=1;i<5000;i++){
				outer.adapter.add(""+i);
			}
			outer.listView.setSelection(2015);
			    break;
			case R.id.monthtext:
				((TextView)outer.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.monthTitles[PrayerTimeSetting.languageIndex]);
				// Twelve localized month names in calendar order, with no preselection.
				for(int i=0;i<12;i++){
					outer.adapter.add(IslamicMessages.monthNames[i+PrayerTimeSetting.languageIndex*12]);
				}	
			    break;
		}
		
		// The popup is shown only after its content is filled, centred horizontally and anchored
		// on the outer screen's title view.
		outer.popup.showAtLocation((View) outer.findViewById(R.id.title), Gravity.CENTER_HORIZONTAL, 0, 0);
		}catch(NullPointerException e){
			// A missing view or field is logged with the crash logger, and clearing the popup
			// reference leaves the outer screen without this half-built popup.
			outer.crashLogger.log("Info crashed");
			outer.crashLogger.recordException(e);
			outer.popup=null;
		}
	}
}
