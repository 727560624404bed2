/*
 * Maps an XML element name to the simple name of its schema class.
 */
package com.elnovio.simplexmlschema.info;

public interface ElementToClassNameMapper {
  String classNameForElement(String element);
}
