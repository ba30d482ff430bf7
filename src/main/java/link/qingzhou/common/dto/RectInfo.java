/*
 * Pairs a Rect with a text tag and a display type, 0 by default.
 */
package link.qingzhou.common.dto;

import android.graphics.Rect;

public class RectInfo {
    public Rect rect;
    public String tag;

    public int type = 0; // 框的显示类型
}
