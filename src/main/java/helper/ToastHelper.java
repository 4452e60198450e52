package helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Context appContext;

    /**
     * Hands over the application context that show(String) uses; MainActivity calls it at start.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        show(appContext, message);
    }
}
