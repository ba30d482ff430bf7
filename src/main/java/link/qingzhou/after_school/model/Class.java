/*
 * Plain data holder for one class record: ids, grade and name variants, section, card, status and
 * disable flags, a raw config string and a sort order, each with a getter and setter. No
 * validation is done. Unset numeric fields read as 0 and unset strings as null.
 */
package link.qingzhou.after_school.model;

public class Class {
    /**
     * Primitive long, so an unset id is 0, the same as an explicit 0.
     */
    private long id;

    //年级
    private String grade;


    //班级名称 表格用的
    private String classs;

    //显示的班级名称
    private String showName;

    //读卡器显示的班级名称
    private String readName;

    //部门id
    private long classMangerId;

    /**
     * Int flag with no range check; any value is stored.
     */
    private int disable;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * The section field is declared further down; field position in Java does not affect this
     * accessor.
     */
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    //学段
    private String section;

    public String getReadName() {
        return readName;
    }

    public void setReadName(String readName) {
        this.readName = readName;
    }

    private String card;

    private int status;

    //子班级id
    private long qzId;

    /**
     * Kept as an unparsed string. ClassVO carries the same field next to a typed PeriodConfig.
     */
    private String config;


    //是否删除
    private int deleteFlag;

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }



    public long getClassMangerId() {
        return classMangerId;
    }

    public void setClassMangerId(long classMangerId) {
        this.classMangerId = classMangerId;
    }





    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public long getQzId() {
        return qzId;
    }

    public void setQzId(long qzId) {
        this.qzId = qzId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }



    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClasss() {
        return classs;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }


    /**
     * Sort key that defaults to 0, so unset records compare equal.
     */
    private int orderNum;


    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

}
