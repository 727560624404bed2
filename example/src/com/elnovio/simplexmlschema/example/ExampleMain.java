/*
 * Runs the library schema end to end on one file. It builds schema info from the package that
 * holds LibraryNode and checks the parsed tree, printing the sorted issues. It then fills in
 * declared defaults on that same tree and writes it out, and prints an XSD built from the same
 * schema info and class loader. Validation runs before defaults are applied, so the reported
 * issues describe the file as written.
 */
package com.elnovio.simplexmlschema.example;

import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexml.SimpleXmlNodeWriter;
import com.elnovio.simplexmlschema.example.library.LibraryNode;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationError;
import com.elnovio.simplexmlschema.validation.XmlSchemaValidator;
import com.elnovio.simplexmlschema.xsdgen.XsdGenerator;
import com.elnovio.simplexmlschema.xsdgen.XsdNodeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validates the XML file named by the first argument against the library schema, prints the tree
 * with its defaults applied, then prints the schema's XSD.
 */
public class ExampleMain {
  public static void main(String[] args) throws Exception {
    SimpleXmlNode document = SimpleXmlNode.parse(new File(args[0]));
    ClassLoader loader = ExampleMain.class.getClassLoader();
    XmlSchemaInfo schemaInfo = new XmlSchemaInfo(new SchemaVersion("1.0"), loader, LibraryNode.class.getPackage().getName());
    XmlSchemaValidator validator = new XmlSchemaValidator(schemaInfo);

    System.out.println("== Validation");
    // Copying before sorting leaves the list held by the results object unchanged.
    List<SchemaValidationError> issues = new ArrayList<>(validator.validate(document).getIssues());
    // Issues sort by location; ValidationTest shows that located issues come before unlocated
    // ones.
    Collections.sort(issues);
    for (SchemaValidationError issue : issues) {
      System.out.println(issue.getSeverity() + " " + issue.getFullMessage());
    }
    if (issues.isEmpty()) {
      System.out.println(args[0] + " is valid.");
    }

    System.out.println("== With defaults");
    // The tree is changed in place, so the writer below prints it with the defaults added.
    validator.applyDefaults(document);
    new SimpleXmlNodeWriter(System.out, new XsdNodeFormat()).writeNode(document);

    System.out.println("== XSD");
    XsdGenerator.forSchema(schemaInfo).withAllSchemaClasses(loader).build().printXSD();
  }
}
