/*
 * Models an xsd:complexType; setMixed marks text allowed alongside child elements.
 */
package com.elnovio.simplexmlschema.xsdgen;

public class XsdComplexType extends XsdTypeBase {

  public XsdComplexType() {
    super("xsd:complexType");
  }

  public void setMixed(String mixed) {
    getAttributes().put("mixed", mixed);
  }
}
