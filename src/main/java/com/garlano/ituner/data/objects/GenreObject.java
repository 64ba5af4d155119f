/*
 * A genre row mapped to the "genre" table, with static lookups by id, over all genres, and over
 * genres that have radios in a given country, each using a DAO obtained from the application's
 * database helper. Both list queries are built on first use, cached in static fields and reused
 * afterwards. The country query's parameter is rebound before every run. SQLExceptions are printed
 * and the method returns null.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.MyApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "genre")
public class GenreObject extends DataObject {

	private static final long serialVersionUID = 8436802853095654491L;
	
	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "name";

	@DatabaseField(columnName = FIELD_ID, id = true)	
	public long mId;
	@DatabaseField(columnName = FIELD_NAME)	
	public String mName;
	
	/**
	 * Cached prepared statements, built by the first call to the matching method and shared by
	 * every later call.
	 */
	private static PreparedQuery<GenreObject> mAllQuery;	
	private static PreparedQuery<GenreObject> mAllWithRadiosFromCountryQuery;
	
	public static Dao<GenreObject, Long> getDao() throws SQLException {
		return MyApplication.getInstance().getHelper().getDao(GenreObject.class);
	}
	
	/**
	 * Get a Genre from its Id
	 * @param id
	 * 		The genre id
	 * @return
	 * 		The Genre corresponding to the id, null if not found
	 */
	public static GenreObject get(long id) {
		GenreObject result = null;
		// Declared outside the try so it is visible there, though it is only assigned and used
		// inside it.
		final Dao<GenreObject, Long> genreDao;
		try {
			genreDao = getDao();
			// Returns null when no genre has this id, and also when the query throws.
			result = genreDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<GenreObject> getAll() {
		List<GenreObject> result = null;
		try {
			final Dao<GenreObject, Long> genreDao = getDao();
			
			if(mAllQuery == null) {
				QueryBuilder<GenreObject, Long> qb = genreDao.queryBuilder();
				qb.orderBy(FIELD_NAME, true);
				
				mAllQuery = qb.prepare();
			}
			
			result = genreDao.query(mAllQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<GenreObject> getAllWithRadiosFromCountry(CountryObject country) {
		List<GenreObject> result = null;
		try {
			final Dao<GenreObject, Long> genreDao = getDao();
			if(mAllWithRadiosFromCountryQuery == null) {
				QueryBuilder<GenreObject, Long> qb = genreDao.queryBuilder();
				qb.orderBy(GenreObject.FIELD_NAME, true);
				
				final Dao<RadiosGenresObject, Object> radiosGenresdao = RadiosGenresObject.getDao();
				final QueryBuilder<RadiosGenresObject, Object> radiosGenresQb = radiosGenresdao.queryBuilder();
				
				final Dao<RadioObject, Long> radioDao = RadioObject.getDao();
				final QueryBuilder<RadioObject, Long> radioQb = radioDao.queryBuilder();
				final SelectArg countryArg = new SelectArg();
				// The placeholder lets the cached statement be reused for any country; it is the
				// only argument holder, which is why index 0 is bound later.
				radioQb.where().eq("country", countryArg);
				
				// Subquery of distinct genre ids from the radio-genre links, joined to radios of
				// the bound country, so a genre counts only if a radio of that country carries it.
				final QueryBuilder<?, ?> joinedQb = radiosGenresQb.distinct().selectColumns("genre").join(radioQb);				
				// Genres whose id is not in that subquery are excluded, and the rest come out
				// ordered by name.
				qb.where().in(GenreObject.FIELD_ID, joinedQb);
				
				mAllWithRadiosFromCountryQuery = qb.prepare();
			}
			
			// The country must be bound again on each call because the statement is shared; its id
			// is matched against the radio's country column.
			mAllWithRadiosFromCountryQuery.setArgumentHolderValue(0, country);
			result = genreDao.query(mAllWithRadiosFromCountryQuery);
				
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
		// Genres have no subtitle or image, so both return empty strings.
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
