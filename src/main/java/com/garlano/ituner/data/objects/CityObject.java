/*
 * A city row mapped to the "city" table through ORMLite, with static lookups that fetch its DAO
 * from the application's database helper on every call. The list queries are built on first use,
 * cached in static fields and reused by every later call, so a change to how a query is built only
 * takes effect when the cache is empty. The "with radios" variants keep only cities whose id
 * appears in the city column of the RadiosCitiesObject table. Any SQLException is printed and the
 * method returns null. The overridden accessors give the title, subtitle and search text for the
 * DataObject base.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.MyApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "city")
public class CityObject extends DataObject {

	private static final long serialVersionUID = 1507474228571510872L;
	
	public static final String FIELD_ID = "id";	
	public static final String FIELD_NAME = "name";
	public static final String FIELD_COUNTRY = "country";
	public static final String FIELD_STATE = "state";

	@DatabaseField(columnName = FIELD_ID, id = true)	
	public long mId;
	@DatabaseField(columnName = FIELD_NAME)	
	public String mName;
	/**
	 * foreignAutoRefresh makes ORMLite load the referenced country row whenever a city is read, so
	 * mCountry.mName is filled in for getSubTitle.
	 */
	@DatabaseField(columnName = FIELD_COUNTRY, foreign=true, foreignAutoRefresh=true, dataType=DataType.SERIALIZABLE)	
	public CountryObject mCountry;
	@DatabaseField(columnName = FIELD_STATE, foreign=true, foreignAutoRefresh=true, dataType=DataType.SERIALIZABLE)	
	public StateObject mState;
	/**
	 * Lazy collection: the related RadiosCitiesObject rows are only queried when the collection is
	 * iterated.
	 */
	@ForeignCollectionField(eager = false)
    ForeignCollection<RadiosCitiesObject> mRadiosCities;	    
	
	/**
	 * Cached prepared statements, each filled by the first call to its query method and never
	 * rebuilt afterwards.
	 */
	private static PreparedQuery<CityObject> mAllQuery;
	private static PreparedQuery<CityObject> mAllWithRadiosQuery;
	private static PreparedQuery<CityObject> mAllWithRadiosFromCountryQuery;
	
	public static Dao<CityObject, Long> getDao() throws SQLException {
		return MyApplication.getInstance().getHelper().getDao(CityObject.class);
	}
	
	/**
	 * Get a City from its Id
	 * @param id
	 * 		The city id
	 * @return
	 * 		The City corresponding to the id, null if not found
	 */
	public static CityObject get(long id) {
		// The result stays null both when no row has this id and when the query throws, so callers
		// cannot tell the two apart.
		CityObject result = null;
		try {
			Dao<CityObject, Long> cityDao = getDao();
			result = cityDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<CityObject> getAll() {
		List<CityObject> result = null;
		try {
			Dao<CityObject, Long> cityDao = getDao();
			if(mAllQuery == null) {
				QueryBuilder<CityObject, Long> qb = cityDao.queryBuilder();
				qb.orderBy(FIELD_NAME, true);
				
				mAllQuery = qb.prepare();
			}
			
			result = cityDao.query(mAllQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<CityObject> getAllWithRadios() {
		List<CityObject> result = null;
		try {
			Dao<CityObject, Long> cityDao = getDao();
			if(mAllWithRadiosQuery == null) {
				QueryBuilder<CityObject, Long> qb = cityDao.queryBuilder();
				qb.orderBy(FIELD_NAME, true);
				
				final Dao<RadiosCitiesObject, Object> radiosCitiesDao = RadiosCitiesObject.getDao();
				// Subquery returning each distinct city id referenced by the radio-city link
				// table; "city" is that table's column name.
				QueryBuilder<RadiosCitiesObject, Object> distinctCitiesQb = radiosCitiesDao.queryBuilder().distinct().selectColumns("city");
				
				// The result is WHERE id IN (SELECT DISTINCT city ...), which drops cities that no
				// radio is linked to.
				qb.where().in(FIELD_ID, distinctCitiesQb);
				
				mAllWithRadiosQuery = qb.prepare();
			}
			
			result = cityDao.query(mAllWithRadiosQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<CityObject> getAllWithRadiosFromCountry(CountryObject country) {
		List<CityObject> result = null;
		try {
			Dao<CityObject, Long> cityDao = getDao();
			if(mAllWithRadiosFromCountryQuery == null) {
				QueryBuilder<CityObject, Long> qb = cityDao.queryBuilder();
				qb.orderBy(FIELD_NAME, true);
				
				final Dao<RadiosCitiesObject, Object> radiosCitiesDao = RadiosCitiesObject.getDao();
				QueryBuilder<RadiosCitiesObject, Object> distinctCitiesQb = radiosCitiesDao.queryBuilder().distinct().selectColumns("city");
				
				// The SelectArg is the only argument holder in the statement, the subquery having
				// none, so index 0 refers to it.
				final SelectArg countryArg = new SelectArg();
				qb.where().in(FIELD_ID, distinctCitiesQb).and().eq(FIELD_COUNTRY, countryArg);
				
				mAllWithRadiosFromCountryQuery = qb.prepare();
			}
			
			// The cached statement is shared, so the country must be bound again before each run;
			// here its id is compared with the city's country column.
			mAllWithRadiosFromCountryQuery.setArgumentHolderValue(0, country);
			result = cityDao.query(mAllWithRadiosFromCountryQuery);
				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public CharSequence getTitle(boolean simpleTitle) {
		return mName;
	}

	@Override
	public CharSequence getSubTitle(boolean simpleTitle) {
		// A city with no country gets an empty subtitle instead of a null dereference.
		return mCountry != null ? mCountry.mName : "";
	}

	@Override
	public String getImageURL() {
		// Cities have no image, so an empty string is returned.
		return "";
	}

	@Override
	public String getSearchString() {
		return mName;
	}
}
