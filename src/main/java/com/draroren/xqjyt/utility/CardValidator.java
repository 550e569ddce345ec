package com.draroren.xqjyt.utility;

/**
 * 银行卡号校验：16-19 位数字，Luhn 校验
 */
public class CardValidator {

    /** 合法返回 "true"，否则返回错误提示 */
    public static String validate(String cardNumber) {
        String number = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (number.isEmpty()) {
            return "银行卡号不能为空！";
        }
        if (!number.matches("\\d+")) {
            return "银行卡号只能包含数字！";
        }
        if (number.length() < 16 || number.length() > 19) {
            return "银行卡号应为16-19位！";
        }
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = number.charAt(i) - '0';
            if (k % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0 ? "true" : "银行卡号有误，请检查！";
    }
}
