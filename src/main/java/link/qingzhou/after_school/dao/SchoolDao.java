/*
 * Declares Room access to t_school and t_after_school_history: it reads one school row, prunes old
 * history, and lists history newest first within a time range, optionally limited to given class
 * ids.
 */
package link.qingzhou.after_school.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.School;

@Dao
public interface SchoolDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(School schoolDo);
    /**
     * Removes rows whose afterTime is 30 or more days before now, measured in Julian days.
     */
    @Query("delete from t_after_school_history where julianday('now') - julianday(afterTime) >= 30")
    int deleteHistory();
    @Query("select * from t_school limit 1")
    School queryOne();
    @Query("select * from t_after_school_history where afterTime >= :startTime and afterTime <= :endTime order by afterTime desc")
    List<AfterSchoolHistory> getHistory(String startTime, String endTime);
    @Query("select * from t_after_school_history where afterTime >= :startTime and afterTime <= :endTime and clazz_id in (:classIds)  order by afterTime desc")
    List<AfterSchoolHistory> getHistoryByClassIds(String startTime, String endTime, List<Long> classIds);
}
