/*
 * Number helpers: a shared one-decimal DecimalFormat and exact division rounded to a given scale.
 */
package cn.drarito.update.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberUtil {

    public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * a / b, 保留 scale 位小数
     */
    public static String divideToString(int a, int b, int scale, int roundingMode) {
        // e.g. 1, 3, 2 with HALF_UP gives "0.33"; b of 0 throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, roundingMode).toString();
    }
}
