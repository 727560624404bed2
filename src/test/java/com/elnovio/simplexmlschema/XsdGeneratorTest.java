/*
 * Tests the XSD that XsdGenerator writes. Under a generated schema, the JDK's XML Schema validator
 * must accept valid documents and reject invalid ones. Element and type declarations must take the
 * expected shape, and the deprecated constructor route must write the same text as the builder.
 */
package com.elnovio.simplexmlschema;

import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.testschema.Color;
import com.elnovio.simplexmlschema.xsdgen.XsdGenerator;
import org.junit.Test;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class XsdGeneratorTest {
  private final XmlSchemaInfo _schema = TestDocs.schema("1.0");
  private final ClassLoader _loader = getClass().getClassLoader();

  private static StreamSource source(String xml) {
    return new StreamSource(new StringReader(xml));
  }

  @Test
  public void generatedSchemaValidatesDocuments() throws Exception {
    // Color is passed explicitly because SchemaInfoTest shows the package scan leaves it out; the
    // target namespace means documents must declare urn:test.
    String xsd = XsdGenerator.forSchema(_schema).withSchemaClasses(Color.class).withAllSchemaClasses(_loader)
        .withTargetNamespace("urn:test").build().writeXSDToString();
    Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(source(xsd)).newValidator();
    // shade uses the XML name pale, and Note comes before Item, which the choice group allows.
    validator.validate(source("<Root xmlns='urn:test' id='r' since='s' color='RED' shade='pale'>" +
                              "<Head/><Note lang='en'>n</Note><Item/><SpecialItem name='s'/></Root>"));
    validator.validate(source("<label xmlns='urn:test'>text</label>"));
    // Item before Head breaks the sequence.
    assertThrows(SAXException.class, () -> validator.validate(source("<Root xmlns='urn:test' id='r' since='s'><Item/><Head/></Root>")));
    // LIGHT is not one of Shade's enumeration values, and this Root also has no Item.
    assertThrows(SAXException.class, () -> validator.validate(source("<Root xmlns='urn:test' id='r' since='s' shade='LIGHT'><Head/></Root>")));
  }

  @Test
  public void elementsTakeTheShapeOfTheirFields() throws Exception {
    // Collapsing the whitespace between tags lets the fragments below match regardless of
    // indentation.
    String xsd = XsdGenerator.forSchema(_schema).withAllSchemaClasses(_loader).build().writeXSDToString().replaceAll(">\\s+<", "><");
    // Root becomes a sequence: the required Head, then an unbounded choice holding Item with its
    // bounds of 1 and 2.
    assertTrue(xsd.contains("<xsd:element name=\"Root\"><xsd:complexType><xsd:sequence>" +
                            "<xsd:element ref=\"Head\" minOccurs=\"1\" maxOccurs=\"1\"/><xsd:choice minOccurs=\"0\" maxOccurs=\"unbounded\">" +
                            "<xsd:element ref=\"Item\" minOccurs=\"1\" maxOccurs=\"2\"/>"));
    // Head has no fields, so it gets an empty repeatable choice.
    assertTrue(xsd.contains("<xsd:element name=\"Head\"><xsd:complexType><xsd:choice minOccurs=\"0\" maxOccurs=\"unbounded\"/>"));
    // Note's required value makes its type mixed so it can hold text.
    assertTrue(xsd.contains("<xsd:element name=\"Note\"><xsd:complexType mixed=\"true\">"));
    assertTrue(xsd.contains("<xsd:element name=\"label\"><xsd:complexType><xsd:simpleContent><xsd:extension base=\"xsd:string\"/>"));
    // Each value uses its XML name, preceded by the shared description as a comment; deep is
    // written before pale, the reverse of the constant order.
    assertTrue(xsd.contains("<xsd:simpleType name=\"Shade\"><xsd:restriction base=\"xsd:string\"><!-- A shade -->" +
                            "<xsd:enumeration value=\"deep\"/><!-- A shade --><xsd:enumeration value=\"pale\"/>"));
  }

  @Test
  @SuppressWarnings("deprecation")
  public void olderRouteWritesTheSameSchema() throws Exception {
    File file = File.createTempFile("schema", ".xsd");
    file.deleteOnExit();
    // The older route loads the package's classes itself and writes to a file; that file must
    // equal the builder's string output exactly.
    new XsdGenerator(XsdGenerator.loadAllSchemaClassesInPackages(_loader, TestDocs.PACKAGE), _schema).writeXSD(file);
    assertEquals(XsdGenerator.forSchema(_schema).withAllSchemaClasses(_loader).build().writeXSDToString(), Files.readString(file.toPath()));
  }
}
