/*
 * Caches a list of TypeBean objects as one JSON string in the private preferences file type_data,
 * converting with JsonConverter in both directions. Each write replaces the whole stored list, and
 * reads parse it back from that string. The presence check lets a caller tell a stored list from
 * no list before reading.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class TypeSPUtil {

    private Context context;
    private String PROVINCE_CITY_SP="type_data";
    private String PHOTO_TYPE_KEY = "photo_type_key";
    public TypeSPUtil(Context context) {
        this.context=context;
    }

    public void deleteAll(){
        SharedPreferences preferences = context.getSharedPreferences(PROVINCE_CITY_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public void putData(List<TypeBean> typeBeanList) {
        SharedPreferences preferences = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null list writes nothing, so any earlier list stays stored.
        if(typeBeanList!=null){
            editor.putString(PHOTO_TYPE_KEY,JsonConverter.toJsonString(typeBeanList));
            editor.commit();
        }
    }

    public List<TypeBean> getValueByKey() {
        List<TypeBean> list=new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE);
        // When no list is stored the parser gets an empty string, so call isHaveData first to tell
        // that case apart.
        String s = sp.getString(PHOTO_TYPE_KEY, "");
        list = JsonConverter.parseListFromJsonString(s, TypeBean.class);
        return  list;
    }

    public Boolean isHaveData(){
        SharedPreferences sp = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE);
        return sp.contains(PHOTO_TYPE_KEY);
    }
}
