/*
 * Holds the three option lists of the first-run guide: house classes, house types and styles, each
 * a list of entries with an id, a name and an icon string. AppGuideStepsPageBaseActivity fills it
 * from the server response or the AppGuiSPUtil cache and hands it to its steps through
 * getGuiListBean.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import java.util.List;

/**
 * Option lists shown by the app guide.
 */
public class AppGuiListBean {
    private List<EngineerStageBean> house_classes;
    private List<EngineerStageBean> house_types;
    private List<EngineerStageBean> styles;

    public List<EngineerStageBean> getHouse_classes() {
        return house_classes;
    }

    public void setHouse_classes(List<EngineerStageBean> house_classes) {
        this.house_classes = house_classes;
    }

    public List<EngineerStageBean> getHouse_types() {
        return house_types;
    }

    public void setHouse_types(List<EngineerStageBean> house_types) {
        this.house_types = house_types;
    }

    public List<EngineerStageBean> getStyles() {
        return styles;
    }

    public void setStyles(List<EngineerStageBean> styles) {
        this.styles = styles;
    }

    /**
     * One selectable option, the entry type of all three lists; a plain holder that stores and
     * returns its strings as given, with no checks, so any of them may be null.
     */
    public static class EngineerStageBean {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
