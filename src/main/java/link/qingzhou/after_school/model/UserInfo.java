/*
 * Maps an admin account row of t_user onto fields with plain getters and setters.
 */
package link.qingzhou.after_school.model;

import java.util.Date;

/**
 * An admin account: a row of t_user.
 */
public class UserInfo {
    private long id;
    private String username;
    /**
     * password is held and returned exactly as it was set; nothing in this class changes it.
     */
    private String password;
    /**
     * createTime and updateTime are independent fields: nothing here updates updateTime when
     * another field changes.
     */
    private Date createTime;
    private Date updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
