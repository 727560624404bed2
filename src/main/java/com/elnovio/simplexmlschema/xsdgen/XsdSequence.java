/*
 * Models an xsd:sequence, whose children must appear in listed order.
 */
package com.elnovio.simplexmlschema.xsdgen;

public class XsdSequence extends XsdElementContainer {

  public XsdSequence() {
    super("xsd:sequence");
  }
}
