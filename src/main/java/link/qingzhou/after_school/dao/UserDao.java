/*
 * Room DAO for t_user: lists all users, inserts, updates or deletes one, and finds a user by id or
 * username, returning null when no row matches.
 */
package link.qingzhou.after_school.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import link.qingzhou.after_school.model.UserInfo;

@Dao
public interface UserDao {
    @Query("Select * from  t_user ")
    List<UserInfo> getAll();

    /**
     * Uses the default conflict rule, so inserting an existing key fails rather than replacing the
     * row.
     */
    @Insert
    long insert(UserInfo user);

    @Update
    int update(UserInfo user);

    @Delete
    int delete(UserInfo user);

    @Query("SELECT * FROM t_user  WHERE id=:id")
    UserInfo findById(long id);

    @Query("SELECT * FROM t_user  WHERE username = :username")
    UserInfo findByUsername(String username);
}
