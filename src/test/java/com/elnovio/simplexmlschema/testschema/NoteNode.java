/*
 * Element holding a text value and an optional lang attribute. nodeValue(true) makes an empty Note
 * an error, and the XSD declares its type mixed.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlNodeValueDeclaration;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class NoteNode extends XmlElementSchema {
  public static final XmlNodeValueDeclaration VALUE = nodeValue(true);
  public static final XmlAttributeDeclaration<String> LANG = attribute("lang", String.class).build();
}
