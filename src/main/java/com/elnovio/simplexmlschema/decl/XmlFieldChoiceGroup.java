package com.elnovio.simplexmlschema.decl;

import java.util.Arrays;
import java.util.List;

/**
 * Specifies a set of alternative XmlFieldDeclaration objects; a field matches
 * this group if it is one of the declarations in the set.
 */
public class XmlFieldChoiceGroup implements XmlFieldOrderingElement{
  private final List<XmlFieldDeclaration> _fields;

  public XmlFieldChoiceGroup( List<XmlFieldDeclaration> fields ) {
    // The given list is kept without copying.
    _fields = fields;
  }

  public XmlFieldChoiceGroup( XmlFieldDeclaration ... fields ) {
    // Arrays.asList returns a fixed-size list backed by the array.
    _fields = Arrays.asList( fields );
  }

  public boolean matches( XmlFieldDeclaration field ) {
    // Uses each declaration's equals. Attribute and node value declarations don't override it, so
    // they match only themselves.
    return _fields.contains( field );
  }

  public List<XmlFieldDeclaration> getFields() {
    return _fields;
  }
}
