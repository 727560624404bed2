/*
 * Element named label by annotation, found only through the exception mapper; nodeValue(false)
 * gives it simple string content in the XSD.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.XmlElementName;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlNodeValueDeclaration;

@XmlElementName(elementName = "label")
public class Label extends XmlElementSchema {
  public static final XmlNodeValueDeclaration VALUE = nodeValue(false);
}
