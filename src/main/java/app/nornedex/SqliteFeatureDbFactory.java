/*
 * Builds the fea_tunnel_tb table through the platform SQLite classes, with an auto-increment aid
 * key and columns a to i matching the column constants in NorneDexDB. Both upgrade and downgrade
 * drop the table and create it again, which discards all stored rows.
 */
package app.nornedex;

import com.tencent.ep.common.adapt.iservice.storage.ISqliteFactor;

final class SqliteFeatureDbFactory implements ISqliteFactor {

    /**
     * The db argument must be a platform SQLiteDatabase, or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Object db) {
        ((android.database.sqlite.SQLiteDatabase) db).execSQL("CREATE TABLE IF NOT EXISTS fea_tunnel_tb (aid INTEGER PRIMARY KEY AUTOINCREMENT,a INTEGER,b INTEGER,c INTEGER,d TEXT,e TEXT,f INTEGER,g INTEGER,h INTEGER,i INTEGER)");
    }

    @Override
    public void onUpgrade(Object db, int oldVersion, int newVersion) {
        android.database.sqlite.SQLiteDatabase database = (android.database.sqlite.SQLiteDatabase) db;
        database.execSQL("DROP TABLE IF EXISTS fea_tunnel_tb");
        database.execSQL("CREATE TABLE IF NOT EXISTS fea_tunnel_tb (aid INTEGER PRIMARY KEY AUTOINCREMENT,a INTEGER,b INTEGER,c INTEGER,d TEXT,e TEXT,f INTEGER,g INTEGER,h INTEGER,i INTEGER)");
    }

    /**
     * A downgrade is handled like an upgrade, so no rows are kept in either direction.
     */
    @Override
    public void onDowngrade(Object db, int oldVersion, int newVersion) {
        android.database.sqlite.SQLiteDatabase database = (android.database.sqlite.SQLiteDatabase) db;
        database.execSQL("DROP TABLE IF EXISTS fea_tunnel_tb");
        database.execSQL("CREATE TABLE IF NOT EXISTS fea_tunnel_tb (aid INTEGER PRIMARY KEY AUTOINCREMENT,a INTEGER,b INTEGER,c INTEGER,d TEXT,e TEXT,f INTEGER,g INTEGER,h INTEGER,i INTEGER)");
    }
}
