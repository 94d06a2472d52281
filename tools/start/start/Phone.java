package start;

import android.os.Environment;
import android.provider.Settings;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * Runs a test on the device that a phone gives a program, set up before the program's Application is created: an
 * ANDROID_ID, mounted shared storage, and Android's platform for Retrofit 2 (which picks its platform from the JVM's
 * name, so that its callbacks come on the main thread, as on a phone); and the process's ActivityThread recorded as the
 * current one, as a phone's process records it (Robolectric makes it with the Application and leaves the record empty;
 * a performance monitor's hook reads it). The program itself is not changed for it.
 * Use: {@code @RunWith(Phone.class)}.
 */
public class Phone extends RobolectricTestRunner {

    public Phone(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(Device.class).getMethod("setUp").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Device.class).getMethod("started").invoke(null);
    }

    /** Runs inside the test's sandbox, where the program's classes live. */
    public static class Device {
        public static void setUp() throws ClassNotFoundException {
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }

        /** After Robolectric has made the process's ActivityThread: it is the current one. */
        public static void started() throws ClassNotFoundException {
            ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"), "sCurrentActivityThread",
                    RuntimeEnvironment.getActivityThread());
        }
    }
}
