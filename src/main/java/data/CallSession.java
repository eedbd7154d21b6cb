package data;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The contact chosen for the scheduled call. The alarm intent carries no extras, so the receiver's
 * screens read it from here.
 */
public class CallSession {
    public static int position;
    public static String name;
    public static String number;
    public static Bitmap image;
    public static Uri video;
}
