/*
 * Nests a list of ClassVO under one grade name, so a school's classes can be sent as a two-level
 * tree.
 */
package link.qingzhou.after_school.model;

import java.util.List;

/**
 * A grade and its classes, for /class/org.
 */
public class Grade {
    private String name;
    private List<ClassVO> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClassVO> getChildren() {
        return children;
    }

    public void setChildren(List<ClassVO> children) {
        this.children = children;
    }
}
