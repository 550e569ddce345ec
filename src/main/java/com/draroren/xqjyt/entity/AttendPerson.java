/*
 * One child row of an attendance sheet, with id, name and card number as read-only text.
 */
package com.draroren.xqjyt.entity;

/** 考勤表中的一个幼儿，card_number 为 "0" 表示教师手动签到 */
public class AttendPerson {
    private String id;
    private String name;
    private String card_number;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCard_number() {
        return card_number;
    }
}
