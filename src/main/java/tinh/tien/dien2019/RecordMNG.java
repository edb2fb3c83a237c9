/*
 * Persists Record lists through the default SharedPreferences with Gson, so saving rewrites the
 * whole list under the key and reading parses it back.
 */
package tinh.tien.dien2019;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tinh.tien.dien2019.model.Record;

/**
 * Keeps lists of saved records in the app's SharedPreferences, as JSON under their key.
 */
public class RecordMNG {

    public static List<Record> getArrayList(Context context, String key) {
        // This is null when the key was never written, and Gson then gives null, which the
        // fallback below turns into an empty list.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        List<Record> list = new Gson().fromJson(json, new TypeToken<ArrayList<Record>>() {}.getType());
        return list == null ? new ArrayList<Record>() : list;
    }

    public static void saveArrayList(Context context, List<Record> list, String key) {
        // apply updates the in-memory preferences at once, so a following getArrayList already
        // sees the new list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }
}
