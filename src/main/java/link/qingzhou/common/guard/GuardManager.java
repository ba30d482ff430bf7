/*
 * Guard checks by name or number; both overloads always return false.
 */
package link.qingzhou.common.guard;

public class GuardManager {
    public boolean canPass(String name){
        return false;
    }
    public boolean canPass(int num){
        return false;
    }
}
