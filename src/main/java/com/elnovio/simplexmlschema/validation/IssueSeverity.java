/*
 * Levels used to group validation issues, from Fatal down to Warning.
 */
package com.elnovio.simplexmlschema.validation;

public enum IssueSeverity {
  Fatal,
  Error,
  Warning,
}
