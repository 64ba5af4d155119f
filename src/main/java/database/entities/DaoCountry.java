/*
 * Plain data holder for one country row: a name, a flag URL, a code, an app group id, and two
 * flags for using states and showing the country in lists.
 */
package database.entities;

/**
 * Entity of table "country", read and written by GDAOCountryDao.
 */
public final class DaoCountry {
    public long id;
    public String name;
    public String flagUrl;
    public String code;
    public int appGroupId;
    public boolean useStates;
    public boolean showInList;

    public DaoCountry(long id, String name, String flagUrl, String code, int appGroupId, boolean useStates, boolean showInList) {
        this.id = id;
        this.name = name;
        this.flagUrl = flagUrl;
        this.code = code;
        this.appGroupId = appGroupId;
        this.useStates = useStates;
        this.showInList = showInList;
    }

    /**
     * Leaves the strings null, the ids zero and both flags false.
     */
    public DaoCountry() {
    }
}
