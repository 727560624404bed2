/*
 * Tests XmlSchemaValidator against the testschema classes: attribute types and masks, child counts
 * and order, undeclared content, version-limited fields, defaults, and issue location and sorting.
 * Most checks go through assertMessages, which parses the inline XML, validates it and compares
 * the sorted localized messages with the expected ones. An empty expected list means the document
 * must produce no issues. Validators built at version 2.0 exercise the added and removed
 * attributes.
 */
package com.elnovio.simplexmlschema;

import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.IssueSeverity;
import com.elnovio.simplexmlschema.validation.SchemaValidationError;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;
import com.elnovio.simplexmlschema.validation.XmlSchemaValidator;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.elnovio.simplexmlschema.TestDocs.parse;
import static com.elnovio.simplexmlschema.decl.XmlNodeMetadataBuilder.attribute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidationTest {
  private final XmlSchemaInfo _schema = TestDocs.schema("1.0");
  private final XmlSchemaValidator _validator = new XmlSchemaValidator(_schema);

  private void assertMessages(String xml, String... expected) throws Exception {
    assertMessages(_validator, xml, expected);
  }

  private static void assertMessages(XmlSchemaValidator validator, String xml, String... expected) throws Exception {
    List<String> sorted = new ArrayList<>(Arrays.asList(expected));
    // Sorting both sides ignores the order of reports, but duplicates still count.
    Collections.sort(sorted);
    assertEquals(sorted, TestDocs.messages(validator.validate(parse(xml))));
  }

  @Test
  public void validDocumentHasNoIssuesAndChecksProgressOnce() throws Exception {
    AtomicInteger checks = new AtomicInteger();
    // The second argument is a callback that is counted; for this document validation calls it
    // exactly once.
    SchemaValidationResults results = _validator.validate(
        parse("<Root id='r'><Head/><Item name='a'/><Note lang='en'>n</Note><SpecialItem name='b'/></Root>"), checks::incrementAndGet);
    assertFalse(results.hasIssues());
    assertEquals(1, checks.get());
  }

  @Test
  public void attributeValuesAreChecked() throws Exception {
    // Each attribute breaks a different rule: empty required id, non-boolean flag, empty integer,
    // a space in an nmtoken, BLUE which is no Color, LIGHT which is Shade's constant name rather
    // than its XML name, and a digit outside the [a-z]+ mask.
    assertMessages("<Root id='' flag='yes' count='' token='a b' color='BLUE' shade='LIGHT' code='ab1'><Head/><Item/></Root>",
                   "The attribute id is required on the element Root.",
                   "The attribute flag on the element Root must be a boolean.",
                   "The attribute count on the element Root must be an integer.",
                   "The attribute token on the element Root must be a valid nmtoken.",
                   "BLUE is not a value of Color for the attribute color on the element Root.",
                   "LIGHT is not a value of Shade for the attribute shade on the element Root.",
                   "The attribute code on the element Root contains invalid characters.");
    // All valid: a negative count is still an integer, an empty nmtoken passes, and shade uses the
    // XML name pale.
    assertMessages("<Root id='r' flag='false' count='-3' token='' color='RED' shade='pale' code='ab'><Head/><Item/></Root>");

    SchemaValidationResults results = new SchemaValidationResults();
    // Declared inline and checked directly through validateSchema, outside any element class.
    XmlAttributeDeclaration<String> prohibited = attribute("id", String.class).prohibited().build();
    prohibited.validateSchema(results, parse("<Root id='r'/>"), _schema);
    assertEquals(Arrays.asList("The attribute id is not allowed on the element Root."), TestDocs.messages(results));
  }

  @Test
  public void childCountsAreChecked() throws Exception {
    // Head is declared with childElement(HeadNode.class, true), so a second Head is one too many.
    assertMessages("<Root id='r'><Head/><Head/><Item/></Root>", "The element Head can appear only once.");
    // An empty Root lacks both Head and the minimum of one Item.
    assertMessages("<Root id='r'/>", "The element Head is required.", "There must be at least 1 Item elements.");
    // SpecialItem counts toward the Item limit: two Items plus one SpecialItem makes three, over
    // the maximum of 2.
    assertMessages("<Root id='r'><Head/><Item/><Item/><SpecialItem name='s'/></Root>", "There must be at most 2 Item elements.");
  }

  @Test
  public void contentAndAttributesMustBeDeclared() throws Exception {
    // Head allows neither text nor children, Item has no bogus attribute, and the empty Note lacks
    // the value that nodeValue(true) requires.
    assertMessages("<Root id='r'><Head>text<Note>x</Note></Head><Item bogus='1'/><Note/></Root>",
                   "The element cannot have text content.",
                   "The element cannot have children of type Note.",
                   "The element Item does not define the attribute bogus.",
                   "The element must have a value.");
  }

  @Test
  public void headerAttributesAreAllowed() throws Exception {
    // The xsi attributes and an unprefixed noNamespaceSchemaLocation are accepted on Root, but the
    // same unprefixed attribute on Item is reported.
    assertMessages("<Root id='r' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='s.xsd'" +
                   " noNamespaceSchemaLocation='s.xsd'><Head/><Item noNamespaceSchemaLocation='s.xsd'/></Root>",
                   "The element Item does not define the attribute noNamespaceSchemaLocation.");
  }

  @Test
  public void unknownElementsAreFatalOnlyAtTopLevel() throws Exception {
    // An unknown element validated on its own is Fatal.
    assertEquals(IssueSeverity.Fatal, _validator.validate(parse("<Bogus/>")).getErrors().get(0).getSeverity());

    SimpleXmlNode wrapper = parse("<Wrapper><Bogus/><Root id='r'><Head><Bogus/></Head><Item/></Root></Wrapper>");
    // A Bogus element directly under Wrapper is also Fatal.
    SchemaValidationResults underWrapper = _validator.validate(wrapper.getChild(0));
    assertEquals(Arrays.asList("Unrecognized element Bogus."), TestDocs.messages(underWrapper));
    assertEquals(IssueSeverity.Fatal, underWrapper.getErrors().get(0).getSeverity());

    SimpleXmlNode root = wrapper.getChild(1);
    // Validating Root reaches the Bogus inside Head, which is reported as a disallowed child
    // rather than an unrecognized element.
    assertEquals(Arrays.asList("The element cannot have children of type Bogus."), TestDocs.messages(_validator.validate(root)));
    // The same nested Bogus validated on its own is only an Error, since its parent Head is known.
    assertEquals(IssueSeverity.Error, _validator.validate(root.getChild(0).getChild(0)).getErrors().get(0).getSeverity());
  }

  @Test
  public void childrenMustFollowTheDeclaredOrder() throws Exception {
    // The leading Item comes before the required Head and is flagged as out of order; the second
    // Head is reported only as a repeat.
    assertMessages("<Root id='r'><Item/><Head/><Note>n</Note><Item/><Head/></Root>",
                   "The element Item is out of order.", "The element Head can appear only once.");
    // Items repeat, and the choice group lets notes and items mix.
    assertMessages("<Root id='r'><Head/><Note>n</Note><Item/><Item/><Note>m</Note></Root>");
  }

  @Test
  public void fieldsApplyOnlyToTheirVersions() throws Exception {
    // since is added in 2.0, so under 1.0 it is an undeclared attribute.
    assertMessages("<Root id='r' since='s'><Head/><Item/></Root>", "The element Root does not define the attribute since.");
    // until is removed in 2.0, so 1.0 still accepts it.
    assertMessages("<Root id='r' until='u'><Head/><Item/></Root>");
    XmlSchemaValidator version2 = new XmlSchemaValidator(TestDocs.schema("2.0"));
    // At 2.0 the roles swap: since becomes required and until undeclared.
    assertMessages(version2, "<Root id='r' until='u'><Head/><Item/></Root>",
                   "The attribute since is required on the element Root.",
                   "The element Root does not define the attribute until.");
  }

  @Test
  public void defaultsAreAppliedThroughTheTree() throws Exception {
    SimpleXmlNode root = parse("<Root id='r' count='5'><Head/><Item/><Note>n</Note><Item extra='e'/></Root>");
    _validator.applyDefaults(root);
    // The given count of 5 is kept, until gets its default old, the first Item gains extra=x, and
    // the second Item keeps e.
    assertEquals("5", root.getAttribute("count"));
    assertEquals("old", root.getAttribute("until"));
    assertEquals("x", root.getChild(1).getAttribute("extra"));
    assertEquals("e", root.getChild(3).getAttribute("extra"));
    // The tree with defaults filled in still validates.
    assertFalse(_validator.validate(root).hasIssues());

    root = parse("<Root/>");
    // At 2.0 until no longer applies, and the required id and since have no defaults, so count is
    // the only attribute added.
    new XmlSchemaValidator(TestDocs.schema("2.0")).applyDefaults(root);
    assertEquals(Arrays.asList("count"), new ArrayList<>(root.getAttributeNames()));
  }

  @Test
  public void issuesAreReportedWithTheirLocationAndSorted() throws Exception {
    SimpleXmlNode root = parse("<Root>\n<Head/>\n<Item>\ntext</Item>\n</Root>");
    SchemaValidationResults results = _validator.validate(root);
    List<SchemaValidationError> errors = new ArrayList<>(results.getErrors());
    Collections.sort(errors);
    // The location ends in :1 for Root's line, e.g. doc123.xml:1 becomes doc123.xml, the prefix
    // that getFullMessage uses.
    String file = root.getParseLocation().toString().replace(":1", "");
    assertEquals(Arrays.asList(file + ":1: The attribute id is required on the element Root.",
                               file + ":3: The element cannot have text content."),
                 Arrays.asList(errors.get(0).getFullMessage(), errors.get(1).getFullMessage()));
    assertTrue(results.hasErrors());
    assertFalse(results.hasWarnings());

    // A node built in code has no parse location, so its messages begin with Unknown file.
    SimpleXmlNode unread = new SimpleXmlNode("Root");
    unread.setAttribute("id", "warn");
    SchemaValidationResults warned = _validator.validate(unread);
    // The two errors are the missing Head and Item; the warning from RootNode.onValidate is
    // counted separately.
    assertEquals(2, warned.getErrors().size());
    // Neither error has a location, so they compare as equal.
    assertEquals(0, warned.getErrors().get(0).compareTo(warned.getErrors().get(1)));
    // An issue with a location sorts before one without.
    assertTrue(errors.get(0).compareTo(warned.getErrors().get(0)) < 0);
    assertTrue(warned.hasWarnings());
    assertEquals("Unknown file: The element warned is required.", warned.getWarnings().get(0).getFullMessage());
  }
}
