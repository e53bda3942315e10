/*
 * Walks the target's class and each superclass, and for every field marked with From assigns
 * root.findViewById of the annotation's id. A lookup that finds nothing assigns null. A field of
 * the wrong type makes set throw IllegalArgumentException.
 */
package com.lantalio.framework.utils.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 给 {@link From} 标注的字段（本类及各父类的，含 private 和 final 的）赋上视图树里对应 id 的视图。
 * 找不到的视图赋 null；重复注入无害。
 */
public final class Injector {

    private Injector() {
    }

    public static void inject(Activity activity) {
        // Uses the decor view, so fields can match any view in the window, including the title bar
        // that BaseActivity adds.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object target, View root) {
        // Fields of the subclass are handled first; the loop ends when getSuperclass returns null
        // after Object.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from == null) {
                    continue;
                }
                // Needed before set can write private fields.
                field.setAccessible(true);
                try {
                    // 类型不符时 set 抛 IllegalArgumentException，信息里有字段名
                    field.set(target, root.findViewById(from.value()));
                } catch (IllegalAccessException e) {
                    // Wraps the checked exception so callers need no throws clause.
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
