/*
 * Top-level element of the example schema; ExampleMain hands its package to the schema info. It
 * requires a name attribute, and books are its only ordered field.
 */
package com.elnovio.simplexmlschema.example.library;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;

import java.util.Arrays;
import java.util.List;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class LibraryNode extends XmlElementSchema {
  public static final XmlAttributeDeclaration<String> NAME =
      attribute("name", String.class).required().withDescription("The library's name").build();
  /**
   * The 1 is the minimum count, so a library with no book gets an at-least-one error.
   */
  public static final XmlChildListDeclaration<BookNode> BOOKS = childList(BookNode.class, 1);

  public static String getClassDescription() {
    return "A library: its name and at least one book.";
  }

  public List<XmlFieldOrderingElement> getOrderedFields() {
    return Arrays.asList(BOOKS);
  }
}
