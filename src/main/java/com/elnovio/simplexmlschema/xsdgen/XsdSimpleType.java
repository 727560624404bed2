/*
 * Models a named xsd:simpleType, reusing the NAME key from XsdTypeBase.
 */
package com.elnovio.simplexmlschema.xsdgen;

public class XsdSimpleType extends XsdTypeBase {

  public XsdSimpleType() {
    super("xsd:simpleType");
  }

  public void setNameAttribute(String name) {
    getAttributes().put(NAME, name);
  }
}
