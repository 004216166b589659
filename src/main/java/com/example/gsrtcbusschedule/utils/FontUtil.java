/*
 * Loads a typeface from the app's assets and keeps the most recently loaded one in two static
 * fields, so repeated requests for the same asset path reuse one Typeface instead of reading the
 * asset again. The enum overload turns the constant into its asset path and delegates to the
 * string overload.
 */
package com.example.gsrtcbusschedule.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
    /**
     * Each constant's toString is its asset path; all three resolve to the same file and so yield
     * the same typeface.
     */
    public enum FontType {
        SOURCE_SANS_PRO_REGULAR {
            public String toString() {
                return "fonts/arialbd.ttf";
            }
        },
        SOURCE_SANS_PRO_LIGHT {
            public String toString() {
                return "fonts/arialbd.ttf";
            }
        },
        SOURCE_SANS_PRO_BOLD {
            public String toString() {
                return "fonts/arialbd.ttf";
            }
        };
    }

    /**
     * The cached typeface and the path it came from; the cache holds a single entry, replaced
     * whenever a different path is requested.
     */
    private static Typeface font;
    private static String typeFaceName;

    public static Typeface getTypeface(Context context, String typefaceName) {
        try {
            // Only the path "fonts/arialbd.ttf" is recognised; any other name reaches the final
            // else and gets null rather than a default.
            if (typefaceName.equals("fonts/arialbd.ttf")) {
                if (typeFaceName == null || !typeFaceName.equals(typefaceName)) {
                    // If loading throws, the cache fields are not updated, so the next call tries
                    // the asset again.
                    font = Typeface.createFromAsset(context.getAssets(), typefaceName);

                    typeFaceName = typefaceName;
                }

                return font;
            } else if (typefaceName.equals("fonts/arialbd.ttf")) {
                if (typeFaceName == null || !typeFaceName.equals(typefaceName)) {
                    font = Typeface.createFromAsset(context.getAssets(), typefaceName);

                    typeFaceName = typefaceName;
                }

                return font;
            } else if (typefaceName.equals("fonts/arialbd.ttf")) {
                if (typeFaceName == null || !typeFaceName.equals(typefaceName)) {
                    font = Typeface.createFromAsset(context.getAssets(), typefaceName);

                    typeFaceName = typefaceName;
                }

                return font;
            } else {
                return null;
            }
        } catch (Exception e) {
            // A failed asset load, or a null name, falls back to the system default typeface.
            e.printStackTrace();

            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypeface(Context context, FontType fontType) {
        return getTypeface(context, fontType.toString());
    }
}
