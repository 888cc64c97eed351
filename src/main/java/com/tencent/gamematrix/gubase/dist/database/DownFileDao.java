/*
 * Declares data access for the down_file table. Both inserts replace any row with the same id,
 * rows are deleted by entity or by raw id, and the single query returns every row without
 * filtering or ordering.
 */
package com.tencent.gamematrix.gubase.dist.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DownFileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DownFileEntry... users);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDownFile(DownFileEntry users);

    @Delete
    void delete(DownFileEntry user);

    @Query("delete from down_file where id = :id")
    void deleteDownFileById(long id);

    @Query("SELECT * FROM down_file")
    List<DownFileEntry> getAllDownFile();
}
