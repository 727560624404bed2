/*
 * Models one xsd:enumeration facet. VALUE is public so XsdGenerator can sort enumerations by this
 * attribute.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdEnumeration extends SimpleXmlNode {

  public static final String VALUE = "value";

  public XsdEnumeration() {
    super("xsd:enumeration");
  }

  public void setValueAttribute(String value) {
    getAttributes().put(VALUE, value);
  }
}
