/*
 * Robolectric shadow that replaces ARouter's ClassUtils.getFileNameByPackageName and returns the
 * names of the classes found in one package on the test class path. It asks the class loader for
 * every class-path root that holds the package directory, then lists class files from plain
 * directories or reads the entries of jars. Only classes directly in the package are returned;
 * subpackages are left out, and roots with other URL protocols are ignored. The returned set has
 * no duplicates when two roots hold the same class.
 */
package com.galbevio.app.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Host part for ARouter under Robolectric: ARouter.init lists its generated route classes by
 * scanning the APK's dex files, and Robolectric has no dex. This shadow lists them from the
 * class path instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Each class-path root that contains the package directory gives one URL, so classes split
        // over several roots are all found.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // list returns null when the path is not a directory; an empty array is used in
                // its place.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // 6 is the length of ".class", so "Foo.class" becomes packageName +
                        // ".Foo"; subdirectory names do not end in .class and are skipped.
                        classNames.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // A jar URL points at the package inside the jar, but the whole jar's entries have
                // to be scanned and filtered.
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    // The last test keeps direct members only: with path "a/b", "a/b/C.class" is
                    // kept, while "a/b/c/D.class" is dropped because another slash follows "a/b/".
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }
}
