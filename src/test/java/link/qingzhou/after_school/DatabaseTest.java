/*
 * Checks two DAO operations on the database that the service opens: the flag-and-sweep that
 * deletes classes, and the pruning of history older than 30 days. startService runs first so that
 * SchoolDataBase.getInstance returns the opened database.
 */
package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.model.AfterSchoolHistory;

import org.junit.Before;
import org.junit.Test;

/**
 * The database as AfterSchoolService opens it, through the DAOs that the services call.
 */
public class DatabaseTest extends AppTestBase {
    private SchoolDataBase db;

    @Before
    public void open() throws Exception {
        startService();
        db = SchoolDataBase.getInstance();
    }

    private static link.qingzhou.after_school.model.Class cls(String grade, String name, String card, long qzId) {
        link.qingzhou.after_school.model.Class cls = new link.qingzhou.after_school.model.Class();
        cls.setGrade(grade);
        cls.setClasss(name);
        cls.setCard(card);
        cls.setQzId(qzId);
        return cls;
    }

    @Test
    public void syncSweepRemovesOnlyClassesStillFlagged() {
        ClassDao dao = db.classDao();
        // insert returns the new row's id.
        long kept = dao.insert(cls("一年级", "1", null, 1));
        dao.insert(cls("一年级", "2", null, 2));
        // Flags every class, then clears the flag on kept alone, so deleteFlagClass removes only
        // the other class.
        dao.updateDeleteFlag();
        link.qingzhou.after_school.model.Class again = dao.queryById(kept);
        again.setDeleteFlag(0);
        dao.update(again);
        dao.deleteFlagClass();
        assertEquals(1, dao.queryAll().size());
        assertEquals(kept, dao.queryAll().get(0).getId());
    }

    @Test
    public void historyIsPrunedAfter30Days() {
        SchoolDao schoolDao = db.schoolDao();
        // One day in milliseconds, held as a long because 31 days is 2,678,400,000, which is more
        // than an int holds.
        long day = 24 * 3600 * 1000L;
        for (Date date : new Date[]{new Date(), new Date(System.currentTimeMillis() - 31 * day)}) {
            AfterSchoolHistory history = new AfterSchoolHistory();
            history.setClazzId(1L);
            history.setAfterTime(date);
            db.classDao().insertHistory(history);
        }
        // deleteHistory returns the number of rows it removed: the 31-day-old row goes, and
        // today's row stays.
        assertEquals(1, schoolDao.deleteHistory());
        assertEquals(1, schoolDao.getHistory("2000-01-01 00:00:00", "2999-01-01 00:00:00").size());
    }
}
