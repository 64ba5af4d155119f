/*
 * Stores AlarmTimer values in the Realm table "class_AlarmTimer" instead of in Java fields. Each
 * overridden getter or setter calls realm.checkIfValid() and then reads or writes one column of
 * the inherited row, using a static column index. initTable creates the 20-column table, with "id"
 * as the indexed primary key, when the table is absent. validateTable checks an existing table's
 * column count, names, types and key, and fills the static INDEX_* fields and columnIndices map
 * that every proxy instance shares, so it must run before any accessor. equals and hashCode
 * identify an object by realm path, table name and row index, not by its stored values.
 */
package io.realm;

import com.garlano.mytuner.dataprovider.myAlarm.AlarmTimer;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides every AlarmTimer accessor so that values are read from and written to the row on each
 * call. Nothing is cached in the Java object, so two proxies on the same row always see the same
 * values.
 */
public class AlarmTimerRealmProxy extends AlarmTimer {

    /**
     * Column positions in the table, one per persisted field. They are looked up by name in
     * validateTable, so their declaration order here has no effect. Until validateTable assigns
     * them, they keep Java's default value of 0.
     */
    private static long INDEX_MENABLE;
    private static long INDEX_MMICFILENAME;
    private static long INDEX_MISDEMO;
    private static long INDEX_MCOUNTRYCODE;
    private static long INDEX_MLABEL;
    private static long INDEX_MLIGTHSHOW;
    private static long INDEX_MFLASH;
    private static long INDEX_MTIMERDAY;
    private static long INDEX_MVIBRATION;
    private static long INDEX_MRINGTONE;
    private static long INDEX_MVOLUME;
    private static long INDEX_MSOUNDTYPE;
    private static long INDEX_MSOUNDTYPEID;
    private static long INDEX_ID;
    private static long INDEX_MINCREASEVOLUME;
    private static long INDEX_MRINGTONEID;
    private static long INDEX_MTIMESECOND;
    private static long INDEX_MTOTALTIME;
    private static long INDEX_MTIMEHOUR;
    private static long INDEX_MTIMEMINUTE;
    /**
     * Maps each of the 20 field names to its column position. It is null until validateTable
     * builds it, and a later validateTable call replaces it with a new map.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getId() {
        // Fails before the row is touched if the realm is no longer usable, so a stale object
        // never reads an undefined column.
        realm.checkIfValid();
        // The "id" column is the primary key; initTable makes it a STRING column with a search
        // index.
        return (java.lang.String) row.getString(INDEX_ID);
    }

    @Override
    public void setId(String value) {
        realm.checkIfValid();
        // Writes the primary-key column directly through the row, in the same way as every other
        // setter in this class.
        row.setString(INDEX_ID, (String) value);
    }

    @Override
    public boolean ismEnable() {
        realm.checkIfValid();
        // Boolean fields map to BOOLEAN columns and are returned unchanged.
        return (boolean) row.getBoolean(INDEX_MENABLE);
    }

    @Override
    public void setmEnable(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MENABLE, (boolean) value);
    }

    @Override
    public String getmLabel() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_MLABEL);
    }

    @Override
    public void setmLabel(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MLABEL, (String) value);
    }

    @Override
    public int getmTimeHour() {
        realm.checkIfValid();
        // The column stores a long and is narrowed to int on read, so a value outside the int
        // range wraps. For example, a stored 4294967297 (2^32 + 1) reads back as 1.
        return (int) row.getLong(INDEX_MTIMEHOUR);
    }

    @Override
    public void setmTimeHour(int value) {
        realm.checkIfValid();
        // Widening int to long is exact, so any value set through this proxy reads back unchanged.
        row.setLong(INDEX_MTIMEHOUR, (long) value);
    }

    @Override
    public int getmTimeMinute() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_MTIMEMINUTE);
    }

    @Override
    public void setmTimeMinute(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MTIMEMINUTE, (long) value);
    }

    @Override
    public int getmTimeSecond() {
        realm.checkIfValid();
        // Same long-to-int narrowing as the other integer getters; this class does not check any
        // range, such as 0 to 59.
        return (int) row.getLong(INDEX_MTIMESECOND);
    }

    @Override
    public void setmTimeSecond(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MTIMESECOND, (long) value);
    }

    @Override
    public int getmTimerDay() {
        realm.checkIfValid();
        // Read as an int like the other time parts; any meaning beyond the stored number is left
        // to callers.
        return (int) row.getLong(INDEX_MTIMERDAY);
    }

    @Override
    public void setmTimerDay(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MTIMERDAY, (long) value);
    }

    @Override
    public String getmSoundType() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_MSOUNDTYPE);
    }

    @Override
    public void setmSoundType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MSOUNDTYPE, (String) value);
    }

    @Override
    public int getmSoundTypeId() {
        realm.checkIfValid();
        // This integer id sits beside the string mSoundType; the two columns are stored
        // independently, and nothing here keeps them consistent.
        return (int) row.getLong(INDEX_MSOUNDTYPEID);
    }

    @Override
    public void setmSoundTypeId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MSOUNDTYPEID, (long) value);
    }

    @Override
    public String getmRingTone() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_MRINGTONE);
    }

    @Override
    public void setmRingTone(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MRINGTONE, (String) value);
    }

    @Override
    public String getmRingToneId() {
        realm.checkIfValid();
        // Unlike mSoundTypeId, this id is a STRING column, so validateTable requires
        // ColumnType.STRING for it.
        return (java.lang.String) row.getString(INDEX_MRINGTONEID);
    }

    @Override
    public void setmRingToneId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MRINGTONEID, (String) value);
    }

    @Override
    public String getmMicFileName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_MMICFILENAME);
    }

    @Override
    public void setmMicFileName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MMICFILENAME, (String) value);
    }

    @Override
    public int getmVolume() {
        realm.checkIfValid();
        // Volume is stored as an INTEGER column and narrowed to int on read; no bounds are applied
        // here.
        return (int) row.getLong(INDEX_MVOLUME);
    }

    @Override
    public void setmVolume(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MVOLUME, (long) value);
    }

    @Override
    public boolean ismIncreaseVolume() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_MINCREASEVOLUME);
    }

    @Override
    public void setmIncreaseVolume(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MINCREASEVOLUME, (boolean) value);
    }

    @Override
    public String getmTotalTime() {
        realm.checkIfValid();
        // Total time is kept as a string column, not a number, so callers parse it themselves.
        return (java.lang.String) row.getString(INDEX_MTOTALTIME);
    }

    @Override
    public void setmTotalTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MTOTALTIME, (String) value);
    }

    @Override
    public boolean ismVibration() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_MVIBRATION);
    }

    @Override
    public void setmVibration(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MVIBRATION, (boolean) value);
    }

    @Override
    public boolean ismFlash() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_MFLASH);
    }

    @Override
    public void setmFlash(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MFLASH, (boolean) value);
    }

    @Override
    public boolean ismLigthShow() {
        realm.checkIfValid();
        // The getter and column spelling "mLigthShow" must stay identical in initTable,
        // validateTable and FIELD_NAMES, because columns are found by that exact string.
        return (boolean) row.getBoolean(INDEX_MLIGTHSHOW);
    }

    @Override
    public void setmLigthShow(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MLIGTHSHOW, (boolean) value);
    }

    @Override
    public boolean ismIsDemo() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_MISDEMO);
    }

    @Override
    public void setmIsDemo(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MISDEMO, (boolean) value);
    }

    @Override
    public String getmCountryCode() {
        realm.checkIfValid();
        // The last of the 20 columns in creation order; like every other getter, it reads whatever
        // string is stored.
        return (java.lang.String) row.getString(INDEX_MCOUNTRYCODE);
    }

    @Override
    public void setmCountryCode(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MCOUNTRYCODE, (String) value);
    }

    /**
     * Returns the table for this class, creating it first when it is missing. On a fresh table,
     * the addColumn order fixes the column positions at 0 for "id" through 19 for "mCountryCode".
     * An existing table is returned without checks, since validateTable does those.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Only a missing table gets columns added; adding them again to an existing table would
        // add duplicate columns.
        if (!transaction.hasTable("class_AlarmTimer")) {
            table = transaction.getTable("class_AlarmTimer");
            table.addColumn(ColumnType.STRING, "id");
            table.addColumn(ColumnType.BOOLEAN, "mEnable");
            table.addColumn(ColumnType.STRING, "mLabel");
            table.addColumn(ColumnType.INTEGER, "mTimeHour");
            table.addColumn(ColumnType.INTEGER, "mTimeMinute");
            table.addColumn(ColumnType.INTEGER, "mTimeSecond");
            table.addColumn(ColumnType.INTEGER, "mTimerDay");
            table.addColumn(ColumnType.STRING, "mSoundType");
            table.addColumn(ColumnType.INTEGER, "mSoundTypeId");
            table.addColumn(ColumnType.STRING, "mRingTone");
            table.addColumn(ColumnType.STRING, "mRingToneId");
            table.addColumn(ColumnType.STRING, "mMicFileName");
            table.addColumn(ColumnType.INTEGER, "mVolume");
            table.addColumn(ColumnType.BOOLEAN, "mIncreaseVolume");
            table.addColumn(ColumnType.STRING, "mTotalTime");
            table.addColumn(ColumnType.BOOLEAN, "mVibration");
            table.addColumn(ColumnType.BOOLEAN, "mFlash");
            table.addColumn(ColumnType.BOOLEAN, "mLigthShow");
            table.addColumn(ColumnType.BOOLEAN, "mIsDemo");
            table.addColumn(ColumnType.STRING, "mCountryCode");
            // The search index and primary key are both set on "id" here, and validateTable later
            // requires both on a table of this class.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
        }
        else {
            // The existing table is returned as-is, whatever its columns are.
            table = transaction.getTable("class_AlarmTimer");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException, carrying transaction.parent.path, at the first
     * mismatch between the stored table and this class's 20 fields. If every check passes, it has
     * also filled columnIndices and all the INDEX_* fields for the accessors.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AlarmTimer")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "The AlarmTimer class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_AlarmTimer");
        // The count must be exactly 20, so a table with 19 or 21 columns fails here before any
        // per-field check.
        if (table.getColumnCount() != 20) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Field count does not match - expected 20 but was " + table.getColumnCount());
        }
        // Builds a name-to-type map from positions 0 to 19, which the count check has just
        // confirmed all exist.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 20; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A new map is built on each call and assigned before any field is looked up.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name with no column, for example after a field was
            // renamed in the stored table.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.parent.path, "Field '" + fieldName + "' not found for type AlarmTimer");
            }
            columnIndices.put(fieldName, index);
        }

        // Indices are looked up by name, so a table whose columns are in a different order than
        // initTable created still works. Every name has already passed the -1 check above.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_MENABLE = table.getColumnIndex("mEnable");
        INDEX_MLABEL = table.getColumnIndex("mLabel");
        INDEX_MTIMEHOUR = table.getColumnIndex("mTimeHour");
        INDEX_MTIMEMINUTE = table.getColumnIndex("mTimeMinute");
        INDEX_MTIMESECOND = table.getColumnIndex("mTimeSecond");
        INDEX_MTIMERDAY = table.getColumnIndex("mTimerDay");
        INDEX_MSOUNDTYPE = table.getColumnIndex("mSoundType");
        INDEX_MSOUNDTYPEID = table.getColumnIndex("mSoundTypeId");
        INDEX_MRINGTONE = table.getColumnIndex("mRingTone");
        INDEX_MRINGTONEID = table.getColumnIndex("mRingToneId");
        INDEX_MMICFILENAME = table.getColumnIndex("mMicFileName");
        INDEX_MVOLUME = table.getColumnIndex("mVolume");
        INDEX_MINCREASEVOLUME = table.getColumnIndex("mIncreaseVolume");
        INDEX_MTOTALTIME = table.getColumnIndex("mTotalTime");
        INDEX_MVIBRATION = table.getColumnIndex("mVibration");
        INDEX_MFLASH = table.getColumnIndex("mFlash");
        INDEX_MLIGTHSHOW = table.getColumnIndex("mLigthShow");
        INDEX_MISDEMO = table.getColumnIndex("mIsDemo");
        INDEX_MCOUNTRYCODE = table.getColumnIndex("mCountryCode");

        // Each field is checked for presence and then for the column type matching its Java type:
        // String to STRING, boolean to BOOLEAN, int to INTEGER. The message names the expected
        // Java type.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'id'");
        }
        // The table's primary key must be the "id" column itself; a key on any other column, or no
        // key at all, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Primary key not defined for field 'id'");
        }
        // A search index on "id" is also required, matching what initTable adds.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("mEnable")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mEnable'");
        }
        // For example, an "mEnable" column stored as INTEGER would throw here even though its name
        // matches.
        if (columnTypes.get("mEnable") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mEnable'");
        }
        if (!columnTypes.containsKey("mLabel")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mLabel'");
        }
        if (columnTypes.get("mLabel") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mLabel'");
        }
        if (!columnTypes.containsKey("mTimeHour")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimeHour'");
        }
        // The time parts all need INTEGER columns, because the getters read them with getLong.
        if (columnTypes.get("mTimeHour") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimeHour'");
        }
        if (!columnTypes.containsKey("mTimeMinute")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimeMinute'");
        }
        if (columnTypes.get("mTimeMinute") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimeMinute'");
        }
        if (!columnTypes.containsKey("mTimeSecond")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimeSecond'");
        }
        if (columnTypes.get("mTimeSecond") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimeSecond'");
        }
        if (!columnTypes.containsKey("mTimerDay")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimerDay'");
        }
        if (columnTypes.get("mTimerDay") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimerDay'");
        }
        if (!columnTypes.containsKey("mSoundType")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSoundType'");
        }
        if (columnTypes.get("mSoundType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mSoundType'");
        }
        if (!columnTypes.containsKey("mSoundTypeId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSoundTypeId'");
        }
        if (columnTypes.get("mSoundTypeId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mSoundTypeId'");
        }
        if (!columnTypes.containsKey("mRingTone")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mRingTone'");
        }
        if (columnTypes.get("mRingTone") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mRingTone'");
        }
        if (!columnTypes.containsKey("mRingToneId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mRingToneId'");
        }
        // Checked as STRING because getmRingToneId reads it with getString.
        if (columnTypes.get("mRingToneId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mRingToneId'");
        }
        if (!columnTypes.containsKey("mMicFileName")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mMicFileName'");
        }
        if (columnTypes.get("mMicFileName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mMicFileName'");
        }
        if (!columnTypes.containsKey("mVolume")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mVolume'");
        }
        // Volume must be INTEGER for the getLong read in getmVolume.
        if (columnTypes.get("mVolume") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mVolume'");
        }
        if (!columnTypes.containsKey("mIncreaseVolume")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIncreaseVolume'");
        }
        if (columnTypes.get("mIncreaseVolume") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIncreaseVolume'");
        }
        if (!columnTypes.containsKey("mTotalTime")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTotalTime'");
        }
        // mTotalTime must be STRING, even though it holds a time, to match its String accessor.
        if (columnTypes.get("mTotalTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mTotalTime'");
        }
        if (!columnTypes.containsKey("mVibration")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mVibration'");
        }
        if (columnTypes.get("mVibration") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mVibration'");
        }
        if (!columnTypes.containsKey("mFlash")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mFlash'");
        }
        if (columnTypes.get("mFlash") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mFlash'");
        }
        if (!columnTypes.containsKey("mLigthShow")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mLigthShow'");
        }
        // This check uses the same "mLigthShow" spelling as the column name, so a table created
        // with any other spelling fails.
        if (columnTypes.get("mLigthShow") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mLigthShow'");
        }
        if (!columnTypes.containsKey("mIsDemo")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIsDemo'");
        }
        if (columnTypes.get("mIsDemo") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIsDemo'");
        }
        if (!columnTypes.containsKey("mCountryCode")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mCountryCode'");
        }
        // The last check; if it passes, the table matches all 20 fields.
        if (columnTypes.get("mCountryCode") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mCountryCode'");
        }
    }

    /**
     * Must equal the literal used in initTable and validateTable, since callers find the table
     * through this name.
     */
    public static String getTableName() {
        return "class_AlarmTimer";
    }

    /**
     * Returns the shared map itself, not a copy. It is null if validateTable has not yet run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    @Override
    public String toString() {
        // An invalid object is reported by this fixed string instead of reading its fields.
        if (!isValid()) { return "Invalid object"; }
        // Produces text such as "AlarmTimer = [{id:a1},{mEnable:true},...,{mCountryCode:null}]",
        // with each field as "{name:value}" and commas between fields. Null strings print as the
        // word "null".
        StringBuilder stringBuilder = new StringBuilder("AlarmTimer = [");
        stringBuilder.append("{id:");
        // Each non-null string field is read twice, once for the null test and once to append, and
        // each read goes back to the row.
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mEnable:");
        stringBuilder.append(ismEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLabel:");
        stringBuilder.append(getmLabel() != null ? getmLabel() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTimeHour:");
        stringBuilder.append(getmTimeHour());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTimeMinute:");
        stringBuilder.append(getmTimeMinute());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTimeSecond:");
        stringBuilder.append(getmTimeSecond());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTimerDay:");
        stringBuilder.append(getmTimerDay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSoundType:");
        stringBuilder.append(getmSoundType() != null ? getmSoundType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSoundTypeId:");
        stringBuilder.append(getmSoundTypeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRingTone:");
        stringBuilder.append(getmRingTone() != null ? getmRingTone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRingToneId:");
        stringBuilder.append(getmRingToneId() != null ? getmRingToneId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mMicFileName:");
        stringBuilder.append(getmMicFileName() != null ? getmMicFileName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mVolume:");
        stringBuilder.append(getmVolume());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mIncreaseVolume:");
        stringBuilder.append(ismIncreaseVolume());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTotalTime:");
        stringBuilder.append(getmTotalTime() != null ? getmTotalTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mVibration:");
        stringBuilder.append(ismVibration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFlash:");
        stringBuilder.append(ismFlash());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLigthShow:");
        stringBuilder.append(ismLigthShow());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mIsDemo:");
        stringBuilder.append(ismIsDemo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mCountryCode:");
        stringBuilder.append(getmCountryCode() != null ? getmCountryCode() : "null");
        stringBuilder.append("}");
        // No comma comes before the closing bracket, because the last field's brace is followed
        // directly by "]".
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three parts that equals compares, so proxies for the same row give equal
     * hashes. Field values are left out, so changing a field keeps the hash. For row index 5, the
     * folded term rowIndex ^ (rowIndex >>> 32) is 5, and the result is 31 * (31 * (31 * 17 +
     * pathHash) + tableHash) + 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.configuration.canonicalPath;
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high 32 bits of the long index into the low bits before narrowing, so indices
        // that differ only above bit 31 still hash differently.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a realm
     * with the same canonical path, even if they are separate instances with stale values.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = true;

        if (this == o) {
            equals = true;
        }
        else if (o == null || getClass() != o.getClass()) {
            equals = false;
        }
        else {
            AlarmTimerRealmProxy anAlarmTimer = (AlarmTimerRealmProxy)o;

            String path = realm.configuration.canonicalPath;
            String otherPath = anAlarmTimer.realm.configuration.canonicalPath;
            // Comparison that handles null: two null paths count as equal, and one null path does
            // not.
            if (path != null ? !path.equals(otherPath) : otherPath != null) {
                equals = false;
            }
            else {
                String tableName = row.getTable().getName();
                String otherTableName = anAlarmTimer.row.getTable().getName();
                // Table names are compared in the same null-safe way as the paths.
                if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
                    equals = false;
                }
                else if (row.getIndex() != anAlarmTimer.row.getIndex()) {
                    equals = false;
                }
            }
        }

        return equals;
    }

    /**
     * The 20 persisted field names, in the same order as initTable creates the columns.
     * validateTable uses them to confirm that each column exists.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // This static initializer is at the end of the class but runs during class initialization,
        // which finishes before any static method such as validateTable is called.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("mEnable");
        fieldNames.add("mLabel");
        fieldNames.add("mTimeHour");
        fieldNames.add("mTimeMinute");
        fieldNames.add("mTimeSecond");
        fieldNames.add("mTimerDay");
        fieldNames.add("mSoundType");
        fieldNames.add("mSoundTypeId");
        fieldNames.add("mRingTone");
        fieldNames.add("mRingToneId");
        fieldNames.add("mMicFileName");
        fieldNames.add("mVolume");
        fieldNames.add("mIncreaseVolume");
        fieldNames.add("mTotalTime");
        fieldNames.add("mVibration");
        fieldNames.add("mFlash");
        fieldNames.add("mLigthShow");
        fieldNames.add("mIsDemo");
        fieldNames.add("mCountryCode");
        // Wrapped as unmodifiable, so adding to or removing from FIELD_NAMES throws instead of
        // changing the set of validated fields.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

}
