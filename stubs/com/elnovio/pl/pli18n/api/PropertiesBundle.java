// Stand-in for the outside pli18n library: only the members that simplexmlschema calls.
package com.elnovio.pl.pli18n.api;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages read from name.properties on the class path, in the default locale.
 */
public class PropertiesBundle {
  private final ResourceBundle _bundle;

  PropertiesBundle(String name) {
    _bundle = ResourceBundle.getBundle(name);
  }

  /**
   * Formats the message for key with java.text.MessageFormat, so {0} takes the first argument.
   */
  public String localize(String key, Object... args) {
    return MessageFormat.format(_bundle.getString(key), args);
  }
}
