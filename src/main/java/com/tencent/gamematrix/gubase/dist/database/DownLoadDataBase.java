/*
 * Room database holding only the down_file table at schema version 1, exposed as a process-wide
 * instance through getDatabase.
 */
package com.tencent.gamematrix.gubase.dist.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {DownFileEntry.class}, version = 1, exportSchema = false)
public abstract class DownLoadDataBase extends RoomDatabase {

    public static String DATABASE_NAME = "download_database";

    public abstract DownFileDao getDownFileDao();

    private static DownLoadDataBase sInstance;

    // Double-checked locking builds the instance once. The application context is passed, so the
    // database does not keep the caller's component alive.
    public static DownLoadDataBase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (DownLoadDataBase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), DownLoadDataBase.class, DATABASE_NAME)
                                    .build();
                }
            }
        }
        return sInstance;
    }

    public static void onDestroy() {
        // Only clears the cached reference; the next getDatabase call builds a new instance.
        sInstance = null;
    }
}
