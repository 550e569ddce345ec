/*
 * Wraps a list of PlanClazz entries under data, each with a String id and a planitem2 text, read
 * and written through plain accessors.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class DyPlanClazzBean {


    private List<PlanClazz> data;

    public List<PlanClazz> getData() {
        return data;
    }

    public void setData(List<PlanClazz> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an outer DyPlanClazzBean instance.
     */
    public static class PlanClazz{
        private String id;
        private String planitem2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPlanitem2() {
            return planitem2;
        }

        public void setPlanitem2(String planitem2) {
            this.planitem2 = planitem2;
        }
    }
}
