/*
 * Masks sensitive values in key=value&... text, replacing each matched value with "*" while
 * keeping the key, the '=' and the following '&'. Patterns match case-insensitively and only match
 * values that end at '&' or at the end of the text. sensitiveInfoHide chains all of them. On any
 * exception, including null input, a method returns its input unchanged.
 */
package com.zalnenor.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 银行卡号隐藏
     */
    public static String bankCardHide(String value) {
        try {
            // Only values of 15 or 19 digits with no leading zero match; a 16-digit value is left
            // as is.
            String regex = "(=)([1-9]{1})(\\d{14}|\\d{18})(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1*$4");
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 身份证隐藏
     */
    public static String idCardHide(String value) {
        try {
            // Matches 15 to 18 characters: a nonzero digit, then 13 to 16 digits, then one letter
            // or digit.
            String regex = "(=)([1-9]\\d{13,16}[a-zA-Z0-9]{1})(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1*$3");
        } catch (Exception ignored) {
        }

        return value;
    }


    /**
     * 手机号隐藏
     */
    public static String mobilePhoneNoHide(String value) {
        try {
            // An optional + country code and one '-', '|' or whitespace before the 11-digit number
            // starting with 1 are masked as well, so "=+86 " followed by the number becomes "=*".
            String regex = "(=)(\\+\\d+)?[-|\\s]?(1\\d{10})(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1*$4");
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * 密码隐藏 password|pass|pwd|secretCode|cipherCode
     */
    public static String passwordHide(String value) {
        try {
            // The key is not anchored, so "userpass=abc" also matches on its "pass" tail and
            // becomes "userpass=*".
            String regex = "(password|pass|pwd|secretCode|cipherCode)(=)([^&]+)(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1$2*$4");
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * 用户名隐藏
     */
    public static String useNameHide(String value) {
        try {
            String regex = "(user|name|userName|fullName|realName|accountName|account_name|userId)(=)([^&]+)(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1$2*$4");
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * 电话号码隐藏
     */
    public static String phoneNoHide(String value) {
        try {
            String regex = "(phone|mobilePhone|familyTel|holderMobile|mobileTelephone|bankBindPhone|telePhone|tel)(=)\\+?(\\d+)(&|$)";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            value = m.replaceAll("$1$2*$4");
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * 敏感信息隐藏
     */
    public static String sensitiveInfoHide(String value) {
        // Once a value is "*", later patterns in the chain no longer match it.
        value = phoneNoHide(value);
        value = mobilePhoneNoHide(value);
        value = useNameHide(value);
        value = passwordHide(value);
        value = idCardHide(value);
        value = bankCardHide(value);
        return value;
    }
}
