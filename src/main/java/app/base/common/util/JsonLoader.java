/*
 * Turns a UTF-8 JSON array asset into a list of DataBean objects through Gson.
 * ArticleDetailActivity and the list tests read wenzhang.json and gushi.json this way.
 */
package app.base.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanlevio.agp.bean.DataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JsonLoader {

    /**
     * Reads a JSON array from the assets. A missing or unreadable file gives an empty list.
     */
    public static List<DataBean> load(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds DataBean
            // objects instead of maps.
            List<DataBean> list = new Gson().fromJson(reader, new TypeToken<List<DataBean>>() {
            }.getType());
            // Gson gives null for an empty file, so every path here returns a non-null list.
            return list == null ? new ArrayList<>() : list;
        } catch (IOException | JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
