/*
 * Keeps a per-day SQLite log of mobile and Wi-Fi byte counts and answers queries over today and
 * over a monthly billing cycle. record adds the given counts to the row for a date, creating the
 * row on first use, and reset empties the table. getThisCycleRecords works out the cycle bounds
 * from a reset day-of-month, stores them in the start and end fields and queries the rows in
 * between. getMobileCycleUsage sums the mobile column over those rows, and getCycleRange formats
 * the stored bounds, so it reflects a cycle only after one of those two has run.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.databasedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "usages";
    private static final String DATABASE_NAME = "data_usages.db";
    /**
     * Cycle bounds left by the latest getThisCycleRecords call; null until that method runs.
     */
    private Date start, end;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates are stored as zero-padded yyyy-MM-dd text, so string comparison orders them by
        // date and the primary key allows one row per day.
        String CREATE_TABLE = "CREATE TABLE '%s' (date TEXT PRIMARY KEY, m INTEGER, w INTEGER)";
        db.execSQL(String.format(CREATE_TABLE, TABLE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";
        db.execSQL(String.format(DROP_TABLE, TABLE));
        onCreate(db);
    }

    /**
     * Accumulates rather than overwrites: two calls for the same day with mobile 100 and then 50
     * leave m = 150.
     */
    public void record(Date date, long mobile, long wifi) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (checkRowExists(date) == 0) {
            String REC_DATA = "INSERT INTO '%s' (date, m, w) VALUES ('%s', %d, %d)";
            db.execSQL(String.format(REC_DATA, TABLE, DateFormat.format("yyyy-MM-dd", date), mobile,
                    wifi));
        } else {
            String EXI_DATA = "UPDATE '%s' SET m = m + %d, w = w + %d WHERE date = '%s'";
            db.execSQL(String.format(EXI_DATA, TABLE, mobile, wifi,
                    DateFormat.format("yyyy-MM-dd", date)));
        }
        db.close();
    }

    public void reset() {
        SQLiteDatabase db = this.getWritableDatabase();
        String DROP_DATA = "DELETE FROM '%s'";
        db.execSQL(String.format(DROP_DATA, TABLE));
        db.close();
    }

    /**
     * BETWEEN is inclusive at both ends, so the rows for both today and tomorrow match.
     */
    public Cursor getThisDateRecords() {
        final String THIS_DATE_REC = "SELECT * FROM '%s' WHERE date BETWEEN '%s' AND '%s'";

        Date start;
        Date end;
        Calendar calendar = Calendar.getInstance();
        start = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        end = calendar.getTime();

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(String.format(THIS_DATE_REC, TABLE, DateFormat.format("yyyy-MM-dd", start)
                , DateFormat.format("yyyy-MM-dd", end)), null);
    }

    public Cursor getThisCycleRecords(int day) {
        final String THIS_CYCLE_REC = "SELECT * FROM '%s' WHERE '%s' <= date AND date <= '%s'";

        // Each cycle start is the reset day clamped to the month's last day: Date.setDate
        // normalizes overflow, so day 31 in a 30-day month becomes the next month's first day,
        // which is later than the last day, and the last day wins.
        Date trial_date = getLastDayOfThisMonth();

        Date reset_date = Calendar.getInstance().getTime();
        reset_date.setDate(day);
        trial_date = !trial_date.before(reset_date) ? reset_date : trial_date;
        Date last_trial_date = getLastDayOfLastMonth();
        Date last_reset_date = getLastDayOfLastMonth();
        last_reset_date.setDate(day);
        last_trial_date = !last_trial_date.before(last_reset_date) ? last_reset_date : last_trial_date;

        // Taken after the dates above, so on the reset day itself the cycle starts today.
        Date current_date = Calendar.getInstance().getTime();
        //Find current cycle start & end date
        if (current_date.before(trial_date)) {
            // Before this month's start date the cycle began last month: with day 15 on March 10,
            // start is February 15 and end is March 10.
            start = last_trial_date;
            end = current_date;
        } else {
            start = trial_date;
            end = current_date;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(String.format(THIS_CYCLE_REC, TABLE,
                DateFormat.format("yyyy-MM-dd", start),
                DateFormat.format("yyyy-MM-dd", end)), null);
    }

    public long getMobileCycleUsage(int day) {
        // Also refreshes the start and end fields as a side effect.
        Cursor c = getThisCycleRecords(day);
        if (c != null) c.moveToFirst();
        long usages = 0;
        while (!c.isAfterLast()) {
            // Column 1 is m, the mobile count, given the column order in the create statement.
            usages += c.getLong(1);
            c.moveToNext();
        }
        c.close();
        return usages;
    }

    private Date getLastDayOfThisMonth() {
        Calendar calendar = Calendar.getInstance();
        // Next month, day 1, minus one day: from January 31, adding a month gives February 28 or
        // 29, day 1 gives February 1, and stepping back gives January 31.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        Date lastDayOfMonth = calendar.getTime();
        return lastDayOfMonth;
    }

    private Date getLastDayOfLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 of the current month minus one day is the last day of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        Date lastDayOfMonth = calendar.getTime();
        return lastDayOfMonth;
    }


    /**
     * Date is the primary key, so the count is either 0 or 1.
     */
    private int checkRowExists(Date date) {
        final String COUNT_ROW = "SELECT COUNT(*) FROM '%s' WHERE date = '%s'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(String.format(COUNT_ROW, TABLE, DateFormat.format("yyyy-MM-dd", date)), null);
        c.moveToFirst();
        int exists = c.getInt(0);
        c.close();
        return exists;
    }

    public String getCycleRange() {
        return String.format("%s - %s", DateFormat.format("yyyy-MM-dd", start),
                DateFormat.format("yyyy-MM-dd", end));
    }
}
