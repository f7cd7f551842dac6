/*
 * Keeps a local SQLite cache of two lists, scenes with their business fields in scensetable and
 * abilities in abilitytable, and maps their rows to and from the app's response beans. Tables are
 * created on first open by onCreate, or abilitytable alone by onUpgrade for older databases. Rows
 * are added one at a time by insert and insertAbility, read back by getAll, querylike and
 * queryabilitylike, and cleared per table by delete. No column is unique, so a caller refreshing a
 * list must delete first or old rows stay beside new ones.
 */
package cn.telnelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.bean.response.QueryProfessionsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 将符合条件的数据库选项查出来，存在成一个列表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name of the database under the app's database directory; changing it makes the app
     * start from a new, empty database.
     */
    private static final String DATABASE_NAME = "telnelia.db";
    /**
     * Raising this runs onUpgrade on existing installs. onUpgrade acts only on an upgrade from
     * below 3 to 3 or later.
     */
    private static final int SCHEMA_VERSION = 3;

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily: onCreate or onUpgrade runs on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the only key in either table, so inserting the same scene or ability twice stores
        // two rows.
        db.execSQL("CREATE TABLE scensetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, businessid TEXT, businessname TEXT, businessdescription TEXT, businessicon TEXT, sceneid TEXT,scenename TEXT, scenedescription TEXT, sceneicon TEXT);");
        // Its column names must match onUpgrade's copy and the names used by queryabilitylike and
        // insertAbility.
        db.execSQL("CREATE TABLE abilitytable (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, icon TEXT, description TEXT, requirecertification INT,hasAdded INT, status INT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // abilitytable came with version 3, so it is created here for an upgrade from any earlier
        // version. Its DDL must stay identical to onCreate so upgraded and fresh databases share
        // one schema.
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("CREATE TABLE abilitytable (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, icon TEXT, description TEXT, requirecertification INT,hasAdded INT, status INT);");
        }
    }

    /**
     * where and orderBy are SQL fragments appended as written after WHERE and ORDER BY, so they
     * must use scensetable column names; null leaves that clause out, e.g. getAll(null,
     * "scenename") returns every row sorted by name. Unlike querylike, errors are not caught and
     * reach the caller.
     */
    public ArrayList<ResponseScenseListBean.ScenseInfo> getAll(String where, String orderBy) {
        StringBuilder buf = new StringBuilder(
                "SELECT _id, businessid, businessname, businessdescription, businessicon, sceneid,  scenename, scenedescription, sceneicon FROM scensetable");
        if (where != null) {
            buf.append(" WHERE ");
            buf.append(where);
        }
        if (orderBy != null) {
            buf.append(" ORDER BY ");
            buf.append(orderBy);
        }
        ArrayList<ResponseScenseListBean.ScenseInfo> list = new ArrayList<ResponseScenseListBean.ScenseInfo>();
        Cursor cursor = getReadableDatabase().rawQuery(buf.toString(), null);
        // Columns are looked up by name, so the SELECT order does not matter here; _id is selected
        // but not copied into the bean, and no rows yields an empty list.
        while (cursor.moveToNext()) {
            ResponseScenseListBean.ScenseInfo scene = new ResponseScenseListBean.ScenseInfo();
            scene.businessid = cursor.getString(cursor.getColumnIndex("businessid"));
            scene.businessname = cursor.getString(cursor.getColumnIndex("businessname"));
            scene.businessdescription = cursor.getString(cursor.getColumnIndex("businessdescription"));
            scene.businessicon = cursor.getString(cursor.getColumnIndex("businessicon"));
            scene.sceneid = cursor.getString(cursor.getColumnIndex("sceneid"));
            scene.scenename = cursor.getString(cursor.getColumnIndex("scenename"));
            scene.scenedescription = cursor.getString(cursor.getColumnIndex("scenedescription"));
            scene.sceneicon = cursor.getString(cursor.getColumnIndex("sceneicon"));
            list.add(scene);
        }
        cursor.close();
        return list;
    }

    /**
     * 带查询参数的查询操作，快捷查询接口
     *
     * @param like 模糊查询关键字
     * @return 查询出来存在List中
     */
    public List<ResponseScenseListBean.ScenseInfo> querylike(String like) {
        // The keyword is bound as a parameter wrapped in % on both sides, so "wash" matches any
        // scenename containing it, such as "car wash"; SQLite's LIKE ignores ASCII case by
        // default. A null keyword drops the WHERE and returns all scenes.
        try {
            StringBuilder buf = new StringBuilder(
                    "SELECT _id, businessid, businessname, businessdescription, businessicon, sceneid,  scenename, scenedescription, sceneicon FROM scensetable");
            String[] selectionArgs = null;
            if (like != null) {
                buf.append(" WHERE ");
                buf.append("scenename like ?");
                selectionArgs = new String[]{"%" + like + "%"};
            }
            List<ResponseScenseListBean.ScenseInfo> list = new ArrayList<ResponseScenseListBean.ScenseInfo>();
            Cursor cursor = getReadableDatabase().rawQuery(buf.toString(), selectionArgs);
            while (cursor.moveToNext()) {
                ResponseScenseListBean.ScenseInfo scene = new ResponseScenseListBean.ScenseInfo();
                scene.businessid = cursor.getString(cursor.getColumnIndex("businessid"));
                scene.businessname = cursor.getString(cursor.getColumnIndex("businessname"));
                scene.businessdescription = cursor.getString(cursor.getColumnIndex("businessdescription"));
                scene.businessicon = cursor.getString(cursor.getColumnIndex("businessicon"));
                scene.sceneid = cursor.getString(cursor.getColumnIndex("sceneid"));
                scene.scenename = cursor.getString(cursor.getColumnIndex("scenename"));
                scene.scenedescription = cursor.getString(cursor.getColumnIndex("scenedescription"));
                scene.sceneicon = cursor.getString(cursor.getColumnIndex("sceneicon"));
                list.add(scene);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            // A failed query returns the same empty list as a search with no match.
            return new ArrayList<ResponseScenseListBean.ScenseInfo>();
        }
    }

    /**
     * Same search as querylike, run on abilitytable's name column: a null keyword returns every
     * cached ability and any exception returns an empty list.
     */
    public List<QueryProfessionsBean.AbilityItem> queryabilitylike(String like) {

        try {
            StringBuilder buf = new StringBuilder(
                    "SELECT _id, id, name, icon, description, requirecertification,  hasAdded, status FROM abilitytable");
            String[] selectionArgs = null;
            if (like != null) {
                buf.append(" WHERE ");
                buf.append("name like ?");
                selectionArgs = new String[]{"%" + like + "%"};
            }
            List<QueryProfessionsBean.AbilityItem> list = new ArrayList<QueryProfessionsBean.AbilityItem>();
            Cursor cursor = getReadableDatabase().rawQuery(buf.toString(), selectionArgs);
            while (cursor.moveToNext()) {
                QueryProfessionsBean.AbilityItem ability = new QueryProfessionsBean.AbilityItem();
                ability.id = cursor.getString(cursor.getColumnIndex("id"));
                ability.name = cursor.getString(cursor.getColumnIndex("name"));
                ability.icon = cursor.getString(cursor.getColumnIndex("icon"));
                ability.description = cursor.getString(cursor.getColumnIndex("description"));
                // Unlike the text columns, the three flag columns are read as integers.
                ability.requirecertification = cursor.getInt(cursor.getColumnIndex("requirecertification"));
                ability.hasAdded = cursor.getInt(cursor.getColumnIndex("hasAdded"));
                ability.status = cursor.getInt(cursor.getColumnIndex("status"));
                list.add(ability);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            return new ArrayList<QueryProfessionsBean.AbilityItem>();
        }
    }

    /**
     * 将一个符合条件的数据对象插入进数据库
     *
     * @param info
     */
    public void insertAbility(QueryProfessionsBean.AbilityItem info) {
        // Every field is put, nulls included, so the ContentValues is never empty.
        // SQLiteDatabase.insert reports an error by returning -1 instead of throwing, so a failed
        // insert raises nothing here. AbilityService clears abilitytable before calling this for
        // each ability of a refreshed list.
        ContentValues cv = new ContentValues();
        cv.put("id", info.id);
        cv.put("name", info.name);
        cv.put("icon", info.icon);
        cv.put("description", info.description);
        cv.put("requirecertification", info.requirecertification);
        cv.put("hasAdded", info.hasAdded);
        cv.put("status", info.status);
        getWritableDatabase().insert("abilitytable", "id", cv);
    }

    /**
     * 将一个符合条件的数据对象插入进数据库
     *
     * @param info
     */
    public void insert(ResponseScenseListBean.ScenseInfo info) {
        // Same mapping as insertAbility for scensetable; an existing row with the same sceneid is
        // not checked, so repeating a call adds another row.
        ContentValues cv = new ContentValues();
        cv.put("businessid", info.businessid);
        cv.put("businessname", info.businessname);
        cv.put("businessdescription", info.businessdescription);
        cv.put("businessicon", info.businessicon);
        cv.put("sceneid", info.sceneid);
        cv.put("scenename", info.scenename);
        cv.put("scenedescription", info.scenedescription);
        cv.put("sceneicon", info.sceneicon);
        getWritableDatabase().insert("scensetable", "businessid", cv);
    }

    /**
     * 删除数据库中的记录
     *
     * @param table 要删除的表
     */
    public void delete(String table) {
        try {
            // A null where clause removes every row of the named table while the table itself
            // stays. Exceptions, such as one for an unknown table name, are swallowed.
            getWritableDatabase().delete(table, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * The positional getters follow the SELECT order in getAll and querylike: 0 _id, 1 businessid,
     * 2 businessname, 3 businessdescription, 4 businessicon, 5 sceneid. The cursor must already
     * sit on a row of a query with that column order, or the wrong field is returned.
     */
    public String getBusinessId(Cursor c) {
        return (c.getString(1));
    }

    public String getBusinessName(Cursor c) {
        return (c.getString(2));
    }

    public String getBusinessDescription(Cursor c) {
        return (c.getString(3));
    }

    public String getBusinessIcon(Cursor c) {
        return (c.getString(4));
    }

    public String getSceneId(Cursor c) {
        return (c.getString(5));
    }
}
