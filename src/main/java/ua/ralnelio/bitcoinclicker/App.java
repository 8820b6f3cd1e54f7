/*
 * Sets up process-wide objects when the application starts: the application context, a preferences
 * helper built from it, its resources and one Gson instance. All are held in static fields so
 * other classes can reach them.
 */
package ua.ralnelio.bitcoinclicker;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import ua.ralnelio.bitcoinclicker.core.SharedPrefHelper;

public class App extends Application {

    public static Context context;
    public static SharedPrefHelper sharedPrefHelper;
    public static Resources res;
    public static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();

        init(this);
    }

    private void init(Context context) {
        // Assigned before the helper is built, so anything reading App.context afterwards sees
        // this application.
        App.context = context;
        App.sharedPrefHelper = new SharedPrefHelper(context);
        App.res = context.getResources();
        App.gson = new Gson();
    }
}
