/*
 * Reads and writes int and long values in the preference store named by PREFERENCE_NAME, fetched
 * from the storage service on each call. One shared instance is built lazily through
 * double-checked locking.
 */
package app.nornedex;

import android.content.Context;

import com.tencent.ep.common.adapt.ServiceCenter;
import com.tencent.ep.common.adapt.iservice.storage.IPreferenceService;
import com.tencent.ep.common.adapt.iservice.storage.IStorageService;
import com.tencent.ep.commonbase.api.AppContext;

public class PreferenceHelper {

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    static volatile PreferenceHelper instance;
    static final String PREFERENCE_NAME = "meri_config";

    IStorageService storageService = ServiceCenter.get(IStorageService.class);

    public static final String PREF_KEY_1 = "an";
    public static final String PREF_KEY_2 = "ag";
    public static final String PREF_KEY_3 = "ak";
    public static final String PREF_KEY_4 = "al";
    public static final String PREF_KEY_5 = "ai";
    public static final String PREF_KEY_6 = "bb";
    public static final String PREF_KEY_7 = "ar";
    public static final String PREF_KEY_8 = "aq";
    /**
     * Equal to PREF_KEY_1, so both names read and write the same stored value.
     */
    public static final String PREF_KEY_9 = PREF_KEY_1;


    /**
     * The context is accepted but not kept; storage is reached only through storageService.
     */
    PreferenceHelper(Context context) {
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // Needs AppContext.context to be set before the first call.
                    instance = new PreferenceHelper(AppContext.context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public boolean putLong(String key, long value) {
        return getPreferenceService().putLong(key, value);
    }

    public boolean putInt(String key, int value) {
        return getPreferenceService().putInt(key, value);
    }

    public int getInt(String key, int defVal) {
        return getPreferenceService().getInt(key, defVal);
    }

    public long getLong(String key, long defVal) {
        return getPreferenceService().getLong(key, defVal);
    }

    /**
     * The store is looked up again on every get and put instead of being kept in a field.
     */
    IPreferenceService getPreferenceService() {
        return storageService.getPreferenceService(PREFERENCE_NAME);
    }
}
