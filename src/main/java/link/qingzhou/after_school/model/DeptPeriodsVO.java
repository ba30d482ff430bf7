/*
 * Receives one class entry of the cloud's period list; Jackson decodes it inside
 * DeptPeriodsReturn, and fields the cloud sends beyond these are skipped instead of failing the
 * decode.
 */
package link.qingzhou.after_school.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * One class of the school as the cloud sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeptPeriodsVO {
    /**
     * qzId and classMangerId are primitives, so an entry that lacks them decodes as 0; both names
     * match NOT NULL columns of t_class.
     */
    private long qzId;
    private long classMangerId;
    private String grade;
    private String clazz;
    private String section;
    private String cardNum;
    /**
     * cycle is a plain list of integers, period is a flat list of time windows, and period2 groups
     * windows by weekday, with each Period2 carrying its own cycle number and enable flag.
     */
    private List<Integer> cycle;
    /**
     * Each Period in these lists is read from "HH:mm" strings by Period's own deserializer.
     */
    private List<Period> period;
    private List<Period2> period2;

    public long getQzId() {
        return qzId;
    }

    public void setQzId(long qzId) {
        this.qzId = qzId;
    }

    public long getClassMangerId() {
        return classMangerId;
    }

    public void setClassMangerId(long classMangerId) {
        this.classMangerId = classMangerId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public List<Integer> getCycle() {
        return cycle;
    }

    public void setCycle(List<Integer> cycle) {
        this.cycle = cycle;
    }

    public List<Period> getPeriod() {
        return period;
    }

    public void setPeriod(List<Period> period) {
        this.period = period;
    }

    public List<Period2> getPeriod2() {
        return period2;
    }

    public void setPeriod2(List<Period2> period2) {
        this.period2 = period2;
    }
}
