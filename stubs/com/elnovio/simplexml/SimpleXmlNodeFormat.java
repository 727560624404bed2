// Stand-in for the outside simplexml library: only the members that simplexmlschema calls.
package com.elnovio.simplexml;

import java.util.List;

/**
 * How SimpleXmlNodeWriter lays out a tree.
 */
public interface SimpleXmlNodeFormat {
  /**
   * @return true to write each attribute on a line of its own
   */
  boolean isAttributePerLine();

  /**
   * @return true to write a blank line between the children of the root element
   */
  boolean isNewLinePerTopLevelElement();

  /**
   * Puts the names of a node's attributes in the order they are written.
   */
  void sortAttributes(String name, List<String> attributeNames);

  /**
   * @return the column at which a comment is wrapped onto the next line
   */
  int getCommentLineBreak();

  /**
   * @return true to write an element's text on a line of its own
   */
  boolean isNewLinesForValue();

  /**
   * @return true to write an element's text as CDATA rather than escaped
   */
  boolean isUseCDATAForNodeContents();
}
