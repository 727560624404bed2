// Stand-in for the outside simplexml library: only the members that simplexmlschema calls, and
// parse, which reads a file into a tree.
package com.elnovio.simplexml;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexml.api.ParseLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML element with its attributes in insertion order, its children, its text and a comment.
 */
public class SimpleXmlNode implements IXmlElement<SimpleXmlNode> {
  private final String _name;
  private final Map<String, String> _attributes = new LinkedHashMap<>();
  private final List<SimpleXmlNode> _children = new ArrayList<>();
  private SimpleXmlNode _parent;
  private String _text;
  private String _comment;
  private ParseLocation _parseLocation;

  public SimpleXmlNode(String name) {
    _name = name;
  }

  /**
   * Reads an XML file with the JDK's SAX parser. Attributes keep their qualified names, such as
   * "xmlns:xsi". An element's text is its character data, trimmed, or null when only whitespace.
   * Each element's location is the file as given and the line where its start tag ends.
   */
  public static SimpleXmlNode parse(File file) throws IOException {
    final String fileName = file.getPath();
    final List<SimpleXmlNode> root = new ArrayList<>();
    DefaultHandler handler = new DefaultHandler() {
      private Locator _locator;
      private SimpleXmlNode _current;
      private final List<StringBuilder> _texts = new ArrayList<>();

      public void setDocumentLocator(Locator locator) {
        _locator = locator;
      }

      public void startElement(String uri, String localName, String qName, Attributes attributes) {
        SimpleXmlNode node = new SimpleXmlNode(qName);
        node._parseLocation = new ParseLocation(fileName, _locator.getLineNumber());
        for (int i = 0; i < attributes.getLength(); i++) {
          node._attributes.put(attributes.getQName(i), attributes.getValue(i));
        }
        if (_current == null) {
          root.add(node);
        } else {
          node._parent = _current;
          _current._children.add(node);
        }
        _current = node;
        _texts.add(new StringBuilder());
      }

      public void characters(char[] ch, int start, int length) {
        _texts.get(_texts.size() - 1).append(ch, start, length);
      }

      public void endElement(String uri, String localName, String qName) {
        String text = _texts.remove(_texts.size() - 1).toString().trim();
        _current._text = text.isEmpty() ? null : text;
        _current = _current._parent;
      }
    };
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException(fileName + ": " + e.getMessage(), e);
    }
    return root.get(0);
  }

  public String getName() {
    return _name;
  }

  public String getText() {
    return _text;
  }

  public String getAttribute(String name) {
    return _attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    _attributes.put(name, value);
  }

  public Collection<String> getAttributeNames() {
    return _attributes.keySet();
  }

  public Map<String, String> getAttributes() {
    return _attributes;
  }

  public SimpleXmlNode getParent() {
    return _parent;
  }

  public List<SimpleXmlNode> getChildren() {
    return _children;
  }

  public int getNumChildren() {
    return _children.size();
  }

  public SimpleXmlNode getChild(int index) {
    return _children.get(index);
  }

  public ParseLocation getParseLocation() {
    return _parseLocation;
  }

  String getComment() {
    return _comment;
  }

  /**
   * The writer puts the comment just before the node; null writes none.
   */
  public void setComment(String comment) {
    _comment = comment;
  }
}
