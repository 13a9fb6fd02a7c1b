/*
 * Class names under a package are collected, from the APK's dex file on a device or from class
 * folders on a JVM. Each top-level class is then loaded, and every concrete one assignable to the
 * given type is instantiated through its no-argument constructor. Any exception ends the scan and
 * returns the instances created so far, which may be none.
 */
package com.alneto.utils;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/** Finds and creates the classes of a package that implement an interface. */
public class ClassUtils {
    public static <T> List<T> getObjectsWithInterface(Context context, Class<T> type, String packageName) {
        List<T> result = new ArrayList<>();
        ClassLoader loader = context.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            try { // on a device the classes are in the APK's dex files
                for (Enumeration<String> entries = new DexFile(context.getPackageCodePath()).entries(); entries.hasMoreElements(); ) {
                    String entryName = entries.nextElement();
                    // The trailing dot keeps a package such as com.a from matching com.ab, while
                    // its subpackages are still included.
                    if (entryName.startsWith(packageName + ".")) {
                        names.add(entryName);
                    }
                }
            } catch (Throwable noDex) { // on a JVM they are class files in folders
                for (Enumeration<URL> urls = loader.getResources(packageName.replace('.', '/')); urls.hasMoreElements(); ) {
                    URL url = urls.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        // URL paths encode spaces as %20, so they are decoded before a File is
                        // made. Urls that are not file urls, such as jar urls, are skipped.
                        collect(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, names);
                    }
                }
            }
            for (String name : names) {
                // Skips nested, inner and anonymous classes, whose names contain $.
                if (name.contains("$")) {
                    continue;
                }
                // Passing false avoids initialising classes just to test them, so static
                // initialisers run only for classes that are instantiated.
                Class<?> clazz = Class.forName(name, false, loader);
                if (type.isAssignableFrom(clazz) && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                    // newInstance needs an accessible no-argument constructor. A class without one
                    // throws, which ends the whole scan.
                    result.add(type.cast(clazz.newInstance()));
                }
            }
        } catch (Exception e) {
            LogUtils.e("ClassUtils", e);
        }
        return result;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each folder level is added to the name; for example, x/Y.class under com.a gives
                // com.a.x.Y.
                collect(file, pkg + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                names.add(pkg + "." + file.getName().replace(".class", ""));
            }
        }
    }
}
