/*
 * Models an xsd:choice container. Its occurrence bounds are string attributes, so "unbounded"
 * fits.
 */
package com.elnovio.simplexmlschema.xsdgen;

public class XsdChoice extends XsdElementContainer {

  public XsdChoice() {
    super("xsd:choice");
  }

  public void setMaxOccurs(String value) {
    getAttributes().put("maxOccurs", value);
  }

  public void setMinOccurs(String value) {
    getAttributes().put("minOccurs", value);
  }
}
