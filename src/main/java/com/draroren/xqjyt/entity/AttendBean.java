/*
 * Holds one child's attendance for a month. It pairs a days value with a list of check-in records,
 * each giving a card number, a time, a temperature and a photo address.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 幼儿一个月的出勤记录 */
public class AttendBean {
    /**
     * Kept as text, not as a number.
     */
    private String days;
    private List<AttendData> data;

    public String getDays() {
        return days;
    }

    public List<AttendData> getData() {
        return data;
    }

    public static class AttendData {
        private String card_number;
        private long addtime;
        /**
         * Text, so the value is shown as received, with no unit conversion.
         */
        private String temperature;
        private String photo;

        public String getCard_number() {
            return card_number;
        }

        public long getAddtime() {
            return addtime;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
