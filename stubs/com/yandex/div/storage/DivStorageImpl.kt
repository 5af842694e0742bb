// Stand-in for the layout engine's SQLite storage (DivKit, not served): opens its database with the raw-JSON table.
package com.yandex.div.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import unnamed.DbHelper
import unnamed.DbHelperFactory

class DivStorageImpl(context: Context, dbHelperFactory: DbHelperFactory, databaseNamePrefix: String) : DivStorage {
    override val dbHelper: DbHelper = dbHelperFactory.create(
        context,
        "${databaseNamePrefix}div-storage.db",
        1,
        { database -> database.close() },
        object : DbHelper.UpgradeCallback {
            // Makes only the raw-JSON table; DivKit's storage also makes card and template tables.
            override fun onCreate(database: SQLiteDatabase) = database.execSQL(
                "CREATE TABLE IF NOT EXISTS raw_json (raw_json_id TEXT PRIMARY KEY, raw_json_data TEXT NOT NULL)"
            )

            override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        },
    )
}
