package app.inject.view;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Text helpers for views, and the field injection that ViewInjectFragment runs on its views.
 */
public class ViewUtils {

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Shows the message in the given view, making the view visible if it was hidden.
     */
    public static void show(TextView view, String message) {
        if (view != null) {
            view.setText(message);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every @ViewBind field of target, declared in its class or a superclass, with the view
     * of that id under root. config names the injection setup; InjectConfig is the only one.
     */
    public static void inject(Object target, View root, Class<?> config) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.on() && view != null) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
