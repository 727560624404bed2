/*
 * Builds the test schema with Wrapper as the first constructor argument and Label registered with
 * the exception mapper. Parses inline XML through a temporary file, and flattens results into
 * sorted messages so tests can compare whole lists.
 */
package com.elnovio.simplexmlschema;

import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexmlschema.info.ElementToClassNameMappers;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.testschema.Label;
import com.elnovio.simplexmlschema.testschema.RootNode;
import com.elnovio.simplexmlschema.validation.SchemaValidationError;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The test schema as a caller sets it up, and documents read from inline text.
 */
public class TestDocs {
  public static final String PACKAGE = RootNode.class.getPackage().getName();

  public static XmlSchemaInfo schema(String version) {
    // The version string decides which version-limited fields apply; Label is listed because its
    // element name comes from an annotation.
    return new XmlSchemaInfo("Wrapper", new SchemaVersion(version), TestDocs.class.getClassLoader(),
                             ElementToClassNameMappers.standardWithExceptions(Label.class), PACKAGE);
  }

  public static SimpleXmlNode parse(String xml) throws IOException {
    // SimpleXmlNode is parsed from a file, so the text goes through a temporary file deleted at
    // JVM exit, and that file's name appears in parse locations.
    Path file = Files.createTempFile("doc", ".xml");
    file.toFile().deleteOnExit();
    Files.writeString(file, xml);
    return SimpleXmlNode.parse(file.toFile());
  }

  public static List<String> messages(SchemaValidationResults results) {
    List<String> messages = new ArrayList<>();
    for (SchemaValidationError issue : results.getIssues()) {
      messages.add(issue.getLocalizedMessage());
    }
    // Sorting makes the list independent of the order in which issues were reported.
    Collections.sort(messages);
    return messages;
  }
}
