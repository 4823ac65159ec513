/*
 * Fills one invite record from a JSON object string: five scalar fields are read, then the
 * "done_task_list" array is copied into doneTaskList as strings. It returns false when the text
 * can't be parsed as a JSON object.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请记录model
 */
public class InviteRecordEntity implements IParseFormJSON {
    public String name;
    public String phone;
    /** 参与活动 */
    public String desc;
    /** 参与时间 */
    public long timeStamp;
    public String timeStampText;
    /** 完成任务列表 */
    public List<String> doneTaskList;

    @Override
    public boolean parseFromJSON(String result) {
        try {
            final JSONObject jsonObject = new JSONObject(result);

            name = jsonObject.optString("name");
            phone = jsonObject.optString("phone");
            desc = jsonObject.optString("desc");
            // optLong gives 0 when "timestamp" is missing or not numeric, so 0 marks an absent
            // time. The display text is read separately rather than formatted here.
            timeStamp = jsonObject.optLong("timestamp");
            timeStampText = jsonObject.optString("timestamp_text");

            final JSONArray doneTaskListArray = jsonObject.optJSONArray("done_task_list");
            if (doneTaskListArray != null) {
                doneTaskList = new ArrayList<String>();
                for (int i = 0; i < doneTaskListArray.length(); i++) {
                    // optString turns entries that are not strings into their text form, so 3
                    // becomes "3".
                    final String element = doneTaskListArray.optString(i);
                    doneTaskList.add(element);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
