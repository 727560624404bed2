/*
 * Book formats for the format attribute. Each constant carries the name used in XML and a
 * description, so documents write e-book, not EBOOK. The tests' Shade enum shows that a constant's
 * Java name is then rejected.
 */
package com.elnovio.simplexmlschema.example.library;

import com.elnovio.simplexmlschema.decl.EnumWithDescription;
import com.elnovio.simplexmlschema.decl.EnumWithXmlName;

public enum Format implements EnumWithXmlName, EnumWithDescription {
  HARDCOVER("hardcover", "Bound in board"),
  PAPERBACK("paperback", "Bound in card"),
  EBOOK("e-book", "An electronic file");

  private final String _xmlName;
  private final String _description;

  Format(String xmlName, String description) {
    _xmlName = xmlName;
    _description = description;
  }

  public static String getClassDescription() {
    return "The form a book is published in.";
  }

  public String getXmlName() {
    return _xmlName;
  }

  public String getDescription() {
    return _description;
  }
}
