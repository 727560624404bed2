/*
 * Models an xsd:restriction; XsdGenerator sets its base to xsd:string and adds enumeration
 * children.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdRestriction extends SimpleXmlNode {

  public XsdRestriction() {
    super("xsd:restriction");
  }

  public void setBase(String base) {
    getAttributes().put("base", base);
  }
}
