/*
 * Wraps one greenDAO radio row as a playable, navigable item and supplies static queries that turn
 * database lookups into lists of such wrappers. Most list queries drop hidden radios, order by the
 * ord column and pass the raw rows through convertList. getClosest instead runs raw SQL over the
 * radio, radios_cities and city tables and attaches a per-result subtitle built from the city name
 * and frequency. Setters change only the wrapped row object, and no method here saves it. Equality
 * and hashing use the radio id alone, which lets getClosest collapse repeated ids through a
 * LinkedHashSet.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetail;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetailDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;
import com.garlano.mytuner.dataprovider.helpers.StringHelpers;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.CloseableListIterator;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unchecked", "unused"})
public class Radio extends Playable implements UserSelectable {
    //============================================================
    // Private attributes
    private static Query<GDAORadio> sGetAllTopRadios;
    // The wrapped row, which every accessor reads or writes; each static factory here passes a
    // non-null row to the private constructors.
    private final GDAORadio     mDbRadio;
    // An extra subtitle that overrides the row's own subtitle in getSubTitle; only getClosest
    // supplies one, so it is null for radios from every other factory.
    private final String        mCustomSubtitle;
    //============================================================
    // Accessors / Mutators
    public boolean getHasMetadata() {
        return mDbRadio.getHas_metadata();
    }

    public String getGeolocationCodes() {
        return mDbRadio.getGeolocation_codes();
    }
    public long getCountry() {
        return mDbRadio.getCountry();
    }
    public long getId() {
        return mDbRadio.getId();
    }
    public String getImageUrl() {
        return mDbRadio.getImage_url();
    }

    public void setImageUrl(String imageUrl) {
        mDbRadio.setImage_url(imageUrl);
    }

    public String getName() {
        return mDbRadio.getName();
    }
    public String getStatus() {
        return mDbRadio.getStatus();
    }
    public boolean getHidden() {
        return mDbRadio.getHidden();
    }
    public long getOrd() {
        return mDbRadio.getOrd();
    }
    public boolean getIgnoreMetadata() {return mDbRadio.getIgnore_metadata();}

    public void setHasMetadata(Boolean hasMetadata) {
        mDbRadio.setHas_metadata(hasMetadata);
    }
    public void setCountry(Long country) {
        mDbRadio.setCountry(country);
    }
    public void setId(long id) {
        mDbRadio.setId(id);
    }
    public void setName(String name) {
        mDbRadio.setName(name);
    }
    public void setHidden(Boolean hidden) {
        mDbRadio.setHidden(hidden);
    }
    public void setOrd(Long Ord) { mDbRadio.setOrd(Ord);}
    //============================================================
    // Static methods
    public static List<Radio> convertList(List<GDAORadio> gdaoRadios) {
        // A null input list gives null rather than an empty list, and null elements are skipped,
        // so the result can be shorter than the input.
        if (gdaoRadios == null) {
            return null;
        }

        List<Radio> retVal = new ArrayList<>();
        for (GDAORadio gdaoRadio : gdaoRadios) {
            if(gdaoRadio != null) {
                retVal.add(new Radio(gdaoRadio));
            }
        }
        return retVal;
    }
    // Looks the row up by SQLite rowid and returns null when no row matches.
    public static Radio get(DaoSession daoSession, long radioId) {
        GDAORadio gdaoRadio = null;
        try {
            gdaoRadio = daoSession.getGDAORadioDao().loadByRowId(radioId);
        } catch (SQLiteException ignored) {
            // A failed lookup is treated as "not found"
        }
        return (gdaoRadio != null) ? new Radio(gdaoRadio) : null;
    }
    public static List<Radio> getAll(DaoSession daoSession) {
        // Only radios that are not hidden
        return convertList(daoSession.getGDAORadioDao().queryBuilder().where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord).build().list());
    }
    public static List<Radio> getAllForCity(DaoSession daoSession, long cityId) {
        // distinct keeps one copy of a radio when several radios_cities link rows for the same
        // city point to it.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder().distinct().where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord);
        // This join names only the link table's Radio column, so it matches against the radio's
        // primary key; the city filter applies to the joined link rows.
        queryBuilder.join(GDAORadioCity.class, GDAORadioCityDao.Properties.Radio).where(GDAORadioCityDao.Properties.City.eq(cityId));
        return convertList(queryBuilder.build().list());
    }
    public static List<Radio> getAllForCountry(DaoSession daoSession, long countryId) {
        // Only radios that are not hidden
        return convertList(daoSession.getGDAORadioDao().queryBuilder().where(GDAORadioDao.Properties.Country.eq(countryId)).where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord).build().list());
    }
    public static List<Radio> getAllForGenre(DaoSession daoSession, long genreId) {
        // distinct guards against repeated radios when several genre link rows match the same
        // radio.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder().distinct().where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord);
        queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio).where(GDAORadioGenreDao.Properties.Genre.eq(genreId));
        return convertList(queryBuilder.build().list());
    }
    public static List<Radio> getAllForGenreInCountry(DaoSession daoSession, long countryId, long genreId) {
        // This is the same genre join as getAllForGenre with the radio's own country column added
        // as a filter; the where() calls are ANDed.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder().distinct().where(GDAORadioDao.Properties.Country.eq(countryId)).where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord);
        queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio).where(GDAORadioGenreDao.Properties.Genre.eq(genreId));
        return convertList(queryBuilder.build().list());
    }
    // Ranks come from the list's detail rows keyed by radio id; a radio listed twice keeps the
    // rank of the last detail row read.
    public static List<Radio> getAllForRadioList(DaoSession daoSession, long radioListId) {
        HashMap<Long, Long> rankMap = new HashMap<>();
        CloseableListIterator<GDAORadioListDetail> listDetails = daoSession.getGDAORadioListDetailDao().queryBuilder().where(GDAORadioListDetailDao.Properties.Radio_list.eq(radioListId)).build().listIterator();
        while (listDetails.hasNext()) {
            GDAORadioListDetail listDetail = listDetails.next();
            rankMap.put(listDetail.getRadio(), listDetail.getRank());
        }
        // Loads only the radios named in the list, with no hidden filter; the result order is
        // whatever the database returns, not the rank order.
        CloseableListIterator<GDAORadio> gdaoRadios = daoSession.getGDAORadioDao().queryBuilder().where(GDAORadioDao.Properties.Id.in(rankMap.keySet())).build().listIterator();
        ArrayList<Radio> radios = new ArrayList<>();
        while (gdaoRadios.hasNext()) {
            GDAORadio gdaoRadio = gdaoRadios.next();
            // Overwrites the in-memory ord with the list rank, so getOrd and getRank report the
            // position in this list instead of the global order; anything holding the same row
            // object sees the change.
            gdaoRadio.setOrd(rankMap.get(gdaoRadio.getId()));
            radios.add(new Radio(gdaoRadio));
        }
        return radios;
    }
    public static List<Radio> getAllForState(DaoSession daoSession, long stateId) {
        // A limit of -1 means no limit.
        return getAllForState(daoSession, stateId, -1);
    }
    public static List<Radio> getAllForState(DaoSession daoSession, long stateId, int limit) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder().distinct().where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord);
        if (limit != -1) {
            queryBuilder.limit(limit);
        }
        // Two chained joins go from radio to radios_cities by radio id, then from
        // radios_cities.city to city.id, so the state filter applies to the city table; a radio in
        // several cities of the state yields several joined rows, which distinct collapses.
        queryBuilder.join((Join) queryBuilder.join(GDAORadioCity.class, GDAORadioCityDao.Properties.Radio), GDAORadioCityDao.Properties.City,
                GDAOCity.class, GDAOCityDao.Properties.Id).where(GDAOCityDao.Properties.State.eq(stateId));

        return convertList(queryBuilder.build().list());
    }
    // Returns up to limit radios near a point, nearest first, each with a subtitle of the matched
    // city name plus its frequency (city X at 101.5 gives "X - 101.5"; an empty frequency gives
    // just "X").
    public static List<Radio> getClosest(DaoSession daoSession, double lat, double lon, int limit) {
        // Define search window (Up to 20 degrees in both directions)
        double latDelta = 20.0;
        // Latitude bounds are clamped at the poles: lat 80 gives latMax 90 and latMin 60.
        double latMax = (lat + latDelta) > 90 ? 90 : (lat + latDelta);
        double latMin = (lat - latDelta) < -90 ? -90 : (lat - latDelta);
        // Longitude bounds wrap past the antimeridian instead of clamping: lon 170 gives lonMax
        // 190 - 360 = -170 and lonMin 150, so lonMin exceeds lonMax and the SQL CASE switches to
        // "longitude > 150 OR longitude < -170".
        double lonMax = (lon + latDelta) > 180 ? (lon + latDelta - 360.0) : (lon + latDelta);
        double lonMin = (lon - latDelta) < -180 ? (lon - latDelta + 360.0) : (lon - latDelta);
        // The squared cosine of the latitude scales the squared longitude difference in the ORDER
        // BY, because a degree of longitude shrinks toward the poles: at lat 80 it is about 0.03,
        // at the equator 1. All eight parameters are bound as strings in array order, hence the
        // CASTs to REAL in the wrap test.
        double lonCorrection = Math.pow(Math.cos(Math.toRadians(lat)), 2);
        // Query DB for closest cities + frequency
        Cursor results = daoSession.getDatabase().rawQuery("SELECT r.id, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                "FROM radio r\n" +
                "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                "INNER JOIN city c ON rc.city=c.id\n" +
                "WHERE NOT r.hidden\n" +
                "    AND c.latitude>?1\n" +
                "    AND c.latitude<?2\n" +
                "    AND (CASE WHEN CAST(?3 AS REAL)<CAST(?4 AS REAL) THEN c.longitude>?3 AND c.longitude<?4\n" +
                "        ELSE c.longitude>?3 OR c.longitude<?4 END)\n" +
                "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                "LIMIT ?8", new String[] { String.valueOf(latMin), String.valueOf(latMax), String.valueOf(lonMin), String.valueOf(lonMax),
                String.valueOf(lat), String.valueOf(lon), String.valueOf(lonCorrection), String.valueOf(limit) });
        // Fetch radios in the same order plus the subtitle
        Query<GDAORadio> query = daoSession.getGDAORadioDao().queryBuilder().where(GDAORadioDao.Properties.Id.eq(0)).build();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        results.moveToFirst();
        // Radio equality is by id, so a radio matched through several nearby cities is kept once,
        // with the subtitle of its nearest match, because rows arrive nearest first and the first
        // insertion wins.
        LinkedHashSet<Radio> finalList = new LinkedHashSet<>();
        while (!results.isAfterLast()) {
            Long radioId = results.getLong(0);
            String subTitle = results.getString(1);
            // Reuses one built query and swaps the placeholder id 0 in its single parameter for
            // each row's id, instead of building a query per row.
            query.setParameter(0, radioId);
            try {
                // uniqueOrThrow throws DaoException when no row matches; the catch prints it and
                // skips that id, so the list can be shorter than the cursor.
                GDAORadio gdaoRadio = query.uniqueOrThrow();
                if (gdaoRadio != null) {
                    finalList.add(new Radio(gdaoRadio, subTitle));
                }
            } catch (DaoException e) {
                e.printStackTrace();
            }
            results.moveToNext();
        }
        results.close();

        // Return results
        return new ArrayList<>(finalList);
    }
    // Collects every genre of the given radio, then returns other non-hidden radios of the given
    // country that share at least one of those genres, at most limit of them, in ord order.
    public static List<Radio> getRelated(DaoSession daoSession, long radioId, long countryId, int limit) {
        List<Long> genres = new ArrayList<>();
        for (GDAORadioGenre gdaoRadioGenre : daoSession.getGDAORadioGenreDao().queryBuilder().where(GDAORadioGenreDao.Properties.Radio.eq(radioId)).build().list()) {
            genres.add(gdaoRadioGenre.getGenre());
        }

        // notEq excludes the source radio itself, and distinct keeps a radio once when it shares
        // several genres.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder().distinct().where(GDAORadioDao.Properties.Hidden.eq(false), GDAORadioDao.Properties.Id.notEq(radioId), GDAORadioDao.Properties.Country.eq(countryId)).orderAsc(GDAORadioDao.Properties.Ord).limit(limit);
        queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio).where(GDAORadioGenreDao.Properties.Genre.in(genres));
        return convertList(queryBuilder.build().list());
    }

    public static List<Radio> getTop(DaoSession daoSession, int limit) {

        //Use cached query
        if(sGetAllTopRadios == null) {
            // The query is built and cached in a static field on the first call, using that call's
            // daoSession, and it is reused on every later call.
            sGetAllTopRadios = daoSession.getGDAORadioDao().queryBuilder().where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord).limit(limit).build();
        }

        // forCurrentThread gives the same per-thread query instance to both calls on one thread,
        // so the limit set here applies to the list() below; each call therefore uses its own
        // limit instead of the one from the first build.
        sGetAllTopRadios.forCurrentThread().setLimit(limit);
        return convertList(sGetAllTopRadios.forCurrentThread().list());
    }

    //Top radios for a specific country
    public static List<Radio> getTopForCountry(DaoSession daoSession, long countryId, int limit) {
        // This works like getAllForCountry but with an optional limit, where -1 means unlimited.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder()
                .where(GDAORadioDao.Properties.Country.eq(countryId))
                .where(GDAORadioDao.Properties.Hidden.eq(false)).orderAsc(GDAORadioDao.Properties.Ord);
        if (limit != -1) {
            queryBuilder.limit(limit);
        }
        return convertList(queryBuilder.build().list());
    }


    public static List<Radio> getTopForNearestState(DaoSession daoSession, long countryId,
                                                    Double geoLatitude,
                                                    Double geoLongitude) {
        // -1 is passed through as "no limit".
        return getTopForNearestState(daoSession, countryId, geoLatitude, geoLongitude, -1);
    }

    public static List<Radio> getTopForNearestState(DaoSession daoSession, long countryId,
                                                    Double geoLatitude,
                                                    Double geoLongitude, int limit) {
        Country countryById = Country.getById(daoSession, countryId);
        // Falls back to getTopForCountry when the country is not found, does not use states,
        // either coordinate is null, no closest city is found, or the closest city lies in another
        // country.
        if(countryById != null && countryById.getUseStates()) {
            if(geoLatitude != null && geoLongitude != null) {
                City nearestCity = City.getClosest(daoSession, geoLatitude, geoLongitude);
                if (nearestCity != null && nearestCity.getCountry() == countryId) {
                    return Radio.getAllForState(daoSession, nearestCity.getState(), limit);
                }
            }
        }
        return getTopForCountry(daoSession, countryId, limit);
    }

    public static List<Radio> searchForString(DaoSession daoSession, String searchString) {
        // Country id 0 turns off the own-country ordering, since only positive ids take that
        // branch.
        return searchForString(daoSession, searchString, 0);
    }
    public static List<Radio> searchForString(DaoSession daoSession, String searchString, long searchCountryId) {
        // Check args
        if(searchString == null || searchString.isEmpty()) {
            // Null or empty input gives null rather than an empty list.
            return null;
        }

        // Split words
        String[] words = searchString.split("\\s+");

        // Base query
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao()
                .queryBuilder()
                .where(GDAORadioDao.Properties.Hidden.eq(false));

        // Prioritize own country radios
        if(searchCountryId > 0) {
            // greenDAO aliases the radio table as T; the CASE puts the given country's radios
            // first, and the ord ordering added next only orders radios within each group.
            // Locale.US keeps the id formatted with ASCII digits.
            queryBuilder.orderRaw(String.format(Locale.US, "CASE WHEN T.country=%d THEN 1 ELSE 0 END DESC", searchCountryId));
        }

        // Then by radio order
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);

        // Build query
        for(String word : words) {
            // Strip apostrophes
            String searchKey = word.replaceAll("\'", "");

            // Match radio
            String searchKeyWithPercentages = String.format("%%%s%%", searchKey);
            // Each word gets two LIKE patterns, one as typed and one with accents removed;
            // "rock's" becomes "%rocks%". A leading space in the search gives an empty first word
            // whose pattern "%%" matches any non-null name.
            String searchKeyWithPercentagesWithoutAccents = String.format("%%%s%%", StringHelpers.removeAccents(searchKey));
            WhereCondition conditionW = GDAORadioDao.Properties.Name.like(searchKeyWithPercentages);
            WhereCondition conditionWithoutAccents = GDAORadioDao.Properties.Name.like(searchKeyWithPercentagesWithoutAccents);
            WhereCondition[] conditions = { conditionW, conditionWithoutAccents };

            // Both LIKE conditions in one OR; the where() calls for each word are ANDed, so
            // "rock fm" needs a name containing both words.
            queryBuilder.where(queryBuilder.or(conditions[0], conditions[1]));
        }

        // A query with no matches gives an empty list, not null.
        return convertList(queryBuilder.build().list());
    }
    //============================================================
    // Constructor
    private Radio(GDAORadio gdaoRadio) {
        // With no custom subtitle, getSubTitle falls back to the row's subtitle.
        this(gdaoRadio, null);
    }

    private Radio(GDAORadio gdaoRadio, String customSubtitle) {
        mDbRadio = gdaoRadio;
        mCustomSubtitle = customSubtitle;
    }
    //============================================================
    // Public methods
    public boolean isStatusUnavailable() {
        String radioStatus = mDbRadio.getStatus();
        // An exact, case-sensitive comparison with the stored status.
        return radioStatus.equals("UNAVAILABLE");
    }
    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two wrappers of the same radio with different subtitles are
        // equal.
        return (o instanceof Radio) && (getId() == ((Radio)o).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, to match equals.
        return Long.valueOf(getId()).hashCode();
    }
    //============================================================
    // NavigationEntityItem interface implementation
    @Override
    public String getImageURL(boolean isTv) {
        // Base URL
        String radioUrl = getImageUrl();
        if(radioUrl != null)
        {
            if (isTv) {
                // The TV variant swaps every "/radios/" path segment, so ".../radios/12.png"
                // becomes ".../tvos_radios/12.png"; a URL without that segment comes back
                // unchanged.
                return radioUrl.replace("/radios/", "/tvos_radios/");
            } else {
                return radioUrl;
            }
        }
        return null;
    }

    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public String getImageURL(boolean isTv, int maxSide) {
        // maxSide is ignored, and the result is the same URL as the one-argument form.
        return getImageURL(isTv);
    }
    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean flag) {

    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        // A non-empty custom subtitle wins; an empty one falls through to the row's subtitle.
        if(mCustomSubtitle != null && !mCustomSubtitle.isEmpty()) {
            return mCustomSubtitle;
        }

        return mDbRadio != null ? mDbRadio.getSubtitle(context) : "";
    }
    @Override
    public String getSearchString() {
        return getName();
    }

    @Override
    public long getRank() {
        // The rank is the ord value, which getAllForRadioList replaces with the list rank.
        return getOrd();
    }

    //============================================================
    // Playable implementation
    @Override
    public int getPlayerTypeFlags() {
        return 0;
    }
    @Override
    public int getSelectedEntityType() {
        return 0;
    }
    @Override
    public Music getMusic() {
        return null;
    }
    @Override
    public boolean isPausable() {
        return false;
    }
    @Override
    public long getFileDescriptorOffset() {
        // No file descriptor is offered: offset and length are -1 and getFileDescriptor returns
        // null, while stream URLs come from getUrls.
        return -1;
    }
    @Override
    public long getFileDescriptorLength() {
        return -1;
    }
    @Override
    public FileDescriptor getFileDescriptor(Context context, int direction) {
        return null;
    }
    @Override
    public List<StreamWrapper> getUrls() {
        // Clears the row's cached stream list so the getter below reloads it from the database;
        // without the reset, streams added or removed after the first load would not show.
        mDbRadio.resetGDAOStreamList();
        List<GDAOStream> gdaoStreams = mDbRadio.getGDAOStreamList();

        List<StreamWrapper> streams = new ArrayList<>();
        // A null stream list gives an empty result, not null.
        if (gdaoStreams != null) {
            for (GDAOStream gdaoStream : gdaoStreams) {
                // The stream row turns its stored value into a URL string, which is then wrapped
                // together with the stream id and this radio's source.
                String url = gdaoStream.deObfuscate();
                URLWrapper urlWrapper = new URLWrapper(url);
                streams.add(new StreamWrapper(gdaoStream.getId(), getSource(), urlWrapper));
            }
        }
        return streams;
    }
}
