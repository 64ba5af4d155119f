/*
 * Maps the Alarm model onto a Realm table named class_Alarm: each overriding getter and setter
 * reads or writes one column of the inherited row, after asking the inherited realm to check that
 * it may still be used. Column positions live in static fields that only validateTable fills, by
 * looking up each column name in the stored table, so it has to run before any accessor is called;
 * until then every index is zero. initTable creates the table with 33 columns and an indexed
 * string primary key on id when it is absent, while validateTable throws
 * RealmMigrationNeededException for a stored table whose column count, names, types, primary key
 * or search index differ. Identity methods compare objects by Realm file path, table name and row
 * position rather than by field values.
 */
package io.realm;

import com.garlano.mytuner.dataprovider.myAlarm.Alarm;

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
 * Subclass of Alarm whose state lives in a database row instead of Java fields; the realm and row
 * it uses are inherited, not declared here, and must be non-null before any accessor or identity
 * method runs, since each one dereferences them.
 */
public class AlarmRealmProxy extends Alarm {

    /**
     * Column positions in class_Alarm, one per persisted field; they are static, so every proxy
     * shares them, and all of them depend on the single table layout that validateTable last read.
     */
    private static long INDEX_ID;
    private static long INDEX_MAFTERALARMCOUNTRYCODE;
    private static long INDEX_MAFTERALARMENABLE;
    private static long INDEX_MAFTERALARMRINGTONE;
    private static long INDEX_MAFTERALARMRINGTONEID;
    private static long INDEX_MAFTERALARMSOUNDTYPE;
    private static long INDEX_MAFTERALARMSOUNDTYPEID;
    private static long INDEX_MCOUNTRYCODE;
    private static long INDEX_MDISMISSMETHOD;
    private static long INDEX_MENABLE;
    private static long INDEX_MFLASH;
    private static long INDEX_MINCREASEVOLUME;
    private static long INDEX_MISDEMO;
    private static long INDEX_MISLOCATIONLOCKED;
    private static long INDEX_MISWIFILOCKED;
    private static long INDEX_MLABEL;
    private static long INDEX_MLIGTHSHOW;
    private static long INDEX_MLOCATION;
    private static long INDEX_MMICFILENAME;
    private static long INDEX_MREPEATDAYS;
    private static long INDEX_MRINGTONE;
    private static long INDEX_MRINGTONEID;
    private static long INDEX_MSNOOZEENABLE;
    private static long INDEX_MSNOOZEMAXNUMBER;
    private static long INDEX_MSNOOZETIME;
    private static long INDEX_MSOUNDTYPE;
    private static long INDEX_MSOUNDTYPEID;
    private static long INDEX_MTIMEHOUR;
    private static long INDEX_MTIMEMINUTE;
    private static long INDEX_MTOTALTIME;
    private static long INDEX_MVIBRATION;
    private static long INDEX_MVOLUME;
    private static long INDEX_MWIFI;
    /**
     * Name-to-position map built by validateTable from FIELD_NAMES; it is null until that method
     * runs and is handed out unchanged by getColumnIndices.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The 33 persisted field names, in the same order as the columns initTable adds; validateTable
     * walks this list to confirm that each name exists in the stored table.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Built once at class load and then wrapped as unmodifiable, so the list cannot change
        // after this block finishes; adding a field means adding it here, in initTable, in
        // validateTable and as an INDEX_ constant.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("mEnable");
        fieldNames.add("mLabel");
        fieldNames.add("mTimeHour");
        fieldNames.add("mTimeMinute");
        fieldNames.add("mSoundType");
        fieldNames.add("mSoundTypeId");
        fieldNames.add("mRingTone");
        fieldNames.add("mRingToneId");
        fieldNames.add("mMicFileName");
        fieldNames.add("mAfterAlarmEnable");
        fieldNames.add("mAfterAlarmSoundType");
        fieldNames.add("mAfterAlarmSoundTypeId");
        fieldNames.add("mAfterAlarmRingTone");
        fieldNames.add("mAfterAlarmRingToneId");
        fieldNames.add("mVolume");
        fieldNames.add("mIncreaseVolume");
        fieldNames.add("mTotalTime");
        fieldNames.add("mVibration");
        fieldNames.add("mFlash");
        fieldNames.add("mLigthShow");
        fieldNames.add("mRepeatDays");
        fieldNames.add("mDismissMethod");
        fieldNames.add("mSnoozeEnable");
        fieldNames.add("mSnoozeTime");
        fieldNames.add("mSnoozeMaxNumber");
        fieldNames.add("mCountryCode");
        fieldNames.add("mAfterAlarmCountryCode");
        fieldNames.add("mIsDemo");
        fieldNames.add("mIsLocationLocked");
        fieldNames.add("mLocation");
        fieldNames.add("mIsWifiLocked");
        fieldNames.add("mWifi");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Each accessor first calls realm.checkIfValid so the Realm can reject the call before the row
     * is touched, then reads or writes the column at its static INDEX_ position; here that is the
     * id column, which initTable makes the primary key.
     */
    @Override
    public String getId() {
        realm.checkIfValid();
        return this.row.getString(INDEX_ID);
    }

    /**
     * id is the primary key declared by initTable, so changing it changes the key by which this
     * row is identified.
     */
    @Override
    public void setId(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_ID, value);
    }

    /**
     * Boolean columns map directly to Java boolean through getBoolean and setBoolean, with no
     * conversion in either direction.
     */
    @Override
    public boolean ismEnable() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MENABLE);
    }

    @Override
    public void setmEnable(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MENABLE, value);
    }

    /**
     * String getters return whatever getString yields for the column; this method adds no default
     * value or trimming of its own.
     */
    @Override
    public String getmLabel() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MLABEL);
    }

    @Override
    public void setmLabel(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MLABEL, value);
    }

    /**
     * Integer columns are stored as long, and the cast keeps only the low 32 bits, so a stored
     * 4294967297 would read back as 1, while any value written by the int setter comes back
     * unchanged.
     */
    @Override
    public int getmTimeHour() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MTIMEHOUR);
    }

    /**
     * The int widens to long with its sign kept, so -1 is stored as -1; no range check is made on
     * the hour.
     */
    @Override
    public void setmTimeHour(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MTIMEHOUR, value);
    }

    /**
     * The minute is read through the same long-to-int cast as the hour; nothing here limits it to
     * any range, so whatever the setter stored is returned.
     */
    @Override
    public int getmTimeMinute() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MTIMEMINUTE);
    }

    @Override
    public void setmTimeMinute(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MTIMEMINUTE, value);
    }

    /**
     * mSoundType and mSoundTypeId are separate columns, one a string and one an int; neither
     * accessor keeps them in step, so a caller that changes one decides whether to change the
     * other.
     */
    @Override
    public String getmSoundType() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MSOUNDTYPE);
    }

    @Override
    public void setmSoundType(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MSOUNDTYPE, value);
    }

    @Override
    public int getmSoundTypeId() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MSOUNDTYPEID);
    }

    @Override
    public void setmSoundTypeId(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MSOUNDTYPEID, value);
    }

    @Override
    public String getmRingTone() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MRINGTONE);
    }

    @Override
    public void setmRingTone(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MRINGTONE, value);
    }

    /**
     * Unlike mSoundTypeId, this id column holds a string, matching the STRING type that initTable
     * gives it and validateTable requires.
     */
    @Override
    public String getmRingToneId() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MRINGTONEID);
    }

    @Override
    public void setmRingToneId(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MRINGTONEID, value);
    }

    /**
     * Only the name is stored as text; nothing here opens or checks a file.
     */
    @Override
    public String getmMicFileName() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MMICFILENAME);
    }

    @Override
    public void setmMicFileName(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MMICFILENAME, value);
    }

    /**
     * The mAfterAlarm accessors mirror the main sound settings column for column but use their own
     * columns, so setting one group leaves the other as it was.
     */
    @Override
    public boolean ismAfterAlarmEnable() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MAFTERALARMENABLE);
    }

    @Override
    public void setmAfterAlarmEnable(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MAFTERALARMENABLE, value);
    }

    @Override
    public String getmAfterAlarmSoundType() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MAFTERALARMSOUNDTYPE);
    }

    @Override
    public void setmAfterAlarmSoundType(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MAFTERALARMSOUNDTYPE, value);
    }

    @Override
    public int getmAfterAlarmSoundTypeId() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MAFTERALARMSOUNDTYPEID);
    }

    @Override
    public void setmAfterAlarmSoundTypeId(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MAFTERALARMSOUNDTYPEID, value);
    }

    @Override
    public String getmAfterAlarmRingTone() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MAFTERALARMRINGTONE);
    }

    @Override
    public void setmAfterAlarmRingTone(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MAFTERALARMRINGTONE, value);
    }

    @Override
    public String getmAfterAlarmRingToneId() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MAFTERALARMRINGTONEID);
    }

    @Override
    public void setmAfterAlarmRingToneId(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MAFTERALARMRINGTONEID, value);
    }

    /**
     * Stored in an integer column; no clamping happens here, so the int the setter received is
     * what is read back.
     */
    @Override
    public int getmVolume() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MVOLUME);
    }

    @Override
    public void setmVolume(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MVOLUME, value);
    }

    @Override
    public boolean ismIncreaseVolume() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MINCREASEVOLUME);
    }

    @Override
    public void setmIncreaseVolume(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MINCREASEVOLUME, value);
    }

    /**
     * Kept in a string column, not an integer one, so any conversion to a number is left to the
     * caller.
     */
    @Override
    public String getmTotalTime() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MTOTALTIME);
    }

    @Override
    public void setmTotalTime(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MTOTALTIME, value);
    }

    @Override
    public boolean ismVibration() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MVIBRATION);
    }

    @Override
    public void setmVibration(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MVIBRATION, value);
    }

    @Override
    public boolean ismFlash() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MFLASH);
    }

    @Override
    public void setmFlash(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MFLASH, value);
    }

    @Override
    public boolean ismLigthShow() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MLIGTHSHOW);
    }

    @Override
    public void setmLigthShow(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MLIGTHSHOW, value);
    }

    /**
     * A single string column; this proxy neither parses nor checks its contents.
     */
    @Override
    public String getmRepeatDays() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MREPEATDAYS);
    }

    @Override
    public void setmRepeatDays(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MREPEATDAYS, value);
    }

    /**
     * An int column read through the same long-to-int cast; the meaning of each number is not
     * defined in this class.
     */
    @Override
    public int getmDismissMethod() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MDISMISSMETHOD);
    }

    @Override
    public void setmDismissMethod(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MDISMISSMETHOD, value);
    }

    @Override
    public boolean ismSnoozeEnable() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MSNOOZEENABLE);
    }

    @Override
    public void setmSnoozeEnable(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MSNOOZEENABLE, value);
    }

    /**
     * A string column, while mSnoozeMaxNumber below is an int column; validateTable checks each of
     * these types separately.
     */
    @Override
    public String getmSnoozeTime() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MSNOOZETIME);
    }

    @Override
    public void setmSnoozeTime(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MSNOOZETIME, value);
    }

    /**
     * A maximum of zero or a negative number is stored exactly as given; nothing here checks it.
     */
    @Override
    public int getmSnoozeMaxNumber() {
        realm.checkIfValid();
        return (int) this.row.getLong(INDEX_MSNOOZEMAXNUMBER);
    }

    @Override
    public void setmSnoozeMaxNumber(int value) {
        realm.checkIfValid();
        this.row.setLong(INDEX_MSNOOZEMAXNUMBER, value);
    }

    /**
     * mCountryCode and mAfterAlarmCountryCode are two separate string columns, one for each sound
     * group, written independently.
     */
    @Override
    public String getmCountryCode() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MCOUNTRYCODE);
    }

    @Override
    public void setmCountryCode(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MCOUNTRYCODE, value);
    }

    @Override
    public String getmAfterAlarmCountryCode() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MAFTERALARMCOUNTRYCODE);
    }

    @Override
    public void setmAfterAlarmCountryCode(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MAFTERALARMCOUNTRYCODE, value);
    }

    @Override
    public boolean ismIsDemo() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MISDEMO);
    }

    @Override
    public void setmIsDemo(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MISDEMO, value);
    }

    /**
     * The lock flag and mLocation are independent columns: setting the flag neither clears nor
     * requires a location value.
     */
    @Override
    public boolean ismIsLocationLocked() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MISLOCATIONLOCKED);
    }

    @Override
    public void setmIsLocationLocked(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MISLOCATIONLOCKED, value);
    }

    @Override
    public String getmLocation() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MLOCATION);
    }

    @Override
    public void setmLocation(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MLOCATION, value);
    }

    /**
     * Works the same way as the location pair: mIsWifiLocked and mWifi are written separately and
     * not kept in step.
     */
    @Override
    public boolean ismIsWifiLocked() {
        realm.checkIfValid();
        return this.row.getBoolean(INDEX_MISWIFILOCKED);
    }

    @Override
    public void setmIsWifiLocked(boolean value) {
        realm.checkIfValid();
        this.row.setBoolean(INDEX_MISWIFILOCKED, value);
    }

    @Override
    public String getmWifi() {
        realm.checkIfValid();
        return this.row.getString(INDEX_MWIFI);
    }

    @Override
    public void setmWifi(String value) {
        realm.checkIfValid();
        this.row.setString(INDEX_MWIFI, value);
    }

    /**
     * Returns class_Alarm and creates it on first use: when the table is absent, getTable makes an
     * empty one, and the 33 columns are added in FIELD_NAMES order with the types validateTable
     * later requires. An existing table is returned as it is, without any check of its columns, so
     * a stored table with an older layout passes here and is only caught by validateTable. This
     * method sets none of the INDEX_ fields.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Alarm")) {
            Table table = transaction.getTable("class_Alarm");
            table.addColumn(ColumnType.STRING, "id");
            table.addColumn(ColumnType.BOOLEAN, "mEnable");
            table.addColumn(ColumnType.STRING, "mLabel");
            table.addColumn(ColumnType.INTEGER, "mTimeHour");
            table.addColumn(ColumnType.INTEGER, "mTimeMinute");
            table.addColumn(ColumnType.STRING, "mSoundType");
            table.addColumn(ColumnType.INTEGER, "mSoundTypeId");
            table.addColumn(ColumnType.STRING, "mRingTone");
            table.addColumn(ColumnType.STRING, "mRingToneId");
            table.addColumn(ColumnType.STRING, "mMicFileName");
            table.addColumn(ColumnType.BOOLEAN, "mAfterAlarmEnable");
            table.addColumn(ColumnType.STRING, "mAfterAlarmSoundType");
            table.addColumn(ColumnType.INTEGER, "mAfterAlarmSoundTypeId");
            table.addColumn(ColumnType.STRING, "mAfterAlarmRingTone");
            table.addColumn(ColumnType.STRING, "mAfterAlarmRingToneId");
            table.addColumn(ColumnType.INTEGER, "mVolume");
            table.addColumn(ColumnType.BOOLEAN, "mIncreaseVolume");
            table.addColumn(ColumnType.STRING, "mTotalTime");
            table.addColumn(ColumnType.BOOLEAN, "mVibration");
            table.addColumn(ColumnType.BOOLEAN, "mFlash");
            table.addColumn(ColumnType.BOOLEAN, "mLigthShow");
            table.addColumn(ColumnType.STRING, "mRepeatDays");
            table.addColumn(ColumnType.INTEGER, "mDismissMethod");
            table.addColumn(ColumnType.BOOLEAN, "mSnoozeEnable");
            table.addColumn(ColumnType.STRING, "mSnoozeTime");
            table.addColumn(ColumnType.INTEGER, "mSnoozeMaxNumber");
            table.addColumn(ColumnType.STRING, "mCountryCode");
            table.addColumn(ColumnType.STRING, "mAfterAlarmCountryCode");
            table.addColumn(ColumnType.BOOLEAN, "mIsDemo");
            table.addColumn(ColumnType.BOOLEAN, "mIsLocationLocked");
            table.addColumn(ColumnType.STRING, "mLocation");
            table.addColumn(ColumnType.BOOLEAN, "mIsWifiLocked");
            table.addColumn(ColumnType.STRING, "mWifi");
            // The search index is added to id before id is made the primary key; validateTable
            // later rejects the table if either one is missing.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Alarm");
    }

    /**
     * Checks the stored class_Alarm against this class and records the column positions. At the
     * first mismatch it throws RealmMigrationNeededException with the Realm file path and a
     * message naming the problem; if every check passes, columnIndices and every INDEX_ field are
     * left set for the accessors.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Alarm")) {
            // A missing table fails first, before any column is read, so a caller that wants the
            // table created must run initTable beforehand.
            throw new RealmMigrationNeededException(transaction.parent.path, "The Alarm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Alarm");
        // The count must be exactly 33, so a table with an extra column fails here even when every
        // expected column is present; for example, 34 columns produces "expected 33 but was 34".
        if(table.getColumnCount() != 33L) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Field count does not match - expected 33 but was " + table.getColumnCount());
        }
        // Reads the name and type of columns 0 to 32, positions the count check above guarantees
        // to exist; the map lets later checks look types up by name regardless of column order.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for(long i = 0; i < 33L; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for a name the table lacks, and the first such name ends the
        // loop with a throw; with the counts equal and all 33 names found, the stored table has
        // exactly this set of columns.
        for(String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.parent.path, "Field '" + fieldName + "' not found for type Alarm");
            }
            columnIndices.put(fieldName, index);
        }
        // Positions come from the stored table, not from FIELD_NAMES order, so a table whose
        // columns were created in another order still reads correctly; for example, if mLabel sits
        // at position 5, the mLabel accessors use 5.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_MENABLE = table.getColumnIndex("mEnable");
        INDEX_MLABEL = table.getColumnIndex("mLabel");
        INDEX_MTIMEHOUR = table.getColumnIndex("mTimeHour");
        INDEX_MTIMEMINUTE = table.getColumnIndex("mTimeMinute");
        INDEX_MSOUNDTYPE = table.getColumnIndex("mSoundType");
        INDEX_MSOUNDTYPEID = table.getColumnIndex("mSoundTypeId");
        INDEX_MRINGTONE = table.getColumnIndex("mRingTone");
        INDEX_MRINGTONEID = table.getColumnIndex("mRingToneId");
        INDEX_MMICFILENAME = table.getColumnIndex("mMicFileName");
        INDEX_MAFTERALARMENABLE = table.getColumnIndex("mAfterAlarmEnable");
        INDEX_MAFTERALARMSOUNDTYPE = table.getColumnIndex("mAfterAlarmSoundType");
        INDEX_MAFTERALARMSOUNDTYPEID = table.getColumnIndex("mAfterAlarmSoundTypeId");
        INDEX_MAFTERALARMRINGTONE = table.getColumnIndex("mAfterAlarmRingTone");
        INDEX_MAFTERALARMRINGTONEID = table.getColumnIndex("mAfterAlarmRingToneId");
        INDEX_MVOLUME = table.getColumnIndex("mVolume");
        INDEX_MINCREASEVOLUME = table.getColumnIndex("mIncreaseVolume");
        INDEX_MTOTALTIME = table.getColumnIndex("mTotalTime");
        INDEX_MVIBRATION = table.getColumnIndex("mVibration");
        INDEX_MFLASH = table.getColumnIndex("mFlash");
        INDEX_MLIGTHSHOW = table.getColumnIndex("mLigthShow");
        INDEX_MREPEATDAYS = table.getColumnIndex("mRepeatDays");
        INDEX_MDISMISSMETHOD = table.getColumnIndex("mDismissMethod");
        INDEX_MSNOOZEENABLE = table.getColumnIndex("mSnoozeEnable");
        INDEX_MSNOOZETIME = table.getColumnIndex("mSnoozeTime");
        INDEX_MSNOOZEMAXNUMBER = table.getColumnIndex("mSnoozeMaxNumber");
        INDEX_MCOUNTRYCODE = table.getColumnIndex("mCountryCode");
        INDEX_MAFTERALARMCOUNTRYCODE = table.getColumnIndex("mAfterAlarmCountryCode");
        INDEX_MISDEMO = table.getColumnIndex("mIsDemo");
        INDEX_MISLOCATIONLOCKED = table.getColumnIndex("mIsLocationLocked");
        INDEX_MLOCATION = table.getColumnIndex("mLocation");
        INDEX_MISWIFILOCKED = table.getColumnIndex("mIsWifiLocked");
        INDEX_MWIFI = table.getColumnIndex("mWifi");
        // From here each field is checked for presence and then type: string fields must be
        // STRING, int fields INTEGER and boolean fields BOOLEAN, the same types initTable creates,
        // so changing a field's Java type means changing both methods.
        if(!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'id'");
        }
        if(columnTypes.get("id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'id'");
        }
        // The primary key must be the id column itself; a table keyed on any other column, or with
        // no key at all, fails here.
        if(table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Primary key not defined for field 'id'");
        }
        // id must also carry a search index, which initTable adds before it sets the key.
        if(!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Index not defined for field 'id'");
        }
        if(!columnTypes.containsKey("mEnable")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mEnable'");
        }
        if(columnTypes.get("mEnable") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mEnable'");
        }
        if(!columnTypes.containsKey("mLabel")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mLabel'");
        }
        if(columnTypes.get("mLabel") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mLabel'");
        }
        if(!columnTypes.containsKey("mTimeHour")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimeHour'");
        }
        if(columnTypes.get("mTimeHour") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimeHour'");
        }
        if(!columnTypes.containsKey("mTimeMinute")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTimeMinute'");
        }
        if(columnTypes.get("mTimeMinute") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mTimeMinute'");
        }
        if(!columnTypes.containsKey("mSoundType")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSoundType'");
        }
        if(columnTypes.get("mSoundType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mSoundType'");
        }
        if(!columnTypes.containsKey("mSoundTypeId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSoundTypeId'");
        }
        if(columnTypes.get("mSoundTypeId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mSoundTypeId'");
        }
        if(!columnTypes.containsKey("mRingTone")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mRingTone'");
        }
        if(columnTypes.get("mRingTone") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mRingTone'");
        }
        if(!columnTypes.containsKey("mRingToneId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mRingToneId'");
        }
        if(columnTypes.get("mRingToneId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mRingToneId'");
        }
        if(!columnTypes.containsKey("mMicFileName")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mMicFileName'");
        }
        if(columnTypes.get("mMicFileName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mMicFileName'");
        }
        if(!columnTypes.containsKey("mAfterAlarmEnable")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmEnable'");
        }
        if(columnTypes.get("mAfterAlarmEnable") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mAfterAlarmEnable'");
        }
        if(!columnTypes.containsKey("mAfterAlarmSoundType")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmSoundType'");
        }
        if(columnTypes.get("mAfterAlarmSoundType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mAfterAlarmSoundType'");
        }
        if(!columnTypes.containsKey("mAfterAlarmSoundTypeId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmSoundTypeId'");
        }
        if(columnTypes.get("mAfterAlarmSoundTypeId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mAfterAlarmSoundTypeId'");
        }
        if(!columnTypes.containsKey("mAfterAlarmRingTone")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmRingTone'");
        }
        if(columnTypes.get("mAfterAlarmRingTone") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mAfterAlarmRingTone'");
        }
        if(!columnTypes.containsKey("mAfterAlarmRingToneId")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmRingToneId'");
        }
        if(columnTypes.get("mAfterAlarmRingToneId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mAfterAlarmRingToneId'");
        }
        if(!columnTypes.containsKey("mVolume")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mVolume'");
        }
        if(columnTypes.get("mVolume") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mVolume'");
        }
        if(!columnTypes.containsKey("mIncreaseVolume")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIncreaseVolume'");
        }
        if(columnTypes.get("mIncreaseVolume") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIncreaseVolume'");
        }
        if(!columnTypes.containsKey("mTotalTime")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mTotalTime'");
        }
        if(columnTypes.get("mTotalTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mTotalTime'");
        }
        if(!columnTypes.containsKey("mVibration")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mVibration'");
        }
        if(columnTypes.get("mVibration") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mVibration'");
        }
        if(!columnTypes.containsKey("mFlash")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mFlash'");
        }
        if(columnTypes.get("mFlash") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mFlash'");
        }
        if(!columnTypes.containsKey("mLigthShow")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mLigthShow'");
        }
        if(columnTypes.get("mLigthShow") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mLigthShow'");
        }
        if(!columnTypes.containsKey("mRepeatDays")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mRepeatDays'");
        }
        if(columnTypes.get("mRepeatDays") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mRepeatDays'");
        }
        if(!columnTypes.containsKey("mDismissMethod")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mDismissMethod'");
        }
        if(columnTypes.get("mDismissMethod") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mDismissMethod'");
        }
        if(!columnTypes.containsKey("mSnoozeEnable")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSnoozeEnable'");
        }
        if(columnTypes.get("mSnoozeEnable") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mSnoozeEnable'");
        }
        if(!columnTypes.containsKey("mSnoozeTime")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSnoozeTime'");
        }
        if(columnTypes.get("mSnoozeTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mSnoozeTime'");
        }
        if(!columnTypes.containsKey("mSnoozeMaxNumber")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mSnoozeMaxNumber'");
        }
        if(columnTypes.get("mSnoozeMaxNumber") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'int' for field 'mSnoozeMaxNumber'");
        }
        if(!columnTypes.containsKey("mCountryCode")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mCountryCode'");
        }
        if(columnTypes.get("mCountryCode") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mCountryCode'");
        }
        if(!columnTypes.containsKey("mAfterAlarmCountryCode")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mAfterAlarmCountryCode'");
        }
        if(columnTypes.get("mAfterAlarmCountryCode") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mAfterAlarmCountryCode'");
        }
        if(!columnTypes.containsKey("mIsDemo")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIsDemo'");
        }
        if(columnTypes.get("mIsDemo") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIsDemo'");
        }
        if(!columnTypes.containsKey("mIsLocationLocked")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIsLocationLocked'");
        }
        if(columnTypes.get("mIsLocationLocked") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIsLocationLocked'");
        }
        if(!columnTypes.containsKey("mLocation")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mLocation'");
        }
        if(columnTypes.get("mLocation") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mLocation'");
        }
        if(!columnTypes.containsKey("mIsWifiLocked")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mIsWifiLocked'");
        }
        if(columnTypes.get("mIsWifiLocked") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'boolean' for field 'mIsWifiLocked'");
        }
        if(!columnTypes.containsKey("mWifi")) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Missing field 'mWifi'");
        }
        if(columnTypes.get("mWifi") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.parent.path, "Invalid type 'String' for field 'mWifi'");
        }
    }

    /**
     * Returns the same literal that initTable and validateTable use to find this table in the
     * transaction.
     */
    public static String getTableName() {
        return "class_Alarm";
    }

    /**
     * Returns the map built by validateTable itself, not a copy, and returns null if validateTable
     * has not run yet.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Returns "Invalid object" when isValid reports false, before any getter runs, so printing a
     * proxy whose row can no longer be read never reaches the row. Otherwise it lists all 33
     * fields in FIELD_NAMES order as {name:value} groups joined by commas, for example Alarm =
     * [{id:a1},{mEnable:true},...,{mWifi:null}], where a null string prints as null.
     */
    @Override 
    public String toString() {
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("Alarm = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mEnable:");
        stringBuilder.append(ismEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLabel:");
        stringBuilder.append(getmLabel());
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
        stringBuilder.append("{mSoundType:");
        stringBuilder.append(getmSoundType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSoundTypeId:");
        stringBuilder.append(getmSoundTypeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRingTone:");
        stringBuilder.append(getmRingTone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRingToneId:");
        stringBuilder.append(getmRingToneId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mMicFileName:");
        stringBuilder.append(getmMicFileName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmEnable:");
        stringBuilder.append(ismAfterAlarmEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmSoundType:");
        stringBuilder.append(getmAfterAlarmSoundType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmSoundTypeId:");
        stringBuilder.append(getmAfterAlarmSoundTypeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmRingTone:");
        stringBuilder.append(getmAfterAlarmRingTone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmRingToneId:");
        stringBuilder.append(getmAfterAlarmRingToneId());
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
        stringBuilder.append(getmTotalTime());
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
        stringBuilder.append("{mRepeatDays:");
        stringBuilder.append(getmRepeatDays());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mDismissMethod:");
        stringBuilder.append(getmDismissMethod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSnoozeEnable:");
        stringBuilder.append(ismSnoozeEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSnoozeTime:");
        stringBuilder.append(getmSnoozeTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mSnoozeMaxNumber:");
        stringBuilder.append(getmSnoozeMaxNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mCountryCode:");
        stringBuilder.append(getmCountryCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAfterAlarmCountryCode:");
        stringBuilder.append(getmAfterAlarmCountryCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mIsDemo:");
        stringBuilder.append(ismIsDemo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mIsLocationLocked:");
        stringBuilder.append(ismIsLocationLocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLocation:");
        stringBuilder.append(getmLocation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mIsWifiLocked:");
        stringBuilder.append(ismIsWifiLocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mWifi:");
        stringBuilder.append(getmWifi());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from the same three values that equals compares, so equal proxies get equal hashes:
     * the Realm file's canonical path, the table name and the row position. Starting at 17, each
     * part is folded in as 31 * result + part, and a null path or name counts as 0.
     */
    @Override 
    public int hashCode() {
        String realmName = this.realm.configuration.canonicalPath;
        String tableName = this.row.getTable().getName();
        long rowIndex = this.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row position into 32 bits by XOR-ing its two halves; for row 5 the high
        // half is 0 and the part is 5, while for row 4294967296 the part is 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, whatever their field values; two alarms with identical contents in different rows are
     * not equal.
     */
    @Override 
    public boolean equals(Object o) {
        boolean equals = false;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            AlarmRealmProxy aAlarm = (AlarmRealmProxy)o;

            // canonicalPath comes from each proxy's Realm configuration, so proxies from two Realm
            // instances whose configurations give the same path still compare equal.
            String path = this.realm.configuration.canonicalPath;
            String otherPath = aAlarm.realm.configuration.canonicalPath;
            // The comparison handles null: two null paths count as equal, while one null and one
            // non-null path count as different.
            if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

            String tableName = this.row.getTable().getName();
            String otherTableName = aAlarm.row.getTable().getName();
            if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

            // Row positions are compared last, after the path and table name agree, because a
            // position only has meaning within one table.
            if (this.row.getIndex() != aAlarm.row.getIndex()) return false;

            equals = true;
        }
        return equals;
    }

}
