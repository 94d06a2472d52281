/*
 * Keeps one shared factory, created on the first get() under double-checked locking; later calls
 * ignore their context argument, and every create() returns a new RestDataStore bound to the first
 * context.
 */
package cn.xs8.app.data;

import android.content.Context;

public class DataStoreFactory {
    private volatile static DataStoreFactory factory;
    private Context context;

    private DataStoreFactory(Context context) {
        this.context = context;
    }

    public static DataStoreFactory get(Context context) {
        if (factory == null) {
            synchronized (DataStoreFactory.class) {
                if (factory == null) {
                    factory = new DataStoreFactory(context);
                }
            }
        }
        return factory;
    }

    public DataStore create() {
        return new RestDataStore(context);
    }
}
