/*
 * View form of a class record that repeats every field of Class. It adds a Period2 list, a typed
 * PeriodConfig, a periodStr text and a list of related class ids. The added lists and PeriodConfig
 * start as null, so readers must check them before use. Nothing here keeps periodStr, period2 and
 * periodConfig consistent with each other.
 */
package link.qingzhou.after_school.model;

import java.util.List;

public class ClassVO {
    private long id;

    //年级
    private String grade;

    private  int orderNum;

    //班级名称 表格用的
    private String classs;

    //显示的班级名称
    private String showName;

    //读卡器显示的班级名称
    private String readName;

    //部门id
    private long classMangerId;

    private int disable;

    /**
     * Separate from periodConfig.getPeriods2(); setting one does not touch the other.
     */
    private List<Period2> period2;

    /**
     * Boxed Long elements may be null, unlike the primitive id fields.
     */
    private List<Long> classIds;

    public List<Long> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<Long> classIds) {
        this.classIds = classIds;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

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
    /**
     * Status and the flags around it are primitives and read as 0 until set.
     */
    private int status;

    //子班级id
    private long qzId;

    /**
     * Raw string, stored independently of periodConfig; neither is derived from the other here.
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

    /**
     * Free text with no format enforced by this class.
     */
    private String periodStr;

    public String getPeriodStr() {
        return periodStr;
    }

    public void setPeriodStr(String periodStr) {
        this.periodStr = periodStr;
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
     * When set, its getCycle() falls back to the shared default list if no cycle was given.
     */
    private PeriodConfig periodConfig;

    public PeriodConfig getPeriodConfig() {
        return periodConfig;
    }

    public void setPeriodConfig(PeriodConfig periodConfig) {
        this.periodConfig = periodConfig;
    }


    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public List<Period2> getPeriod2() {
        return period2;
    }

    public void setPeriod2(List<Period2> period2) {
        this.period2 = period2;
    }
}
