/*
 * Database entity for a file record, built on BaseDbEntity and reporting type "file". On top of
 * the inherited fields it holds a file id, a retry count, a URL and a parameter map, each with a
 * plain getter and setter. toString combines both the inherited and the own fields for logging.
 */
package app.db;

import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbEntity;

import java.util.Map;

/**
 * 文件数据库实体
 */
public class FileDbEntity extends BaseDbEntity {

    private String fileId;
    private int retryTimes;
    private String url;
    private Map params;

    public FileDbEntity() {
    }

    /**
     * Sets only the inherited rid; the other fields keep their defaults, null or 0, until their
     * setters are called.
     */
    public FileDbEntity(String rid) {
        super.rid = rid;
    }

    /**
     * 获取文件ID
     *
     * @return 文件ID
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * 设置重试次数
     *
     * @param retryTimes 重试次数
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * 设置文件ID
     *
     * @param fileId 文件ID
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * 获取重试次数
     *
     * @return 重试次数
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * 设置URL
     *
     * @param url URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取URL
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取参数
     *
     * @return Map 参数
     */
    public Map getParams() {
        return params;
    }

    @Override
    public String getType() {
        // Fixed tag that marks this entity as a file record rather than another BaseDbEntity
        // subtype.
        return "file";
    }

    /**
     * 设置参数
     *
     * @param params 参数
     */
    public void setParams(Map params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Built with StringUtil.concat. The inherited eventTime is printed under the label
        // startTime, and params goes through the map's own string form.
        return StringUtil.concat("FileDbEntity{",
                "id=", id,", moduleId='", super.moduleId, ", eventId='",
                super.eventId, ", startTime='", super.eventTime, ", fileId=",
                fileId, ", retryTimes=", retryTimes, ", url=", url,
                ", mParams =", params, '}');
    }
}
