/*
 * Holds one page of results and its totals as a plain bean; no field here is derived from another.
 */
package link.qingzhou.after_school.util;

import java.util.List;

/**
 * One page of a list: the page asked for, the size of the whole list and the page's items.
 */
public class PageResult {
    private int pageNum;
    private int pageSize;
    private int totalSize;
    /**
     * totalPages is whatever the caller sets, and it must agree with totalSize and pageSize: for
     * example, 23 items at 10 per page make 3 pages.
     */
    private int totalPages;
    /**
     * List<?> accepts a list of any element type, so this one class serves every paged query.
     */
    private List<?> content;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<?> getContent() {
        return content;
    }

    public void setContent(List<?> content) {
        this.content = content;
    }
}
