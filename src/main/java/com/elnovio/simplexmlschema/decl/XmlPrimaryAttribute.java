/*
 * Holds one attribute declaration; XmlElementSchema.primaryAttribute creates it from a
 * declaration.
 */
package com.elnovio.simplexmlschema.decl;

public class XmlPrimaryAttribute {
  private final XmlAttributeDeclaration<?> _attr;

  public XmlPrimaryAttribute( XmlAttributeDeclaration<?> attr ) {
    _attr = attr;
  }

  public XmlAttributeDeclaration<?> getAttr() {
    return _attr;
  }
}
