/*
 * Tests how XmlSchemaInfo and XmlElementInfo turn the testschema classes into element metadata:
 * inherited fields, lookup by name, the exception mapper for annotated classes, and class
 * discovery. Each test uses the schema TestDocs builds at version 1.0. The jar test copies the
 * compiled package into a temporary jar and lists it through a loader that sees only that jar.
 */
package com.elnovio.simplexmlschema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.info.ElementToClassNameMappers;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.testschema.Color;
import com.elnovio.simplexmlschema.testschema.HeadNode;
import com.elnovio.simplexmlschema.testschema.ItemNode;
import com.elnovio.simplexmlschema.testschema.Label;
import com.elnovio.simplexmlschema.testschema.NoteNode;
import com.elnovio.simplexmlschema.testschema.RootNode;
import com.elnovio.simplexmlschema.testschema.Shade;
import com.elnovio.simplexmlschema.testschema.SpecialItemNode;
import org.junit.Test;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SchemaInfoTest {
  private final XmlSchemaInfo _schema = TestDocs.schema("1.0");

  /**
   * Redeclares the name attribute with a different type.
   */
  public static class BadOverrideNode extends ItemNode {
    public static final XmlAttributeDeclaration<Integer> NAME = attribute("name", Integer.class).build();
  }

  @Test
  public void subclassesInheritTheirParentsFields() {
    XmlElementInfo special = _schema.getElementInfo("SpecialItem");
    assertEquals(1, special.getLegalAttributes().size());
    assertTrue(special.getAttributeDeclaration("name").isRequired());
    assertFalse(special.isLegalAttributeName("extra"));
    assertNull(special.getDescription());
    // Building element info for a class that changes an inherited attribute's type must fail.
    assertThrows(IllegalStateException.class, () -> new XmlElementInfo(BadOverrideNode.class, _schema.getSchemaVersion()));
  }

  @Test
  public void elementNamesResolveToSchemaInfo() {
    XmlElementInfo root = _schema.getElementInfo("Root");
    // These are every attribute RootNode declares except since, which is added only in 2.0 and so
    // absent from a 1.0 schema.
    assertEquals(new HashSet<>(Arrays.asList("id", "flag", "count", "token", "color", "shade", "code", "until")),
                 root.getLegalAttributes().stream().map(XmlAttributeDeclaration::getAttributeName).collect(Collectors.toSet()));
    // Only the declared child classes are listed; SpecialItem is missing here yet is accepted
    // below, where it resolves to the ITEMS field.
    assertEquals(new HashSet<>(Arrays.asList(HeadNode.class, ItemNode.class, NoteNode.class)), root.getLegalChildren());
    assertEquals("The root", root.getDescription());
    assertSame(NoteNode.VALUE, _schema.getElementInfo("Note").getNodeValue());
    assertTrue(_schema.isLegalChild("Root", "SpecialItem"));
    // Head declares no fields, so no child is legal under it.
    assertFalse(_schema.isLegalChild("Head", "Item"));
    assertSame(RootNode.ITEMS, _schema.getFieldForNodeType("Root", "SpecialItem"));
    assertEquals(2, _schema.getEnumInfo(Shade.class).getValues().length);
    // An unknown element name gives null rather than an exception.
    assertNull(_schema.getElementInfo("Bogus"));
  }

  @Test
  public void annotatedClassesNeedTheExceptionMapper() {
    // Label's element name comes from its annotation; the TestDocs schema resolves it because its
    // mapper lists Label.
    assertEquals(Label.class, _schema.getElementInfo("label").getElementType());
    // The three-argument constructor, the one ExampleMain uses, does not resolve label.
    assertNull(new XmlSchemaInfo(_schema.getSchemaVersion(), getClass().getClassLoader(), TestDocs.PACKAGE).getElementInfo("label"));
    // A class without the annotation is refused as an exception.
    assertThrows(IllegalArgumentException.class, () -> ElementToClassNameMappers.standardWithExceptions(HeadNode.class));
  }

  /**
   * Classes the package scan must find, including Label and Shade; the plain Color enum is
   * expected to be left out.
   */
  private static final List<Class<?>> SCHEMA_CLASSES =
      Arrays.asList(RootNode.class, HeadNode.class, ItemNode.class, SpecialItemNode.class, NoteNode.class, Label.class, Shade.class);

  @Test
  public void schemaClassesAreFoundInDirectories() throws Exception {
    List<Class<?>> found = _schema.loadElementClasses(getClass().getClassLoader());
    assertEquals(new HashSet<>(SCHEMA_CLASSES), new HashSet<>(found));
    assertFalse(found.contains(Color.class));
  }

  @Test
  public void schemaClassesAreFoundInJarsWithoutSubpackages() throws Exception {
    // The directory of compiled testschema classes, located through RootNode's own class file.
    Path dir = Paths.get(RootNode.class.getResource("RootNode.class").toURI()).getParent();
    Path jar = Files.createTempFile("schema", ".jar");
    jar.toFile().deleteOnExit();
    // Jar entry names use slashes and end in one, e.g. com/elnovio/simplexmlschema/testschema/.
    String prefix = TestDocs.PACKAGE.replace('.', '/') + "/";
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.list(dir)) {
      String parent = "";
      // Adds one directory entry per package level: com/, then com/elnovio/, and so on down to the
      // package itself.
      for (String part : prefix.split("/")) {
        parent += part + "/";
        out.putNextEntry(new JarEntry(parent));
      }
      // Casting the iterator method to Iterable lets the loop body throw IOException from copy,
      // which a forEach lambda could not.
      for (Path file : (Iterable<Path>) files::iterator) {
        copy(out, prefix + file.getFileName(), file);
      }
      // A class in a subpackage is not one of the package's classes.
      out.putNextEntry(new JarEntry(prefix + "sub/"));
      copy(out, prefix + "sub/Stray.class", dir.resolve("HeadNode.class"));
    }
    // Lists the package from the jar alone; classes still load from the test class path.
    ClassLoader jarLoader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, getClass().getClassLoader()) {
      // ClassLoader.getResources normally merges in the parent's results, which would add the
      // class-path directory; findResources returns only this loader's jar.
      public Enumeration<URL> getResources(String name) throws IOException {
        return findResources(name);
      }
    };
    // The Stray class under sub/ must not appear, so the expected set is the same as in the
    // directory case.
    assertEquals(new HashSet<>(SCHEMA_CLASSES), new HashSet<>(_schema.loadElementClasses(jarLoader)));
  }

  /**
   * Opens a new entry and streams the file's bytes into it; the entry stays open until the next
   * putNextEntry or close.
   */
  private static void copy(JarOutputStream out, String name, Path file) throws IOException {
    out.putNextEntry(new JarEntry(name));
    Files.copy(file, out);
  }
}
