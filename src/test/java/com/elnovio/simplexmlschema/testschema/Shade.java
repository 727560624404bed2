/*
 * Enum whose XML names, pale and deep, differ from its constant names, so documents must use the
 * XML name. Every constant returns the same description, which the XSD writes as a comment before
 * each enumeration.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.EnumWithDescription;
import com.elnovio.simplexmlschema.decl.EnumWithXmlName;

public enum Shade implements EnumWithXmlName, EnumWithDescription {
  LIGHT("pale"), DARK("deep");

  private final String _xmlName;

  Shade(String xmlName) {
    _xmlName = xmlName;
  }

  public String getXmlName() {
    return _xmlName;
  }

  public String getDescription() {
    return "A shade";
  }
}
