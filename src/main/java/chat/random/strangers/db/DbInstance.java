/*
 * Keeps one static DbHandler for entity classes; each initDbHandler call replaces it.
 */
package chat.random.strangers.db;

import android.content.Context;

public class DbInstance {
    public static DbHandler dbHandler;

    public static void initDbHandler(Context context) {
        dbHandler = new DbHandler(context);
    }
}
