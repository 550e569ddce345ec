/*
 * Holds a class's attendance as two AttendPerson lists, yes_atten and no_atten, with a count
 * string for each and a days string, all through plain accessors.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class AttendanceClassBean {

    private String days;

    private List<AttendPerson> no_atten;

    private List<AttendPerson> yes_atten;
    /**
     * The counts are stored apart from the lists and are not computed from their sizes, so setting
     * a list leaves its count as it was.
     */
    private String yes_atten_counts;
    private String no_atten_counts;

    public List<AttendPerson> getNo_atten() {
        return no_atten;
    }

    public void setNo_atten(List<AttendPerson> no_atten) {
        this.no_atten = no_atten;
    }

    public List<AttendPerson> getYes_atten() {
        return yes_atten;
    }

    public void setYes_atten(List<AttendPerson> yes_atten) {
        this.yes_atten = yes_atten;
    }

    public String getYes_atten_counts() {
        return yes_atten_counts;
    }

    public void setYes_atten_counts(String yes_atten_counts) {
        this.yes_atten_counts = yes_atten_counts;
    }

    public String getNo_atten_counts() {
        return no_atten_counts;
    }

    public void setNo_atten_counts(String no_atten_counts) {
        this.no_atten_counts = no_atten_counts;
    }

    public String getDays(){
        return days;
    }

    public void setDays(String days){
        this.days=days;
    }
}
