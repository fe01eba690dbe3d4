package com.telvovio.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: run on the event thread, read a private field, find components, wait for windows. */
public final class SwingProbe {

    private SwingProbe() {
    }

    public interface Task {
        void run() throws Exception;
    }

    public static void onEdt(Task task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    /** Runs c on the event thread and returns its value; its exception is thrown here. */
    public static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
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

    /** The components under root (not root itself) of the type that pass the test, depth first. */
    public static <T> List<T> findAll(Component root, Class<T> type, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                if (type.isInstance(c) && test.test(type.cast(c))) {
                    out.add(type.cast(c));
                }
                out.addAll(findAll(c, type, test));
            }
        }
        return out;
    }

    public static <T> List<T> findAll(Component root, Class<T> type) {
        return findAll(root, type, t -> true);
    }

    /** The first component under root of the type that passes the test, or null. */
    public static <T> T find(Component root, Class<T> type, Predicate<? super T> test) {
        List<T> all = findAll(root, type, test);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> T find(Component root, Class<T> type) {
        return find(root, type, t -> true);
    }

    /** The first showing window of the kind that passes the test, or null. */
    public static <W extends Window> W showing(Class<W> kind, Predicate<? super W> test) {
        for (Window w : Window.getWindows()) {
            if (kind.isInstance(w) && w.isShowing() && test.test(kind.cast(w))) {
                return kind.cast(w);
            }
        }
        return null;
    }

    /** The showing dialog with the title, or null. */
    public static JDialog dialog(String title) {
        return showing(JDialog.class, d -> title.equals(d.getTitle()));
    }

    /** Runs probe on the event thread every 50 ms until it gives a value; fails after millis. */
    public static <T> T waitFor(long millis, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (T t; ; Thread.sleep(50)) {
            if ((t = edt(probe)) != null) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
        }
    }

    /** Waits up to 10 s for a showing window of the kind holding a component of the type. */
    public static <T> T waitFor(Class<? extends Window> kind, Class<T> type) throws Exception {
        return waitFor(10000, () -> {
            Window w = showing(kind, x -> find(x, type) != null);
            return w == null ? null : find(w, type);
        });
    }

    /** Waits up to 10 s for a showing window (of any kind) holding a component of the type. */
    public static <T> T waitFor(Class<T> type) throws Exception {
        return waitFor(Window.class, type);
    }

    /** Disposes the window that holds c. */
    public static void close(Component c) throws Exception {
        onEdt(() -> SwingUtilities.getWindowAncestor(c).dispose());
    }

    /** Waits up to 10 s for a message dialog, closes it and returns its message. */
    public static Object closeMessage() throws Exception {
        JOptionPane pane = waitFor(JDialog.class, JOptionPane.class);
        close(pane);
        return pane.getMessage();
    }

    public static void disposeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
