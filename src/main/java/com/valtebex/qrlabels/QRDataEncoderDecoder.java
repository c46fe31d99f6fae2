/*
 * Tells whether a string is a QR label: the text before the first literal "~$~" delimiter must
 * parse as the integer 1, and null or non-numeric input gives false.
 */
package com.valtebex.qrlabels;

import java.util.regex.Pattern;

public class QRDataEncoderDecoder {

    public static boolean isValidQRLabel(String labelStr) {
        if (labelStr != null) {
            String[] labelArr = labelStr.split(Pattern.quote("~$~"));
            if (labelArr.length > 0) {
                try {
                    if (Integer.parseInt(labelArr[0]) == 1) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}
