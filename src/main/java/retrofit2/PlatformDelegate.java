/*
 * Forwards default-method detection and invocation to retrofit2's Platform through one shared
 * instance.
 */
package retrofit2;

import java.lang.reflect.Method;

/**
 * @Description: retrofit2 {@link Platform}适配类
 */
public class PlatformDelegate {

    /**
     * Created eagerly when the class loads, so Platform.get() runs only once and every caller
     * shares its result.
     */
    private static final PlatformDelegate PLATFORM_DELEGATE = new PlatformDelegate();

    private Platform mPlatform;

    public static PlatformDelegate getInstance() {
        return PLATFORM_DELEGATE;
    }

    private PlatformDelegate() {
        mPlatform = Platform.get();
    }

    public boolean isDefaultMethod(Method method) {
        return mPlatform.isDefaultMethod(method);
    }

    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
                                      Object... args) throws Throwable {
        // Any Throwable from the delegated invocation propagates to the caller.
        return mPlatform.invokeDefaultMethod(method, declaringClass, object, args);
    }
}
