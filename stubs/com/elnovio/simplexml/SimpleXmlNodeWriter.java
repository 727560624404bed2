// Stand-in for the outside simplexml library: only the members that simplexmlschema calls.
package com.elnovio.simplexml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a SimpleXmlNode tree as XML, laid out as its SimpleXmlNodeFormat says, and flushes the
 * output once the tree is written. The booleans of the Writer constructor mean:
 * <ul>
 *   <li>xmlDeclaration: the output starts with the line {@code <?xml version="1.0"?>};</li>
 *   <li>indent: each nested line is indented two spaces more than its parent's; when false every
 *   line starts at the left margin.</li>
 * </ul>
 * Attributes whose value is null, and null comments, are not written.
 */
public class SimpleXmlNodeWriter {
  private final Writer _out;
  private final SimpleXmlNodeFormat _format;
  private final boolean _xmlDeclaration;
  private final boolean _indent;

  /**
   * Writes UTF-8, with the declaration and indented.
   */
  public SimpleXmlNodeWriter(OutputStream out, SimpleXmlNodeFormat format) {
    this(new OutputStreamWriter(out, StandardCharsets.UTF_8), format, true, true);
  }

  public SimpleXmlNodeWriter(Writer out, SimpleXmlNodeFormat format, boolean xmlDeclaration, boolean indent) {
    _out = out;
    _format = format;
    _xmlDeclaration = xmlDeclaration;
    _indent = indent;
  }

  public void writeNode(SimpleXmlNode node) throws IOException {
    if (_xmlDeclaration) {
      _out.write("<?xml version=\"1.0\"?>\n");
    }
    writeNode(node, 0);
    _out.flush();
  }

  private void writeNode(SimpleXmlNode node, int depth) throws IOException {
    final String indent = indent(depth);
    writeComment(node.getComment(), indent);
    List<String> names = new ArrayList<>();
    for (Map.Entry<String, String> attribute : node.getAttributes().entrySet()) {
      if (attribute.getValue() != null) {
        names.add(attribute.getKey());
      }
    }
    _format.sortAttributes(node.getName(), names);
    _out.write(indent + "<" + node.getName());
    for (String name : names) {
      _out.write(_format.isAttributePerLine() ? "\n" + indent(depth + 1) : " ");
      _out.write(name + "=\"" + escape(node.getAttribute(name)).replace("\"", "&quot;") + "\"");
    }
    final String text = node.getText();
    if (text == null && node.getNumChildren() == 0) {
      _out.write("/>\n");
      return;
    }
    _out.write(">");
    // Text sits on a line of its own when the format asks for it or when children follow it.
    final boolean ownLines = _format.isNewLinesForValue() || node.getNumChildren() > 0;
    if (text != null) {
      String content = _format.isUseCDATAForNodeContents()
          ? "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>"
          : escape(text);
      _out.write(ownLines ? "\n" + indent(depth + 1) + content + "\n" : content);
    } else {
      _out.write("\n");
    }
    for (int i = 0; i < node.getNumChildren(); i++) {
      if (depth == 0 && i > 0 && _format.isNewLinePerTopLevelElement()) {
        _out.write("\n");
      }
      writeNode(node.getChild(i), depth + 1);
    }
    _out.write((ownLines ? indent : "") + "</" + node.getName() + ">\n");
  }

  /**
   * Words go on one line until the next would pass getCommentLineBreak; a word longer than that
   * stands alone. "--", which a comment can't hold, is written "- -".
   */
  private void writeComment(String comment, String indent) throws IOException {
    if (comment == null) {
      return;
    }
    StringBuilder line = new StringBuilder(indent + "<!--");
    for (String word : comment.replaceAll("-(?=-)", "- ").trim().split("\\s+")) {
      if (line.length() + 1 + word.length() > _format.getCommentLineBreak() && line.length() > indent.length() + 4) {
        _out.write(line + "\n");
        line = new StringBuilder(indent + "    ");
      }
      line.append(' ').append(word);
    }
    _out.write(line + " -->\n");
  }

  private String indent(int depth) {
    return _indent ? "  ".repeat(depth) : "";
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
