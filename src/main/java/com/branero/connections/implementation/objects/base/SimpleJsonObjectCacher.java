/*
 * Stores a whole object list as one JSON string under a single key in a SharedPreferences file,
 * and reads it back as an array of the given class.
 */
package com.branero.connections.implementation.objects.base;

import android.content.SharedPreferences;

import com.branero.connections.commoninterfaces.cache.ObjectCacher;
import com.branero.connections.implementation.util.JsonHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class SimpleJsonObjectCacher<T> implements ObjectCacher<T> {
    private static final String OBJECTS_KEY = "objects";
    private SharedPreferences preferences;
    private Class<T> clazz;

    public SimpleJsonObjectCacher(SharedPreferences prefs,Class<T> clazz) {
        this.preferences = prefs;
        this.clazz = clazz;
    }

    @Override
    public List<T> getObjectList() {
        ArrayList<T> ret = new ArrayList<>();
        // A missing key and a cleared, empty string both give an empty list.
        String content = preferences.getString(OBJECTS_KEY, "");

        if (content != null && content.length() > 0) {
            T[] objects = (T[])JsonHelper.fromJson(content,Array.newInstance(clazz, 0).getClass());
            if (objects.length >0) {
                for(T t:objects){
                    ret.add(t);
                }
            }
        }

        return ret;
    }

    @Override
    public void saveObjectList(List<T> toSave) {
        // Replaces any earlier stored list in full.
        String content = JsonHelper.toJson(toSave);

        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(OBJECTS_KEY, content);
        // commit writes synchronously, so the save blocks the calling thread, which is the main
        // thread when ObjectProvider saves.
        ed.commit();
    }

    @Override
    public void clearObjectList() {
        // Stores an empty string instead of removing the key; getObjectList reads this as an empty
        // list.
        preferences.edit().putString(OBJECTS_KEY, "").commit();
    }
}
