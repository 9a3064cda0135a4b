/*
 * Converts integers and money amounts into Chinese spoken-number text and builds an order
 * description from a remark. integer cuts the value into four-digit sections from the low end,
 * renders each through section, appends the section unit from BIG and puts 零 where sections leave
 * a gap. money rounds to a whole count of fen, splits it into yuan, jiao and fen, and reuses
 * integer for the yuan. orderText picks a prefix by keyword and appends money's text, while fmt
 * gives a two-decimal display string.
 */
package com.alviza.shuipian;

import java.util.Locale;

/**
 * 数字/金额转中文读法工具。
 * 无 Android 依赖，可直接单测。按 4 位分节，支持万/亿、节间补零、去首尾多余零，负数前加“负”。
 */
final class CnNum {
    /**
     * Indexed directly by digit value, so DIGIT[d] is the character for d.
     */
    private static final String[] DIGIT = {"零","一","二","三","四","五","六","七","八","九"};
    private static final String[] UNIT  = {"", "十", "百", "千"};
    private static final String[] BIG   = {"", "万", "亿"};

    private CnNum() {}

    /** 整数转中文（负数前加“负”）。 */
    static String integer(long n) {
        if (n == 0) return "零";
        if (n < 0) return "负" + integer(-n);
        StringBuilder sb = new StringBuilder();
        // 按 4 位分节，从低到高，逐节插入到最前面并带单位
        int sectionIdx = 0;
        int prevSec = -1;             // 上一（更低）节的值，-1 表示尚无
        boolean zeroInserted = false; // 是否已为连续的零节补过零
        long rest = n;
        while (rest > 0) {
            int sec = (int) (rest % 10000);
            // An all-zero section adds no digits, only one 零 for a whole run of such sections, and
            // only once a lower section has produced text: 100000001 has sections 1, 0, 1, giving
            // 一, then 零一, then 一亿零一.
            if (sec == 0) {
                if (!zeroInserted && sb.length() > 0) {
                    sb.insert(0, "零");
                    zeroInserted = true;
                }
                prevSec = 0;
            } else {
                // 更低一节不足千位时，两节之间需要补零（如 10001 -> 一万零一）
                boolean needZero = prevSec > 0 && prevSec < 1000;
                sb.insert(0, section(sec) + BIG[sectionIdx] + (needZero ? "零" : ""));
                zeroInserted = false;
                prevSec = sec;
            }
            rest /= 10000;
            sectionIdx++;
        }
        String out = sb.toString();
        // 去除首尾多余 零
        while (out.startsWith("零") && out.length() > 1) out = out.substring(1);
        while (out.endsWith("零") && out.length() > 1)   out = out.substring(0, out.length() - 1);
        // 一十 -> 十
        if (out.startsWith("一十")) out = out.substring(1);
        return out;
    }

    /** 4 位以内一节（1~9999）转中文。 */
    private static String section(int n) {
        StringBuilder sb = new StringBuilder();
        int level = 0;
        boolean zeroPending = false;
        int v = n;
        // Digits are read from the lowest place. Trailing zeros are dropped because sb is still
        // empty, and a run of inner zeros yields a single 零: 1010 gives 一十, then 零一十, then 一千零一十.
        while (v > 0) {
            int d = v % 10;
            if (d == 0) {
                if (!zeroPending && sb.length() > 0) { sb.insert(0, "零"); zeroPending = true; }
            } else {
                sb.insert(0, DIGIT[d] + UNIT[level]);
                zeroPending = false;
            }
            v /= 10;
            level++;
        }
        // 一十 -> 十 只在整数开头做（见 integer），节内保留“一十”（10015 -> 一万零一十五）
        return sb.toString();
    }

    /** 金额转中文读法，输出形如 “一百二十三点四五元”。 */
    static String money(double amount) {
        // Rounds the absolute value to whole fen first so all three parts come from one integer,
        // e.g. 3.456 gives 346 fen, which is 3 yuan, 4 jiao and 6 fen. The sign is added
        // separately.
        long fenTotal = Math.round(Math.abs(amount) * 100);
        long yuan = fenTotal / 100;
        int jiao = (int) ((fenTotal % 100) / 10);
        int fen = (int) (fenTotal % 10);
        StringBuilder sb = new StringBuilder();
        if (amount < 0) sb.append("负");
        if (yuan > 0) sb.append(integer(yuan));
        else sb.append("零");
        // Whole amounts end in 元 with no 点, so 5.00 reads 五元.
        if (jiao == 0 && fen == 0) {
            sb.append("元");
        } else if (yuan > 0) {
            sb.append("点");
            // A zero jiao is spoken only when a fen follows, and a zero fen is dropped, so 1.50
            // reads 一点五元.
            if (jiao > 0) sb.append(DIGIT[jiao]);
            else if (fen > 0) sb.append("零");   // 1.05 -> 一点零五元
            if (fen > 0) sb.append(DIGIT[fen]);
            sb.append("元");
        } else {
            // 无整元部分，只输出角分
            sb.append("点");
            if (jiao > 0) sb.append(DIGIT[jiao]);
            else if (fen > 0) sb.append("零");   // 0.05 -> 零点零五元
            if (fen > 0) sb.append(DIGIT[fen]);
            sb.append("元");
        }
        return sb.toString();
    }

    /** 由备注判断支付渠道并生成订单描述。 */
    static String orderText(String remark, double amount) {
        // A null remark counts as empty and gets the generic prefix. The first keyword is checked
        // before the second, so a remark containing both gets the first prefix.
        String r = remark == null ? "" : remark.trim();
        if (r.contains("微信")) return "易芯付微信支付收款" + money(amount);
        if (r.contains("支付宝")) return "易芯付支付宝收款" + money(amount);
        return "易芯付收款" + money(amount);
    }

    /** 格式化展示金额（两位小数）。 */
    static String fmt(double amount) {
        // Locale.CHINA keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.CHINA, "%.2f", amount);
    }
}
