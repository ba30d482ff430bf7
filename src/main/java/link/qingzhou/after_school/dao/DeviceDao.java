/*
 * Room DAO for t_device: replaces a device row, empties the table, or reads one row, returning
 * null when the table is empty.
 */
package link.qingzhou.after_school.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import link.qingzhou.after_school.model.DeviceDo;

@Dao
public interface DeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceDo deviceDo);
    @Query("delete from t_device")
    void deleteAll();
    @Query("select * from t_device limit 1")
    DeviceDo queryOne();
}
