/*
 * Static get and put over the PrefsStore instance named tm_sdk_cache; both swallow every
 * exception.
 */
package sdk.internal.core.base.util.cache;

public class CacheHelper {

    public static void put(String key,String value){
        try {
            PrefsStore.getInstance("tm_sdk_cache").put(key, value);
        }catch (Exception e){
            // cache write failures are ignored
        }
    }

    public static String get(String key){
        try {
            return PrefsStore.getInstance("tm_sdk_cache").getString(key);
        }catch (Exception e){
        }
        // Reached only when the read throws, so callers cannot tell a failed read from a stored
        // empty value.
        return "";
    }
}
