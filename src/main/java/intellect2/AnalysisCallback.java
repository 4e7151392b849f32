/*
 * Receives an AnalysisModel's init outcome, then for each request either parsed models or a
 * failure.
 */
package intellect2;

import com.evmerel.calendar.event.intellectevent.IntellectModel;

import java.util.List;

public interface AnalysisCallback {
    /**
     * 初始化结果回调
     */
    void onInitResult(boolean success);

    /**
     * 解析失败
     */
    void onFailed();

    /**
     * 解析结果返回
     * @param modelList
     */
    void onResults(List<IntellectModel> modelList);
}
