/*
 * Lets an implementing type supply a description string through getDescription.
 */
package com.elnovio.simplexmlschema.decl;

public interface EnumWithDescription {
  String getDescription();
}
