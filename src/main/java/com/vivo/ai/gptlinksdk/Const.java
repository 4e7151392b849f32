/*
 * Shared constants for the link SDK. The service addresses are built by joining the scheme, the
 * agent package and a service class path. The rest are the function names called on those
 * services, the Bundle and JSON key names that requests, results and tracking use, and the numeric
 * result and status codes with the calendar messages that go with them. The class has only static
 * fields and no methods. Each side of a call must use the same key text, so changing a value here
 * changes what is sent, not just a name. Because static final String and int fields are
 * compile-time constants, other classes inline them, and a change only takes effect once those
 * classes are recompiled.
 */
package com.vivo.ai.gptlinksdk;

//GptAgent相关常量

public abstract class Const {

    /**
     * State-hook codes as plain ints; code that switches on a hook state must use these constants.
     */
    public static final int STATEHOOK_ONSTART = 3;
    public static final int STATEHOOK_ONEND = 4;
    public static final int STATEHOOK_NEED_UNLOCK = 5;

    public final static String DEBUG_TAG = "";
    public static final String SCHEME_IGPTLINKSERVICE = "vivoIGptLinkService://";
    public static final String AGENT_PACKAGE_NAME = "com.vivo.ai.gptagent";
    public static final String AIE_PACKAGE_NAME = "com.vivo.aiengine";

    /**
     * Each address has the form scheme + agent package + "/" + service class path. The host part
     * here is the agent package, while the class path sits under a different Java package than the
     * other three addresses.
     */
    public static final String ADDR_ONDEVICECHAT = SCHEME_IGPTLINKSERVICE + AGENT_PACKAGE_NAME + "/com.vivo.ai.copilot.service.OnDeviceChatService";
    public static final String ADDR_LINKMANAGER = SCHEME_IGPTLINKSERVICE + AGENT_PACKAGE_NAME + "/com.vivo.ai.gptagent.service.GptLinkManagerService";
    public static final String ADDR_GPT_DECISION = SCHEME_IGPTLINKSERVICE + AGENT_PACKAGE_NAME + "/com.vivo.ai.gptagent.service.GptDecisionService";
    public static final String ADDR_GPTSERVICE = SCHEME_IGPTLINKSERVICE + AGENT_PACKAGE_NAME + "/com.vivo.ai.gptagent.service.GptService";
    /**
     * Link-manager function names all start with an underscore. The last three have no public
     * modifier, so only classes in this package can use them.
     */
    public static final String FUNC_LINKMANAGER_LIST = "_list";
    public static final String FUNC_LINKMANAGER_GET_FUNC = "_getFunc";
    public static final String FUNC_LINKMANAGER_DONATE_FUNC = "_donateFunc";
    static final String FUNC_LINKMANAGER_REPORT = "_report";
    static final String FUNC_LINKMANAGER_LOCATE = "_locate";
    static final String FUNC_LINKMANAGER_PREPROCESS = "_preProcess";
    public static final String CHAT_ID = "chatId";

    /**
     * GptService function names carry no underscore. "provider" and "deeplink" have the same text
     * as RESULT_TYPE_PROVIDER and KEY_DEEPLINK, so the text alone does not say which role a value
     * plays; the key or field it sits in does.
     */
    public static final String FUNC_GPTSERVICE_PROVIDER = "provider";
    public static final String FUNC_GPTSERVICE_DEEPLINK = "deeplink";
    public static final String FUNC_GPTSERVICE_SYSTEMSETTING = "systemSetting";
    public static final String FUNC_GPTSERVICE_CALENDAR = "calendar";
    public static final String FUNC_GPTSERVICE_INTENT = "intent";
    public static final String INTERNAL_PARAMS = "_internalParams";

    /**
     * Result extras keys share the "result_key_" prefix except RESULT_EXTRAS_OUTPUT. That key has
     * the same text as KEY_OUTPUT, so a Bundle cannot hold both as separate entries.
     */
    public static final String RESULT_EXTRAS_KEY_STAGE = "result_key_stage";
    public static final String RESULT_EXTRAS_KEY_CLIENT_STATE = "result_key_clientstate";
    public static final String RESULT_EXTRAS_KEY_RESP = "result_key_resp";
    public static final String RESULT_EXTRAS_KEY_CODE = "result_key_code";
    public static final String RESULT_EXTRAS_KEY_CODE_MSG = "result_key_msg";
    public static final String RESULT_EXTRAS_KEY_REASON = "result_key_reason";
    public static final String RESULT_EXTRAS_OUTPUT = "output";

    /**
     * The codes are not contiguous. After 3 the next is 10, and the pending codes jump to 211 and
     * 212. For example, a range test such as code <= RET_RUNNING matches only -1, 0, 1, 2 and 3,
     * and none of the codes from 10 upward.
     */
    public static final int RET_UNKNOWN = -1;
    public static final int RET_SUCCESS = 0;
    public static final int RET_FAILED = 1;
    public static final int RET_CANCELLED = 2;
    public static final int RET_RUNNING = 3;
    public static final int RET_UNINSTALL = 10;
    public static final int RET_UNSUPPORT = 11;
    public static final int RET_SKILL_DPD_NOT_SATISFY = 12;
    public static final int RET_MISS_PARAMS = 13;
    public static final int RET_UNSUPPORT_FLIP_OUT_DISPLAY = 14;
    public static final int RET_REAL_CALL_EXCEPTION = 15;
    /**
     * 211 and 212 do not collide with the calendar codes (101 to 124) or the app-install codes
     * (201 to 204) further down, so all three groups can share one code field.
     */
    public static final int RET_PENDING_CALLER = 211;
    public static final int RET_PENDING_GPTAGENT = 212;


    /**
     * Values for KEY_RESULT_TYPE-style type fields; they are compared as exact strings.
     */
    public static final String RESULT_TYPE_STATEHOOKS = "resultTypeStateHooks"; //状态改变
    public static final String RESULT_TYPE_UXSELECT = "resultTypeUxSelect"; //UX选择
    public static final String RESULT_TYPE_DEEPLINK = "resultTypeDeepLink";  //DEEPLINK
    public static final String RESULT_TYPE_REQUESTPERM = "resultTypeRequestPermission"; //请求app授权
    public static final String KEY_RSPFORUPSTREAM = "rspForUpstream"; //附加返回上游数据，例：限流时需要返回的重试时间
    public static final String KEY_RSPFORHUMAN = "rspForHuman"; //附加返回给用户数据(根据业务需要)

    /**
     * Bundle and JSON keys for a request and its response. Keys starting with an underscore mark
     * SDK-internal entries.
     */
    public static final String KEY_FUNCID = "funcId";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_INPUT_BUNDLE = "inputBundle";
    public static final String KEY_LOCATE_BUNDLE = "locateBundle";
    public static final String KEY_RSP_BUNDLE = "rspBundle";
    public static final String KEY_COST_BUNDLE = "costBundle";
    public static final String KEY_TRACKER_BUNDLE = "trackerBundle";
    /**
     * Progress, total and item keys carry a leading underscore like the other internal keys.
     */
    public static final String KEY_PROGRESS = "_progress";
    public static final String KEY_TOTAL = "_total";
    public static final String KEY_ITEMS = "_items";
    public static final String KEY_VERSION = "version";
    /**
     * Package-private, like KEY_REMOTEID below, so only this package reads or writes these
     * entries.
     */
    static final String KEY_PPFUNC = "ppfunc";
    static final String KEY_PPMSG = "ppmsg";
    public static final String KEY_IS_NEED_CONVERT = "isNeedConvert";
    public static final String KEY_RESULT_TYPE = "resultType";
    /**
     * RESULT_TYPE_LOCAL_SEARCH, RESULT_TYPE_PROVIDER, RESULT_TYPE_CALL and
     * RESULT_TYPE_3RD_APP_CALL lack the "resultType" prefix that RESULT_TYPE_INTENT and the
     * earlier result types use. Match on the exact text.
     */
    public static final String RESULT_TYPE_LOCAL_SEARCH = "localSearch";
    public static final String RESULT_TYPE_PROVIDER = "provider";
    public static final String RESULT_TYPE_INTENT = "resultTypeIntent";
    public static final String RESULT_TYPE_CALL = "call";
    public static final String RESULT_TYPE_3RD_APP_CALL = "3rd_app_call";

    public static final String KEY_IS_COMPLETE = "isComplete";
    /**
     * The constant is named as a key, but its value is the text of a card type.
     */
    public static final String KEY_CARD_IMPL_TYPE = "QuickCard";
    public static final String KEY_CARD_CONFIG = "cardConfig";
    public static final String KEY_VIEW_CONFIG = "viewConfig";
    public static final String KEY_APP_CALLBACK_CONFIG = "appCallbackConfig";
    public static final String KEY_VIEW_DATA = "viewData";

    public static final String KEY_PERMISSION = "permission";
    public static final String KEY_MIME = "mime";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_EXTENSION_NAME = "extensionName";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_REPORT_ID = "report_id";
    public static final String KEY_DEEPLINK = "deeplink";
    public static final String KEY_MSG = "msg";
    public static final String KEY_LOG = "log";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_OUTPUT = "output";
    public static final String KEY_RAW = "raw";
    public static final String KEY_RAW_PROTOCOL = "raw_protocol";
    /**
     * KEY_PKG_NAME, KEY_OPERATIONID and KEY_SERVICEID have the same text as FuncAddr's
     * KEY_PKG_NAME, KEY_OPERATION_ID and KEY_SERVICE_ID, so JSON built with either set is read the
     * same way by FuncAddr.getFunctionId.
     */
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_OPERATIONID = "operationId";
    public static final String KEY_SERVICEID = "serviceId";
    /**
     * Same text as KEY_GLOBAL_SEARCH_QUERY_CRITERIA, so both names address one entry, and writing
     * through one overwrites a value written through the other.
     */
    public static final String KEY_GLOBAL_SEARCH_QUERY = "query_criteria";
    /**
     * 3 * 1000L evaluates to 3000. As a boxed Long, comparing it with == to another Long compares
     * references, so unbox it or use equals.
     */
    public static final Long GLOBAL_SEARCH_WAIT_TIME_OUT = 3 * 1000L;
    public static final String KEY_GLOBAL_SEARCH_QUERY_CRITERIA = "query_criteria";
    public static final String KEY_GLOBAL_SEARCH_TIME_OUT = "query_timeout";
    public static final String KEY_GS_SORT_REQUIRED = "sort_required";
    public static final String KEY_VERSION_FALLBACKPOLICY = "_versionFallbackPolicy"; //起版本不含有该特性时，是否继续
    public final static String VERSION_FALLBACK_POLICY_CONTINUED = "_versionFallbackPolicyContinued"; //起版本不含有该特性时，继续
    public final static String KEY_GUID = "guId"; //用户绑定的guid
    /**
     * Minimum agent version for the skill-monitor feature, held as a plain int threshold.
     */
    public final static int SKILL_MONITOR_SUPPORT_MIN_AGENT_VERSION = 31700;

    public static final String KEY_UXSELECT_TYPE = "uxSelectType"; //UX选择类型
    public static final String KEY_UXSELECT_TITLE = "uxSelectTitle"; //UX选择标题
    public static final String KEY_UXSELECT_CHOICES = "uxSelectChoices"; //UX选择修改
    public static final String KEY_UXSELECT_SELECTED = "uxSelected"; //UX选择结果
    /**
     * Selection kinds are numbered 1 to 4; 0 is not used here.
     */
    public static final int UXSELECT_TYPE_CONFIRM = 1; //确认选项
    public static final int UXSELECT_TYPE_SINGLEOPTION = 2; //单一选项选择
    public static final int UXSELECT_TYPE_MULTIOPITON = 3; //多选
    public static final int UXSELECT_TYPE_CALENDAR = 4;//日程确认

    public static final String KEY_SKILL_START = "skillStart";
    public static final String KEY_QUERY_RESULTS = "queryResults";
    public static final String KEY_DIRECTLY = "directly";
    public static final String KEY_SEARCH_COST = "searchCost";
    public static final String KEY_QUERY_COST = "queryCost";
    public static final String KEY_REQ_PER_COST = "reqPerCost";
    /**
     * Key text "missParams"; the name's odd casing does not change the text sent.
     */
    public static final String KEY_MISS_PARAMs = "missParams";
    public static final String KEY_UPDATE_COST = "updateCost";
    /**
     * The key text is "updateCount". Code reading this entry must look up that text, whatever the
     * constant's name suggests.
     */
    public static final String KEY_OPERATIOIN_COUNT = "updateCount";
    public static final String KEY_DELETE_COST = "delCost";
    public static final String KEY_ADD_COST = "addCost";
    //埋点相关
    public static final String KEY_TRACKER_FUNC_ID = "func_id";
    /**
     * Tracker keys mix snake_case and camelCase text. KEY_TRACKER_REASON has the same text as
     * KEY_REASON, so both land in one entry of a shared Bundle.
     */
    public static final String KEY_TRACKER_STEPS = "steps";
    public static final String KEY_TRACKER_COST = "cost";
    public static final String KEY_TRACKER_ELAPSED_TIME = "elapsedTime";
    public static final String KEY_TRACKER_REASON = "reason";
    public static final String KEY_TRACKER_TRACE_ID = "trace_id";
    public static final String KEY_TRACKER_SESSION_ID = "session_id";
    public static final String KEY_TRACKER_BUSINESS_NAME = "business_name";
    public static final String KEY_TRACKER_AGENT_VERSION = "agent_version_code";
    public static final String KEY_TRACKER_PRO_ID = "pro_id";
    public static final String KEY_TRACKER_REQUEST_ID = "request_id";
    public static final String KEY_TRACKER_FROM = "from";
    public static final String KEY_TRACKER_QUERY = "query";
    public static final String KEY_TRACKER_NLU_ACTION = "nluAction";
    public static final String KEY_TRACKER_TIME_STAMP = "timeStamp";
    public static final String KEY_TRACKER_OPEN_ID = "openId";

    //日程相关
    public static final String CALLSITE_SKILL = "skill";

    /**
     * Generic code, result and data keys. KEY_SYNC_FOR_ALL's text is "synForAll", which must be
     * matched exactly.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_RESULT = "result";
    public static final String KEY_DATA = "data";
    public static final String KEY_IS_DO_ASSERT_QUERY = "isDoAssertQuery";
    public static final String KEY_SYNC_FOR_ALL = "synForAll";

    public static final String IS_NEW_TAG = "isNew";



    /* app包名 */
    public static final String PKG_CALENDAR = "com.evmerel.calendar";
    /* 类型 */
    public static final int TYPE_CLOUD_SKILL = 2;

    /**
     * A double-underscore prefix sets the calling-package entries apart from the single-underscore
     * internal keys.
     */
    public static final String KEY_IS_INTERNAL = "__isInternal";
    public static final String KEY_CALLING_PKG_NAME = "__callingPkgName";
    public static final String KEY_CALLING_PKG_VERSION_CODE = "__callingPkgVersionCode";
    public static final String KEY_CHANGE_IDS = "changedIds";
    public static final String KEY_NEW_CALENDAR_EVENT = "newCalendarEvent";
    public static final String KEY_CALENDAR_INFO = "calendarInfo";
    /**
     * Each MSG_CALENDAR or MSG_CHECKED message pairs with the RET constant of the same suffix
     * below. For example, MSG_CALENDAR_ID_NOT_EXIST goes with RET_CALENDAR_ID_NOT_EXIST, which is
     * 124.
     */
    public static final String MSG_CALENDAR_ID_NOT_EXIST = "calendarId不存在";
    public static final String MSG_CALENDAR_NOT_EXIST = "日历app不存在";
    public static final String MSG_CALENDAR_INFO_IS_NULL = "云端返回的日程信息为空";
    public static final String MSG_CHECKED_CALENDAR_IS_NULL = "二次确认返回的日程信息为空";
    public static final String MSG_CHECKED_CALENDAR_NOT_MATCH = "二次确认返回的日程信息没有匹配到";
    public static final String MSG_CALENDAR_NEW_EVENT_NULL = "中控返回的日程更新信息为空";
    public static final String MSG_CALENDAR_EVENT_ID_NULL = "全搜搜到的日程Id为空";
    public static final String MSG_CALENDAR_EVENT_LIST_NULL = "全搜搜到的日程为空";
    public static final String MSG_CALENDAR_UPDATE_FAIL = "修改日程失败";
    public static final String MSG_CALENDAR_ADD_FAIL = "添加日程失败";
    public static final String MSG_CALENDAR_DELETE_FAIL = "删除日程失败";
    public static final String MSG_CALENDAR_CANCEL_EXECUTE = "取消执行";
    public static final String MSG_CALENDAR_NOT_NEED_UPDATE = "日程内容无变化，不需要更新";
    public static final String MSG_CALENDAR_PARAMS_NULL = "中控返回的内容为空";
    public static final String MSG_CALENDAR_NO_PERMISSION = "没有日历读写权限";
    public static final String MSG_CALENDAR_ADD_NO_DATA = "没有要添加的日程";
    public static final String MSG_CALENDAR_DB_ERROR = "日历数据库异常";
    public static final String MSG_CALENDAR_PROVIDER_ERROR = "日历存储其他异常";
    /**
     * Key text "skill_list", in snake_case unlike most skill keys.
     */
    public static final String KEY_SKILL_LIST = "skill_list";

    /**
     * The calendar codes are unique within 101 to 124, with 119 and 120 unused. Four of them have
     * no matching MSG text: RET_CALENDAR_PARTIAL_SUCCESS, RET_CALENDAR_SEARCH_RESULT_NULL,
     * RET_APPLY_BATCH_ERROR and RET_PROVIDER_EXECUTE_ERROR.
     */
    public static final int RET_CALENDAR_PARTIAL_SUCCESS = 113; // 批量操作部分成功
    public static final int RET_CALENDAR_INFO_IS_NULL = 110;
    public static final int RET_CALENDAR_EVENT_ID_NULL = 101;
    public static final int RET_CALENDAR_EVENT_LIST_NULL = 102;
    public static final int RET_CALENDAR_NEW_EVENT_NULL = 107;
    public static final int RET_CHECKED_CALENDAR_IS_NULL = 108;
    public static final int RET_CHECKED_CALENDAR_NOT_MATCH = 109;
    public static final int RET_CALENDAR_UPDATE_FAIL = 117;
    public static final int RET_CALENDAR_ADD_FAIL = 115;
    public static final int RET_CALENDAR_DELETE_FAIL = 116;
    public static final int RET_CALENDAR_CANCEL_EXECUTE = 104;
    public static final int RET_CALENDAR_NOT_NEED_UPDATE = 114;
    public static final int RET_CALENDAR_PARAMS_NULL = 105;
    public static final int RET_CALENDAR_NO_PERMISSION = 106;
    public static final int RET_CALENDAR_ADD_NO_DATA = 118;
    public static final int RET_CALENDAR_NOT_EXIST = 121;
    public static final int RET_CALENDAR_DB_ERROR = 122;
    public static final int RET_CALENDAR_PROVIDER_ERROR = 123; // 日历存储其他异常
    public static final int RET_CALENDAR_ID_NOT_EXIST = 124;
    public static final int RET_CALENDAR_SEARCH_RESULT_NULL = 103;
    public static final int RET_APPLY_BATCH_ERROR = 111; // 批量应用错误
    public static final int RET_PROVIDER_EXECUTE_ERROR = 112;


    // 日程提醒安全接口
    public static final String SCHEDULE_CLICK_BEAN = "schedule_click_bean";
    /**
     * Keys for the schedule-click data and for the check fields (operation id, service id,
     * version) that go with it.
     */
    public static final String KEY_SCHEDULE_CLICK_POSITION = "schedule_click_position";
    public static final String KEY_SCHEDULE_CLICK_TRIGGER = "schedule_click_trigger";
    public static final String KEY_SCHEDULE_START = "scheduleStart";
    public static final String KEY_MSG_JSON_STR = "msgJsonStr";
    public static final String KEY_CHECK_OPERATION_ID = "checkOperationId";
    public static final String KEY_CHECK_SERVICE_ID = "checkServiceId";
    public static final String KEY_CHECK_VERSION = "checkVersion";
    /**
     * KEY_RETCODE ("retCode") and KEY_CODE ("code") are different entries; a reader must use the
     * one the writer used.
     */
    public static final String KEY_RETCODE = "retCode";
    public static final String KEY_REASON = "reason";
    /**
     * Package-private, so only this package reads the remote id entry.
     */
    static final String KEY_REMOTEID = "remoteId";
    /**
     * Call-site, intent and passthrough keys are internal entries with an underscore prefix.
     */
    public static final String KEY_CALLSITE = "_callsite";
    public static final String KEY_INTENT = "_intent";
    public static final String KEY_PASSTHROUGH = "_passthrough";
    public static final String KEY_SHORT_LABEL = "shortLabel";
    public static final String KEY_PATH = "path";

    //协议方法错误码
    public static final int STATUS_CODE_VIVO_ANDROID_NOT_SUPPORT = 501;
    /**
     * Protocol status codes, 501 to 504 plus 1001, sit apart from the RET codes above so they can
     * be told apart.
     */
    public static final int STATUS_CODE_VIVO_ROM_NOT_SUPPORT = 502;
    public static final int STATUS_CODE_VIVO_APP_NOT_INSTALL_OR_SUPPORT = 503;
    public static final int STATUS_CODE_VIVO_APP_NOT_INSTALL_OR_SUPPORT_BY_META = 504;
    public static final int STATUS_CODE_VIVO_ROM_NOT_SUPPORT_BEAUTY = 1001;

    /**
     * App-install and support codes 201 to 204 fall between the calendar and pending code ranges.
     */
    public static final int RET_VIVO_NOTE_NOT_INSTALL = 201;
    public static final int RET_VIVO_NOTE_NOT_SUPPORT = 202;
    public static final int RET_VIVO_OFFICE_NOT_INSTALL = 203;
    public static final int RET_VIVO_OFFICE_NOT_SUPPORT = 204;

    /**
     * These are boxed Integers 0, 1 and 2. Values in -128 to 127 come from Integer's cache, so ==
     * on autoboxed values matches, but equals is what compares values in general.
     */
    public static final Integer SCREEN_LOCK_NO_EXECUTOR = 0;
    public static final Integer SCREEN_LOCK_EXECUTOR = 1;
    public static final Integer SCREEN_LOCK_NEEDJUDGE = 2; //param返回true/false，由sdk判断是否执行lockExecutor
    public static final String KEY_SKILL_TYPE = "skillType";

    public static final String URI_CP_SKILL_MANAGER = "content://com.vivo.ai.gptagent.skillmanager";
}
