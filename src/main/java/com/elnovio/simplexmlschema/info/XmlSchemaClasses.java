/*
 * Discovers classes by scanning package directories, either on the file system or inside an
 * archive opened as its own file system. Each package name becomes a resource path, every
 * class-path location holding that path is walked, and top-level .class files directly in the
 * directory become fully qualified names. Those classes are loaded and initialized, and only
 * XmlElementSchema and EnumWithDescription implementors and interfaces are kept; a set removes
 * duplicates found under several locations.
 */
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexmlschema.decl.EnumWithDescription;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the schema classes, enums and interfaces found in the given packages.
 */
class XmlSchemaClasses {

  static List<Class<?>> loadAllInPackages(ClassLoader loader, List<String> packageNames) throws Exception {
    HashSet<Class<?>> classes = new HashSet<>();
    for (String packageName : packageNames) {
      loadAPackage(loader, classes, packageName);
    }
    return new ArrayList<>(classes);
  }

  private static void loadAPackage(ClassLoader loader, Set<Class<?>> classes, String packageName) throws Exception {
    final String name = packageName.replace('.', '/');
    // A package can appear under several class-path roots, so every matching URL is scanned.
    final Enumeration<URL> urls = loader.getResources(name);
    while (urls.hasMoreElements()) {
      final URL url = urls.nextElement();
      if (url != null) {
        loadAResource(loader, classes, packageName, url);
      }
    }
  }

  private static void loadAResource(ClassLoader loader, Set<Class<?>> classes, String packageName, URL url) throws Exception {
    final Set<String> classNames = getClassNames(packageName, url);

    for (String className : classNames) {
      try {
        // Passing true runs each class's static initializer during the scan.
        final Class<?> clazz = Class.forName(className, true, loader);
        if (XmlElementSchema.class.isAssignableFrom(clazz) ||
            EnumWithDescription.class.isAssignableFrom(clazz) ||
            clazz.isInterface()) {
          classes.add(clazz);
        }
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Found class " + className + " on disk but couldn't load the class", e);
      }
    }
  }

  private static Set<String> getClassNames(String packageName, URL url) throws Exception {
    final Set<String> classNames = new HashSet<>();
    final URI uri = url.toURI();
    final String uriString = uri.toString();
    // A URI with "!" points inside an archive: e.g. "jar:file:/lib/a.jar!/com/x" splits into the
    // archive URI "jar:file:/lib/a.jar" and the in-archive path "/com/x".
    if (uriString.contains("!")) {
      // Running from the jar...
      final Map<String, String> env = new HashMap<>();
      final String[] array = uriString.split("!");
      // try-with-resources closes the archive file system after the walk; the collected names are
      // plain strings, so they stay usable afterwards.
      try(final FileSystem fs = FileSystems.newFileSystem(URI.create(array[0]), env)) {
        final Path packageDir = fs.getPath(array[1]);
        walkFileTree(packageDir, packageName, classNames);
      }
    } else {
      final Path packageDir = Paths.get(uri);
      walkFileTree(packageDir, packageName, classNames);
    }
    return classNames;
  }

  private static void walkFileTree(Path tree, final String packageName, final Set<String> classNames) throws IOException {
    // The walk also descends into subdirectories, so each file is named by its path below the
    // package directory.
    Files.walkFileTree(tree, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        // Relativizing leaves e.g. "Foo.class" for a direct child and "sub/Bar.class" for a file
        // in a subdirectory, which addClassNameIfValid then rejects.
        addClassNameIfValid(packageName, classNames, tree.relativize(file).toString());
        return FileVisitResult.CONTINUE;
      }
    });
  }

  private static void addClassNameIfValid(String packageName, Set<String> classNames, String classFilePath) {
    // Classes of subpackages, whose paths contain "/", and nested and anonymous classes, whose
    // names contain "$", are skipped.
    if (classFilePath.endsWith(".class") &&
        (!classFilePath.contains("$")) &&
        (!classFilePath.contains("/"))) {
      // E.g. package "com.x" and path "Foo.class" give "com.x.Foo".
      String simpleClassName = classFilePath.substring(0, classFilePath.length() - ".class".length());
      String fullyQualifiedClassName = packageName + "." + simpleClassName;
      classNames.add(fullyQualifiedClassName);
    }
  }

}
