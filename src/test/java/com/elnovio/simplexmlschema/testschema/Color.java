/*
 * Plain enum matched by constant name; the package scan skips it.
 */
package com.elnovio.simplexmlschema.testschema;

public enum Color {
  RED, GREEN
}
