/*
 * Mutable settings holder for the after-school display. The no-argument constructor seeds read
 * time, show time, system name, show size, mode, table number and the pixel flag from Keys
 * constants and a fixed name. Every other field starts unset until a setter fills it. Getters and
 * setters only read and write fields, with no checks or conversions, so callers must enforce any
 * ranges.
 */
package link.qingzhou.after_school.config;

import java.util.Date;

import link.qingzhou.after_school.enums.Keys;

/**
 * 放学系统配置类
 */
public class AfterSchoolConfig {
    private int readTime;                           //阅读时间

    private int showTime;                       //展示时间

    private String systemName;                       //系统的名称

    /**
     * Kept as a String, not a number; it defaults to Keys.AFTER_SCHOOL_SHOW_SIZE.
     */
    private String showSize;

    private String readerConfig;

    /**
     * A primitive int, so it is never null; the constructor sets it from
     * Keys.AFTER_SCHOOL_SHOW_MODE.
     */
    private int mode;

    /**
     * Starts as an empty string, not null, so callers get "" until a value is set.
     */
    private String tableNumber;

    /**
     * A primitive boolean with a Keys default, unlike the boxed coordinate fields below it.
     */
    private boolean showPixel;

    /**
     * Boxed Integer, null until set. getShowPixelX returns that null, and unboxing it into an int
     * would throw NullPointerException. The same holds for showPixelY.
     */
    private Integer showPixelX;

    private Integer showPixelY;

    /**
     * Has no default and stays null until setDate is called.
     */
    private Date date;

    /**
     * Boxed Boolean with no constructor default, so it can be true, false, or null when never set.
     * Unboxing null in a condition throws NullPointerException.
     */
    private Boolean showAllClass;

    /**
     * This and the other color and background strings start as null; no default color is supplied
     * here.
     */
    private String leavedSchoolColor;

    private String leavingSchoolColor;

    private String contentBg;

    private String noLeavingSchoolColor;

    /**
     * This and the other Integer layout fields (contentFontSize, fontSizeTheme) are null until a
     * setter fills them.
     */
    private Integer columnWidth;

    /**
     * Boxed like displayTitle, so null is a third state besides true and false.
     */
    private Boolean displayEndContent;

    private Integer contentFontSize;

    private Boolean displayTitle;

    private Integer fontSizeTheme;

    /**
     * Free-form string held as-is; nothing here parses it.
     */
    private String otherConfig;

    /**
     * A String like showSize, not a number, and null by default.
     */
    private String sloganSize;

    private String themeColor;

    public Boolean getShowAllClass() {
        return showAllClass;
    }

    public void setShowAllClass(Boolean showAllClass) {
        this.showAllClass = showAllClass;
    }

    public String getSloganSize() {
        return sloganSize;
    }

    public void setSloganSize(String sloganSize) {
        this.sloganSize = sloganSize;
    }

    public String getLeavedSchoolColor() {
        return leavedSchoolColor;
    }

    public void setLeavedSchoolColor(String leavedSchoolColor) {
        this.leavedSchoolColor = leavedSchoolColor;
    }

    public String getContentBg() {
        return contentBg;
    }

    public void setContentBg(String contentBg) {
        this.contentBg = contentBg;
    }

    public Boolean getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(Boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

    public Boolean getDisplayEndContent() {
        return displayEndContent;
    }

    public void setDisplayEndContent(Boolean displayEndContent) {
        this.displayEndContent = displayEndContent;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public Integer getFontSizeTheme() {
        return fontSizeTheme;
    }

    public void setFontSizeTheme(Integer fontSizeTheme) {
        this.fontSizeTheme = fontSizeTheme;
    }

    public Integer getContentFontSize() {
        return contentFontSize;
    }

    public void setContentFontSize(Integer contentFontSize) {
        this.contentFontSize = contentFontSize;
    }

    public Integer getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(Integer columnWidth) {
        this.columnWidth = columnWidth;
    }

    public String getNoLeavingSchoolColor() {
        return noLeavingSchoolColor;
    }

    public void setNoLeavingSchoolColor(String noLeavingSchoolColor) {
        this.noLeavingSchoolColor = noLeavingSchoolColor;
    }

    public String getLeavingSchoolColor() {
        return leavingSchoolColor;
    }

    public void setLeavingSchoolColor(String leavingSchoolColor) {
        this.leavingSchoolColor = leavingSchoolColor;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isShowPixel() {
        return showPixel;
    }

    public void setShowPixel(boolean showPixel) {
        this.showPixel = showPixel;
    }

    public Integer getShowPixelX() {
        return showPixelX;
    }

    public void setShowPixelX(Integer showPixelX) {
        this.showPixelX = showPixelX;
    }

    public Integer getShowPixelY() {
        return showPixelY;
    }

    public void setShowPixelY(Integer showPixelY) {
        this.showPixelY = showPixelY;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getShowSize() {
        return showSize;
    }

    public void setShowSize(String showSize) {
        this.showSize = showSize;
    }

    public String getReaderConfig() {
        return readerConfig;
    }

    public void setReaderConfig(String readerConfig) {
        this.readerConfig = readerConfig;
    }

    /**
     * Only these seven fields get defaults. Every other reference field stays null until set, and
     * the primitives mode and showPixel always hold a value.
     */
    public AfterSchoolConfig() {
        this.readTime = Keys.AFTER_SCHOOL_READ_TIME;
        this.showTime = Keys.AFTER_SCHOOL_SHOW_TIME;
        // A fixed default display name, replaceable through setSystemName.
        this.systemName = "可视化放学系统";
        this.showSize = Keys.AFTER_SCHOOL_SHOW_SIZE;
        this.mode = Keys.AFTER_SCHOOL_SHOW_MODE;
        this.tableNumber = "";
        this.showPixel = Keys.AFTER_SCHOOL_SHOW_PIXEL;
    }

    public int getReadTime() {

        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
