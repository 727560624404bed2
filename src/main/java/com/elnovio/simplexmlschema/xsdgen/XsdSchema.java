/*
 * Models the root xsd:schema node and binds the xsd prefix to the XML Schema namespace on
 * construction. XsdGenerator passes one namespace value to both the targetNamespace and default
 * xmlns setters.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdSchema extends SimpleXmlNode {

  public XsdSchema() {
    super("xsd:schema");
    getAttributes().put("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
  }

  public void setTargetNamespace(String targetNamespace) {
    getAttributes().put("targetNamespace", targetNamespace);
  }

  public void setXmlns(String targetNamespace) {
    getAttributes().put("xmlns", targetNamespace);
  }

  public void setElementFormDefault(String elementForm) {
    getAttributes().put("elementFormDefault", elementForm);
  }
}
