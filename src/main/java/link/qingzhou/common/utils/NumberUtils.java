/*
 * Adds two floats by turning each into a BigDecimal through its shortest decimal string, summing
 * exactly, then rounding back to float.
 */
package link.qingzhou.common.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 提供精确的加法运算
     *
     * @param v1
     * @param v2
     * @return 两个参数的和
     */
    public static float add(float v1, float v2) {

        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));

        return b1.add(b2).floatValue();

    }
}
