package link.qingzhou.after_school.service.user;

/**
 * 用户服务层
 */
public interface UserService {
    /**
     * 未登录用户登录
     * @param username
     * @param password
     * @return
     */
    String login(String username, String password);

    /**
     * 未登录用户注册
     * @param username
     * @param password
     */
    void register(String username, String password);
}
