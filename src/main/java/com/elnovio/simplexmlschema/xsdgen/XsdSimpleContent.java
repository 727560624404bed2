/*
 * Models xsd:simpleContent, which wraps the extension for text-only elements.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public class XsdSimpleContent extends SimpleXmlNode {

  public XsdSimpleContent() {
    super("xsd:simpleContent");
  }

}
