/*
 * Maps a row of the "state" table holding a numeric id, a name and a link to its country. The name
 * serves as both list title and search text, while the subtitle and image URL are always empty
 * strings.
 */
package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "state")
public class StateObject extends DataObject {

	private static final long serialVersionUID = 5845015048076475425L;
	
	/**
	 * The id is not generated, so mId must be set before a row is created.
	 */
	@DatabaseField(columnName = StateObject.FIELD_ID, generatedId = false, id = true)
	public long mId;
	
	@DatabaseField(columnName = StateObject.FIELD_NAME)
	public String mName;
	
	/**
	 * Declared foreign with auto-refresh, so a state read through ORMLite comes back with its
	 * country loaded.
	 */
	@DatabaseField(columnName = StateObject.FIELD_COUNTRY, foreign = true, foreignAutoRefresh = true, dataType = DataType.SERIALIZABLE)
	public CountryObject mCountry;

	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_COUNTRY = "country";
	
	@Override
	public CharSequence getTitle(boolean reactToSimpleTitle) {
		return mName;
	}

	@Override
	public CharSequence getSubTitle(boolean reactToSimpleTitle) {
		return "";
	}

	@Override
	public String getImageURL() {
		return "";
	}

	@Override
	public String getSearchString() {
		return mName;
	}

}
