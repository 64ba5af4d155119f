/*
 * Keeps a queue of favourite-list changes in the database until a later sync. registerOperation
 * stores a numeric type plus a Gson-encoded map, and getAll drains the queue. saveAll writes a
 * batch of operations in one transaction. getAction and getElement decode a stored row back into
 * its action string and its map.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOOperation;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOOperationDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PendingOperation {
    /**
     * Numeric codes stored in the row; translateTypeToString maps each one to the matching string
     * below.
     */
    public static final int OPERATION_FAVS_REMOVE = 1;
    public static final int OPERATION_FAVS_ADD = 2;
    public static final int OPERATION_FAVS_CHANGE_ORDER = 3;

    public static final String OPERATION_FAVS_REMOVE_STRING = "remove";
    public static final String OPERATION_FAVS_ADD_STRING = "add";
    public static final String OPERATION_FAVS_CHANGE_STRING = "change";

    /**
     * Stored row; the constructor is private, so instances only come from rows loaded in getAll.
     */
    private final GDAOOperation mDbOperation;

    private PendingOperation(GDAOOperation dbOperation) {
        mDbOperation = dbOperation;
    }

    /**
     * A null list gives null, and null rows are skipped.
     */
    private static List<PendingOperation> convertList(List<GDAOOperation> list) {
        if (list == null) {
            return null;
        }

        ArrayList<PendingOperation> result = new ArrayList<>();

        for (GDAOOperation item : list) {
            if (item != null) {
                result.add(new PendingOperation(item));
            }
        }

        return result;
    }

    /**
     * Reading is destructive: the rows read are deleted right after loading, so the returned list
     * is the only remaining copy of these operations. One queued in between stays for the next sync.
     */
    public static List<PendingOperation> getAll(DaoSession session) {
        GDAOOperationDao daoOperation = session.getGDAOOperationDao();
        List<GDAOOperation> result = daoOperation.loadAll();
        daoOperation.deleteInTx(result);
        return convertList(result);
    }

    /**
     * The element map is serialized to JSON into the object_id column, and the row is stamped with
     * the current time. For example, a map {"id": 7} is stored as {"id":7}.
     */
    public static void registerOperation(DaoSession session, int type, HashMap<String, Object> element) {
        Gson gs = new Gson();
        GDAOOperation daoOperation = new GDAOOperation();
        daoOperation.setObject_id(gs.toJson(element));
        daoOperation.setOperation_type(type);
        daoOperation.setTimestamp(System.currentTimeMillis());

        GDAOOperationDao gdaoOperationDao = session.getGDAOOperationDao();
        gdaoOperationDao.insertOrReplace(daoOperation);
    }

    /**
     * Inserts every operation inside one transaction. setTransactionSuccessful must run before
     * endTransaction for the batch to commit; otherwise all the inserts roll back together.
     */
    public static void saveAll(DaoSession session, Collection<PendingOperation> operations) {
        GDAOOperationDao daoOperation = session.getGDAOOperationDao();
        SQLiteDatabase db = session.getDatabase();
        Log.d("MP", "BeginTransaction");
        db.beginTransaction();
        for (PendingOperation operation : operations) {
            daoOperation.insertOrReplace(operation.mDbOperation);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("MP", "EndTransaction");
    }

    /**
     * Unknown codes map to null, so getAction returns null for such rows.
     */
    public static String translateTypeToString(int type) {
        switch (type) {
            case OPERATION_FAVS_REMOVE:
                return OPERATION_FAVS_REMOVE_STRING;
            case OPERATION_FAVS_ADD:
                return OPERATION_FAVS_ADD_STRING;
            case OPERATION_FAVS_CHANGE_ORDER:
                return OPERATION_FAVS_CHANGE_STRING;
            default:
                return null;
        }
    }

    public String getAction() {
        return translateTypeToString(mDbOperation.getOperation_type());
    }

    /**
     * Parses the stored JSON back into a map. Gson reads plain numbers into Object values as
     * Double, so a stored 7 comes back as 7.0.
     */
    public HashMap<String, Object> getElement() {
        Gson gs = new Gson();
        // The anonymous TypeToken subclass preserves the generic map type for Gson.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        return gs.fromJson(mDbOperation.getObject_id(), type);
    }
}
