package link.qingzhou.after_school.util;

import java.util.ArrayList;
import java.util.List;

public class ListFormUtils {
    /**
     * Page pageNum (from 1) of pageSize items out of the first total items of list; empty past the
     * end.
     */
    public static <T> List<T> getPageList(List<T> list, int pageNum, int pageSize, int total) {
        int from = (pageNum - 1) * pageSize;
        if (from >= total) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, total)));
    }
}
