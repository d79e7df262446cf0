/*
 * Models a budget table as a list of BudgetBean entries, each with a class id, a class name and a
 * nested ClassTypeBean. That nested bean holds four rate strings: new and old per-square values
 * and material and manual percentages. Both nested classes are static, so they can be built
 * without an outer instance. No arithmetic happens here; callers parse the strings and combine
 * them.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class PriceFormula {

    /**
     * Null until setBudget is called; the setter keeps the caller's list reference rather than
     * making its own list.
     */
    private List<BudgetBean> budget;

    public List<BudgetBean> getBudget() {
        return budget;
    }

    public void setBudget(List<BudgetBean> budget) {
        this.budget = budget;
    }

    public static class BudgetBean {

        private String class_id;
        private String class_name;
        private ClassTypeBean class_type;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public ClassTypeBean getClass_type() {
            return class_type;
        }

        public void setClass_type(ClassTypeBean class_type) {
            this.class_type = class_type;
        }

        /**
         * All four values are strings, so a per-square rate such as "120.5" must be parsed before
         * it is multiplied by an area. Non-numeric text makes Double.parseDouble throw
         * NumberFormatException. The class does not fix whether a percentage string is a whole
         * number or a fraction.
         */
        public static class ClassTypeBean {

            private String new_per_square;
            private String old_per_square;
            private String material_percent;
            private String manual_percent;

            public String getNew_per_square() {
                return new_per_square;
            }

            public void setNew_per_square(String new_per_square) {
                this.new_per_square = new_per_square;
            }

            public String getOld_per_square() {
                return old_per_square;
            }

            public void setOld_per_square(String old_per_square) {
                this.old_per_square = old_per_square;
            }

            public String getMaterial_percent() {
                return material_percent;
            }

            public void setMaterial_percent(String material_percent) {
                this.material_percent = material_percent;
            }

            public String getManual_percent() {
                return manual_percent;
            }

            public void setManual_percent(String manual_percent) {
                this.manual_percent = manual_percent;
            }
        }
    }
}
