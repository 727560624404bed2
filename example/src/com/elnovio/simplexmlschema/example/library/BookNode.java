/*
 * Schema for a book element: four typed attributes, a required title child, and author and editor
 * lists. Validation and XSD generation read these static declarations. getOrderedFields puts the
 * title first, with authors and editors free to mix after it.
 */
package com.elnovio.simplexmlschema.example.library;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlFieldChoiceGroup;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;

import java.util.Arrays;
import java.util.List;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class BookNode extends XmlElementSchema {
  public static final XmlAttributeDeclaration<String> ISBN =
      attribute("isbn", String.class).required().withCharacterMask("[0-9-]+").build();
  public static final XmlAttributeDeclaration<Integer> PAGES = attribute("pages", Integer.class).build();
  public static final XmlAttributeDeclaration<Boolean> LENDABLE =
      attribute("lendable", Boolean.class).withDefault("true").withDescription("Whether the book may leave the library").build();
  public static final XmlAttributeDeclaration<Format> FORMAT =
      attribute("format", Format.class).withDefault("paperback").build();
  public static final XmlChildElementDeclaration<TitleNode> TITLE = childElement(TitleNode.class, true);
  public static final XmlChildListDeclaration<AuthorNode> AUTHORS = childList(AuthorNode.class);
  public static final XmlChildListDeclaration<EditorNode> EDITORS = childList(EditorNode.class);

  public static String getClassDescription() {
    return "A book: its title first, then its authors and editors in any order.";
  }

  public List<XmlFieldOrderingElement> getOrderedFields() {
    // The choice group lets authors and editors interleave, as the tests show for Root's items and
    // notes.
    return Arrays.asList(TITLE, new XmlFieldChoiceGroup(AUTHORS, EDITORS));
  }
}
