/*
 * Enums implementing this are validated against getXmlName values instead of their constant names.
 */
package com.elnovio.simplexmlschema.decl;

public interface EnumWithXmlName {
  String getXmlName();
}
