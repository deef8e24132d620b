/*
 * 服务端替身：代替本应用的后端（App 只调用它，它的代码不在本仓库里，也无处可得）。
 * 按 App 的调用写成：每个接口都在这里，每个用户的状态都在内存里，数据随进程结束而清空。
 * 配置（含广告开关 advertising）来自 config.json，成语题来自 idioms.txt，都在本目录。
 * 短信和微信无法接入：验证码打印在控制台（测试用 smsCode 读取）；微信授权返回的 code 就当作微信账号。
 * 单独运行：mvn -q compile exec:java -Dexec.mainClass=server.WalkerServer [-Dexec.args=端口]，默认 8080。
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request goes through call, which is synchronized, so routes can read and change users, sms
 * and the counters without further locking. Daily limits are counter keys that start with the date
 * from day(0), so they reset when the shifted clock passes midnight in the system time zone.
 */
public class WalkerServer {
    // 规则里 App 配置之外的数值
    static final int DOUBLE_SECONDS = 1800, WITHDRAW_MINUTES = 10;
    /**
     * Durations in these constants are seconds, multiplied by 1000 where stored as deadlines.
     * VIDEO_GAP is the wait between two paid videos, and INVITE_POINT is paid once for each
     * invited friend who has withdrawn.
     */
    static final int VIDEO_TOTAL = 10, VIDEO_GAP = 300, VIDEO_POINT = 300, INVITE_POINT = 3000;
    /**
     * DRAWS caps turntable draws per day. DRAW_COOL is the wait in seconds between draws once the
     * cooldown applies. Once a user holds FRAGMENT_CAP fragments, the draw switches to each item's
     * twoWeight.
     */
    static final int DRAWS = 10, FREE_DRAWS = 3, DRAW_COOL = 180, FRAGMENT_CAP = 90;
    /**
     * Each day gives GUA_FREE cards. Each refill adds GUA_ADD, and refills stop once GUA_MAX have
     * been given (3, 6, 9, 12). GUA_COOL is the wait after the last card before a refill.
     */
    static final int GUA_FREE = 3, GUA_ADD = 3, GUA_MAX = 12, GUA_COOL = 300;
    /**
     * IDIOM_POINT is paid per right answer, up to idiomDailyLimit. CLOCK_LATE replaces CLOCK_POINT
     * when a clock-in falls in the late window.
     */
    static final int IDIOM_POINT = 200, CLOCK_POINT = 300, CLOCK_LATE = 100;
    /**
     * Indexed by task type minus 1 in newbie and earnGoldInfo.
     */
    static final int[] NEWBIE_POINTS = {2000, 1000, 1000, 1000};   // 首次提现、绑定手机、绑定微信、填邀请码
    /**
     * The two arrays pair by index, and the weights sum to 100. So a scratch card gives 100 coins
     * half the time and 2000 coins 3% of the time, before grant's rate.
     */
    static final int[] GUA_POINTS = {100, 300, 600, 1000, 2000}, GUA_WEIGHTS = {50, 25, 15, 7, 3};
    /**
     * Each row is {type, times per day, seconds between start and claim, base points}. Sport and
     * earnGoldInfo read the rows by these positions.
     */
    static final int[][] SPORTS = {{1, 3, 60, 200}, {2, 3, 600, 300}, {3, 2, 900, 400}, {4, 2, 900, 400}, {5, 8, 60, 100}};
    /**
     * Paths that run without a known token. For these, the route gets a null user unless the token
     * matches someone.
     */
    static final Set<String> OPEN = Set.of("/config/getAppConfig", "/user/registerTourist", "/event/report",
            "/user/sendMobileCode", "/user/phoneLogin", "/user/wechatLogin");

    /** 下发给 App 的配置；测试可以改，如 config.addProperty("advertising", 2) 关闭广告。 */
    public final JsonObject config;
    /** 时钟偏移（毫秒）：测试用它跨天、等冷却。 */
    public long shift;
    /**
     * Holds each report's parameters plus userId, in arrival order. Nothing here clears it.
     */
    public final List<Map<String, String>> events = new ArrayList<>();
    /**
     * One entry per successful /withdraw/apply, holding the user id, openid and amount. No payout
     * is made.
     */
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();
    /**
     * A user's id equals its position plus 1, because register numbers by size and nothing removes
     * users.
     */
    final List<User> users = new ArrayList<>();
    /**
     * Maps a mobile number to {code, send time in ms as text}. The entry is removed on a
     * successful phoneLogin.
     */
    final Map<String, String[]> sms = new HashMap<>();
    /**
     * Each line splits on '|'. Fields 0 and 3 are the two idioms that share the answer character,
     * 1–2 and 4–5 are their descriptions and sources, and field 6 holds the wrong option
     * characters.
     */
    final List<String[]> idioms = new ArrayList<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random random = new Random();
    final Gson gson = new Gson();
    /**
     * Set by start and used by stop.
     */
    HttpServer http;

    /** 用户：公开字段就是 App 的 UserBean，transient 字段是服务端自己的状态。 */
    public static class User {
        /**
         * Gson serializes these public fields as the user JSON. The int flags are 0 or 1.
         */
        public int id, point, valid = 1, bindWechat, bindInviteCode, bindMobile, stepNumber, startDoublePoint;
        public int hasWithdraw, isNewCustomer = 1, withdrawLimitMinutes = WITHDRAW_MINUTES;
        public float money;
        public String nickname, headimgurl = "", token, inviteCode, stepSalt;
        /**
         * Gson skips transient fields, so these never reach the app. The day fields hold ISO dates
         * from day() and compare by equals.
         */
        transient String mobile = "", openid = "", signDay = "", doubleSignDay = "", secretDay = "", signSecret = "";
        transient int signDays, signReward;
        /**
         * Both are ms on the shifted clock from ms(). doubleUntil in the past means double mode is
         * off.
         */
        transient long registered, doubleUntil;
        /**
         * Set once by receiveBindParentPoint. Friend counts are found by scanning users for this
         * reference.
         */
        transient User parent;
        /** 计数（按天的键带日期）、截止时间、待领取的双倍奖励。 */
        transient final Map<String, Integer> count = new HashMap<>();
        /**
         * Maps a key to a deadline in ms, which left() turns into the seconds remaining. For
         * sports, the key being present means the sport was started and not yet claimed.
         */
        transient final Map<String, Long> until = new HashMap<>();
        /**
         * Maps a one-time secret to the coins that one more claim pays, filled by pay.
         */
        transient final Map<String, Integer> doubles = new HashMap<>();
    }

    /**
     * u is null when no user has the request's token, which call allows only for OPEN paths. p is
     * the mutable parameter map.
     */
    interface Route {
        Object call(User u, Map<String, String> p);
    }

    /**
     * call turns this into code 400 with this message. Any other runtime exception, such as a
     * missing parameter failing to parse, becomes code 400 with 参数错误.
     */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    public WalkerServer() throws IOException {
        // Both paths are relative to the working directory, so the server must start from the
        // project root.
        config = new Gson().fromJson(Files.readString(Paths.get("stubs/server/config.json")), JsonObject.class);
        for (String line : Files.readAllLines(Paths.get("stubs/server/idioms.txt"), UTF_8)) {
            // Blank lines are skipped, so every stored question comes from a real line.
            if (!line.isBlank()) idioms.add(line.split("\\|"));
        }
        on("/config/getAppConfig", (u, p) -> config);
        // Creates a new user on every call, whatever token is sent.
        on("/user/registerTourist", (u, p) -> view(register()));
        on("/event/report", (u, p) -> {
            // The reporter's id is added to the event, or an empty string when the token matches
            // no user.
            p.put("userId", u == null ? "" : String.valueOf(u.id));
            events.add(p);
            return map();
        });
        on("/user/sendMobileCode", (u, p) -> {
            String mobile = mobile(p);
            String[] sent = sms.get(mobile);
            // Another code for the same number is refused for 60 s after the last one was sent.
            check(sent == null || ms() - Long.parseLong(sent[1]) >= 60_000, "验证码已发送，请稍后再试");
            // Zero-padded to six digits; for example, 42 becomes "000042".
            String code = String.format("%06d", random.nextInt(1_000_000));
            sms.put(mobile, new String[]{code, String.valueOf(ms())});
            System.out.println("[sms] " + mobile + " 验证码 " + code);
            return map();
        });
        on("/user/phoneLogin", (u, p) -> {
            String mobile = mobile(p);
            String[] sent = sms.get(mobile);
            // The code must match and be under 5 minutes old. Removing it on success means it
            // can't be used twice.
            check(sent != null && sent[0].equals(p.get("verifyCode")) && ms() - Long.parseLong(sent[1]) < 300_000, "验证码错误或已过期");
            sms.remove(mobile);
            User owner = find(x -> mobile.equals(x.mobile));
            if (owner == null) {
                // A number already bound logs into its owner's account and returns that token.
                // Otherwise it binds to the calling user if that user has no mobile yet, else to a
                // newly registered user.
                owner = u != null && u.bindMobile == 0 ? u : register();
                owner.mobile = mobile;
                owner.bindMobile = 1;
            }
            return view(owner);
        });
        on("/user/wechatLogin", (u, p) -> {
            String code = p.getOrDefault("code", "");
            check(!code.isEmpty(), "微信授权失败");
            User owner = find(x -> code.equals(x.openid));
            if (owner == null) {
                // The owner is chosen the same way as in phoneLogin. The nickname is set only when
                // the account is first bound.
                owner = u != null && u.bindWechat == 0 ? u : register();
                owner.openid = code;
                owner.bindWechat = 1;
                owner.nickname = "微信用户" + owner.id;
            }
            return view(owner);
        });
        on("/point/pointInfo", (u, p) -> map("point", u.point, "money", money(u)));
        on("/point/doubleInfo", (u, p) -> doubleInfo(u));
        on("/point/changeDoublePoint", (u, p) -> {
            // Double mode can't be restarted while it runs. Once started, it lasts DOUBLE_SECONDS
            // (30 minutes).
            check(u.doubleUntil <= ms(), "双倍金币模式已开启");
            u.doubleUntil = ms() + DOUBLE_SECONDS * 1000L;
            return doubleInfo(u);
        });
        on("/point/barrierProgress", (u, p) -> map("continuityNumber", get(u, day(0) + "barrier")));
        on("/point/receiveBarrierPoint", (u, p) -> {
            JsonArray rewards = config.getAsJsonArray("barrierRewardParams");
            int n = get(u, day(0) + "barrier");
            // n is how many storm rewards were taken today, so the nth claim pays
            // barrierRewardParams[n] until the array runs out.
            check(n < rewards.size(), "今日风暴奖励已领完");
            add(u, day(0) + "barrier", 1);
            return grant(u, rewards.get(n).getAsInt(), true);
        });
        on("/point/receiveRandomPoint", (u, p) -> {
            // The client names the amount. It is accepted only inside the configured range, or as
            // 666 under the rule below.
            int point = Integer.parseInt(p.get("point"));
            boolean inRange = point >= cfg("randomPointFrom") && point <= cfg("randomPointTo");
            // 风暴领满 7 次后，风暴位改成固定 666 的金币
            check(inRange || point == 666 && get(u, day(0) + "barrier") >= 7, "金币数值有误");
            // The daily count is checked before it is increased, so at most randomPointLimit
            // claims pass each day.
            check(get(u, day(0) + "random") < cfg("randomPointLimit"), "今日领取次数已达上限");
            add(u, day(0) + "random", 1);
            return grant(u, point, true);
        });
        on("/point/receiveRedPacketPoint", (u, p) -> {
            // The key has no date, so each user gets the red packet once ever.
            check(get(u, "redPacket") == 0, "红包已领取");
            add(u, "redPacket", 1);
            // redPacketAmt is yuan as text, times 10000 coins; for example, "0.3" gives a base of
            // 3000 before grant's rate.
            return grant(u, (int) Math.round(Double.parseDouble(config.get("redPacketAmt").getAsString()) * 10000), true);
        });
        on("/point/receiveDoublePoint", (u, p) -> {
            // remove makes each secret single-use. The stored amount is paid as is, with no rate
            // or double mode, and canDouble is false so this payout can't itself be doubled.
            Integer amount = u.doubles.remove(p.getOrDefault("doublePointSecret", ""));
            check(amount != null, "奖励已领取或已失效");
            return pay(u, amount, false);
        });
        on("/point/receiveDailyStepPoint", (u, p) -> {
            int steps = steps(u, p.get("stepData"));
            int limit = cfg("stepNumberLimit"), exchanged = get(u, day(0) + "steps");
            check(exchanged < limit, "今日已达上限");
            int capped = Math.min(steps, limit);
            check(capped > exchanged, "多多运动，赚取更多金币");
            u.count.put(day(0) + "steps", capped);
            u.count.put(day(0) + "walked", steps);
            // Steps stores the highest count already exchanged today, and each claim pays half the
            // new steps. For example, if the limit were 5000, 3000 steps pay a base of 1500, and a
            // later 4200 pays (4200 − 3000) / 2 = 600. "walked" keeps the uncapped count for view.
            return grant(u, (capped - exchanged) / 2, true);
        });
        on("/sign/doSign", (u, p) -> {
            check(!day(0).equals(u.signDay), "今日已签到");
            // streak returns 0 after a full 7-day run, so signDays stays within 1..7 and picks
            // signParams[signDays − 1].
            u.signDays = streak(u) + 1;
            u.signDay = day(0);
            Map<String, Object> reward = grant(u, config.getAsJsonArray("signParams").get(u.signDays - 1)
                    .getAsJsonObject().get("point").getAsInt(), false);
            // Keeps the amount actually granted, after the rate and double mode, so the double
            // sign pays exactly that again.
            u.signReward = (int) reward.get("receivePoint");
            return reward;
        });
        on("/sign/receiveDoubleSignPoint", (u, p) -> {
            check(day(0).equals(u.signDay), "今日还未签到");
            check(!day(0).equals(u.doubleSignDay), "今日已领取双倍签到奖励");
            // The secret comes from signSecret, which earnGoldInfo hands out with the day's sign
            // info.
            check(signSecret(u).equals(p.get("doublePointSecret")), "领取凭证无效");
            u.doubleSignDay = day(0);
            return pay(u, u.signReward, false);
        });
        on("/point/earnGoldInfo", (u, p) -> earnGoldInfo(u));
        on("/point/receiveVideoPoint", (u, p) -> {
            check(get(u, day(0) + "video") < VIDEO_TOTAL, "今日视频任务已完成");
            // left counts down the VIDEO_GAP deadline set by the previous paid video.
            check(left(u, "video") == 0, "请稍后再来");
            add(u, day(0) + "video", 1);
            u.until.put("video", ms() + VIDEO_GAP * 1000L);
            return grant(u, VIDEO_POINT, true);
        });
        on("/withdraw/accessOtherWithdraw", (u, p) -> map("access", otherWithdraws(u)));
        on("/point/receiveOtherWithdrawPoint", (u, p) -> {
            check(otherWithdraws(u) > 0, "还没有好友提现");
            add(u, "otherWithdraw", 1);
            // Each claim raises otherWithdraw, which otherWithdraws subtracts, so each qualifying
            // friend pays once.
            return grant(u, INVITE_POINT, true);
        });
        on("/point/receiveWithdrawPoint", (u, p) -> newbie(u, 1, u.hasWithdraw == 1, "请先完成首次提现"));
        on("/point/receiveBindMobilePoint", (u, p) -> newbie(u, 2, u.bindMobile == 1, "请先绑定手机号"));
        on("/point/receiveBindWechatPoint", (u, p) -> newbie(u, 3, u.bindWechat == 1, "请先绑定微信"));
        on("/point/receiveBindParentPoint", (u, p) -> {
            check(u.bindInviteCode == 0, "已填写过邀请码");
            // A missing inviteCode parameter matches no user, so it ends in 邀请码不存在.
            User parent = find(x -> x.inviteCode.equals(p.get("inviteCode")));
            check(parent != null, "邀请码不存在");
            check(parent != u, "不能填自己的邀请码");
            u.parent = parent;
            u.bindInviteCode = 1;
            return newbie(u, 4, true, "");
        });
        on("/point/startSportPoint", (u, p) -> {
            int[] sport = sport(p);
            String key = day(0) + "sport" + sport[0];
            check(get(u, key) < sport[1], "今日该运动已完成");
            // The key stays in until from start to claim, so a sport can't be started twice in
            // parallel.
            check(!u.until.containsKey(key), "运动进行中");
            u.until.put(key, ms() + sport[2] * 1000L);
            return map();
        });
        on("/point/receiveSportPoint", (u, p) -> {
            int[] sport = sport(p);
            String key = day(0) + "sport" + sport[0];
            // Claiming needs a started sport whose wait has fully passed.
            check(u.until.containsKey(key) && left(u, key) == 0, "运动还未完成");
            u.until.remove(key);
            add(u, key, 1);
            return grant(u, sport[3], true);
        });
        on("/withdraw/apply", (u, p) -> {
            check(u.bindWechat == 1, "提现需要绑定微信哦");
            check(u.hasWithdraw == 0, "新人提现仅限一次");
            long wait = u.registered + u.withdrawLimitMinutes * 60_000L - ms();
            // The wait is rounded up to whole minutes; for example, 61 s remaining reads as 2
            // minutes.
            check(wait <= 0, "还需" + (wait + 59_999) / 60_000 + "分钟才能提现");
            float amount = config.getAsJsonArray("withdrawParams").get(0).getAsFloat();
            // Only the first withdrawParams amount is offered, at 10000 coins per yuan; for
            // example, 0.3 needs 3000 coins.
            int need = Math.round(amount * 10000);
            check(u.point >= need, "所需金币不足");
            u.point -= need;
            u.hasWithdraw = 1;
            withdrawals.add(map("userId", u.id, "openid", u.openid, "amount", amount));
            return map("point", u.point, "money", money(u));
        });
        on("/turntable/info", (u, p) -> luck(u));
        on("/turntable/draw", (u, p) -> {
            int drawn = get(u, day(0) + "draw");
            check(drawn < DRAWS, "次数已用完");
            // drawn counts today's earlier draws. The first four draws (drawn 0 to 3) pass without
            // waiting, and every later one needs the cooldown to have run out.
            check(drawn <= FREE_DRAWS || left(u, "draw") == 0, "抽奖冷却中，请稍后再来");
            JsonArray items = config.getAsJsonArray("turntableDrawParams");
            // Counts fragments over all days, since the key has no date.
            boolean full = get(u, "fragment") >= FRAGMENT_CAP;
            double[] weights = new double[items.size()];
            for (int i = 0; i < weights.length; i++) {
                weights[i] = items.get(i).getAsJsonObject().get(full ? "twoWeight" : "weight").getAsDouble();
            }
            int index = pick(weights);
            JsonObject item = items.get(index).getAsJsonObject();
            int type = item.get("type").getAsInt(), number = item.get("number").getAsInt();
            add(u, day(0) + "draw", 1);
            // The fourth draw of the day and every later one start a DRAW_COOL wait.
            if (drawn + 1 > FREE_DRAWS) u.until.put("draw", ms() + DRAW_COOL * 1000L);
            // Type 1 items pay coins. Other items pay 0 coins through pay, so the reply keeps the
            // same fields, and type 2 adds number fragments.
            Map<String, Object> reward = type == 1 ? grant(u, number, false) : pay(u, 0, false);
            if (type == 2) add(u, "fragment", number);
            reward.put("index", index);
            reward.put("mobileFragment", get(u, "fragment"));
            reward.put("receiveMobileFragment", type == 2 ? number : 0);
            reward.put("timeSlot", left(u, "draw"));
            return reward;
        });
        on("/guagua/info", (u, p) -> guaGua(u));
        on("/guagua/start", (u, p) -> {
            Map<String, Object> card = guaGua(u);
            check(!(boolean) card.get("todayComplete"), "明天再来刮卡吧！");
            check((int) card.get("remainNumber") > 0, "刮刮卡已用完");
            add(u, day(0) + "gua", 1);
            // Using the last card starts the GUA_COOL wait that addNum needs before a refill.
            if ((int) card.get("remainNumber") == 1) u.until.put("gua", ms() + GUA_COOL * 1000L);
            int index = pick(Arrays.stream(GUA_WEIGHTS).asDoubleStream().toArray());
            Map<String, Object> reward = grant(u, GUA_POINTS[index], false);
            reward.put("index", index);
            // guaGua is read again after the count rose, so todayComplete reflects this card.
            reward.putAll(map("todayComplete", guaGua(u).get("todayComplete"), "timeSlot", left(u, "gua")));
            return reward;
        });
        on("/guagua/addNum", (u, p) -> {
            Map<String, Object> card = guaGua(u);
            check((int) card.get("totalNumber") < GUA_MAX, "明天再来刮卡吧！");
            // A refill needs every given card used and the cooldown over. Then the total steps 3 →
            // 6 → 9 → 12.
            check((int) card.get("remainNumber") == 0 && left(u, "gua") == 0, "还不能领取刮刮卡");
            add(u, day(0) + "guaAdd", GUA_ADD);
            return guaGua(u);
        });
        on("/idiom/guessDetail", (u, p) -> {
            // Any number maps onto 1..size; for example, with 50 idioms, −1 gives id 50.
            int id = Math.floorMod(Integer.parseInt(p.get("number")), idioms.size()) + 1;
            String[] q = idioms.get(id - 1);
            String answer = answer(q);
            List<String> options = new ArrayList<>(List.of(answer));
            for (char c : q[6].toCharArray()) options.add(String.valueOf(c));
            // Rotating by id moves the answer away from the first slot by an amount that differs
            // between questions.
            Collections.rotate(options, id);
            return map("id", id, "idiomOne", q[0], "idiomTwo", q[3], "idiomOneAnswerPosition", q[0].indexOf(answer),
                    "idiomTwoAnswerPosition", q[3].indexOf(answer), "option", options);
        });
        on("/idiom/submitAnswer", (u, p) -> {
            // idiomGuessId is the 1-based id that guessDetail returned.
            String[] q = idioms.get(Integer.parseInt(p.get("idiomGuessId")) - 1);
            boolean right = answer(q).equals(p.get("answer"));
            if (right) add(u, day(0) + "idiomRight", 1);
            // Right answers are counted even past the limit, but only the first idiomDailyLimit of
            // each day pay. The rest, and wrong answers, return a 0-coin pay so the reply has the
            // same shape.
            boolean paid = right && get(u, day(0) + "idiomRight") <= cfg("idiomDailyLimit");
            return map("success", right ? 1 : 0, "idiomOneDesc", q[1], "idiomOneSource", q[2], "idiomTwoDesc", q[4],
                    "idiomTwoSource", q[5], "pointInfo", paid ? grant(u, IDIOM_POINT, true) : pay(u, 0, false));
        });
        on("/idiom/extraRewardStatus", (u, p) -> {
            StringBuilder status = new StringBuilder();
            for (int i = 0; i < config.getAsJsonArray("idiomExtraRewardParams").size(); i++) {
                // One digit per tier, 1 when claimed today; for example, "100" means only the
                // first tier was taken.
                status.append(get(u, day(0) + "idiomExtra" + i));
            }
            return map("idiomExtraRewardStatus", status.toString());
        });
        on("/idiom/receiveExtraRewardPoint", (u, p) -> {
            int tier = Integer.parseInt(p.get("number"));
            JsonArray tiers = config.getAsJsonArray("idiomExtraRewardParams");
            int need = 0;
            // Tier thresholds add up; for example, with successGuessNum 3 and 5, tier 1 needs 8
            // right answers today.
            for (int i = 0; i <= tier; i++) need += tiers.get(i).getAsJsonObject().get("successGuessNum").getAsInt();
            check(get(u, day(0) + "idiomRight") >= need, "再答对" + (need - get(u, day(0) + "idiomRight")) + "题才能领取");
            check(get(u, day(0) + "idiomExtra" + tier) == 0, "奖励已领取");
            add(u, day(0) + "idiomExtra" + tier, 1);
            return grant(u, tiers.get(tier).getAsJsonObject().get("rewardPoint").getAsInt(), true);
        });
        on("/competition/entryRecord", (u, p) -> {
            int level = level(p.get("stepNumber"));
            // Race keys join "race", the date of the race day and the level. Status 0 means not
            // joined, 1 joined, and 2 paid.
            return map("yesterdayStatus", get(u, "race" + day(-1) + level), "todayStatus", get(u, "race" + day(0) + level),
                    "tomorrowStatus", get(u, "race" + day(1) + level));
        });
        on("/competition/join", (u, p) -> {
            int level = level(p.get("stepNumber"));
            check(get(u, "race" + day(1) + level) == 0, "已报名明天的比赛");
            add(u, "race" + day(1) + level, 1);
            // Joining signs up for tomorrow's race and pays an entry bonus by level.
            return grant(u, level == 1000 ? 300 : level == 3000 ? 380 : 460, true);
        });
        on("/competition/receivePoint", (u, p) -> {
            int level = level(p.get("targetStepNumber"));
            int status = get(u, "race" + day(-1) + level);
            check(status != 2, "奖励已领取");
            check(status == 1, "没有报名这场比赛");
            // The step data sent now must reach the level for yesterday's race to pay.
            check(steps(u, p.get("stepData")) >= level, "步数未达标");
            u.count.put("race" + day(-1) + level, 2);
            return grant(u, level == 1000 ? 5000 : level == 3000 ? 6000 : 7000, true);
        });
        on("/clockIn/info", (u, p) -> clockIn(u));
        on("/clockIn/doClockIn", (u, p) -> {
            Map<String, Object> info = clockIn(u);
            // access is 0 once this window's key has been counted, so each window pays once.
            check((int) info.get("access") == 1, "本时段已打卡");
            add(u, clockKey(), 1);
            return grant(u, (int) info.get("point"), true);
        });
    }

    void on(String path, Route route) {
        // A second registration of the same path replaces the first.
        routes.put(path, route);
    }

    /** 在 port 上启动（0 为任取空闲端口），返回实际端口。 */
    public int start(int port) throws IOException {
        // Binds to the loopback address only, so only this machine can reach it.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new WalkerServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("walker server: http://127.0.0.1:" + port + "/");
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        // Query parameters are added after the body, so a name in both keeps the query value.
        if (ex.getRequestURI().getRawQuery() != null) params.putAll(form(ex.getRequestURI().getRawQuery()));
        String path = ex.getRequestURI().getPath();
        Map<String, Object> out = call(path, ex.getRequestHeaders().getFirst("token"), params);
        byte[] body = gson.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The HTTP status is 404 only for unknown paths. Business errors still return 200, with
        // the real result in the JSON code.
        ex.sendResponseHeaders(routes.containsKey(path) ? 200 : 404, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** 处理一个请求：返回 {code, msg, data}，code 200 为成功。 */
    public synchronized Map<String, Object> call(String path, String token, Map<String, String> params) {
        Route route = routes.get(path);
        if (route == null) return map("code", 404, "msg", "接口不存在");
        // A request without a token header passes null, which equals no stored token, so no user
        // is found.
        User user = find(x -> x.token.equals(token));
        if (user == null && !OPEN.contains(path)) return map("code", 401, "msg", "请先登录");
        try {
            return map("code", 200, "msg", "success", "data", route.call(user, params));
        } catch (Fail f) {
            return map("code", 400, "msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return map("code", 400, "msg", "参数错误");
        }
    }

    public synchronized User userByToken(String token) {
        return find(x -> x.token.equals(token));
    }

    public synchronized String smsCode(String mobile) {
        // The code exists only between sendMobileCode and a successful phoneLogin for that number.
        return sms.get(mobile)[0];
    }

    User register() {
        User u = new User();
        u.id = users.size() + 1;
        u.token = UUID.randomUUID().toString();
        u.nickname = "游客" + u.id;
        // For example, user 1 gets invite code "100001".
        u.inviteCode = String.valueOf(100000 + u.id);
        // Sixteen hex characters, which steps uses as the 16-byte AES key.
        u.stepSalt = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        u.registered = ms();
        users.add(u);
        return u;
    }

    /** 用户的当前样子（UserBean）。 */
    User view(User u) {
        // Fills the derived public fields on the stored user itself just before Gson serializes
        // it.
        u.money = money(u);
        u.startDoublePoint = u.doubleUntil > ms() ? 1 : 0;
        u.stepNumber = get(u, day(0) + "walked");
        // 1 only on the calendar day of registration.
        u.isNewCustomer = day(0).equals(day(u.registered, 0)) ? 1 : 0;
        return u;
    }

    Map<String, Object> earnGoldInfo(User u) {
        List<Object> newbie = new ArrayList<>();
        int[] done = {u.hasWithdraw, u.bindMobile, u.bindWechat, u.bindInviteCode};
        for (int type = 1; type <= 4; type++) {
            newbie.add(map("type", type, "point", NEWBIE_POINTS[type - 1],
                    "isComplete", get(u, "newbie" + type) > 0 ? -1 : done[type - 1]));
        }
        List<Object> daily = List.of(
                map("type", 2, "total", VIDEO_TOTAL, "completeNumber", get(u, day(0) + "video"), "timeSlot", left(u, "video"),
                        "point", VIDEO_POINT),
                map("type", 3, "total", users.stream().filter(x -> x.parent == u).count(), "completeNumber",
                        get(u, "otherWithdraw"), "timeSlot", 0, "point", INVITE_POINT));
        List<Object> sports = new ArrayList<>();
        for (int[] s : SPORTS) {
            String key = day(0) + "sport" + s[0];
            // 0 means not started today, 1 means running, and 2 means ready to claim.
            int status = !u.until.containsKey(key) ? 0 : left(u, key) > 0 ? 1 : 2;
            sports.add(map("id", String.valueOf(s[0]), "type", s[0], "total", s[1], "completeNumber", get(u, key),
                    "status", status, "timeSlot", left(u, key), "intervalSeconds", s[2], "point", s[3]));
        }
        return map("continuityDays", streak(u), "signed", day(0).equals(u.signDay) ? 1 : 0,
                "doubleSigned", day(0).equals(u.doubleSignDay) ? 1 : 0, "doubleSignedSecret", signSecret(u),
                "point", u.point, "money", money(u), "newbieTaskList", newbie, "pointDailyTaskList", daily,
                "sportsClockInList", sports);
    }

    /** 还连着的签到天数：今天已签则含今天；昨天签满 7 天则重新开始。 */
    int streak(User u) {
        // For example, signing on days 1–3 up to yesterday gives 3, and today's sign makes it 4.
        // After a full 7 yesterday, or any missed day, the count starts again from 0.
        if (day(0).equals(u.signDay)) return u.signDays;
        return day(-1).equals(u.signDay) && u.signDays < 7 ? u.signDays : 0;
    }

    /** 当天的双倍签到凭证，签到前就随签到信息下发。 */
    String signSecret(User u) {
        // The secret is made on the first request of each day and stays the same for the rest of
        // that day.
        if (!day(0).equals(u.secretDay)) {
            u.secretDay = day(0);
            u.signSecret = UUID.randomUUID().toString();
        }
        return u.signSecret;
    }

    Map<String, Object> newbie(User u, int type, boolean done, String msg) {
        check(done, msg);
        check(get(u, "newbie" + type) == 0, "奖励已领取");
        add(u, "newbie" + type, 1);
        return grant(u, NEWBIE_POINTS[type - 1], true);
    }

    /** 填了自己邀请码、已经提现、奖励还没领的好友数。 */
    int otherWithdraws(User u) {
        // Friends who entered this code and have withdrawn, minus those already paid for.
        return (int) users.stream().filter(x -> x.parent == u && x.hasWithdraw == 1).count() - get(u, "otherWithdraw");
    }

    Map<String, Object> doubleInfo(User u) {
        // Rounds up, so 1 ms left shows as 1 second.
        int left = (int) Math.max(0, (u.doubleUntil - ms() + 999) / 1000);
        return map("startDoublePoint", left > 0 ? 1 : 0, "leftSeconds", left);
    }

    Map<String, Object> luck(User u) {
        int drawn = get(u, day(0) + "draw");
        // remainNumber counts the free draws left, while todayLeftNumber counts all draws left
        // today.
        return map("remainNumber", Math.max(0, FREE_DRAWS - drawn), "todayLeftNumber", DRAWS - drawn,
                "mobileFragment", get(u, "fragment"), "timeSlot", left(u, "draw"));
    }

    /** timeSlot：用完后的冷却秒数，没有冷却时为 -1。 */
    Map<String, Object> guaGua(User u) {
        // Cards given are 3 plus today's refills.
        int given = GUA_FREE + get(u, day(0) + "guaAdd"), used = get(u, day(0) + "gua");
        return map("todayComplete", used >= GUA_MAX, "remainNumber", given - used, "totalNumber", given,
                "timeSlot", given == used && left(u, "gua") > 0 ? left(u, "gua") : -1);
    }

    /** 打卡时段：早起 06-09（补卡 09-20），早睡 20-23（补卡 23-次日 06）。 */
    Map<String, Object> clockIn(User u) {
        LocalDateTime now = now();
        int hour = now.getHour();
        // The morning window runs 06–20, its late part from 09. The night window covers 20–06,
        // late from 23.
        boolean morning = hour >= 6 && hour < 20;
        int late = morning ? (hour >= 9 ? 1 : 0) : (hour >= 23 || hour < 6 ? 1 : 0);
        // This is when the current window ends. For example, at 22:30 it is 06:00 the next
        // morning, 27000 s away.
        LocalDateTime next = morning ? now.toLocalDate().atTime(20, 0)
                : now.toLocalDate().plusDays(hour < 6 ? 0 : 1).atTime(6, 0);
        return map("currentClockInType", morning ? 1 : 2, "isOvertime", late, "access", get(u, clockKey()) == 0 ? 1 : 0,
                "point", late == 1 ? CLOCK_LATE : CLOCK_POINT, "timeSlot", (int) Duration.between(now, next).getSeconds());
    }

    String clockKey() {
        int hour = now().getHour();
        // After midnight, the night key uses the previous date, so 23:00 and 02:00 count as the
        // same night.
        return hour >= 6 && hour < 20 ? "clock1" + day(0) : "clock2" + day(hour < 6 ? -1 : 0);
    }

    int[] sport(Map<String, String> p) {
        int type = Integer.parseInt(p.get("type"));
        // An unknown type ends in Fail. A missing type fails to parse and reads as 参数错误.
        for (int[] s : SPORTS) if (s[0] == type) return s;
        throw new Fail("运动不存在");
    }

    int level(String value) {
        int level = Integer.parseInt(value);
        check(level == 1000 || level == 3000 || level == 8000, "比赛档位不存在");
        return level;
    }

    static String answer(String[] q) {
        // The answer is the first character of the first idiom that also appears in the second. If
        // none matches, the IllegalStateException reaches call as 参数错误.
        for (char c : q[0].toCharArray()) if (q[3].indexOf(c) >= 0) return String.valueOf(c);
        throw new IllegalStateException("两个成语没有相同的字: " + q[0] + " " + q[3]);
    }

    /** 步数用用户的 stepSalt 做 AES 加密（ECB、PKCS5，Base64），这里解开。 */
    int steps(User u, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of the user's stepSalt.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(u.stepSalt.getBytes(UTF_8), "AES"));
            // The MIME decoder skips line breaks inside the Base64. Any decoding, padding or
            // number error becomes 步数数据有误.
            return Integer.parseInt(new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), UTF_8).trim());
        } catch (Exception e) {
            throw new Fail("步数数据有误");
        }
    }

    /** 奖励金币：按当前金币数打折（pointReduceParams），双倍模式下翻倍。 */
    Map<String, Object> grant(User u, int base, boolean canDouble) {
        JsonObject reduce = config.getAsJsonObject("pointReduceParams");
        JsonArray points = reduce.getAsJsonArray("pointArray"), times = reduce.getAsJsonArray("timesArray");
        // The rate comes from the first threshold above the current coins, else from the last
        // times entry. For example, with pointArray [10000, 50000] and timesArray [1, 0.5, 0.2], a
        // user holding 20000 gets 0.5, so a base of 300 gives 150.
        double rate = times.get(times.size() - 1).getAsDouble();
        for (int i = 0; i < points.size(); i++) {
            if (u.point < points.get(i).getAsLong()) {
                rate = times.get(i).getAsDouble();
                break;
            }
        }
        // The rounded reward never falls below 1 coin, and double mode doubles it after rounding.
        int got = (int) Math.max(1, Math.round(base * rate));
        return pay(u, u.doubleUntil > ms() ? got * 2 : got, canDouble);
    }

    /** 记入金币；开着广告时可看视频再领一次，凭证 doublePointSecret 只能用一次。 */
    Map<String, Object> pay(User u, int got, boolean canDouble) {
        u.point += got;
        String secret = "";
        // A secret is issued only for doubleable positive amounts while advertising isn't 2.
        if (canDouble && got > 0 && cfg("advertising") != 2) {
            secret = UUID.randomUUID().toString();
            u.doubles.put(secret, got);
        }
        return map("receivePoint", got, "point", u.point, "money", money(u), "status", 1,
                "accessDoublePoint", secret.isEmpty() ? 0 : 1, "doublePointSecret", secret);
    }

    int pick(double[] weights) {
        // r falls in [0, sum), and the weights are taken off in turn until r goes negative. For
        // example, with weights 50, 25, 15, 7, 3 and r = 60, it is 10 after the first and −15
        // after the second, so the pick is index 1. The final return covers rounding at the top
        // end.
        double r = random.nextDouble() * Arrays.stream(weights).sum();
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) return i;
        }
        return weights.length - 1;
    }

    /** 10000 金币 = 1 元，按分取整。 */
    static float money(User u) {
        // Integer division drops anything under 100 coins; for example, 12345 coins becomes 1.23.
        return (u.point / 100) / 100f;
    }

    String mobile(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        // Eleven digits starting with 1.
        check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        return mobile;
    }

    int cfg(String key) {
        // A key missing from config throws and reads as 参数错误.
        return config.get(key).getAsInt();
    }

    static int get(User u, String key) {
        return u.count.getOrDefault(key, 0);
    }

    static void add(User u, String key, int n) {
        // Adds n to the counter, starting from 0 when the key is absent.
        u.count.merge(key, n, Integer::sum);
    }

    /** 截止时间 key 还剩的秒数，没有或已过为 0。 */
    int left(User u, String key) {
        // Rounds up; for example, 1500 ms left gives 2 seconds.
        return (int) Math.max(0, (u.until.getOrDefault(key, 0L) - ms() + 999) / 1000);
    }

    User find(Predicate<User> test) {
        // Returns the earliest registered match, or null.
        return users.stream().filter(test).findFirst().orElse(null);
    }

    long ms() {
        // Every deadline, date and clock-in window reads this, so changing shift moves them all
        // together.
        return System.currentTimeMillis() + shift;
    }

    LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms()), ZoneId.systemDefault());
    }

    String day(int offset) {
        return day(ms(), offset);
    }

    static String day(long ms, int offset) {
        // Gives an ISO yyyy-MM-dd date in the system zone; an offset of −1 gives yesterday and 1
        // gives tomorrow.
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().plusDays(offset).toString();
    }

    static void check(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even positions. LinkedHashMap keeps them in the order given, which is the
        // field order in the JSON.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Names and values are URL-decoded. A pair without '=' gets an empty value, and a
            // repeated name keeps the last value.
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return m;
    }
}
