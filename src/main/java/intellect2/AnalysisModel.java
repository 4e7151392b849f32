/*
 * Text analyser: set the callback, call init, send queries, then destroy.
 */
package intellect2;

public interface AnalysisModel {
    void setCallback(AnalysisCallback callback);

    /**
     * 初始化操作
     */
    void init();
    void sendRequest(String query);
    void destroy();
}
