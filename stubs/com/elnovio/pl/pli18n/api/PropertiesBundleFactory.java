// Stand-in for the outside pli18n library: only the members that simplexmlschema calls.
package com.elnovio.pl.pli18n.api;

public class PropertiesBundleFactory {
  /**
   * @param name the base name of a properties file on the class path, without ".properties"
   */
  public static PropertiesBundle loadPropertiesBundle(String name) {
    return new PropertiesBundle(name);
  }
}
