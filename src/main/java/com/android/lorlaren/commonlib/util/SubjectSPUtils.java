package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.TypeBean;

import java.util.List;

/**
 * Cache of the case filter types, kept apart from the photo types of TypeSPUtil.
 */
public class SubjectSPUtils {

    /**
     * Kept for the life of this instance and used for every read and write.
     */
    private Context context;
    private String SUBJECT_TYPE_SP = "subject_type_data";
    private String SUBJECT_TYPE_KEY = "subject_type_key";

    public SubjectSPUtils(Context context) {
        this.context = context;
    }

    /**
     * A null list writes nothing, so the previously stored value stays. An empty list is still
     * stored, so isHaveData becomes true.
     */
    public void putData(List<TypeBean> typeBeanList) {
        SharedPreferences preferences = context.getSharedPreferences(SUBJECT_TYPE_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (typeBeanList != null) {
            // The list is stored as one JSON string and parsed back by getValueByKey.
            editor.putString(SUBJECT_TYPE_KEY, JsonConverter.toJsonString(typeBeanList));
            editor.commit();
        }
    }

    public List<TypeBean> getValueByKey() {
        SharedPreferences sp = context.getSharedPreferences(SUBJECT_TYPE_SP, Context.MODE_PRIVATE);
        String s = sp.getString(SUBJECT_TYPE_KEY, "");
        return JsonConverter.parseListFromJsonString(s, TypeBean.class);
    }

    /**
     * Reports only whether the key exists, not whether the stored list has entries.
     */
    public Boolean isHaveData() {
        SharedPreferences sp = context.getSharedPreferences(SUBJECT_TYPE_SP, Context.MODE_PRIVATE);
        return sp.contains(SUBJECT_TYPE_KEY);
    }
}
