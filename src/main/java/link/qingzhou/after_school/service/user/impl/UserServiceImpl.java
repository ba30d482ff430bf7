/*
 * Handles login and registration against the user table of the shared SchoolDataBase. Login reads
 * only the row named "admin" and returns a token from TokenUtil when both fields match. Register
 * inserts a new user or overwrites the password of an existing one. getInstance creates a single
 * instance on first use.
 */
package link.qingzhou.after_school.service.user.impl;

import java.util.Date;

import link.qingzhou.after_school.database.SchoolDataBase;
import link.qingzhou.after_school.error.BusinessException;
import link.qingzhou.after_school.error.EmBussinessError;
import link.qingzhou.after_school.model.UserInfo;
import link.qingzhou.after_school.service.user.UserService;
import link.qingzhou.after_school.util.TokenUtil;

public class UserServiceImpl implements UserService {

    private static UserService userService;

    public static SchoolDataBase userInfoDataBase = SchoolDataBase.getInstance();

    /**
     * Created on the first call, and the same instance is returned after that.
     */
    public static UserService getInstance() {
        if (userService == null) {
            userService = new UserServiceImpl();
        }
        return userService;
    }

    @Override
    public String login(String username, String password) {
        // 只校验唯一用户 admin
        UserInfo userInfo = userInfoDataBase.userDao().findByUsername("admin");
        // A missing admin row gives LOGIN_1_ERROR. Any other mismatch gives LOGIN_2_ERROR.
        if (userInfo == null) {
            throw new BusinessException(EmBussinessError.LOGIN_1_ERROR);
        } else {
            // Both comparisons are exact and case-sensitive, so a username of "Admin" fails.
            // Because only the admin row is read, a user registered under another name cannot log
            // in here.
            if (userInfo.getUsername().equals(username) && userInfo.getPassword().equals(password)) {
                return TokenUtil.getInstance().getToken(userInfo);
            } else {
                throw new BusinessException(EmBussinessError.LOGIN_2_ERROR);
            }
        }
    }

    @Override
    public void register(String username, String password) {
        // The lookup uses the given username, so registering an existing name updates that user
        // instead of adding a duplicate.
        UserInfo userInfo = userInfoDataBase.userDao().findByUsername(username);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            userInfo.setCreateTime(new Date());
            userInfo.setUpdateTime(new Date());
            // 没有的话新建用户
            userInfoDataBase.userDao().insert(userInfo);
        } else {
            // 有的话更新密码
            userInfo.setUpdateTime(new Date());
            // The existing row keeps its username and createTime. Only the password and updateTime
            // change.
            userInfo.setPassword(password);
            userInfoDataBase.userDao().update(userInfo);
        }
    }
}
