// Stand-in for the outside simplexml library: only the members that simplexmlschema calls.
package com.elnovio.simplexml.api;

import java.util.Collection;
import java.util.List;

/**
 * An element of a parsed XML tree.
 */
public interface IXmlElement<T extends IXmlElement<T>> {
  String getName();

  /**
   * @return the element's text, or null when it has none
   */
  String getText();

  /**
   * @return the attribute's value, or null when the element lacks it
   */
  String getAttribute(String name);

  void setAttribute(String name, String value);

  Collection<String> getAttributeNames();

  /**
   * @return the enclosing element, or null for the root
   */
  T getParent();

  List<T> getChildren();

  int getNumChildren();

  T getChild(int index);

  /**
   * @return where the element starts in the file it was read from, or null when it was not read
   */
  ParseLocation getParseLocation();
}
