/*
 * Stand-in for ActiveAndroid's Application (the library is not served here): opens the app's
 * SQLite database for the models.
 */
package com.activeandroid.app;

import com.activeandroid.Model;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Model.open(this);
    }
}
