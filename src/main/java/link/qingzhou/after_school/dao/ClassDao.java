/*
 * Declares Room queries over t_class and its links: lookups return only rows with status 1,
 * inserts and updates replace on key conflict, and history rows go to AfterSchoolHistory. Three
 * bulk updates work through delete_flag: deleteFlagClass sets status and delete_flag to -1 on
 * every class, updateDeleteFlag copies delete_flag back into status and zeroes delete_flag and
 * old_status, and updateStatus sets status -1 only where delete_flag is still -1.
 */
package link.qingzhou.after_school.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.Class;
import link.qingzhou.after_school.model.ClassVO;

@Dao
public interface ClassDao {
    @Query("select * from t_class where status=1 ")
    List<Class> queryAfterSchool();
    @Query("select * from t_class where status=1 and qz_id=:qzId")
    Class queryByQzId(long qzId);
    @Query("select * from t_class where status=1 and  id=:id")
    Class queryById(long id);
    @Query("select * from t_class where status=1 and card=:card")
    List<Class> queryByCard(long card);
    /**
     * Returns a single Class, so Room yields the first matching row, or null when none match.
     */
    @Query("select * from t_class where status=1 and grade=:grade and card=:card")
    Class queryByCard(String grade, long card);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Class classVO);
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Class classVO);
    @Delete
    int delete(List<Class> classes);
    @Query("delete from t_class")
    int deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertHistory(AfterSchoolHistory history);

    /**
     * Joins classes linked through map_school_to_class (link and class both status 1) with
     * unlinked classes whose school_id is 0. school_class_id is the link id in the first branch
     * and the class id in the second, and UNION drops identical rows.
     */
    @Transaction
    @Query("select t_grade.name as grade,status,t_class.*,map_school_to_class.id as school_class_id from t_grade,t_class" +
            " inner join map_school_to_class on t_class.id = map_school_to_class.class_id where dept_id=t_grade.id and map_school_to_class.status = 1 and t_class.status=1" +
            " UNION select t_grade.name as grade,status,t_class.*,t_class.id as school_class_id  from t_grade,t_class where dept_id=t_grade.id and status=1 and t_class.school_id=0 order by grade")
    List<ClassVO> queryEnable();

    /**
     * Same shape as queryEnable, but it keeps every status except -1.
     */
    @Transaction
    @Query("select t_grade.name as grade,status,t_class.*,map_school_to_class.id as school_class_id from t_grade,t_class" +
            " inner join map_school_to_class on t_class.id = map_school_to_class.class_id where dept_id=t_grade.id and map_school_to_class.status != -1 and t_class.status <> -1" +
            " UNION select t_grade.name as grade,status, t_class.*,t_class.id as school_class_id from t_grade,t_class where dept_id=t_grade.id and status <> -1 and t_class.school_id=0 order by grade")
    List<ClassVO> queryAll();

    @Transaction
    @Query("update t_class set status=-1, delete_flag=-1")
    void deleteFlagClass();

    /**
     * SQLite reads old values on the right side, so old_status takes the previous status: status 1
     * set to 0 leaves old_status 1.
     */
    @Transaction
    @Query("UPDATE t_class set status=:status,old_status=status  where id=:id")
    void updateClassDisableStatus(long id, int status);

    @Transaction
    @Query("update t_class set status=delete_flag,delete_flag=0, old_status=0")
    void updateDeleteFlag();

    @Transaction
    @Query("update t_class set status=-1 where delete_flag=-1")
    int updateStatus();
}
