/*
 * Item element with an optional name and an extra attribute defaulting to x; Root counts
 * SpecialItem toward its Item limit.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class ItemNode extends XmlElementSchema {
  public static final XmlAttributeDeclaration<String> NAME = attribute("name", String.class).build();
  /**
   * applyDefaults sets x only where extra is absent; an explicit value stays.
   */
  public static final XmlAttributeDeclaration<String> EXTRA = attribute("extra", String.class).withDefault("x").build();
}
