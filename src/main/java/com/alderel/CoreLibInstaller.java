/*
 * install() needs setClassName and setJarPath first; it copies the class-file resource found
 * through this class's loader to jarPath. extract() copies the matching entries of a jar into one
 * flat library directory. prepare() loads each ".so" file in the DynamicLib library directory into
 * the process.
 */
package com.alderel;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes the SDK's hidden core classes out as jars and extracts their native libraries. Those
 * classes are not part of this source, so install() fails where they are missing.
 */
final class CoreLibInstaller {
    private String className;
    private String jarPath;

    void setClassName(String className) {
        this.className = className;
    }

    void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }

    void install() throws IOException {
        // The dotted name maps to a resource path, e.g. "a.b.C" becomes "a/b/C.class".
        InputStream in = CoreLibInstaller.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) throw new IOException("missing " + className);
        try (InputStream bytes = in) {
            // A file already at jarPath is overwritten.
            Files.copy(bytes, new File(jarPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void extract(String libDir, String prefix, String suffix, String jarPath) throws IOException {
        new File(libDir).mkdirs();
        try (ZipFile jar = new ZipFile(jarPath)) {
            for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Only the base name is kept, so entries with the same name in different folders
                // overwrite each other, and the one enumerated last wins.
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(suffix)) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    Files.copy(in, new File(libDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void prepare(Context context) {
        File[] libs = new File(DynamicLib.LibPath.getLibPath(context)).listFiles();
        // listFiles gives null when the directory is absent or unreadable; then nothing is loaded.
        if (libs == null) return;
        for (File lib : libs) {
            if (lib.getName().endsWith(".so")) System.load(lib.getAbsolutePath());
        }
    }
}
