/*
 * Checks the account, phone, captcha and password rules in plain JUnit, with no Android runtime.
 */
package app.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void accountsArePhonesOrEmails() {
        // A phone number must have 11 digits and start with 1, so ten digits or a leading 2 fail.
        assertTrue(InputValidator.isValidAccount("13800000001"));
        assertTrue(InputValidator.isValidAccount("a.b-c@mail.example.com"));
        assertFalse(InputValidator.isValidAccount("1380000000"));
        assertFalse(InputValidator.isValidAccount("23800000001"));
        // An email needs a dotted domain, so a@b fails, and null is rejected rather than thrown
        // on.
        assertFalse(InputValidator.isValidAccount("a@b"));
        assertFalse(InputValidator.isValidAccount(null));
        assertTrue(InputValidator.isValidPhone("13800000001"));
        assertFalse(InputValidator.isValidPhone("138000000012"));
        // The primary format accepts email and the secondary format accepts phone numbers.
        assertTrue(InputValidator.matchesPrimaryFormat("x@y.cn"));
        assertFalse(InputValidator.matchesPrimaryFormat("13800000001"));
        assertTrue(InputValidator.matchesSecondaryFormat("13800000001"));
    }

    @Test
    public void codesAndPasswords() {
        // Six digits pass, while three digits fail and so does an embedded space.
        assertTrue(InputValidator.isValidCaptcha("123456"));
        assertFalse(InputValidator.isValidCaptcha("123"));
        assertFalse(InputValidator.isValidCaptcha("12 456"));
        // Passwords run from 4 to 20 characters, so abc (3) and the 21-character string fail;
        // hyphen and underscore are allowed, a space is not.
        assertTrue(InputValidator.isValidPassword("ab-_12"));
        assertTrue(InputValidator.isValidPassword("abcd"));
        assertFalse(InputValidator.isValidPassword("abc"));
        assertFalse(InputValidator.isValidPassword("abcdefghij0123456789x"));
        assertFalse(InputValidator.isValidPassword("pass word"));
    }
}
