/*
 * Converts SearchData to and from a JSON string. toJson writes "_packageName", "type" and
 * "source", then "weight" as an array of [key, value] pairs, "simple_pinyin", "full_pinyin" and
 * "tokenList" as string arrays, and "data" as an array of item objects. Each item object holds
 * "_id" plus one entry per field, with the field key mapping to [tokens, score]. fromJson reads
 * the same layout back and rebuilds SearchItem and SearchField objects. Both methods log a
 * JSONException and return null.
 */
package app.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CalLog;

public abstract class SearchDataJson {

    public static String toJson(SearchData data) {
        // Data with no items produces no JSON at all, even when weights or pinyin are present.
        if ((data == null) || (data.getItems().size() == 0)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("_packageName", data.getPackageName());
            json.put("type", data.getType());
            // With a null source, org.json's put removes the key, so "source" is then absent
            // rather than null.
            json.put("source", data.getSource());

            // Empty weight, pinyin and token collections are left out entirely, not written as
            // empty arrays.
            if (data.getWeights().size() > 0) {
                JSONArray weights = new JSONArray();

                for (Object key : data.getWeights().keySet()) {
                    JSONArray weight = new JSONArray();
                    weight.put(key);
                    weight.put(data.getWeights().get(key));
                    weights.put(weight);
                }
                json.put("weight", weights);
            }

            if (data.getSimplePinyin().size() > 0) {
                JSONArray simplePinyinArray = new JSONArray();
                HashSet simplePinyin = data.getSimplePinyin();
                for (Object pinyinstr : simplePinyin) {
                    simplePinyinArray.put(pinyinstr);
                }
                json.put("simple_pinyin", simplePinyinArray);
            }
            if (data.getFullPinyin().size() > 0) {
                JSONArray fullPinyinArray = new JSONArray();
                HashSet fullPinyin = data.getFullPinyin();
                for (Object pinyinstr : fullPinyin) {
                    fullPinyinArray.put(pinyinstr);
                }
                json.put("full_pinyin", fullPinyinArray);
            }

            JSONArray json2 = new JSONArray();
            for (SearchItem oItem : (ArrayList<SearchItem>) data.getItems()) {
                JSONObject item = new JSONObject();
                item.put("_id", oItem.getItemId());
                // An item whose fields all have no tokens is still written, holding only "_id".
                if (oItem.getElements() != null) {
                    for (SearchField oField : (ArrayList<SearchField>) oItem.getElements()) {
                        ArrayList tokens = oField.getTokens();
                        // A field with no tokens is skipped. If two fields share a key, the later
                        // one overwrites the earlier in the item object.
                        if (tokens.size() > 0) {
                            JSONArray tk = new JSONArray();
                            for (int i = 0; i < tokens.size(); i++) {
                                Object token = tokens.get(i);
                                tk.put(i, token);
                            }
                            JSONArray eDataObj = new JSONArray();
                            eDataObj.put(0, tk);
                            eDataObj.put(1, oField.getScore());
                            // A field with key "title", tokens [a, b] and score 3 becomes "title":
                            // [["a","b"], 3].
                            item.put(oField.getKey(), eDataObj);
                        }
                    }
                }
                json2.put(item);
            }
            json.put("data", json2);
            if (data.getTokenList() != null && data.getTokenList().size() > 0) {
                JSONArray tokenArr = new JSONArray();
                for (String token : (ArrayList<String>) data.getTokenList()) {
                    tokenArr.put(token);
                }
                json.put("tokenList", tokenArr);
            }
            return json.toString();
        } catch (JSONException ex) {
            CalLog.error("GlobalSearch.DataUtil", "createJsonString exception!", ex);
        }
        return null;
    }

    public static SearchData fromJson(String json) {
        // Returns null for null input, a missing "_packageName" or a missing "data"; malformed
        // JSON also ends in null through the catch.
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (!jsonObj.has("_packageName")) {
                return null;
            }
            String packageName = jsonObj.getString("_packageName");
            if (packageName == null) {
                CalLog.info("GlobalSearch.DataUtil", "parseData: packageName not equal!");
                return null;
            }
            if (!jsonObj.has("data")) {
                return null;
            }
            // A missing or negative type falls back to the one-argument constructor, so "type": -5
            // yields type 1000.
            int type = -1;
            if (jsonObj.has("type")) {
                type = jsonObj.getInt("type");
            }
            SearchData data;
            if (type >= 0) {
                data = new SearchData(packageName, type);
            } else {
                data = new SearchData(packageName);
            }

            // optString gives an empty string for a missing key, so the source then stays null.
            String source = jsonObj.optString("source");
            if (!TextUtils.isEmpty(source)) {
                data.setSource(source);
            }
            if (jsonObj.has("weight")) {
                JSONArray weights = jsonObj.optJSONArray("weight");
                if (weights != null) {
                    for (int i = 0; i < weights.length(); i++) {
                        // getJSONArray throws if an entry is not an array, which makes the whole
                        // parse return null.
                        JSONArray weight = weights.getJSONArray(i);
                        if ((weight != null) && (weight.length() == 2)) {
                            // The value is read as text and parsed: ["title", 2.5] becomes key
                            // "title" with 2.5f. Non-numeric text throws NumberFormatException,
                            // which is not a JSONException, so it reaches the caller.
                            data.putWeight(weight.getString(0), Float.valueOf(weight.getString(1)).floatValue());
                        }
                    }
                }
            }

            if (jsonObj.has("simple_pinyin")) {
                JSONArray weights = jsonObj.optJSONArray("simple_pinyin");
                if (weights != null) {
                    for (int i = 0; i < weights.length(); i++) {
                        // optString gives the string form of any element, so a number in the array
                        // is added as text.
                        String weight = weights.optString(i);
                        if (weight != null) {
                            data.addSimplePinyin(weight);
                        }
                    }
                }
            }
            if (jsonObj.has("full_pinyin")) {
                JSONArray weights = jsonObj.optJSONArray("full_pinyin");
                if (weights != null) {
                    for (int i = 0; i < weights.length(); i++) {
                        String weight = weights.optString(i);
                        if (weight != null) {
                            data.addFullPinyin(weight);
                        }
                    }
                }
            }
            JSONArray itemsArr = jsonObj.getJSONArray("data");
            if (itemsArr != null)
                for (int i = 0; i < itemsArr.length(); i++) {
                    JSONObject oneItemObj = itemsArr.getJSONObject(i);
                    // Items without "_id" are dropped silently.
                    if (oneItemObj.has("_id")) {
                        SearchItem item = new SearchItem(oneItemObj.getString("_id"));
                        Iterator<String> iter = oneItemObj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            if (!"_id".equals(key)) {
                                // Every key other than "_id" must hold an array, or getJSONArray
                                // throws and the whole parse returns null.
                                JSONArray fieldArray = oneItemObj.getJSONArray(key);
                                // Field arrays that are not exactly [tokens, score], or whose
                                // token array is missing or empty, are skipped.
                                if ((fieldArray != null) && (fieldArray.length() == 2)) {
                                    JSONArray tokens = fieldArray.optJSONArray(0);
                                    if ((tokens != null) && (tokens.length() > 0)) {
                                        ArrayList possibleTokens = new ArrayList();
                                        for (int j = 0; j < tokens.length(); j++) {
                                            String token = tokens.optString(j);
                                            if (token != null) {
                                                possibleTokens.add(token);
                                            }
                                        }
                                        // optInt gives 0 when the score is missing or not numeric.
                                        SearchField field = new SearchField(key, possibleTokens, fieldArray.optInt(1));
                                        item.addElement(field);
                                    }
                                }
                            }
                        }
                        data.addItem(item);
                    }
                }
            if (jsonObj.has("tokenList")) {
                JSONArray tokens = jsonObj.getJSONArray("tokenList");
                if (tokens != null) {
                    ArrayList possibleTokens = new ArrayList();
                    for (int i = 0; i < tokens.length(); i++) {
                        possibleTokens.add(tokens.getString(i));
                    }
                    data.setTokenList(possibleTokens);
                }
            }
            return data;
        } catch (JSONException ex) {
            CalLog.error("GlobalSearch.DataUtil", "parseJsonString exception!", ex);
        }
        return null;
    }

}
