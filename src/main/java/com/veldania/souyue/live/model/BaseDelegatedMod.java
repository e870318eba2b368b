/*
 * Base for every row of a series list, holding the title, image and sort position that all rows
 * share. Gson sends each row through Parser, which reads the row's type and builds a LiveStatInfo,
 * LiveSeries, ForecastInfo or LiveListInfo from it.
 */
package com.veldania.souyue.live.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 系列列表的一行：直播、直播状态、子系列或预告，按行里的type解析成对应的类
 */
@JsonAdapter(BaseDelegatedMod.Parser.class)
public abstract class BaseDelegatedMod {

    private String title;
    private String image;
    /**
     * Held as a raw JsonObject rather than a typed class, so any keys the server put in it survive
     * being sent back.
     */
    private JsonObject sortInfo;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /** 这一行的排序位置，加载更多时原样传回 */
    public JsonObject getSortInfo() {
        return sortInfo;
    }

    static final class Parser implements JsonDeserializer<BaseDelegatedMod> {
        @Override
        public BaseDelegatedMod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Each row needs a string "type". "state" gives LiveStatInfo, "series" gives
            // LiveSeries and "forecast" gives ForecastInfo. Any other value falls to LiveListInfo.
            String type = json.getAsJsonObject().get("type").getAsString();
            Class<? extends BaseDelegatedMod> kind;
            if ("state".equals(type)) {
                kind = LiveStatInfo.class;
            } else if ("series".equals(type)) {
                kind = LiveSeries.class;
            } else if ("forecast".equals(type)) {
                kind = ForecastInfo.class;
            } else {
                kind = LiveListInfo.class;
            }
            // Deserializes the same object as the chosen subclass, which also fills the inherited
            // title, image and sortInfo.
            return context.deserialize(json, kind);
        }
    }
}
