/*
 * Declares the Room database over five entity tables at schema version 1, with DateTimeConverter
 * applied to date fields and four DAO accessors, and keeps one shared instance of it.
 */
package link.qingzhou.after_school.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import link.qingzhou.after_school.config.DateTimeConverter;
import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.DeviceDao;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.dao.UserDao;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.DeviceDo;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.UserInfo;

/**
 * The app's database. getInstance(Context) opens it (AfterSchoolService.initDb does so first);
 * getInstance() hands out the open one. Queries run on the calling thread, the main thread too.
 */
@Database(entities = {link.qingzhou.after_school.model.Class.class, AfterSchoolHistory.class, School.class,
        DeviceDo.class, UserInfo.class}, version = 1, exportSchema = false)
@TypeConverters(DateTimeConverter.class)
public abstract class SchoolDataBase extends RoomDatabase {
    public static final String DB_NAME = "after_school.db";

    // volatile so a thread calling getInstance() sees the instance as soon as another thread has
    // built it.
    private static volatile SchoolDataBase instance;

    // synchronized so two first callers cannot each build a database; every later call returns the
    // same object.
    public static synchronized SchoolDataBase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an Activity passed in
            // is not held for the app's lifetime.
            instance = Room.databaseBuilder(context.getApplicationContext(), SchoolDataBase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Returns null until getInstance(Context) has run once.
    public static SchoolDataBase getInstance() {
        return instance;
    }

    public abstract ClassDao classDao();

    public abstract SchoolDao schoolDao();

    public abstract DeviceDao deviceDao();

    public abstract UserDao userDao();
}
