package com.telvovio.demo.mathematics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import javax.swing.SwingUtilities;

/** Test helpers: run on the event thread, read a private field, find a component in the open windows. */
public final class SwingProbe {

    private SwingProbe() {
    }

    public interface Task {
        void run() throws Exception;
    }

    public static void onEdt(Task task) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits up to 10 s for a showing window holding a component of the type. */
    public static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                T t = w.isShowing() ? find(w, type) : null;
                if (t != null) {
                    return t;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName());
    }
}
