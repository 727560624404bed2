/*
 * Declares a test node type that extends ItemNode with two String attribute declarations, made
 * with the attribute builder: "name" is required and "extra" is prohibited.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class SpecialItemNode extends ItemNode {
  public static final XmlAttributeDeclaration<String> NAME = attribute("name", String.class).required().build();
  public static final XmlAttributeDeclaration<String> EXTRA = attribute("extra", String.class).prohibited().build();
}
