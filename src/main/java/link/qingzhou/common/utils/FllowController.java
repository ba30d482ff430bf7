/*
 * Rate limiter: checkAllowPass returns true at most once per minDuration milliseconds, which is
 * derived from maxFreq passes per second.
 */
package link.qingzhou.common.utils;

public class FllowController {
    int minDuration;
    float maxFreq;
    long lastTs;
    public FllowController(float maxFreq){
        this.maxFreq = maxFreq;
        // Example: maxFreq 2.5 gives 400 ms. Because lastTs starts at 0, the first call passes;
        // after that, a call passes only when it comes more than 400 ms after the last pass.
        this.minDuration = (int)(1000.0f / maxFreq);
    }
    public boolean checkAllowPass(){
        long nowTs = System.currentTimeMillis();
        if(nowTs - lastTs > minDuration){
            lastTs = nowTs;
            return true;
        }
        return false;
    }
}
