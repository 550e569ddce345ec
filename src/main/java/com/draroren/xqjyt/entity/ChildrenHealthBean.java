/*
 * Holds a list of child health entries and lets each entry pass between Android components as a
 * Parcelable. Each ChildHealth keeps an id, name and avatar, the last temperature, height and
 * weight with their times, the current values, and a hasSaved flag. writeToParcel and the Parcel
 * constructor must handle the same thirteen values in the same order, and CREATOR connects the two
 * for Parcel readers.
 */
package com.draroren.xqjyt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ChildrenHealthBean {

    private List<ChildHealth> data;

    public List<ChildHealth> getData() {
        return data;
    }

    public void setData(List<ChildHealth> data) {
        this.data = data;
    }

    /**
     * ChildHealth must be static nested so it can declare the static CREATOR field and be built
     * without an enclosing ChildrenHealthBean.
     */
    public static class ChildHealth implements Parcelable {
        private String childid;
        private String childname;
        private String childavatar;
        private String lastTempMeasureTime;
        private String lastTemp;
        private String lastHeight;
        private String lastWeight;
        private String lastHWMeasureTime;
        @Expose
        private String currentMeasureTime;
        @Expose
        private String currentTemp;
        @Expose
        private String currentHeight;
        @Expose
        private String currentWeight;
        /**
         * hasSaved starts false for new ChildHealth(), including objects Gson builds through that
         * constructor when the JSON lacks the key.
         */
        @Expose
        private boolean hasSaved = false;

        /**
         * Reads values back in exactly the order writeToParcel wrote them. Adding, removing or
         * reordering a field on only one side shifts every later value into the wrong field.
         */
        protected ChildHealth(Parcel in) {
            childid = in.readString();
            childname = in.readString();
            childavatar = in.readString();
            lastTempMeasureTime = in.readString();
            lastTemp = in.readString();
            lastHeight = in.readString();
            lastWeight = in.readString();
            lastHWMeasureTime = in.readString();
            currentMeasureTime = in.readString();
            currentTemp = in.readString();
            currentHeight = in.readString();
            currentWeight = in.readString();
            // The flag travels as a single byte: writeToParcel writes 1 or 0, and any nonzero byte
            // reads back as true.
            hasSaved = in.readByte() != 0;
        }

        /**
         * The public no-arg constructor serves ordinary construction and libraries such as Gson
         * that create instances reflectively.
         */
        public ChildHealth() {
        }

        public String getChildid() {
            return childid;
        }

        public void setChildid(String childid) {
            this.childid = childid;
        }

        public String getChildname() {
            return childname;
        }

        public void setChildname(String childname) {
            this.childname = childname;
        }

        public String getChildavatar() {
            return childavatar;
        }

        public void setChildavatar(String childavatar) {
            this.childavatar = childavatar;
        }

        public String getLastTempMeasureTime() {
            return lastTempMeasureTime;
        }

        public void setLastTempMeasureTime(String lastTempMeasureTime) {
            this.lastTempMeasureTime = lastTempMeasureTime;
        }

        public String getLastTemp() {
            return lastTemp;
        }

        public void setLastTemp(String lastTemp) {
            this.lastTemp = lastTemp;
        }

        public String getLastHeight() {
            return lastHeight;
        }

        public void setLastHeight(String lastHeight) {
            this.lastHeight = lastHeight;
        }

        public String getLastWeight() {
            return lastWeight;
        }

        public void setLastWeight(String lastWeight) {
            this.lastWeight = lastWeight;
        }

        public String getLastHWMeasureTime() {
            return lastHWMeasureTime;
        }

        public void setLastHWMeasureTime(String lastHWMeasureTime) {
            this.lastHWMeasureTime = lastHWMeasureTime;
        }

        public String getCurrentMeasureTime() {
            return currentMeasureTime;
        }

        public void setCurrentMeasureTime(String currentMeasureTime) {
            this.currentMeasureTime = currentMeasureTime;
        }

        public String getCurrentTemp() {
            return currentTemp;
        }

        public void setCurrentTemp(String currentTemp) {
            this.currentTemp = currentTemp;
        }

        public String getCurrentHeight() {
            return currentHeight;
        }

        public void setCurrentHeight(String currentHeight) {
            this.currentHeight = currentHeight;
        }

        public String getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(String currentWeight) {
            this.currentWeight = currentWeight;
        }

        public boolean isHasSaved() {
            return hasSaved;
        }

        public void setHasSaved(boolean hasSaved) {
            this.hasSaved = hasSaved;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the thirteen values in the order the Parcel constructor reads them; the flags
         * argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(childid);
            dest.writeString(childname);
            dest.writeString(childavatar);
            dest.writeString(lastTempMeasureTime);
            dest.writeString(lastTemp);
            dest.writeString(lastHeight);
            dest.writeString(lastWeight);
            dest.writeString(lastHWMeasureTime);
            dest.writeString(currentMeasureTime);
            dest.writeString(currentTemp);
            dest.writeString(currentHeight);
            dest.writeString(currentWeight);
            dest.writeByte((byte) (hasSaved ? 1 : 0));
        }

        /**
         * CREATOR is the public static field Android's Parcel looks up to rebuild ChildHealth
         * objects. createFromParcel hands off to the Parcel constructor, and newArray sizes the
         * array for typed array reads.
         */
        public static final Creator<ChildHealth> CREATOR = new Creator<ChildHealth>() {
            @Override
            public ChildHealth createFromParcel(Parcel in) {
                return new ChildHealth(in);
            }

            @Override
            public ChildHealth[] newArray(int size) {
                return new ChildHealth[size];
            }
        };
    }


}
