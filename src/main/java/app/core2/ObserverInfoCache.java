/*
 * Works out, once per observer class, whether it can be wrapped by generated adapters (type 2) or
 * not (type 1), caching the answer in two static maps. A class is type 2 if a class named after it
 * with a _LifecycleAdapter suffix exists in its package. Failing that, a class with no
 * OnLifecycleEvent methods is type 2 when it has BaseRenderer supertypes and all of them are type
 * 2, and their constructors are combined. createAdapter then builds an adapter from one cached
 * constructor.
 */
package app.core2;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.a_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObserverInfoCache {

    /**
     * Every path through getObserverType stores its result here, so each class is resolved once.
     */
    public static Map<Class<?>, Integer> observerTypes = new HashMap<>();
    /**
     * Filled only for classes resolved to type 2; the superclass and interface branches read from
     * it.
     */
    public static Map<Class<?>, List<Constructor<? extends GeneratedAdapter>>> observerConstructors = new HashMap<>();

    public static int getObserverType(Class<?> klass) {

        Integer type = observerTypes.get(klass);
        if (type != null) {
            return type;
        }

        type = 1;
        // Anonymous and local classes have no canonical name and stay type 1 without any lookup.
        if (klass.getCanonicalName() != null) {
            Constructor<? extends GeneratedAdapter> constructor = null;
            try {
                Package aPackage = klass.getPackage();
                String name = klass.getCanonicalName();
                String fullPackage = aPackage != null ? aPackage.getName() : "";
                // Example: class Outer.Inner in package a.b gives Outer_Inner_LifecycleAdapter,
                // loaded as a.b.Outer_Inner_LifecycleAdapter.
                String adapterName = adapterClassName(fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));
                String fullClassName = fullPackage.isEmpty() ? adapterName : (fullPackage + "." + adapterName);
                @SuppressWarnings("unchecked") final Class<? extends GeneratedAdapter> aClass =
                        (Class<? extends GeneratedAdapter>) Class.forName(fullClassName);
                // The adapter must declare a constructor taking exactly this observer type; if it
                // does not, the NoSuchMethodException below is rethrown rather than treated as a
                // fallback.
                constructor = aClass.getDeclaredConstructor(klass);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
            } catch (ClassNotFoundException e) {
                constructor = null;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            if (constructor != null) {

                observerConstructors.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(constructor));
                type = 2;

            } else {

                a_2 callbackInfo = a_2.c_4;

                Boolean hasLifecycleMethods = callbackInfo.b.get(klass);

                boolean hasAnnotations = (hasLifecycleMethods == null) ? false : hasLifecycleMethods.booleanValue();

                // Declared methods are scanned only when no earlier result is recorded for the
                // class.
                if (hasLifecycleMethods == null) {

                    Method[] methods;
                    try {
                        methods = klass.getDeclaredMethods();
                    } catch (NoClassDefFoundError e) {
                        throw new IllegalArgumentException(
                                "The observer class has some methods that use newer APIs "
                                        + "which are not available in the current OS version. Lifecycles "
                                        + "cannot access even other methods so you should make "
                                        + "sure that your observer classes only access framework classes "
                                        + "that are available in your min API level OR use lifecycle:compiler"
                                        + " annotation processor.", e);
                    }
                    for (Method method : methods) {
                        OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                        if (annotation != null) {
                            // At the first annotated method the whole method array goes to
                            // callbackInfo.a and the scan stops.
                            callbackInfo.a(klass, methods);
                            hasAnnotations = true;
                            break;
                        }
                    }
                    if (!hasAnnotations) {
                        // Recording false lets later lookups skip the reflective scan.
                        callbackInfo.b.put(klass, false);
                    }
                }

                // A class with annotated methods stays type 1; only unannotated classes inherit
                // adapters from supertypes.
                if (!hasAnnotations) {

                    Class<?> superclass = klass.getSuperclass();

                    List<Constructor<? extends GeneratedAdapter>> constructors = null;
                    if (superclass != null && BaseRenderer.class.isAssignableFrom(superclass)) {
                        // Any BaseRenderer supertype of type 1 makes this class type 1 at once,
                        // before later interfaces are checked.
                        if (getObserverType(superclass) == 1) { // recursive call
                            observerTypes.put(klass, type);
                            return type;
                        }
                        // The superclass list is copied because the cached one may be an immutable
                        // singletonList, and interface constructors are appended below.
                        constructors = new ArrayList<>(observerConstructors.get(superclass));
                    }

                    for (Class<?> intrface : klass.getInterfaces()) {
                        if (intrface != null && BaseRenderer.class.isAssignableFrom(intrface)) {
                            if (getObserverType(intrface) == 1) { // recursive call
                                observerTypes.put(klass, type);
                                return type;
                            }
                            if (constructors == null) {
                                constructors = new ArrayList<>();
                            }
                            constructors.addAll(observerConstructors.get(intrface));
                        }
                    }

                    // With no BaseRenderer supertype the list stays null and the type stays 1.
                    if (constructors != null) {
                        observerConstructors.put(klass, constructors);
                        type = 2;
                    }
                }
            }
        }

        observerTypes.put(klass, type);
        return type;
    }

    /**
     * Each reflective failure, including an exception thrown inside the adapter's constructor, is
     * rethrown as an unchecked RuntimeException.
     */
    public static GeneratedAdapter createAdapter(Constructor<? extends GeneratedAdapter> constructor, Object observer) {
        try {
            return constructor.newInstance(observer);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static String adapterClassName(String className) {
        return className.replace(".", "_") + "_LifecycleAdapter";
    }
}
