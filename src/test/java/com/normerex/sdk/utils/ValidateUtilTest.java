/*
 * Pins the ValidateUtil rules at their edges: usernames of four to fifty letters or digits,
 * passwords of at least eight characters mixing letters and digits, real names of two to six
 * Chinese characters, 18-character ID cards with a valid check character (lower-case x accepted),
 * and phone numbers that are empty or eleven digits starting with 1.
 */
package com.normerex.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

    @Test
    public void usernameIsFourToFiftyLettersOrDigits() {
        assertTrue(ValidateUtil.isValidUsername("ab12"));
        assertFalse(ValidateUtil.isValidUsername("ab1"));
        assertFalse(ValidateUtil.isValidUsername("ab_12"));
        // Builds a 51-character string of 'a' by replacing the zero chars of a new array, one past
        // the limit.
        assertFalse(ValidateUtil.isValidUsername(new String(new char[51]).replace('\0', 'a')));
    }

    @Test
    public void passwordNeedsEightCharactersWithLettersAndDigits() {
        assertTrue(ValidateUtil.isValidPassword("abcd1234"));
        // Seven characters is one short; the next two cases have the length but only letters or
        // only digits.
        assertFalse(ValidateUtil.isValidPassword("abc1234"));
        assertFalse(ValidateUtil.isValidPassword("abcdefgh"));
        assertFalse(ValidateUtil.isValidPassword("12345678"));
    }

    @Test
    public void realNameIsTwoToSixChineseCharacters() {
        assertTrue(ValidateUtil.isValidRealName("张三"));
        assertFalse(ValidateUtil.isValidRealName("张"));
        assertFalse(ValidateUtil.isValidRealName("张三李四王五赵"));
        assertFalse(ValidateUtil.isValidRealName("Zhang"));
    }

    @Test
    public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
        assertTrue(ValidateUtil.isValidIdCard("440301201001011234"));
        assertTrue(ValidateUtil.isValidIdCard("11010519491231002x"));
        // The same number as the first valid one with only the last character changed, so only the
        // check character is wrong.
        assertFalse(ValidateUtil.isValidIdCard("440301201001011235"));
        assertFalse(ValidateUtil.isValidIdCard("44030120100101123"));
    }

    @Test
    public void telNumIsEmptyOrElevenDigitsFromOne() {
        // An empty phone number counts as valid.
        assertTrue(ValidateUtil.isValidTelNum(""));
        assertTrue(ValidateUtil.isValidTelNum("13800138000"));
        assertFalse(ValidateUtil.isValidTelNum("23800138000"));
        assertFalse(ValidateUtil.isValidTelNum("1380013800"));
    }
}
