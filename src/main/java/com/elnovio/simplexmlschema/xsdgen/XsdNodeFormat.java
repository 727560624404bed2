/*
 * Formatting policy passed to SimpleXmlNodeWriter when XsdGenerator prints a schema. Attributes
 * stay on one line, each top-level element gets its own line, comments wrap at 80 and node values
 * stay inline without CDATA. Attribute names are reordered per tag so key attributes come first.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XsdNodeFormat implements SimpleXmlNodeFormat {

  public boolean isAttributePerLine() {
    return false;
  }

  public boolean isNewLinePerTopLevelElement() {
    return true;
  }

  /**
   * Each listed tag gets a fixed leading order, and any other tag, or any name missing from a
   * list, falls back to alphabetical order. For example, element attributes maxOccurs, ref and
   * minOccurs come out as ref, minOccurs, maxOccurs.
   */
  public void sortAttributes(String name, List<String> attributeNames) {
    if(name.equals("xsd:element")) {
      Collections.sort(attributeNames, new FixedOrderingComparator("ref", "minOccurs", "maxOccurs"));
    }
    else if(name.equals("xsd:attribute")) {
      Collections.sort(attributeNames, new FixedOrderingComparator("name", "type", "use", "default"));
    }
    else if(name.equals("xsd:choice")) {
      Collections.sort(attributeNames, new FixedOrderingComparator("minOccurs", "maxOccurs"));
    }
    else if(name.equals("xsd:schema")) {
      Collections.sort(attributeNames, new FixedOrderingComparator("xmlns:xsd", "elementFormDefault"));
    }
    else {
      Collections.sort(attributeNames);
    }
  }

  public int getCommentLineBreak() {
    return 80;
  }

  public boolean isNewLinesForValue() {
    return false;
  }

  public boolean isUseCDATAForNodeContents() {
    return false;
  }

  private static class FixedOrderingComparator implements Comparator<String> {

    private List<String> _strings;

    public FixedOrderingComparator(String... strings) {
      _strings = Arrays.asList(strings);
    }

    @Override
    public int compare(String o1, String o2) {
      int index1 = _strings.indexOf(o1);
      if(index1 == -1) {
        // Elements not in this list go at the very end
        index1 = _strings.size();
      }

      int index2 = _strings.indexOf(o2);
      if(index2 == -1) {
        index2 = _strings.size();
      }

      if(index1 == index2) {
        return o1.compareTo(o2);
      }
      // Both indexes lie between zero and the list size, so this subtraction cannot overflow.
      return index1 - index2;
    }
  }
}
