/*
 * Stores string key/value settings in an ORMLite "settings" table keyed by the key string, with
 * static helpers that fetch the DAO from the application's database helper. getSetting reads a
 * value, getLongSetting parses that value as a number with a caller-supplied fallback, and
 * setSetting inserts or overwrites a row. The display and search methods inherited from DataObject
 * throw an Error, so calling them on a setting aborts.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.MyApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "settings")
public class SettingObject extends DataObject {

	private static final long serialVersionUID = 746579562740647841L;
	
	/**
	 * The key is the primary key, so writing an existing key replaces its row instead of adding a
	 * second one.
	 */
	@DatabaseField(columnName = SettingObject.FIELD_KEY, generatedId = false, id = true)
	public String mKey;
	
	@Override
	public CharSequence getTitle(boolean reactToSimpleTitle) {
		throw new Error("Unusable in this object!");
	}

	@Override
	public CharSequence getSubTitle(boolean reactToSimpleTitle) {
		throw new Error("Unusable in this object!");
	}

	@Override
	public String getImageURL() {
		throw new Error("Unusable in this object!");
	}

	@DatabaseField(columnName = SettingObject.FIELD_VALUE)
	public String mValue;

	public static final String SETTING_SERVER_TIMESTAMP = "setting_key.server_timestamp";
	public static final String SETTING_SERVER_TIMESTAMP_SYNC = "setting_key.server_timestamp.sync";
	public static final String SETTING_DATABASE_VERSION = "setting_key.database_version";
	public static final String SETTING_NETWORK_REQUESTS_LAST_REQUESTED = "setting_key.network_requests.last_requested";
	public static final String SETTING_NETWORK_REQUESTS_LAST_RECEIVED = "setting_key.network_requests.last_received";
	public static final String SETTING_NETWORK_REQUESTS_UPDATE_INTERVAL = "setting_key.network_requests.updated_data.time_interval";
	public static final String SETTING_NETWORK_REQUESTS_EVENTS_INTERVAL = "setting_key.network_requests.dispatch_events.time_interval";
	
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	
	@Override
	public String getSearchString() {
		throw new Error("Unusable in this object!");
	}

	public static Dao<SettingObject, String> getDao() throws SQLException {
		return MyApplication.getInstance().getHelper().getDao(SettingObject.class);
	}
	
	public static String getSetting(String key) {
		// A missing row or a database error yields an empty string rather than null.
		String ret = "";
		
		try {
		    Dao<SettingObject,String> dao = SettingObject.getDao();
		    SettingObject mySetting = dao.queryForId(key);
		    if (mySetting != null) ret = mySetting.mValue;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static long getLongSetting(String key, long valueIfNull) {
		long ret = valueIfNull;
		try {
			// A stored "1500" gives 1500, while a missing row gives "", which makes parseLong
			// throw NumberFormatException, so valueIfNull is kept.
			ret = Long.parseLong(getSetting(key));
		} catch (NumberFormatException nfe) {}
		
		return ret;
	}
	
	public static void setSetting(String key, String value) {
		SettingObject so = new SettingObject();
		so.mKey = key;
		so.mValue = value;
		
		try {
		    Dao<SettingObject,String> dao = SettingObject.getDao();
		    // createOrUpdate inserts when no row has this key and updates the existing row
		    // otherwise; SQL errors are only printed, so a failed write is invisible to the
		    // caller.
		    dao.createOrUpdate(so);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
