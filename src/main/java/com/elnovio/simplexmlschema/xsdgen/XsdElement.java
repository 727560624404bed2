/*
 * Models an xsd:element for both kinds of use: top-level declarations named by setNameAttribute
 * and references set by setRef. Bounds are strings so "unbounded" is accepted.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

/**
 * A child element within an XSD schema
 */
public class XsdElement extends SimpleXmlNode {

  public XsdElement() {
    super("xsd:element");
  }

  public void setNameAttribute(String name) {
    getAttributes().put("name", name);
  }

  public void setRef(String ref) {
    getAttributes().put("ref", ref);
  }

  public void setMaxOccurs(String value) {
    getAttributes().put("maxOccurs", value);
  }

  public void setMinOccurs(String value) {
    getAttributes().put("minOccurs", value);
  }
}
