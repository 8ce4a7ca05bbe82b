/*
 * Persists favourites and cached category JSON in the same private prefs file the rest of the app
 * reads. The constructor loads the favourites list once into an ordered map. putItem updates the
 * map and rewrites the whole list, so the saved list and the map stay in step.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.BannerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Favourites (kept in prefs "favslist" as a Gson list, keyed here by upper-cased name) and the
 * cached category JSON (prefs "json_" + name).
 */
public class DataStore {

    private final SharedPreferences prefs;
    /**
     * Insertion-ordered, so getItems returns favourites in the order first added; putting an
     * existing key again replaces the item in place.
     */
    private final LinkedHashMap<String, BannerItem> items = new LinkedHashMap<>();

    public DataStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // With no "favslist" stored, Gson returns null and the map stays empty.
        ArrayList<BannerItem> list = new Gson().fromJson(prefs.getString("favslist", null),
                new TypeToken<ArrayList<BannerItem>>() {
                }.getType());
        if (list != null) {
            for (BannerItem item : list) {
                items.put(item.getName().toUpperCase(), item);
            }
        }
    }

    public ArrayList<BannerItem> getItems() {
        return new ArrayList<>(items.values());
    }

    public boolean containsItem(String name) {
        // Keys are matched exactly; entries loaded at start are keyed by the upper-cased name, so
        // callers pass names in that form.
        return items.containsKey(name);
    }

    public void putItem(String name, BannerItem item) {
        items.put(name, item);
        prefs.edit().putString("favslist", new Gson().toJson(getItems())).apply();
    }

    public void saveJson(String json, String name) {
        prefs.edit().putString("json_" + name, json).apply();
    }

    /** The "main" category JSON, "" when none is stored. */
    public String getJson() {
        return prefs.getString("json_main", "");
    }
}
