/*
 * Declares an element schema whose text content is described by one shared static node-value
 * declaration.
 */
package com.elnovio.simplexmlschema.example.library;

import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlNodeValueDeclaration;

public class EditorNode extends XmlElementSchema {
  public static final XmlNodeValueDeclaration VALUE = nodeValue(true);
}
