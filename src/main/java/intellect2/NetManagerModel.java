/*
 * Turns free text into a single calendar event model through the NLU broker NETManager. init
 * builds the manager with a listener: its onStatus reports readiness, with status 100 counting as
 * success, and its onNluResult feeds handlePayload. sendRequest remembers the query as asrText and
 * sends a payload built by PayloadBuilder. handlePayload accepts only a result whose nlg asr value
 * equals that text. It reads the title and times from the first scene's slots and reports one
 * IntellectModel or a failure.
 */
package intellect2;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.calendar.event.intellectevent.IntellectModel;
import com.vivo.voiceassistant.broker.INETListener;
import com.vivo.voiceassistant.broker.NETManager;
import com.vivo.voiceassistant.broker.payload.impl.PointPayload;
import com.vivo.voiceassistant.broker.payload.impl.SceneItem;
import com.vivo.voiceassistant.broker.payload.impl.VerticalsPayload;

import util.LogUtils2;

import intellect.IntellectUtils;
import intellect.PayloadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetManagerModel implements AnalysisModel {

    private final static String TAG = "NetManagerModel";
    private Context context;
    private INETListener listener;
    private NETManager netManager;
    private List<IntellectModel> models;
    private AnalysisCallback callback;
    /**
     * Text of the latest query; results carrying any other text are dropped.
     */
    private String asrText;

    public NetManagerModel(Context ct){
        this.context = ct;
        models = new ArrayList<>();
        listener = new INETListener() {
            @Override
            public void onPointResult(PointPayload pointPayload) {

            }

            @Override
            public void onNluResult(VerticalsPayload verticalsPayload) {
                handlePayload(verticalsPayload);
            }

            @Override
            public void onStatus(int status) {
                LogUtils2.debug(TAG, "onStatus" + status);
                // Every status update reaches onInitResult, which gets true only for 100.
                callback.onInitResult(status == 100);
            }
        };
    }

    private void handlePayload(VerticalsPayload payload){
        if(payload.getSceneList() == null || payload.getSceneList().isEmpty()){
            LogUtils2.debug(TAG, "NluResult payload is null");
            callback.onFailed();
            return;
        }

        // Only the first scene is read: its slot map gives the event fields and its nlg map gives
        // the recognised text.
        SceneItem sceneItem = payload.getSceneList().get(0);
        Map<String, String> slotMap = sceneItem.getSlot();

        Map<String, String> nlgMap = sceneItem.getNlg();
        // 只处理与最近一次请求文本对应的结果
        if(!asrText.equals(nlgMap.get("asr"))){
            return;
        }

        String title = slotMap.get("content");
        if(TextUtils.isEmpty(title)){
            LogUtils2.debug(TAG, "content is null");
            callback.onFailed();
            return;
        } else {
            boolean isLunar = false;
            boolean isAllDay = false;
            long startMillis = -1;
            long endMillis = -1;
            String lunar = slotMap.get("is_lunar");
            String allday = slotMap.get("is_all_day_schedule");
            // Only the string "1" turns these flags on; missing slots give false.
            isLunar = "1".equals(lunar);
            isAllDay = "1".equals(allday);

            String startDate = slotMap.get("start_date_timestamp");
            String endDate = slotMap.get("end_date_timestamp");
            // Numeric timestamp slots take precedence, and a parse error leaves -1. For example, a
            // bad end timestamp keeps the parsed start with end -1. Without a start timestamp, the
            // date and end_date slots go through IntellectUtils.parseMillis instead.
            if(!TextUtils.isEmpty(startDate)){
                try{
                    startMillis = Long.parseLong(startDate);
                    if(!TextUtils.isEmpty(endDate)){
                        endMillis = Long.parseLong(endDate);
                    }
                }catch (Exception e){
                    LogUtils2.error(TAG, "analysisPayload e:" + e);
                }
            }else{
                startDate = slotMap.get("date");
                endDate = slotMap.get("end_date");
                startMillis = IntellectUtils.parseMillis(startDate);
                endMillis = IntellectUtils.parseMillis(endDate);
            }

            // models is reused, so each result replaces the single model reported before.
            models.clear();
            IntellectModel model = new IntellectModel();
            model.setTitleStrirng(title);
            model.setStartMillis(startMillis);
            model.setEndMillis(endMillis);
            model.setAllDay(isAllDay);
            model.setLunar(isLunar);
            models.add(model);
            callback.onResults(models);
        }
    }

    @Override
    public void setCallback(AnalysisCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化操作
     */
    @Override
    public void init() {
        netManager = IntellectUtils.initNetManager(context, listener);
    }

    @Override
    public void sendRequest(String query) {
        // Recorded before the blank check, so even a rejected query replaces the text that results
        // are matched against.
        asrText = query;
        if(TextUtils.isEmpty(query)){
            callback.onFailed();
            return;
        }

        HashMap paras = new PayloadBuilder()
                .setType("0")
                .setText(query)
                .setPkg(context.getPackageName())
                .setMode("0")
                .setType("0")
                .build();
        // Before init, or when initNetManager has yielded null, the message is not sent and no
        // callback follows.
        if(netManager != null){
            netManager.sendMessage(paras);
        }
    }

    @Override
    public void destroy() {
        if(netManager != null){
            netManager.destroy();
        }
    }
}
