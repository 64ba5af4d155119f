/*
 * Reads the user's favorite podcasts straight from the session database by joining the podcasts
 * table with user_selected_entities rows of type 1 and subtype 0. Each cursor row is mapped by
 * column position into a Podcast, with n_ord and timestamp attached afterwards. The list is then
 * sorted by nOrd and returned as SimpleApiResult.Ok. A missing session or database yields
 * SimpleApiResult.Exception instead.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Podcast

class FavoritePodcastsLoader() {

    suspend fun getFavoritePodcasts(): SimpleApiResult<List<Podcast>> {
        val holder = MyTunerApp.getInstance().session?.database
        if (holder == null) {
            return SimpleApiResult.Exception(Exception("Database shouldn't be null"))
        }

        val sql = """SELECT p.*, ue.n_ord, ue.timestamp FROM podcasts p INNER JOIN user_selected_entities ue ON ue.id = p.id WHERE ue.type = 1 AND ue.subtype = 0 ORDER BY ue.n_ord ASC"""
        val c = holder.rawQuery(sql, null)

        val dataList = ArrayList<Podcast>()

        // p.* fills the leading columns, so reading n_ord at index 8 and timestamp at index 9
        // holds only while the podcasts table has exactly eight columns.
        while (c.moveToNext()) {
            val obj =
                Podcast(c.getLong(0), c.getString(1), c.getString(5), c.getString(3), null, c.getString(2), c.getString(6))
            // A failure reading these two columns is only logged, and the podcast is still added.
            try {
                obj.timestamp = (c.getLong(9))
                obj.nOrd = (c.getInt(8))
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            dataList.add(obj)
        }
        c.close()

        return SimpleApiResult.Ok(
            dataList.sortedWith(PodcastOrderComparator())
        )
    }

    private class PodcastOrderComparator : Comparator<Podcast> {
        override fun compare(p0: Podcast?, p1: Podcast?): Int {
            // Both arguments are asserted non-null with !!.
            return compareValues(p0!!.nOrd, p1!!.nOrd)
        }
    }

}
