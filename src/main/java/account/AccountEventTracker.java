/*
 * Tracks one signed-in account at a time and reports its login and logout as single events.
 * beginAccountEvent checks its inputs and refuses to run if an account is already stored. It then
 * encrypts the username and stores either the plain id or a Base64 cipher id plus IV, with the
 * type, and reports a login (in=1). endAccountEvent reads back the stored type and id and decrypts
 * the id with the stored IV. It reports a logout (in=0) and clears the store. Both public methods
 * are synchronized on the single instance, so a begin and an end cannot interleave, and an end
 * with no earlier begin is ignored.
 */
package account;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.vivo.vcodeimpl.crypto.IdCrypto;
import prefs.AppPrefs;
import com.vivo.vcodeimpl.crypto.EncryptedId;

public final class AccountEventTracker {

    /**
     * The holder class is initialised only on the first getInstance call, so the JVM's
     * class-initialisation rules give lazy, one-time creation without explicit locking.
     */
    private static final class InstanceHolder {
        private static final AccountEventTracker INSTANCE = new AccountEventTracker();
    }

    private static final String TAG = RuleUtil.genTag(AccountEventTracker.class);

    private AccountEventTracker() {
    }

    public static AccountEventTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 事件上报
     *
     * @param id 帐号id
     * @param tp 帐户类型
     * @param in true 登录(in=1), false 登出(in=0)
     * @param eventTime 事件时间
     */
    private void trackSingleEvent(String id, int tp, boolean in, long eventTime) {
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        String appId = CommonEventUtil.getAccountEventId(moduleId);

        // The payload has four string entries; for example a login of type 2 gives v="1", in="1",
        // tp="2", plus the id passed in.
        HashMap<String, String> values = new HashMap<>(4);
        values.put("v", "1");
        values.put("id", id);
        values.put("in", in ? "1" : "0");
        values.put("tp", String.valueOf(tp));

        SingleEvent event = new SingleEvent(moduleId, appId, eventTime, 0L, values);

        TrackerImpl.getInstance().onSingleEvent(event);
    }

    /**
     * 账户事件开始
     *
     * @param username 用户名
     * @param type 用户类型
     * @param eventTime 事件时间(ms)
     */
    public synchronized void beginAccountEvent(String username, int type, long eventTime) {
        // A type of 0 or below is rejected here, which is why endAccountEvent can treat a stored
        // type of 0 or below as "no account recorded".
        if (username == null || type <= 0 || eventTime <= 0) {
            LogUtil.e(TAG, "AccountEvent begin invalid params");
            return;
        }

        // 用户已登录
        String localUserId = AppPrefs.AccountStore.getAccountId();
        int localType = AppPrefs.AccountStore.getAccountType();
        // Both a non-empty stored id and a non-zero type are needed to count as signed in, so a
        // second begin before an end is dropped and the first account stays recorded.
        if (!TextUtils.isEmpty(localUserId) && localType != 0) {
            LogUtil.w(TAG, StringUtil.concat("AccountEvent has signed in [id:"
                    , localUserId, ", type:", localType, "]"));
            return;
        }


        // 拿到加密数据
        EncryptedId encryptedId = IdCrypto.encrypt(username);
        if (encryptedId == null) {
            LogUtil.e(TAG, "encrypted Id error, discard");
            return;
        }
        // An empty plain id selects the cipher branch, which also stores the IV that
        // endAccountEvent later passes to IdCrypto.decrypt.
        if (TextUtils.isEmpty(encryptedId.getPlainId())) {
            try {
                // 保存
                String cipherId = Base64.encodeToString(encryptedId.getCipherId(), Base64.DEFAULT);
                AppPrefs.AccountStore.setAccountId(cipherId);
                AppPrefs.AccountStore.setAccountType(type);
                String cipherIv = Base64.encodeToString(encryptedId.getCipherIv(), Base64.DEFAULT);
                AppPrefs.AccountStore.setAccountIv(cipherIv);
            }catch (Exception e){
                LogUtil.e(TAG, " base error", e);
                // On failure the cipher bytes are reported as UTF-8 strings with code "2", and
                // execution still falls through to report the login.
                IdCrypto.report("2", new String(encryptedId.getCipherId(), StandardCharsets.UTF_8),
                        new String(encryptedId.getCipherIv(), StandardCharsets.UTF_8));
            }
        }else{
            // 保存
            AppPrefs.AccountStore.setAccountId(encryptedId.getPlainId());
            AppPrefs.AccountStore.setAccountType(type);
        }

        // The event carries the caller's username, not the stored form.
        trackSingleEvent(username, type, true, eventTime);
    }

    /**
     * 账户事件结束
     *
     * @param eventTime 事件时间ms
     */
    public synchronized void endAccountEvent(long eventTime) {
        int localType = AppPrefs.AccountStore.getAccountType();
        if (localType <= 0) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got type is " + localType);
            return;
        }

        String encryptedId = AppPrefs.AccountStore.getAccountId();
        if (TextUtils.isEmpty(encryptedId)) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got id is empty");
            return;
        }

        String username = IdCrypto.decrypt(encryptedId, AppPrefs.AccountStore.getAccountIv());

        // When decryption gives an empty result no logout is reported, but the stored account is
        // still cleared below, so a later begin can record a new one.
        if (!TextUtils.isEmpty(username)) {
            trackSingleEvent(username, localType, false, eventTime);
        } else {
            LogUtil.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
        }

        // 清理本地标记
        AppPrefs.AccountStore.clearAccount();
    }
}
