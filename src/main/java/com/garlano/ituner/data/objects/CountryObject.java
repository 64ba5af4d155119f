/*
 * A country row mapped to the "country" table, with static lookups by id, by code and over all
 * enabled countries, each going through a DAO obtained from the application's database helper. The
 * enabled-only, name-ordered list query is built once and cached in a static field. Two instance
 * checks count the link-table rows joined to cities or radios of this country, to tell whether the
 * country has any content to browse. Lookup failures are printed and yield null, while the checks
 * yield false.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.MyApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "country")
public class CountryObject extends DataObject {

	private static final long serialVersionUID = 2311004508806427603L;
	
	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_CODE = "code";
	public static final String FIELD_ENABLED = "enabled";
	
	@DatabaseField(columnName = FIELD_ID, id = true)
	public long mId;
	@DatabaseField(columnName = FIELD_NAME)
	public String mName;
	@DatabaseField(columnName = FIELD_CODE)
	public String mCode;
	@DatabaseField(columnName = FIELD_ENABLED)
	public boolean mEnabled;
	
	/**
	 * Lazy collections of radios and cities that point at this country, loaded only when iterated.
	 */
	@ForeignCollectionField(eager = false)
    ForeignCollection<RadioObject> mRadios;
	@ForeignCollectionField(eager = false)
    ForeignCollection<CityObject> mCities;
	
	private static PreparedQuery<CountryObject> mGetAllQuery;
	
	/**
	 * Private, unlike the other DAO accessors, so other classes reach countries only through the
	 * static lookups here.
	 */
	private static Dao<CountryObject, Long> getDao() throws SQLException {
		return MyApplication.getInstance().getHelper().getDao(CountryObject.class);
	}
	
	/**
	 * Get a Country from its Id
	 * @param id
	 * 		The country id
	 * @return
	 * 		The Country corresponding to the id, null if not found
	 */
	public static CountryObject get(long id) {
		CountryObject result = null;
		try {
			Dao<CountryObject, Long> countryDao = getDao();
			result = countryDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Return the country object corresponding to the given code, null if not found
	 * @param code
	 * @return
	 */
	public static CountryObject get(String code) {
		CountryObject result = null;
		try {
			Dao<CountryObject, Long> countryDao = getDao();
			// Several rows may share a code, in which case the first one returned wins; an empty
			// list leaves the result null.
			List<CountryObject> results = countryDao.queryForEq(FIELD_CODE, code);
			if(!results.isEmpty()) {
				result = results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<CountryObject> getAll() {
		List<CountryObject> result = null;
		try {
			Dao<CountryObject, Long> countryDao = getDao();
			if(mGetAllQuery == null) {
				QueryBuilder<CountryObject, Long> qb = countryDao.queryBuilder();
				qb.orderBy(FIELD_NAME, true);
				// The enabled filter is baked into the cached statement, so disabled countries
				// never appear in getAll.
				qb.where().eq(FIELD_ENABLED, true);
				
				mGetAllQuery = qb.prepare();
			}
			
			result = countryDao.query(mGetAllQuery);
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
		return "";
	}

	@Override
	public String getImageURL() {
		// Builds a drawable name from the code, e.g. mCode "fr" gives "drawable/country_fr"; a
		// null code gives "drawable/country_null".
		return String.format("drawable/country_%s", mCode);
	}

	@Override
	public String getSearchString() {
		return mName;
	}
	
	public boolean hasCitiesWithRadios() {
		// The initial true is always overwritten, by the count result on success or by false on
		// failure.
		boolean hasRadios = true;
		
		try {
			final Dao<RadiosCitiesObject, Object> radiosCitiesdao = RadiosCitiesObject.getDao();
			QueryBuilder<RadiosCitiesObject, Object> radiosCitiesQb = radiosCitiesdao.queryBuilder();
			
			final Dao<CityObject, Long> cityDao = CityObject.getDao();
			QueryBuilder<CityObject, Long> cityQb = cityDao.queryBuilder();
			// Passing this makes ORMLite compare the city's country column with this country's id.
			cityQb.where().eq(CityObject.FIELD_COUNTRY, this);
			
			// Joins the radio-city links to the filtered cities through their foreign relation and
			// runs SELECT COUNT(*); any matching link means at least one city of this country has
			// a radio.
			hasRadios = radiosCitiesQb.join(cityQb).setCountOf(true).countOf() > 0;
			
		} catch (SQLException e) {
			hasRadios = false;
			e.printStackTrace();
		}
		
		return hasRadios;
	}
	
	public boolean hasGenresWithRadios() {
		boolean hasRadios = true;
		
		try {
			final Dao<RadiosGenresObject, Object> radiosGenresDao = RadiosGenresObject.getDao();
			QueryBuilder<RadiosGenresObject, Object> radiosGenresQb = radiosGenresDao.queryBuilder();
			
			final Dao<RadioObject, Long> radioDao = RadioObject.getDao();
			QueryBuilder<RadioObject, Long> radioQb = radioDao.queryBuilder();
			// "country" is the radio table's column name, written literally because no constant is
			// used here.
			radioQb.where().eq("country", this);
			
			// Counts radio-genre links whose radio belongs to this country; a positive count means
			// some genre has a radio here.
			hasRadios = radiosGenresQb.join(radioQb).setCountOf(true).countOf() > 0;
			
		} catch (SQLException e) {
			hasRadios = false;
			e.printStackTrace();
		}
		
		return hasRadios;
	}
}
