/*
 * Models an xsd:attribute node. Its setters store the name, type, use and default as attributes,
 * and XsdGenerator fills them in from attribute declarations.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdAttribute extends SimpleXmlNode {

  public XsdAttribute() {
    super("xsd:attribute");
  }

  public void setNameAttribute(String name) {
    getAttributes().put("name", name);
  }

  public void setType(String type) {
    getAttributes().put("type", type);
  }

  public void setUse(String use) {
    getAttributes().put("use", use);
  }

  public void setDefault(String defaultValue) {
    getAttributes().put("default", defaultValue);
  }
}
