/*
 * Maps the app's channel to advertising slot ids. Each getter clears codeMapIds, writes five ids
 * keyed "000" to "004" and takes the "000" id as the default. It then replaces that default with
 * the id stored under AppContextHolder.getChannel(), but only when the channel is non-empty and
 * present as a key. So a channel outside those five keys, or an empty or null channel, gets the
 * "000" id. The KSPosId enum holds fixed long ids that ignore the channel, and the static fields
 * above the getters are plain values with no channel logic.
 */
package com.jalrarix.walke.base;

import android.text.TextUtils;

import unnamed.AppContextHolder;

import java.util.Hashtable;

/**
 * Ad slot ids chosen by AppContextHolder.getChannel(). Each getter rebuilds the shared codeMapIds
 * table and then reads from it, so the table only ever holds the entries of the getter that ran
 * last.
 */
public class ConfigAdCodeId {
    /**
     * These init ids are public, static and not final, so a reassignment anywhere changes what
     * every later reader gets.
     */
    public static String initGDTId = "YOUR_GDT_APP_ID";
    public static String initTTId = "YOUR_TT_APP_ID";
    public static String initYmId = "YOUR_YM_APP_ID";
    public static String initStareId = "YOUR_STARE_APP_ID";

    /**
     * initUMId and initBuglyId follow the same pattern: single strings with no per-channel table.
     */
    public static String initUMId = "YOUR_UMENG_APP_KEY";

    public static String initBuglyId = "YOUR_BUGLY_APP_ID";

    /**
     * The three tuiAId values are ints, unlike the string ids around them.
     */
    public static int tuiAId1 = 371273;
    public static int tuiAId2 = 373215;
    public static int tuiAId3 = 373283;

    public static String initKSId = "YOUR_KS_APP_ID";
    /**
     * stareRewardId is one fixed string with no per-channel table, unlike the getters below.
     */
    public static String stareRewardId = "100000222003";


    /**
     * 按渠道号选取广告位ID，未匹配的渠道使用 "000" 的ID
     */
    public static Hashtable<String, String> codeMapIds = new Hashtable<>();
    /**
     * csp开屏ID
     *
     * @return id
     */
    public static String getSplashAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "887394604");
        codeMapIds.put("001", "887394605");
        codeMapIds.put("002", "887394606");
        codeMapIds.put("003", "887394607");
        codeMapIds.put("004", "887394608");
        // The "000" id is taken first so that an unmatched channel still returns a value.
        String codeID = codeMapIds.get("000");
        // TextUtils.isEmpty runs first because Hashtable.get throws NullPointerException on a null
        // key; && skips the lookup when the channel is null or empty.
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            // Example: channel "002" returns "887394606", while channel "007" finds no key, so
            // "887394604" stays.
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 信息流自渲染测试广告位
     *
     * @return id
     */
    public static String getMyFeedAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564228");
        codeMapIds.put("001", "945564229");
        codeMapIds.put("002", "945564230");
        codeMapIds.put("003", "945564232");
        codeMapIds.put("004", "945564233");
        String codeID = codeMapIds.get("000");
        // Example: channel "003" gives "945564232", while an empty channel skips the lookup and
        // returns "945564228".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     *  信息流自渲染广告位
     *
     * @return id
     */
    public static String getEventFeedId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564234");
        codeMapIds.put("001", "945564235");
        codeMapIds.put("002", "945564236");
        codeMapIds.put("003", "945564237");
        codeMapIds.put("004", "945564239");
        String codeID = codeMapIds.get("000");
        // The lookup needs an exact key, so a channel such as "2" does not match "002" and returns
        // the "000" id "945564234".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 首页信息流广告位
     *
     * @return id
     */
    public static String getHomeFeedAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564240");
        codeMapIds.put("001", "945564241");
        codeMapIds.put("002", "945564242");
        codeMapIds.put("003", "945564248");
        codeMapIds.put("004", "945564249");
        String codeID = codeMapIds.get("000");
        // Example: channel "004" gives "945564249", and a null channel gives "945564240" without
        // calling get.
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 信息流广告位
     *
     * @return id
     */
    public static String getFeedAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564250");
        codeMapIds.put("001", "945564251");
        codeMapIds.put("002", "945564252");
        codeMapIds.put("003", "945564253");
        codeMapIds.put("004", "945564254");
        String codeID = codeMapIds.get("000");
        // Example: channel "001" gives "945564251", and any channel other than the five keys gives
        // "945564250".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 双倍广告位
     *
     * @return id
     */
    public static String getDoubleInsertId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564255");
        codeMapIds.put("001", "945564256");
        codeMapIds.put("002", "945564257");
        codeMapIds.put("003", "945564258");
        codeMapIds.put("004", "945564259");
        // codeID comes from the table written just above, so a change to the "000" put here
        // changes the fallback for every unknown channel.
        String codeID = codeMapIds.get("000");
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 插屏广告位
     *
     * @return id
     */
    public static String getInsertAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564260");
        codeMapIds.put("001", "945564261");
        codeMapIds.put("002", "945564262");
        codeMapIds.put("003", "945564263");
        codeMapIds.put("004", "945564264");
        String codeID = codeMapIds.get("000");
        // Example: channel "003" gives "945564263", and channel "100" gives "945564260".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 关卡广告位
     *
     * @return id
     */
    public static String getBreakThroughRewardId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564265");
        codeMapIds.put("001", "945564266");
        codeMapIds.put("002", "945564267");
        codeMapIds.put("003", "945564268");
        codeMapIds.put("004", "945564269");
        String codeID = codeMapIds.get("000");
        // Example: channel "002" gives "945564267", and an empty channel gives "945564265".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 激励广告位
     *
     * @return id
     */
    public static String getRewardVideoAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "945564270");
        codeMapIds.put("001", "945564272");
        codeMapIds.put("002", "945564273");
        codeMapIds.put("003", "945564275");
        codeMapIds.put("004", "945564276");
        String codeID = codeMapIds.get("000");
        // Example: channel "001" gives "945564272", while channel "000" itself gives "945564270",
        // the same id as the fallback.
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 首页开屏广告位
     *
     * @return id
     */
    public static String getFrondSplashId() {
        codeMapIds.clear();
        // These five ids match getSplashAdId entry for entry, so both methods return the same id
        // for any channel; editing one table leaves the other as it was.
        codeMapIds.put("000", "887394604");
        codeMapIds.put("001", "887394605");
        codeMapIds.put("002", "887394606");
        codeMapIds.put("003", "887394607");
        codeMapIds.put("004", "887394608");
        String codeID = codeMapIds.get("000");
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * Each constant wraps one fixed posId and, unlike the getters above, ignores the channel;
     * POSID_ENTRY_TYPE1 and POSID_CONTENT_PAGE both hold 90009005L, so a search by posId value
     * can't tell them apart.
     */
    public enum KSPosId {
        /**
         * 激励视频广告
         */
        POSID_REWARD(5506000006L),
        /**
         * 全屏视频
         */
        POSID_FULLSCREEN(90009002L),

        /**
         * 沉浸式视频
         */
        POSID_DRAW(4000000020L),
        POSID_NATIVE_VIDEO(4000000021L),
        /**
         * 竖版大图
         */
        POSID_NATIVE_IMAGE(90009004L),
        /**
         * 横版大图
         */
        POSID_FEED_TYPE_1(5506000005L),
        /**
         * 竖版视频
         */
        POSID_FEED_TYPE_2(4000000002L),
        /**
         * 横版视频
         */
        POSID_FEED_TYPE_3(4000000003L),
        /**
         * 小图
         */
        POSID_FEED_TYPE_4(4000000004L),
        /**
         * 组图
         */
        POSID_FEED_TYPE_5(4000000005L),
        /**
         * 大图竖版视频
         */
        POSID_FEED_TYPE_6(4000000006L),
        /**
         * 全屏视频
         */
        POSID_FEED_TYPE_7(4000000047L),
        /**
         * 自渲染
         */
        POSID_FEED_TYPE_8(4000000048L),
        /**
         * 大图（横版）
         */
        POSID_CONFIG_FEED_TYPE_1(4000000075L),
        /**
         * 横版视频广告
         */
        POSID_CONFIG_FEED_TYPE_2(4000000076L),
        /**
         * 小图（竖版）高度350
         */
        POSID_CONFIG_FEED_TYPE_3(4000000078L),
        /**
         * 竖版大图（横图使用）
         */
        POSID_CONFIG_FEED_TYPE_4(4000000074L),
        /**
         * 组图（竖版）
         */
        POSID_CONFIG_FEED_TYPE_5(4000000079L),
        /**
         * 全屏视频
         */
        POSID_CONFIG_FEED_TYPE_7(4000000077L),
        /**
         * 自渲染（横版图片）
         */
        POSID_CONFIG_FEED_TYPE_8(4000000080L),
        /**
         * 开屏广告
         */
        POSID_SPLASHSCREEN(4000000042L),
        /**
         * 入口广告
         */
        POSID_ENTRY_TYPE1(90009005L),
        /**
         * 入口广告
         */
        POSID_ENTRY_TYPE2(4000000022L),
        /**
         * 入口广告
         */
        POSID_ENTRY_TYPE3(4000000026L),
        /**
         * 入口广告
         */
        POSID_ENTRY_TYPE4(4000000027L),
        /**
         * 入口广告
         */
        POSID_ENTRY_TYPE5(4000000058L),
        /**
         * 文章页广告
         */
        POSID_CONTENT_PAGE(90009005L),
        /**
         * 多图反馈页
         */
        POSID_FEED_PAGE_1(4000000062L),
        /**
         * 精选素材页
         */
        POSID_FEED_PAGE_2(4000000066L),
        /**
         * 单图大图反馈页
         */
        POSID_FEED_PAGE_3(4000000068L);

        /**
         * posId is public and not final, and each enum constant is a single shared instance, so an
         * assignment changes the value everywhere it is read.
         */
        public long posId;

        /**
         * An enum constructor is implicitly private, so only the constants listed above call it.
         */
        KSPosId(long posId) {
            this.posId = posId;
        }
    }

    /**
     * 获取广点通自渲染id
     *
     * @return id
     */
    public static String getGDTFeedId() {
        codeMapIds.clear();
        codeMapIds.put("000", "1061244108655679");
        codeMapIds.put("001", "1011143178154731");
        codeMapIds.put("002", "2061241198453743");
        codeMapIds.put("003", "1091346108657765");
        codeMapIds.put("004", "4001144158855727");
        String codeID = codeMapIds.get("000");
        // This is the same channel lookup with 16-digit ids: channel "004" gives
        // "4001144158855727".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 获取广点通插屏广告id
     *
     * @return id
     */
    public static String getGDTInsertAdId() {
        codeMapIds.clear();
        codeMapIds.put("000", "9091644128754969");
        codeMapIds.put("001", "4051344108565011");
        codeMapIds.put("002", "8041747178464073");
        codeMapIds.put("003", "9071049148969045");
        codeMapIds.put("004", "2001648138868037");
        String codeID = codeMapIds.get("000");
        // Example: an empty channel returns "9091644128754969", and channel "001" returns
        // "4051344108565011".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 获取广点通开屏广告id
     *
     * @return id
     */
    public static String getGDTSplashId() {
        codeMapIds.clear();
        codeMapIds.put("000", "9001546138955325");
        codeMapIds.put("001", "9071743148152500");
        codeMapIds.put("002", "4031749198652502");
        codeMapIds.put("003", "8081046148350514");
        codeMapIds.put("004", "5011641148454577");
        String codeID = codeMapIds.get("000");
        // Example: channel "002" returns "4031749198652502".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }

    /**
     * 获取广点通激励广告id
     *
     * @return id
     */
    public static String getGDTRewardId() {
        codeMapIds.clear();
        codeMapIds.put("000", "4011347138466152");
        codeMapIds.put("001", "8001146188463123");
        codeMapIds.put("002", "4041747138362134");
        codeMapIds.put("003", "3001948128366155");
        codeMapIds.put("004", "8061144198564127");
        String codeID = codeMapIds.get("000");
        // Example: channel "003" returns "3001948128366155", and a channel matching no key returns
        // "4011347138466152".
        if (!TextUtils.isEmpty(AppContextHolder.getChannel())&&codeMapIds.get(AppContextHolder.getChannel()) != null) {
            codeID = codeMapIds.get(AppContextHolder.getChannel());
        }
        return codeID;
    }
}
