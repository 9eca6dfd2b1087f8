/*
 * Stand-in for xUtils' ViewUtils: sets @ViewInject fields to the views found by id and makes
 * @OnClick methods the click listeners of their views. Fields and methods are read from the
 * handler's class and its superclasses (not android.* / java.* ones). Ids that are not found are
 * skipped; an exception thrown by a click method is rethrown.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.IntFunction;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    public static void inject(Object handler, Activity activity) {
        inject(handler, (IntFunction<View>) activity::findViewById);
    }

    public static void inject(Object handler, View root) {
        inject(handler, (IntFunction<View>) root::findViewById);
    }

    private static void inject(Object handler, IntFunction<View> finder) {
        // Superclasses first, so a subclass's binding of the same id wins.
        Deque<Class<?>> classes = new ArrayDeque<Class<?>>();
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            classes.push(c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                View view = inject != null ? finder.apply(inject.value()) : null;
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = finder.apply(id);
                    if (view != null) {
                        view.setOnClickListener(v -> invoke(handler, method, v));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            method.invoke(handler, v);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
