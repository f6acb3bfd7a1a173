// Stand-in for EasyImage's configuration (not served here): keeps the gallery multiple-pick
// setting in the app's preferences.
package pl.aprilapps.easyphotopicker;

import android.content.Context;

public final class EasyImage {
    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static final class Configuration {
        private final Context context;

        Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            context.getSharedPreferences("easyimage", Context.MODE_PRIVATE).edit()
                    .putBoolean("allow_multiple", allow).apply();
            return this;
        }
    }
}
