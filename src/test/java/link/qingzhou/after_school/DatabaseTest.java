package link.qingzhou.after_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.dao.UserDao;
import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.DeviceDo;
import link.qingzhou.after_school.model.School;
import link.qingzhou.after_school.model.UserInfo;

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
    public void classIsFoundByIdQzIdAndCard() {
        ClassDao dao = db.classDao();
        long id = dao.insert(cls("一年级", "1", "1001,1002", 77));
        dao.insert(cls("一年级", "2", "2001", 78));

        assertEquals("1", dao.queryById(id).getClasss());
        assertEquals(id, dao.queryByQzId(77).getId());
        assertEquals(id, dao.queryByCard(1002L).get(0).getId());
        assertEquals(2, dao.queryAll().size());
        // the same card on another class than the one being saved
        assertEquals(id, dao.queryByCard("1001,1002", id + 1).getId());
        assertNull(dao.queryByCard("1001,1002", id));

        link.qingzhou.after_school.model.Class stored = dao.queryById(id);
        stored.setStatus(1);
        dao.update(stored);
        assertEquals(1, dao.queryAfterSchool().size());
        dao.updateStatus();
        assertEquals(0, dao.queryAfterSchool().size());
    }

    @Test
    public void syncSweepRemovesOnlyClassesStillFlagged() {
        ClassDao dao = db.classDao();
        long kept = dao.insert(cls("一年级", "1", null, 1));
        dao.insert(cls("一年级", "2", null, 2));
        dao.updateDeleteFlag();
        link.qingzhou.after_school.model.Class again = dao.queryById(kept);
        again.setDeleteFlag(0);
        dao.update(again);
        dao.deleteFlagClass();
        assertEquals(1, dao.queryAll().size());
        assertEquals(kept, dao.queryAll().get(0).getId());
    }

    @Test
    public void historyIsKeptByDateAndClassAndPrunedAfter30Days() {
        ClassDao classDao = db.classDao();
        SchoolDao schoolDao = db.schoolDao();
        long day = 24 * 3600 * 1000L;
        for (Object[] row : new Object[][]{{1L, new Date()}, {2L, new Date()}, {1L, new Date(System.currentTimeMillis() - 31 * day)}}) {
            AfterSchoolHistory history = new AfterSchoolHistory();
            history.setClazzId((Long) row[0]);
            history.setClazz("c" + row[0]);
            history.setAfterTime((Date) row[1]);
            classDao.insertHistory(history);
        }
        String from = "2000-01-01 00:00:00";
        String to = "2999-01-01 00:00:00";
        assertEquals(3, schoolDao.getHistory(from, to).size());
        List<AfterSchoolHistory> one = schoolDao.getHistoryByClassIds(from, to, Arrays.asList(2L));
        assertEquals(1, one.size());
        assertEquals("c2", one.get(0).getClazz());

        assertEquals(1, schoolDao.deleteHistory());
        assertEquals(2, schoolDao.getHistory(from, to).size());
    }

    @Test
    public void oneSchoolRowAndOneDeviceRow() {
        SchoolDao dao = db.schoolDao();
        School school = dao.queryOne();
        assertNotNull(school);
        school.setSchoolName("第一小学");
        school.setSchoolId(1001);
        dao.insert(school);
        assertEquals("第一小学", dao.queryOne().getSchoolName());
        assertEquals(1001, dao.queryOne().getSchoolId());

        DeviceDo device = new DeviceDo();
        device.setId(5);
        device.setMac("AA:BB");
        device.setInstallTime(new Date());
        db.deviceDao().insert(device);
        assertEquals(Integer.valueOf(5), db.deviceDao().queryOne().getId());
        db.deviceDao().deleteAll();
        assertNull(db.deviceDao().queryOne());
    }

    @Test
    public void adminUserIsInsertedUpdatedAndFound() {
        UserDao dao = db.userDao();
        UserInfo user = new UserInfo();
        user.setUsername("admin");
        user.setPassword("a");
        user.setCreateTime(new Date());
        long id = dao.insert(user);
        UserInfo stored = dao.findByUsername("admin");
        stored.setPassword("b");
        dao.update(stored);
        assertEquals("b", dao.findById(id).getPassword());
        assertNotNull(dao.findById(id).getCreateTime());
        dao.insert(new UserInfo());
        assertEquals(2, dao.getAll().size());
        assertNull(dao.findByUsername("nobody"));
    }
}
