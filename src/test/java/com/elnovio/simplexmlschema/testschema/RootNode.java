/*
 * Top-level element of the test schema. It declares one attribute for each kind of check the
 * validator makes, two attributes limited by version, and three child fields. getOrderedFields
 * requires Head first, then any mix of items and notes. onValidate adds a custom warning when id
 * is warn, so tests can see hook-raised issues beside the built-in ones.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlFieldChoiceGroup;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.validation.IssueSeverity;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.util.Arrays;
import java.util.List;

import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;

public class RootNode extends XmlElementSchema {
  public static final XmlAttributeDeclaration<String> ID = attribute("id", String.class).required().build();
  public static final XmlAttributeDeclaration<Boolean> FLAG = attribute("flag", Boolean.class).build();
  public static final XmlAttributeDeclaration<Integer> COUNT = attribute("count", Integer.class).withDefault("1").build();
  public static final XmlAttributeDeclaration<String> TOKEN = attribute("token", String.class).asSubType("nmtoken").build();
  public static final XmlAttributeDeclaration<Color> COLOR = attribute("color", Color.class).build();
  public static final XmlAttributeDeclaration<Shade> SHADE = attribute("shade", Shade.class).build();
  public static final XmlAttributeDeclaration<String> CODE = attribute("code", String.class).withCharacterMask("[a-z]+").build();
  public static final XmlAttributeDeclaration<String> SINCE =
      attribute("since", String.class).required().addedInVersion(new SchemaVersion("2.0")).build();
  public static final XmlAttributeDeclaration<String> UNTIL =
      attribute("until", String.class).withDefault("old").removedInVersion(new SchemaVersion("2.0")).build();
  public static final XmlChildElementDeclaration<HeadNode> HEAD = childElement(HeadNode.class, true);
  /**
   * Bounds the item count at 1 to 2, shown in the XSD as minOccurs 1 and maxOccurs 2; SpecialItem
   * elements also count toward it.
   */
  public static final XmlChildListDeclaration<ItemNode> ITEMS = new XmlChildListDeclaration<>(ItemNode.class, 1, 2, null, null);
  public static final XmlChildListDeclaration<NoteNode> NOTES = childList(NoteNode.class);

  public static String getClassDescription() {
    return "The root";
  }

  public List<XmlFieldOrderingElement> getOrderedFields() {
    // The choice group becomes an unbounded XSD choice, so items and notes may interleave after
    // Head.
    return Arrays.asList(HEAD, new XmlFieldChoiceGroup(ITEMS, NOTES));
  }

  /**
   * Called during validation; the message key is reused with warned as its argument, which gives
   * The element warned is required.
   */
  public void onValidate(IXmlElement<?> element, SchemaValidationResults results) {
    if ("warn".equals(element.getAttribute("id"))) {
      results.addIssue(element, IssueSeverity.Warning, "Java.XML.ElementRequired", "warned");
    }
  }
}
