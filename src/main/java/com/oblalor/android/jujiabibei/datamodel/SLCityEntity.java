/*
 * Plain city record used for list rows: it carries the city's ID, name, spelling and the title
 * shown once selected, plus display flags for the divider line and a right-side icon.
 */
package com.oblalor.android.jujiabibei.datamodel;

public class SLCityEntity {
        public String cityId = "";// 城市ID
        public String cityName;// 城市名
        public String spellName;// spell
        public String cityTitle;// 选中后展示的文字

        public boolean isShowLine = true;// item底部是不是显示分割线

        public static final int ICON_NOT_SHOW = 0;// 右侧不显示小图标
        public static final int ICON_SEARCH = 1;// 右侧显示的小图标是搜索
        public static final int ICON_CLEAN = 2;// 右侧显示的小图标是清除

        /**
         * Holds one of the ICON_ constants above; nothing here checks the range, so any other int
         * passes through unchanged.
         */
        public int showIcon = ICON_NOT_SHOW;

        @Override
        public String toString() {
                final StringBuffer sb = new StringBuffer(
                                "SLCityEntity{");
                sb.append("cityId='").append(cityId).append('\'');
                sb.append(", cityName='").append(cityName).append('\'');
                sb.append(", spellName='").append(spellName).append('\'');
                sb.append(", cityTitle='").append(cityTitle).append('\'');
                sb.append(", isShowLine=").append(isShowLine);
                sb.append(", showIcon=").append(showIcon);
                sb.append('}');
                return sb.toString();
        }
}
