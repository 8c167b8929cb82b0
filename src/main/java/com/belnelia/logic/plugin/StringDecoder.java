package com.belnelia.logic.plugin;

import android.util.Base64;

import com.belnelia.logic.a.DesCipher;

public class StringDecoder {


    /**
     * Built at runtime. Changing it breaks decryption of every stored entry.
     */
    private static String key() {
        return "z" + 9 + "c0" + "y" + 10 + "b";
    }

    /**
     * Looks up the Base64 text for id, decodes it and decrypts it with DesCipher under key(). Any
     * exception is printed and yields an empty string.
     */
    public static String decode(int id) {
        String ret ="";
        try {
            byte[] bytes = DesCipher.decrypt(key(), Base64.decode(getEncodedString(id), Base64.DEFAULT));
            // Bytes become text in the platform default charset.
            ret = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Ids 0 to 20 have entries except 7. Any other id returns an empty string.
     */
    private static String getEncodedString(int id) {
        String data = "";
        // Case order is irrelevant; each id maps to exactly one entry.
        switch (id) {
            case 13:
                data = "5GQRtFf36eI4IGyiOqF04w==";
                break;
            case 14:
                data = "verg3Au8oCbY1mzcOOk2LlwI6pO4LmyxQc09bXmgjTs=";
                break;
            case 18:
                data = "xjzqEoxvlNPr0CHxmGUfog==";
                break;
            case 17:
                data = "M6xH4Q/pieXaLeIGFrXrDw==";
                break;
            case 19:
                data = "TPXpjC6R2vVsay23riSVYg==";
                break;
            case 16:
                data = "Fxd7A1Eq5si5ujLeyYpjkw==";
                break;
            case 15:
                data = "cDLXVoiLpDumLDwpq4UuEg==";
                break;
            case 20:
                data = "a/HW0YGghcPWoYHOMm6Y/7aod4znSVDL51aiy+uzBV8=";
                break;
            case 0:
                data = "paC07+YmsXi4bPcWlVaRjF+iQEhxH9AZGvBezzrihm6kB4Tt4ufWkw==";
                break;
            case 3:
                data = "5Y5eNf3OqQao8OgNYZaTludWosvrswVf";
                break;
            case 12:
                data = "YBq0uUe/waNmYSb3eqp+FQ==";
                break;
            case 1:
                data = "paC07+YmsXi4bPcWlVaRjMqkZOi0xiS7MgxFVs/vQJReNu77yc1gkg==";
                break;
            case 2:
                data = "uL8YD591U0YqNXkWx0xXseVboWqTlZBw";
                break;
            case 5:
                data = "F12yEfx8rCH9xzB3HC+3+Q==";
                break;
            case 4:
                data = "tk0AMf2SoK8=";
                break;
            case 6:
                data = "OGwhjHNaO9o=";
                break;
            case 9:
                data = "Dh/vZ39LHXE36yD6F8PD0w==";
                break;
            case 8:
                data = "wqqfuY9HX9A+MJJnU+o8L+VboWqTlZBw";
                break;
            case 11:
                data = "UqpkeDQqfCQ=";
                break;
            case 10:
                data = "0D5uCUpMjxg=";
                break;
        }
        return data;
    }
}
