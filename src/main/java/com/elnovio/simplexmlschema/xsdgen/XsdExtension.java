/*
 * Models an xsd:extension whose base attribute names the extended type, such as xsd:string.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdExtension extends SimpleXmlNode {

  public XsdExtension() {
    super("xsd:extension");
  }

  public void setBase(String base) {
    getAttributes().put("base", base);
  }
}
