// Stand-in for ShareSDK's Platform: a sign-in service whose accounts only a test's own call sets (setAccountForTest).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** The account the service holds for each platform name: {user id, name, icon}. */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    /**
     * For tests: the account the service holds for the platform named platformName ("QQ",
     * "Wechat"); showUser then completes with it.
     */
    public static void setAccountForTest(String platformName, String userId, String userName, String userIcon) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(platformName, new String[]{userId, userName, userIcon});
        }
    }

    /**
     * For tests: the service holds no account any more; showUser reports an error.
     */
    public static void clearAccountsForTest() {
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
        }
    }

    /**
     * True once this platform has signed in with an account.
     */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Whether to sign in through the platform's own client app; there is none here, so nothing
     * changes.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in and fetches the profile of the account the service holds for this platform
     * (account is always the signed-in user here). The listener hears onComplete with
     * ACTION_USER_INFOR, or onError when the service holds no account; on the main thread.
     */
    public void showUser(String account) {
        final String[] user;
        synchronized (ACCOUNTS) {
            // The account argument is not used, so the lookup goes by platform name alone;
            // ShareSDK fetches that account's profile when account is not null.
            user = ACCOUNTS.get(getName());
        }
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no " + getName() + " account"));
                    }
                    return;
                }
                db.set(user[0], user[1], user[2]);
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", user[0]);
                res.put("nickname", user[1]);
                res.put("icon", user[2]);
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
