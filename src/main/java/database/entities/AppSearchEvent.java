/*
 * Holds one search as public string fields plus a nullable boxed id, with no checks on any value.
 */
package database.entities;

/**
 * Entity of table "app_search_events", read and written by GDAOAppSearchEventsDao.
 */
public final class AppSearchEvent {
    public Long id;
    public String searchTerm;
    public String originOfSearch;
    public String countryCode;
    public String date;

    public AppSearchEvent(Long id, String searchTerm, String originOfSearch, String countryCode, String date) {
        this.id = id;
        this.searchTerm = searchTerm;
        this.originOfSearch = originOfSearch;
        this.countryCode = countryCode;
        this.date = date;
    }

    /**
     * Leaves all five fields null.
     */
    public AppSearchEvent() {
    }
}
