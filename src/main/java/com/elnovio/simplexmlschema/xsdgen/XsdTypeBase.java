/*
 * Abstract base for simple and complex type nodes, sharing the NAME attribute key.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;

public abstract class XsdTypeBase extends SimpleXmlNode {

  public static final String NAME = "name";

  protected XsdTypeBase(String name) {
    super(name);
  }
}
