/*
 * Common abstract base for choice and sequence nodes, passing tag names through.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public abstract class XsdElementContainer extends SimpleXmlNode {

  protected XsdElementContainer(String name) {
    super(name);
  }
}
