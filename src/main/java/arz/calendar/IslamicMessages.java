/*
 * Holds every user-facing string table and a few lookup arrays as public static fields, read
 * directly by the screens and widgets, with no methods. Tables that vary by language take one of
 * two forms. The three-entry arrays are read at [languageIndex]. The block arrays are read at slot
 * + languageIndex × block size. A block table must therefore keep equal-sized blocks in language
 * order, and a new language has to be added to every such table together. The sura name and page
 * tables are parallel arrays of 114 entries.
 */
package arz.calendar;

/**
 * The app's string tables. Per-language tables hold one block per language, back to back, in the
 * order 0 English, 1 Arabic, 2 Indonesian.
 */
public class IslamicMessages {

	/**
	 * The language index used across the app is a position in this array, and it multiplies the
	 * block size in the block tables.
	 */
	public static String[] languages = {"English", "العربية", "Bahasa Indonesia"};

	/** Seven a language; the English block doubles as the alarm names and preference keys. */
	public static String[] prayerNames = {
		"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha", "Tahajud",
		"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء", "التهجد",
		"Subuh", "Terbit", "Dzuhur", "Ashar", "Maghrib", "Isya", "Tahajud"};

	/** The six "nextpray" slots a language. */
	public static String[] tahajjudLabels = {
		"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha",
		"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء",
		"Subuh", "Terbit", "Dzuhur", "Ashar", "Maghrib", "Isya"};

	/**
	 * The three-entry tables from here to whiteDaysTitles take the language index directly, with
	 * no multiplier; in this one the English and Indonesian entries are the same word.
	 */
	public static String[] dhuhaNames = {"Dhuha", "الضحى", "Dhuha"};
	public static String[] azanTitles = {"Azan", "أذان", "Adzan"};
	public static String[] reminderTitles = {"Reminder", "تذكير", "Pengingat"};
	public static String[] azanTexts = {"It is time to pray", "حان وقت الصلاة", "Waktunya sholat"};
	public static String[] viewedTexts = {"Open the calendar to see today's events", "افتح التقويم لترى مناسبات اليوم", "Buka kalender untuk melihat acara hari ini"};
	public static String[] prayerTimeLabels = {"Prayer time", "وقت الصلاة", "Waktu sholat"};
	public static String[] greetingTexts = {"May Allah accept your prayer", "تقبل الله صلاتك", "Semoga Allah menerima sholatmu"};
	public static String[] stopActionLabels = {"Stop", "إيقاف", "Berhenti"};
	public static String[] alternateTexts = {"The sun has risen", "أشرقت الشمس", "Matahari telah terbit"};
	/**
	 * Each label ends in ": " with a trailing space, so a name or time can be appended without
	 * adding a separator.
	 */
	public static String[] counterLabels = {"Next: ", "القادمة: ", "Berikutnya: "};
	/**
	 * Each label ends in a space, so a duration can follow directly.
	 */
	public static String[] messageLabels = {"Fasting span ", "مدة الصيام ", "Lama puasa "};
	/**
	 * Popup title for both day pickers, read by DatePickerFillTask at dayTitles[languageIndex].
	 */
	public static String[] dayTitles = {"Day", "اليوم", "Hari"};
	/**
	 * Popup title for both the Gregorian and the Hijri month pickers.
	 */
	public static String[] monthTitles = {"Month", "الشهر", "Bulan"};
	/**
	 * Popup title for both year pickers.
	 */
	public static String[] yearTitles = {"Year", "السنة", "Tahun"};
	/**
	 * Title over the methodNames choices.
	 */
	public static String[] methodTitles = {"Calculation method", "طريقة الحساب", "Metode perhitungan"};
	/**
	 * The label itself names the unit, minutes.
	 */
	public static String[] adjustmentTitles = {"Adjust (minutes)", "تعديل (دقائق)", "Koreksi (menit)"};
	/**
	 * Title over the soundNames choices, whose blocks hold fourteen names each.
	 */
	public static String[] soundTitles = {"Azan sound", "صوت الأذان", "Suara adzan"};
	public static String[] listTitles = {"Members", "الأعضاء", "Anggota"};
	public static String[] countHints = {"taps", "نقرات", "ketukan"};
	public static String[] countryHints = {"Country", "البلد", "Negara"};
	public static String[] calendarChannelNames = {"Calendar", "التقويم", "Kalender"};
	public static String[] channelNames = {"Messages", "الرسائل", "Pesan"};
	public static String[] updateTitles = {"A new version is available", "يتوفر إصدار جديد", "Versi baru tersedia"};
	/**
	 * The last of the three-entry tables; each of them must keep exactly three entries to line up
	 * with languages.
	 */
	public static String[] whiteDaysTitles = {"The white days: fasting is recommended", "الأيام البيض: يستحب الصيام", "Ayyamul bidh: disunnahkan berpuasa"};

	/** Nine a language, read at slot + language * 9. */
	public static String[] statusNames = {
		"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha", "Tahajud", "Tahajud", "Fajr",
		"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء", "التهجد", "التهجد", "الفجر",
		"Subuh", "Terbit", "Dzuhur", "Ashar", "Maghrib", "Isya", "Tahajud", "Tahajud", "Subuh"};

	/** Six a language; the fourth opens a shared message. */
	public static String[] dayTexts = {
		"Good morning", "Good evening", "Jumu'ah Mubarak", "Share the reward", "Ramadan Kareem", "Eid Mubarak",
		"صباح الخير", "مساء الخير", "جمعة مباركة", "شارك الأجر", "رمضان كريم", "عيد مبارك",
		"Selamat pagi", "Selamat malam", "Jumat berkah", "Bagikan pahala", "Ramadhan Kareem", "Selamat Idul Fitri"};

	/**
	 * Twelve names a language, 36 in all, read at month - 1 + language × 12 with a 1-based Hijri
	 * month: Ramadhan (9) in Arabic (1) is index 8 + 12 = 20.
	 */
	public static String[] hijriMonthNames = {
		"Muharram", "Safar", "Rabi-Al-Awwal", "Rabi-Al-Akhir", "Jamad-Al-Awwal", "Jamad-Al-Akhir",
		"Rajab", "Shaban", "Ramadhan", "Shawwal", "Dul-Qaida", "Dul-Hijjah",
		"محرم", "صفر", "ربيع الأول", "ربيع الثاني", "جمادى الأولى", "جمادى الآخرة",
		"رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة",
		"Muharram", "Shafar", "Rabi'ul Awal", "Rabi'ul Akhir", "Jumadil Awal", "Jumadil Akhir",
		"Rajab", "Sya'ban", "Ramadhan", "Syawal", "Dzulqaidah", "Dzulhijjah"};

	/**
	 * Same 36-entry layout. AHWidget subtracts one from its 1-based month, while CalWidget adds
	 * Calendar.MONTH as it stands, so March in Indonesian is 2 + 24 = 26, "Maret".
	 */
	public static String[] monthNames = {
		"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December",
		"يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
		"يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر",
		"Januari", "Februari", "Maret", "April", "Mei", "Juni",
		"Juli", "Agustus", "September", "Oktober", "November", "Desember"};

	/** Built-in event dates, in the form HijriCalendar.formatDate prints after "- ". */
	public static String[] eventDates = {
		"Muharram 1", "Muharram 10", "Rabi-Al-Awwal 12", "Rajab 27", "Shaban 15", "Ramadhan 1",
		"Ramadhan 17", "Ramadhan 27", "Shawwal 1", "Dul-Hijjah 8", "Dul-Hijjah 9", "Dul-Hijjah 10", "Dul-Hijjah 11"};

	/** One "Title:\nbody" per date, per language. */
	public static String[] eventDetails = {
		"Islamic New Year:\nThe first day of Muharram begins the Hijri year.",
		"Ashura:\nFasting on the tenth of Muharram is recommended.",
		"Mawlid:\nThe birth of the Prophet, peace be upon him.",
		"Isra and Mi'raj:\nThe Night Journey and the Ascension.",
		"Nisf Shaban:\nThe night of the middle of Shaban.",
		"Ramadhan:\nThe month of fasting begins.",
		"Badr:\nThe day of the battle of Badr.",
		"Laylat al-Qadr:\nSeek the Night of Decree in the last ten nights.",
		"Eid al-Fitr:\nEid Mubarak! The fast is over.",
		"Day of Tarwiyah:\nThe pilgrims set out for Mina.",
		"Day of Arafah:\nFasting on the day of Arafah is recommended.",
		"Eid al-Adha:\nEid Mubarak! The day of sacrifice.",
		"Days of Tashreeq:\nDays of eating, drinking and remembering Allah.",
		"رأس السنة الهجرية:\nأول محرم بداية السنة الهجرية.",
		"عاشوراء:\nيستحب صيام العاشر من محرم.",
		"المولد النبوي:\nذكرى مولد النبي صلى الله عليه وسلم.",
		"الإسراء والمعراج:\nذكرى رحلة الإسراء والمعراج.",
		"النصف من شعبان:\nليلة النصف من شعبان.",
		"رمضان:\nبداية شهر الصيام.",
		"غزوة بدر:\nذكرى غزوة بدر.",
		"ليلة القدر:\nتحروا ليلة القدر في العشر الأواخر.",
		"عيد الفطر:\nعيد مبارك! انتهى الصيام.",
		"يوم التروية:\nيتوجه الحجاج إلى منى.",
		"يوم عرفة:\nيستحب صيام يوم عرفة.",
		"عيد الأضحى:\nعيد مبارك! يوم النحر.",
		"أيام التشريق:\nأيام أكل وشرب وذكر لله.",
		"Tahun Baru Hijriyah:\nSatu Muharram awal tahun Hijriyah.",
		"Asyura:\nDisunnahkan berpuasa pada sepuluh Muharram.",
		"Maulid Nabi:\nHari lahir Nabi shallallahu 'alaihi wasallam.",
		"Isra Mi'raj:\nPeringatan perjalanan Isra dan Mi'raj.",
		"Nisfu Sya'ban:\nMalam pertengahan bulan Sya'ban.",
		"Ramadhan:\nBulan puasa dimulai.",
		"Perang Badar:\nPeringatan perang Badar.",
		"Lailatul Qadar:\nCarilah Lailatul Qadar di sepuluh malam terakhir.",
		"Idul Fitri:\nSelamat Idul Fitri! Puasa telah selesai.",
		"Hari Tarwiyah:\nPara jamaah haji berangkat ke Mina.",
		"Hari Arafah:\nDisunnahkan berpuasa pada hari Arafah.",
		"Idul Adha:\nSelamat Idul Adha! Hari berkurban.",
		"Hari Tasyrik:\nHari makan, minum dan berdzikir kepada Allah."};

	/** Four a language, in the order of MyBroadcast.ramadhanDates. */
	public static String[] ramadhanNights = {
		"The second ten:\nThe days of forgiveness begin.",
		"Half of Ramadhan:\nHalf of the month has passed.",
		"The last ten:\nThe days of freedom from the Fire begin.",
		"Night 27:\nSeek Laylat al-Qadr tonight.",
		"العشر الأوسط:\nبدأت أيام المغفرة.",
		"منتصف رمضان:\nمضى نصف الشهر.",
		"العشر الأواخر:\nبدأت أيام العتق من النار.",
		"ليلة السابع والعشرين:\nتحروا ليلة القدر الليلة.",
		"Sepuluh kedua:\nHari-hari ampunan dimulai.",
		"Pertengahan Ramadhan:\nSeparuh bulan telah berlalu.",
		"Sepuluh terakhir:\nHari-hari pembebasan dari neraka dimulai.",
		"Malam 27:\nCarilah Lailatul Qadar malam ini."};

	/** Titles, one a language, each with the last character that the notification cuts, then bodies. */
	public static String[] ramadhanTexts = {
		"Ramadhan Kareem:", "رمضان كريم:", "Ramadhan Kareem:",
		"Day of Ramadhan:", "يوم رمضان:", "Hari Ramadhan:"};

	/** Sixteen a language, in the order of PrayerTimeCalculator's methods. */
	public static String[] methodNames = {
		"Muslim World League", "Umm al-Qura, Makkah", "ISNA, North America", "Egyptian Authority",
		"Karachi, Islamic Sciences", "Tehran, Geophysics", "Shia Ithna Ashari", "Gulf Region",
		"Kuwait", "Qatar", "Singapore", "France UOIF", "Turkey Diyanet", "Russia", "Indonesia", "Malaysia",
		"رابطة العالم الإسلامي", "أم القرى، مكة", "أمريكا الشمالية", "الهيئة المصرية",
		"كراتشي", "طهران", "الشيعة الإثنا عشرية", "منطقة الخليج",
		"الكويت", "قطر", "سنغافورة", "فرنسا", "تركيا", "روسيا", "إندونيسيا", "ماليزيا",
		"Liga Dunia Islam", "Umm al-Qura, Makkah", "ISNA, Amerika Utara", "Otoritas Mesir",
		"Karachi", "Teheran", "Syiah Itsna Asyariyah", "Kawasan Teluk",
		"Kuwait", "Qatar", "Singapura", "Prancis UOIF", "Turki Diyanet", "Rusia", "Kemenag Indonesia", "JAKIM Malaysia"};

	/** One a language per sound of AzanSvc.azanSounds. */
	public static String[] soundNames = {
		"Qitaami", "Azan 21", "Jazairi", "Ringtone", "Pakistan", "Mustapha", "Madinah", "Makkah",
		"Hosari", "Malay", "Fajr", "Aqsa", "Custom file", "Iqamah",
		"القطامي", "أذان 21", "الجزائري", "نغمة الهاتف", "باكستان", "مصطفى", "المدينة", "مكة",
		"الحصري", "ماليزيا", "الفجر", "الأقصى", "ملف خاص", "الإقامة",
		"Qitaami", "Adzan 21", "Jazairi", "Nada dering", "Pakistan", "Mustapha", "Madinah", "Makkah",
		"Hosari", "Melayu", "Subuh", "Aqsa", "Berkas sendiri", "Iqamah"};

	/** Background drawables; "backgrm" and "backgr" default to 8. */
	public static int[] backgroundResIds = {
		R.drawable.clasi2, R.drawable.clasi3, R.drawable.clasi4, R.drawable.clasi5, R.drawable.clasi7,
		R.drawable.clasi9, R.drawable.clasi10, R.drawable.clasi11, R.drawable.clasi12};

	/**
	 * One entry per sura, 114 in all, each with its Arabic name inside, so there are no language
	 * blocks; index i is sura i + 1 and pairs with entry i of both page tables.
	 */
	public static String[] suraNames = {
		"Al-Fatihah (الفاتحة)", "Al-Baqarah (البقرة)", "Al-Imran (آل عمران)", "An-Nisa (النساء)", "Al-Ma'idah (المائدة)",
		"Al-An'am (الأنعام)", "Al-A'raf (الأعراف)", "Al-Anfal (الأنفال)", "At-Tawbah (التوبة)", "Yunus (يونس)",
		"Hud (هود)", "Yusuf (يوسف)", "Ar-Ra'd (الرعد)", "Ibrahim (إبراهيم)", "Al-Hijr (الحجر)",
		"An-Nahl (النحل)", "Al-Isra (الإسراء)", "Al-Kahf (الكهف)", "Maryam (مريم)", "Ta-Ha (طه)",
		"Al-Anbiya (الأنبياء)", "Al-Hajj (الحج)", "Al-Mu'minun (المؤمنون)", "An-Nur (النور)", "Al-Furqan (الفرقان)",
		"Ash-Shu'ara (الشعراء)", "An-Naml (النمل)", "Al-Qasas (القصص)", "Al-Ankabut (العنكبوت)", "Ar-Rum (الروم)",
		"Luqman (لقمان)", "As-Sajdah (السجدة)", "Al-Ahzab (الأحزاب)", "Saba (سبأ)", "Fatir (فاطر)",
		"Ya-Sin (يس)", "As-Saffat (الصافات)", "Sad (ص)", "Az-Zumar (الزمر)", "Ghafir (غافر)",
		"Fussilat (فصلت)", "Ash-Shura (الشورى)", "Az-Zukhruf (الزخرف)", "Ad-Dukhan (الدخان)", "Al-Jathiyah (الجاثية)",
		"Al-Ahqaf (الأحقاف)", "Muhammad (محمد)", "Al-Fath (الفتح)", "Al-Hujurat (الحجرات)", "Qaf (ق)",
		"Adh-Dhariyat (الذاريات)", "At-Tur (الطور)", "An-Najm (النجم)", "Al-Qamar (القمر)", "Ar-Rahman (الرحمن)",
		"Al-Waqi'ah (الواقعة)", "Al-Hadid (الحديد)", "Al-Mujadilah (المجادلة)", "Al-Hashr (الحشر)", "Al-Mumtahanah (الممتحنة)",
		"As-Saff (الصف)", "Al-Jumu'ah (الجمعة)", "Al-Munafiqun (المنافقون)", "At-Taghabun (التغابن)", "At-Talaq (الطلاق)",
		"At-Tahrim (التحريم)", "Al-Mulk (الملك)", "Al-Qalam (القلم)", "Al-Haqqah (الحاقة)", "Al-Ma'arij (المعارج)",
		"Nuh (نوح)", "Al-Jinn (الجن)", "Al-Muzzammil (المزمل)", "Al-Muddaththir (المدثر)", "Al-Qiyamah (القيامة)",
		"Al-Insan (الإنسان)", "Al-Mursalat (المرسلات)", "An-Naba (النبأ)", "An-Nazi'at (النازعات)", "Abasa (عبس)",
		"At-Takwir (التكوير)", "Al-Infitar (الانفطار)", "Al-Mutaffifin (المطففين)", "Al-Inshiqaq (الانشقاق)", "Al-Buruj (البروج)",
		"At-Tariq (الطارق)", "Al-A'la (الأعلى)", "Al-Ghashiyah (الغاشية)", "Al-Fajr (الفجر)", "Al-Balad (البلد)",
		"Ash-Shams (الشمس)", "Al-Layl (الليل)", "Ad-Duha (الضحى)", "Ash-Sharh (الشرح)", "At-Tin (التين)",
		"Al-Alaq (العلق)", "Al-Qadr (القدر)", "Al-Bayyinah (البينة)", "Az-Zalzalah (الزلزلة)", "Al-Adiyat (العاديات)",
		"Al-Qari'ah (القارعة)", "At-Takathur (التكاثر)", "Al-Asr (العصر)", "Al-Humazah (الهمزة)", "Al-Fil (الفيل)",
		"Quraysh (قريش)", "Al-Ma'un (الماعون)", "Al-Kawthar (الكوثر)", "Al-Kafirun (الكافرون)", "An-Nasr (النصر)",
		"Al-Masad (المسد)", "Al-Ikhlas (الإخلاص)", "Al-Falaq (الفلق)", "An-Nas (الناس)"};

	/** First page of each sura in the 604-page mushaf. */
	public static int[] standardSuraPages = {
		1, 2, 50, 77, 106, 128, 151, 177, 187, 208, 221, 235, 249, 255, 262, 267, 282, 293, 305, 312,
		322, 332, 342, 350, 359, 367, 377, 385, 396, 404, 411, 415, 418, 428, 434, 440, 446, 453, 458, 467,
		477, 483, 489, 496, 499, 502, 507, 511, 515, 518, 520, 523, 526, 528, 531, 534, 537, 542, 545, 549,
		551, 553, 554, 556, 558, 560, 562, 564, 566, 568, 570, 572, 574, 575, 577, 578, 580, 582, 583, 585,
		586, 587, 587, 589, 590, 591, 591, 592, 593, 594, 595, 595, 596, 596, 597, 597, 598, 598, 599, 599,
		600, 600, 601, 601, 601, 602, 602, 602, 603, 603, 603, 604, 604, 604};

	/** First page of each sura in the 612-page naskh mushaf. */
	public static int[] naskhSuraPages = {
		1, 2, 51, 78, 107, 130, 153, 179, 189, 211, 224, 238, 252, 258, 265, 271, 286, 297, 309, 316,
		326, 336, 347, 355, 364, 372, 382, 390, 401, 409, 416, 420, 424, 434, 440, 446, 452, 459, 464, 473,
		483, 489, 495, 503, 506, 509, 514, 518, 522, 525, 527, 530, 533, 535, 538, 541, 544, 549, 552, 556,
		558, 560, 561, 563, 565, 567, 569, 571, 573, 576, 578, 580, 582, 583, 585, 586, 588, 590, 591, 593,
		594, 595, 595, 597, 598, 599, 599, 600, 601, 602, 603, 603, 604, 604, 605, 605, 606, 606, 607, 607,
		608, 608, 609, 609, 609, 610, 610, 610, 611, 611, 611, 612, 612, 612};

	/**
	 * Holds 99 entries, Arabic only, with no per-language blocks.
	 */
	public static String[] asmaNames = {
		"الرَّحْمَنُ", "الرَّحِيمُ", "الْمَلِكُ", "الْقُدُّوسُ", "السَّلَامُ", "الْمُؤْمِنُ", "الْمُهَيْمِنُ", "الْعَزِيزُ", "الْجَبَّارُ", "الْمُتَكَبِّرُ",
		"الْخَالِقُ", "الْبَارِئُ", "الْمُصَوِّرُ", "الْغَفَّارُ", "الْقَهَّارُ", "الْوَهَّابُ", "الرَّزَّاقُ", "الْفَتَّاحُ", "الْعَلِيمُ", "الْقَابِضُ",
		"الْبَاسِطُ", "الْخَافِضُ", "الرَّافِعُ", "الْمُعِزُّ", "الْمُذِلُّ", "السَّمِيعُ", "الْبَصِيرُ", "الْحَكَمُ", "الْعَدْلُ", "اللَّطِيفُ",
		"الْخَبِيرُ", "الْحَلِيمُ", "الْعَظِيمُ", "الْغَفُورُ", "الشَّكُورُ", "الْعَلِيُّ", "الْكَبِيرُ", "الْحَفِيظُ", "الْمُقِيتُ", "الْحَسِيبُ",
		"الْجَلِيلُ", "الْكَرِيمُ", "الرَّقِيبُ", "الْمُجِيبُ", "الْوَاسِعُ", "الْحَكِيمُ", "الْوَدُودُ", "الْمَجِيدُ", "الْبَاعِثُ", "الشَّهِيدُ",
		"الْحَقُّ", "الْوَكِيلُ", "الْقَوِيُّ", "الْمَتِينُ", "الْوَلِيُّ", "الْحَمِيدُ", "الْمُحْصِي", "الْمُبْدِئُ", "الْمُعِيدُ", "الْمُحْيِي",
		"الْمُمِيتُ", "الْحَيُّ", "الْقَيُّومُ", "الْوَاجِدُ", "الْمَاجِدُ", "الْوَاحِدُ", "الصَّمَدُ", "الْقَادِرُ", "الْمُقْتَدِرُ", "الْمُقَدِّمُ",
		"الْمُؤَخِّرُ", "الْأَوَّلُ", "الْآخِرُ", "الظَّاهِرُ", "الْبَاطِنُ", "الْوَالِي", "الْمُتَعَالِي", "الْبَرُّ", "التَّوَّابُ", "الْمُنْتَقِمُ",
		"الْعَفُوُّ", "الرَّءُوفُ", "مَالِكُ الْمُلْكِ", "ذُو الْجَلَالِ وَالْإِكْرَامِ", "الْمُقْسِطُ", "الْجَامِعُ", "الْغَنِيُّ", "الْمُغْنِي", "الْمَانِعُ", "الضَّارُّ",
		"النَّافِعُ", "النُّورُ", "الْهَادِي", "الْبَدِيعُ", "الْبَاقِي", "الْوَارِثُ", "الرَّشِيدُ", "الصَّبُورُ", "اللَّهُ"};
}
