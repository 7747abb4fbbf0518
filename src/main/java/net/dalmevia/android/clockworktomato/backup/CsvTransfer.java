/*
 * Moves log records between the database and CSV text files in the app's external data folder.
 * Export reads every record through LogItems.queryLogs, turns each into a quoted line with
 * joinCsvLine and writes the file with FileHelper; sharing exports first and then attaches the
 * resulting file. Import reads each .csv file of the import folder, splits its lines with
 * splitCsvLine and stores every parsed record with LogItems.add, so importing the same file twice
 * stores its records twice.
 */
package net.dalmevia.android.clockworktomato.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Exports the log records to a CSV file, shares that file, and imports CSV files of the same
 * format back into the logs. One line per record: date, start, end, duration, week, task (local
 * time; duration and week are for reading only and are not imported).
 */
public final class CsvTransfer {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";

	public static String getExportDirectory(Context context) {
		return GlobalSettings.getExternalDataDir(context) + "/export";
	}

	public static String getImportDirectory(Context context) {
		return GlobalSettings.getExternalDataDir(context) + "/import";
	}

	/** Writes every log record to a new CSV file in the export directory; returns its path, or null on failure. */
	public static String exportCsv(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append(joinCsvLine(new String[] {
				activity.getString(R.string.stats_CSV_date), activity.getString(R.string.stats_CSV_start),
				activity.getString(R.string.stats_CSV_end), activity.getString(R.string.stats_CSV_duration),
				activity.getString(R.string.stats_CSV_week), activity.getString(R.string.stats_CSV_task) }));
		// Locale.US keeps digits fixed so that importFile can parse what export writes; both sides
		// format and parse in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		Calendar calendar = Calendar.getInstance();
		int count = 0;
		// The range from 0 to Long.MAX_VALUE / 1000 takes every record that starts no later than
		// that bound and ends after 0, oldest first.
		Cursor cursor = LogItems.queryLogs(0, Long.MAX_VALUE / 1000, false);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LogRecord record = LogItems.fromCursor(cursor);
				// Record times are in seconds, while Date wants milliseconds.
				Date start = new Date(record.startTime * 1000);
				long duration = record.getEndTime() - record.startTime;
				calendar.setTime(start);
				// The duration is split into hours, minutes and seconds, so 3725 seconds gives
				// 1:02:05; the week number follows the default locale's Calendar rules.
				sb.append(joinCsvLine(new String[] {
						dateFormat.format(start), timeFormat.format(start),
						timeFormat.format(new Date(record.getEndTime() * 1000)),
						String.format(Locale.US, "%d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60),
						String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)), record.getExtra() }));
				count++;
			}
			cursor.close();
		}
		// Each export gets a new timestamped name, so earlier exports stay on disk.
		String path = getExportDirectory(activity) + "/log_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".csv";
		if (!FileHelper.writeText(path, sb.toString())) {
			Toast.makeText(activity, activity.getString(R.string.stats_shareError) + "\n" + path, Toast.LENGTH_LONG).show();
			return null;
		}
		Logger.debug("CSV export: %d records to %s", count, path);
		Toast.makeText(activity, activity.getString(R.string.stats_CSV_exported, count, path), Toast.LENGTH_LONG).show();
		return path;
	}

	/** Exports, then hands the CSV file to a share or e-mail app. */
	public static void shareCsv(Activity activity) {
		String path = exportCsv(activity);
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/csv");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.stats_CSV_shareSubject));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.stats_CSV_sharePicker)));
	}

	/** Reads every CSV file of the import directory into the logs. */
	public static void importCsv(Activity activity) {
		String dir = getImportDirectory(activity);
		File[] files = new File(dir).listFiles();
		List<File> csvFiles = new ArrayList<File>();
		if (files != null) {
			// Sorting by path makes the files import in name order.
			Arrays.sort(files);
			for (File file : files) {
				// The extension test ignores case, so .CSV files are read too.
				if (file.getName().toLowerCase(Locale.US).endsWith(".csv")) {
					csvFiles.add(file);
				}
			}
		}
		if (csvFiles.isEmpty()) {
			Toast.makeText(activity, activity.getString(R.string.stats_CSV_noImportFile, dir), Toast.LENGTH_LONG).show();
			return;
		}
		for (File file : csvFiles) {
			int count = importFile(file.getAbsolutePath());
			Toast.makeText(activity, activity.getString(R.string.stats_CSV_imported, count, file.getName()), Toast.LENGTH_LONG).show();
		}
	}

	/** Adds the records of one CSV file to the logs; lines that do not parse (the header) are skipped. */
	private static int importFile(String path) {
		String text = FileHelper.readText(path);
		if (text == null) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US);
		int count = 0;
		// A run of CR and LF characters splits as one break, so CRLF endings and blank lines
		// produce no empty lines.
		for (String line : text.split("[\\r\\n]+")) {
			String[] fields = splitCsvLine(line);
			// Lines with fewer than six fields are dropped without a log entry, and any fields
			// past the sixth are ignored.
			if (fields.length < 6) {
				continue;
			}
			try {
				// Only the date, start, end and task columns are read; a header line fails to
				// parse here and is logged and skipped.
				long start = format.parse(fields[0] + " " + fields[1]).getTime() / 1000;
				long end = format.parse(fields[0] + " " + fields[2]).getTime() / 1000;
				// a record that ends after midnight
				if (end < start) {
					// Example: a start of 23:30:00 and an end of 00:15:00 on the same date put the
					// end before the start, so a day is added and the record lasts 45 minutes.
					end += 24 * 3600;
				}
				// The middle argument is 0; LogItems.add then stamps the command time and sets the
				// row id.
				LogRecord record = new LogRecord(start, 0, end);
				record.setExtra(fields[5]);
				LogItems.add(record);
				count++;
			} catch (ParseException e) {
				Logger.debug("CSV import: skipped line %s", line);
			}
		}
		return count;
	}

	/** One CSV line: each field quoted, quotes doubled. */
	private static String joinCsvLine(String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Example: the field say "hi" is written as "say ""hi""", and splitCsvLine turns that
			// back into the original text.
			sb.append('"').append(fields[i].replace("\"", "\"\"")).append('"');
		}
		// Lines end in CRLF, which the split in importFile treats as a single break.
		return sb.append("\r\n").toString();
	}

	/** Splits one CSV line into its fields: commas separate, double quotes enclose, a doubled quote is a quote. */
	public static String[] splitCsvLine(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Inside quotes, commas are kept as text, and only a quote can end the quoted part.
			if (quoted) {
				if (c == '"') {
					// A doubled quote inside quotes adds one quote character and skips the second
					// one.
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field has no comma after it, so it is added here; an empty line yields one
		// empty field.
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}
}
