/*
 * Entry in an ordered field list that tests whether a declaration fits it.
 */
package com.elnovio.simplexmlschema.decl;

public interface XmlFieldOrderingElement {
  boolean matches( XmlFieldDeclaration field );
}
