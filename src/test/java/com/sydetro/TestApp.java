package com.sydetro;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The app as every Robolectric test and the run start it (robolectric.properties names it). */
public class TestApp extends App {

    @Override
    public void onCreate() {
        resetSingletons();
        try { // the bus outlives a test: a fresh one drops the subscribers of earlier tests' screens
            java.lang.reflect.Field bus = com.alneto.utils.RxBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            bus.set(com.alneto.utils.RxBus.getInstance(), io.reactivex.subjects.PublishSubject.create().toSerialized());
            // FileProvider keeps the folders of the first app it served; each test's app has new ones
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes loaded: drop the app's
     * lazily made singletons (private static fields typed with a class of this project) before the app
     * registers fresh ones, so each test starts clean.
     */
    static void resetSingletons() {
        try {
            File classes = new File(TestApp.class.getResource("/com/sydetro/App.class").toURI()).getParentFile().getParentFile().getParentFile();
            Set<String> own = new HashSet<>();
            for (String root : new String[]{"src/main/java", "stubs"}) {
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(root).toPath())) {
                    files.filter(path -> path.toString().endsWith(".java") || path.toString().endsWith(".kt"))
                            .forEach(path -> own.add(new File(root).toPath().relativize(path).toString().replaceAll("\\.(java|kt)$", "").replace('/', '.')));
                }
            }
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(classes.toPath())) {
                for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) files::iterator) {
                    String name = classes.toPath().relativize(path).toString().replace('/', '.');
                    if (!name.endsWith(".class") || name.startsWith("standin.server") || !own.contains(name.replaceAll("(\\$.*)?\\.class$", ""))) {
                        continue;
                    }
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, TestApp.class.getClassLoader());
                    for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        Class<?> ft = field.getType();
                        if (!java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isFinal(mod) || java.lang.reflect.Modifier.isPublic(mod) || ft.isEnum()
                                || !own.contains(ft.getName().replaceAll("\\$.*", ""))) {
                            continue;
                        }
                        field.setAccessible(true);
                        Object value = field.get(null);
                        // a handler object made once at class set-up (e.g. UnityBridge.adLogicHandler) is no singleton: keep it
                        if (value != null && (value.getClass().isAnonymousClass() || value.getClass().isSynthetic())) {
                            continue;
                        }
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception | LinkageError e) {
            throw new IllegalStateException(e);
        }
    }

}
