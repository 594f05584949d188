/*
 * Validates an ID number in three steps and returns false at the first one that fails: the format,
 * then the birth date, then the check character.
 */
package cn.galsavo.core.common.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident ID number: 18 characters, 17 digits of area, birth date (from 1900 to today)
 * and sequence, and the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class JIdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean validate(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimming and upper-casing let a lower-case x check character pass, as in
        // 11010519491231002x.
        String id = idCard.trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing refuses dates such as month 13 or 30 February instead of rolling
        // them over into the next month.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // substring(6, 8) holds the first two digits of the year. Comparing them as text with
            // "19" refuses years before 1900, such as 1899.
            if (birth.after(new Date()) || id.substring(6, 8).compareTo("19") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Worked example: for 11010519491231002X the weighted sum is 167, 167 % 11 is 2, and
        // CHECK_CODES.charAt(2) is X, so the number passes.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
