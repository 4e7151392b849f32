/*
 * Turns free text into calendar event models through the GPTKit agent engine. A caller sets the
 * AnalysisCallback and calls init, which reports readiness through onInitResult, then calls
 * sendRequest. Each request serialises a reused GptRequest with Gson and hands it to
 * extractIntention with a fresh IntentResultListener. The returned JSON is parsed into at most 10
 * IntellectModel items and reported through onResults, or through onFailed when nothing usable
 * comes back. The callback must be set before init, because the init listener captures the
 * callback held at that moment.
 */
package intellect2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.calendar.event.AlertTypeFragment;
import com.evmerel.calendar.event.intellectevent.IntellectModel;
import com.evmerel.calendar.event.intellectevent.analysismodel.bean.GptRequest;
import com.google.gson.Gson;
import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback;

import util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GptKitModel implements AnalysisModel{
    private final static String TAG = "GptKitModel";

    private Context context;
    private GPTKit gptKit;
    private Gson gson;
    /**
     * Passed to GPTKit.init as is; no code here adds entries to it.
     */
    private HashMap initParams;
    /**
     * 解析出的日程智能模型
     */
    private List<IntellectModel> intellectModels;
    private AnalysisCallback callback;
    /**
     * 上一次请求的数据模型，再次请求时重用该模型，只修改其中的text。
     */
    private GptRequest lastRequest;
    /**
     * 默认的提醒方式
     */
    private int defaultReminderMethod;

    /**
     * Forwards the init outcome to the callback captured at init time, then drops its reference to
     * that callback.
     */
    private static final class SdkInitListener implements InitListener {
        private AnalysisCallback callback;
        private SdkInitListener(AnalysisCallback callback){
            this.callback = callback;
        }

        @Override
        public void onError(int i, String s) {
            callback.onInitResult(false);
            LogUtils2.debug(TAG, "init error: code = " + i + ", message = " + s);
            callback = null;
        }

        @Override
        public void onSuccess() {
            callback.onInitResult(true);
            LogUtils2.debug(TAG, "init success");
            callback = null;
        }
    }

    /**
     * Passes the first result string to parseAnalysisResult and then forgets its owner, so later
     * calls on the same listener are ignored. The result code is only logged.
     */
    private static final class IntentResultListener implements IIntentCallback {
        private GptKitModel owner;
        private IntentResultListener(GptKitModel owner){
            this.owner = owner;
        }

        @Override
        public void onResult(int i, String s) {
            if(owner != null) {
                LogUtils2.debug(TAG, "result code = " + i);
                owner.parseAnalysisResult(s);
                owner = null;
            }
        }
    }

    public GptKitModel(Context context){
        this.context = context;
        gptKit = GPTKit.INSTANCE;
        intellectModels = new ArrayList<>();
        initParams = new HashMap();
        defaultReminderMethod = AlertTypeFragment.normalizeAlertType(context, -1);
        gson = new Gson();
    }

    /**
    {
        "params": {
                    "_items": [{
                                "title": "start work",
                                "endTime": 1594737000000,
                                "startTime": 1594735200000,
                                "eventTimezone": "Asia/Shanghai"
                                },
                                {
                                "title": "start work",
                                "endTime": 1594937000000,
                                "startTime": 1594935200000,
                                "eventTimezone": "Asia/Shanghai"
                                }]
         }
    }
     */
    private void parseAnalysisResult(String result){
        // Expects a JSON object whose params member holds an _items array, as in the sample above.
        // A blank string, a missing params member or any parse error gives onFailed.
        LogUtils2.debug(TAG, "analysisResult: result = " + result);
        if(TextUtils.isEmpty(result)){
            callback.onFailed();
            return;
        }

        JSONArray itemArray;
        try{
            JSONObject jsonObject = new JSONObject(result);
            if(!jsonObject.has("params")){
                callback.onFailed();
                return ;
            }
            // getString yields the nested object's JSON text, which is parsed again to reach
            // _items.
            String params = jsonObject.getString("params");
            JSONObject paramObject = new JSONObject(params);
            itemArray = paramObject.getJSONArray("_items");

        }catch (Exception e){
            LogUtils2.error(TAG, "analysis agenda error : " + e);
            callback.onFailed();
            return ;
        }

        // The list is cleared only once the array is found, so a failed parse leaves the previous
        // models in place.
        intellectModels.clear();
        if(itemArray == null){
            callback.onFailed();
            return ;
        }

        for(int i = 0; i < itemArray.length(); i++){
            JSONObject agentObject = itemArray.optJSONObject(i);
            if(agentObject == null){
                LogUtils2.error(TAG, "analysis agenda error, jsonObject is null");
                continue;
            }

            // An item lacking startTime, endTime or title is skipped. Every other field is
            // optional and falls back to empty text, false or the default reminder method.
            IntellectModel loAgendaModel = new IntellectModel();
            try{
                loAgendaModel.setStartMillis(agentObject.getLong("startTime"));
                loAgendaModel.setEndMillis(agentObject.getLong("endTime"));
                loAgendaModel.setTitleStrirng(agentObject.getString("title"));
            }catch (Exception e){
                LogUtils2.error(TAG, "analysis title and time error, exception = " + e);
                continue;
            }

            loAgendaModel.setEventTimezone(agentObject.optString("eventTimezone"));

            // Only the value 1 marks an event all-day; 0, any other number or a missing key gives
            // false.
            boolean isAllDay = agentObject.optInt("allDay", 0) == 1 ? true : false;
            loAgendaModel.setAllDay(isAllDay);

            loAgendaModel.setRrule(agentObject.optString("rrule"));

            if(agentObject.optInt("lunarEvent", 0) == 1){
                loAgendaModel.setLunar(true);
            } else {
                loAgendaModel.setLunar(false);
            }

            loAgendaModel.setEventLocation(agentObject.optString("location"));

            loAgendaModel.setDescription(agentObject.optString("description"));

            int reminderMethod = agentObject.optInt("reminderMethod", defaultReminderMethod);
            loAgendaModel.setReminderMethod(reminderMethod);

            /*
            "reminderMinutes":[0]
             */
            JSONArray reminderMinutes = agentObject.optJSONArray("reminderMinutes");
            if(reminderMinutes != null){
                List<Integer> reminderList = new ArrayList<>();
                // Entries that are -1 or not numbers are dropped, so [0, -1, "x"] gives [0].
                for(int j = 0; j < reminderMinutes.length(); j++){
                    int minute = reminderMinutes.optInt(j, -1);
                    if(minute != -1){
                        reminderList.add(minute);
                    }
                }

                loAgendaModel.setReminderMinutes(reminderList);
            }

            intellectModels.add(loAgendaModel);
            // Parsing stops once 10 models are collected, and the remaining items are not read.
            if(intellectModels.size() >= 10){
                break;
            }
        }

        // onFailed is also used when every item was skipped.
        if(!intellectModels.isEmpty()){
            callback.onResults(intellectModels);
        }else{
            callback.onFailed();
        }
    }

    private String buildRequestJson(String queryText){
        // The first call creates the request, and later calls only replace its text, so every
        // other GptRequest field carries over. For example, query "a" then "b" serialises the same
        // object with text "b".
        if(lastRequest == null){
            lastRequest = new GptRequest(queryText);
        } else {
            lastRequest.setText(queryText);
        }

        return gson.toJson(lastRequest);
    }

    @Override
    public void setCallback(AnalysisCallback callback){
        this.callback = callback;
    }

    /**
     * 初始化操作
     */
    @Override
    public void init(){
        // On an unsupported device onInitResult(false) is called at once; otherwise the result
        // arrives through SdkInitListener. The engine is given the application context.
        if(gptKit.isSupportAgent(context)){
            gptKit.init(context.getApplicationContext(), GPTEngineType.ENGINE_AGENT, initParams, new SdkInitListener(this.callback));
        } else {
            callback.onInitResult(false);
            LogUtils2.debug(TAG, "init error, not support agent .");
        }
    }

    @Override
    public void sendRequest(String queryText){
        // A blank query fails at once, without touching the engine or lastRequest.
        if(TextUtils.isEmpty(queryText)){
            callback.onFailed();
            return;
        }

        // buildRequestJson updates lastRequest before sending. When gptKit.getIntent() is null the
        // request is dropped and the callback hears nothing.
        String requestJson = buildRequestJson(queryText);
        LogUtils2.debug(TAG, "requestJson = " + requestJson);

        //异步获取解析结果
        if(gptKit.getIntent() != null){
            gptKit.getIntent().extractIntention(requestJson, new Bundle(), new IntentResultListener(this));
        }
    }

    /**
     * 注意在退出时，需要释放引擎
     */
    @Override
    public void destroy(){
        // Releases only the agent engine type used in init; the callback and the parsed models
        // stay set.
        gptKit.release(GPTEngineType.ENGINE_AGENT);
    }
}
