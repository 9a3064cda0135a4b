/*
 * Fixes the CnNum rules: zeros between digits and sections, leading ten, sign, money read as a
 * decimal ending in 元, channel choice from the remark, and two-decimal formatting that ignores the
 * locale.
 */
package com.alviza.shuipian;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class CnNumTest {

    @Test public void integerZerosBetweenDigitsAndSections() {
        // 1010 writes one 零 for the gap before the last digit. 10001 and 100000001 show that a 零
        // is also written across an empty section.
        assertEquals("一千零一十", CnNum.integer(1010));
        assertEquals("一万零一", CnNum.integer(10001));
        assertEquals("一亿零一", CnNum.integer(100000001));
    }

    @Test public void integerDropsTrailingZerosAndZeroSections() {
        assertEquals("一百", CnNum.integer(100));
        assertEquals("一亿", CnNum.integer(100000000));
        assertEquals("一亿二千三百四十五万六千七百八十九", CnNum.integer(123456789));
    }

    @Test public void integerLeadingTenAndSign() {
        // 15 is written 十五 with no leading 一.
        assertEquals("十五", CnNum.integer(15));
        assertEquals("负十五", CnNum.integer(-15));
        assertEquals("零", CnNum.integer(0));
    }

    @Test public void moneyYuanJiaoFen() {
        assertEquals("一百二十三点四五元", CnNum.money(123.45));
        // 1.05 keeps 零 in the first decimal place so that 五 stays in the second, while 12 shows
        // that a zero fraction is dropped entirely.
        assertEquals("一点零五元", CnNum.money(1.05));
        assertEquals("十二元", CnNum.money(12));
    }

    @Test public void moneyWithoutWholeYuan() {
        assertEquals("零点零五元", CnNum.money(0.05));
        assertEquals("零点五元", CnNum.money(0.5));
        assertEquals("零元", CnNum.money(0));
    }

    @Test public void moneyNegative() {
        assertEquals("负三点五元", CnNum.money(-3.5));
    }

    @Test public void orderTextPicksChannel() {
        // Surrounding spaces are ignored, and a null remark names no channel.
        assertEquals("易芯付微信支付收款十元", CnNum.orderText(" 微信 ", 10));
        assertEquals("易芯付支付宝收款十元", CnNum.orderText("支付宝", 10));
        // When both keywords appear, 微信 wins even though it comes later in the text.
        assertEquals("易芯付微信支付收款十元", CnNum.orderText("支付宝或微信", 10));
        assertEquals("易芯付收款十元", CnNum.orderText(null, 10));
    }

    @Test public void fmtTwoDecimalsWithDotWhateverTheLocale() {
        Locale before = Locale.getDefault();
        // The German locale uses a comma as the decimal separator, so this proves fmt ignores the
        // default locale. The finally block restores the default for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("123.40", CnNum.fmt(123.4));
        } finally {
            Locale.setDefault(before);
        }
    }
}
