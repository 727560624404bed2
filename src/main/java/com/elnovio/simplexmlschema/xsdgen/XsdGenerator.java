/*
 * Turns a set of mapped classes into an XSD schema tree and writes it to standard output, a file
 * or a string. The constructor keeps only concrete classes, with enums first and then the rest
 * sorted by element name. buildXSD walks that list: each enum becomes a named simple type of
 * sorted enumerations, and each other class becomes a top-level element with an anonymous complex
 * type. Child references are resolved against the same list, so a field typed by a supertype
 * expands to every concrete subclass given. Descriptions, field declarations and orderings all
 * come from the XmlSchemaInfo.
 */
package com.elnovio.simplexmlschema.xsdgen;

import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexml.SimpleXmlNodeWriter;
import com.elnovio.simplexmlschema.decl.EnumWithDescription;
import com.elnovio.simplexmlschema.decl.EnumWithXmlName;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XsdGenerator {

  /**
   * Builder for generating {@link XsdGenerator}.
   *
   */
  public static class Builder {

    private final XmlSchemaInfo _schemaInfo;
    /**
     * Classes gather in call order across withSchemaClasses and withAllSchemaClasses. Abstract
     * types and interfaces are dropped only when the generator is constructed.
     */
    private List<Class<?>> _nodeClasses = new ArrayList<Class<?>>();
    /**
     * Stays null unless withTargetNamespace is called, and is passed unchanged to both
     * targetNamespace and xmlns of the schema.
     */
    private String _targetNameSpace = null;

    private Builder(XmlSchemaInfo schemaInfo) {
      _schemaInfo = schemaInfo;
    }

    public Builder withSchemaClasses(Class<?>... schemaClasses) {
      _nodeClasses.addAll(Arrays.asList(schemaClasses));
      return this;
    }

    /**
     * Loads all the classes in the specified class loader
     *
     * @param classLoader the class loader to use to load all the relevant classes
     * @return this
     * @throws Exception if the classes cannot be loaded
     */
    public Builder withAllSchemaClasses(ClassLoader classLoader) throws Exception {
      // Appends to any classes already added rather than replacing them.
      _nodeClasses.addAll(_schemaInfo.loadElementClasses(classLoader));
      return this;
    }

    public Builder withTargetNamespace(String targetNameSpace) {
      _targetNameSpace = targetNameSpace;
      return this;
    }

    /**
     * The constructor copies the concrete classes into a new list, so later additions to this
     * builder do not reach a generator already built.
     */
    public XsdGenerator build() {
      return new XsdGenerator(_nodeClasses, _targetNameSpace, _schemaInfo);
    }
  }

  public static Builder forSchema(XmlSchemaInfo schemaInfo) {
    return new Builder(schemaInfo);
  }

  private final XmlSchemaInfo _schemaInfo;
  private final List<Class<?>> _nodeClasses;
  private final String _targetNamespace;

  @Deprecated
  public XsdGenerator(List<Class<?>> nodeClasses, XmlSchemaInfo schemaInfo) {
    this(nodeClasses, null, schemaInfo);
  }

  @Deprecated
  public XsdGenerator(List<Class<?>> nodeClasses, String targetNamespace, XmlSchemaInfo schemaInfo) {
    // This ordering fixes the order of top-level nodes in the output and the order in which
    // subclasses are searched for references.
    _nodeClasses = orderedConcreteClasses(nodeClasses);
    _targetNamespace = targetNamespace;
    _schemaInfo = schemaInfo;
  }

  /**
   * Interfaces and abstract classes are dropped because only concrete classes become elements or
   * types. The comparator puts every enum before every non-enum and otherwise compares element
   * names. So an enum named Zone still precedes an element class named Address.
   */
  private List<Class<?>> orderedConcreteClasses(List<Class<?>> nodeClasses) {
    List<Class<?>> concrete = new ArrayList<Class<?>>(nodeClasses.size());
    for(Class<?> c : nodeClasses) {
      if(!c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
        concrete.add(c);
      }
    }
    Collections.sort(concrete, new Comparator<Class<?>>() {
      @Override
      public int compare(Class<?> o1, Class<?> o2) {
        if(o1.isEnum() && !(o2.isEnum())) {
          return -1;
        }
        else if(!o1.isEnum() && (o2.isEnum())) {
          return 1;
        }
        return getDefaultName(o1).compareTo(getDefaultName(o2));
      }
    });
    return concrete;
  }

  /**
   * Builds a fresh schema tree on each call; nothing is kept between writes.
   */
  public void printXSD() throws IOException {
    XsdSchema schema = buildXSD();
    new SimpleXmlNodeWriter(System.out, new XsdNodeFormat()).writeNode(schema);
  }

  public void writeXSD(File f) throws IOException {
    XsdSchema schema = buildXSD();
    // try-with-resources closes the file writer even when writing throws; the flush runs before
    // that close.
    try (FileWriter fileWriter = new FileWriter(f)) {
      new SimpleXmlNodeWriter(fileWriter, new XsdNodeFormat(), true, true).writeNode(schema);
      fileWriter.flush();
    }
  }

  public String writeXSDToString() {
    XsdSchema schema = buildXSD();
    StringWriter sw = new StringWriter();
    // The checked IOException declared by writeNode is wrapped in a RuntimeException so this
    // method needs no throws clause.
    try {
      new SimpleXmlNodeWriter(sw, new XsdNodeFormat(), true, true).writeNode(schema);
    }
    catch(IOException e) {
      throw new RuntimeException(e);
    }
    sw.flush();
    return sw.toString();
  }

  private XsdSchema buildXSD() {
    XsdSchema schema = new XsdSchema();
    // One namespace value serves as both target and default namespace, so unprefixed ref values
    // name elements of this same schema.
    schema.setTargetNamespace(_targetNamespace);
    schema.setXmlns(_targetNamespace);
    // Qualified form means local elements in instance documents also carry the target namespace.
    schema.setElementFormDefault("qualified");
    // Children follow the constructor's ordering: enum types first, then elements by name.
    for(Class<?> c : _nodeClasses) {
      schema.getChildren().add(createElementOrType(c));
    }

    return schema;
  }

  private SimpleXmlNode createElementOrType(Class<?> c) {
    // The unchecked cast holds because isEnum was just checked.
    if(c.isEnum()) {
      return createEnumType((Class<? extends Enum<?>>) c);
    }
    else {
      return createElement(c);
    }
  }

  /**
   * Each enum constant becomes an enumeration value. The value is its XML name when it implements
   * EnumWithXmlName and its Java name otherwise, and an EnumWithDescription description becomes
   * its comment. Values are sorted afterwards, so output order is alphabetical rather than
   * declaration order.
   */
  private XsdSimpleType createEnumType(Class<? extends Enum<?>> c) {
    XsdSimpleType type = new XsdSimpleType();
    XsdRestriction restriction = initEnumRestriction(c, type);
    for(Enum<?> value : _schemaInfo.getEnumInfo(c).getValues()) {
      String name;
      if(value instanceof EnumWithXmlName) {
        name = ((EnumWithXmlName) value).getXmlName();
      } else {
        name = value.name();
      }
      String desc;
      if(value instanceof EnumWithDescription) {
        desc = ((EnumWithDescription) value).getDescription();
      } else {
        desc = null;
      }
      addChildEnum(restriction, name, desc);
    }
    // String.compareTo is case-sensitive, so a value "B" sorts before "a".
    sortEnumerations(restriction);
    return type;
  }

  private XsdRestriction initEnumRestriction(Class<? extends Enum<?>> c, XsdSimpleType type) {
    // The simple name here matches what getTypeName returns for an enum-typed attribute, so
    // attribute types resolve to this simple type.
    type.setNameAttribute(c.getSimpleName());
    type.setComment(_schemaInfo.getEnumInfo(c).getDescription());
    XsdRestriction restriction = new XsdRestriction();
    // Enumerated values restrict xsd:string, so any XML name can be a value.
    restriction.setBase("xsd:string");
    type.getChildren().add(restriction);
    return restriction;
  }

  private void addChildEnum(XsdRestriction restriction, String code, String desc) {
    XsdEnumeration xsdEnum = new XsdEnumeration();
    xsdEnum.setValueAttribute(code);
    if(desc != null) {
      xsdEnum.setComment(desc);
    }
    restriction.getChildren().add(xsdEnum);
  }

  private void sortEnumerations(XsdRestriction restriction) {
    Collections.sort(restriction.getChildren(), new Comparator<SimpleXmlNode>() {
      @Override
      public int compare(SimpleXmlNode o1, SimpleXmlNode o2) {
        // Every child here comes from addChildEnum, which always sets the value attribute before
        // the sort reads it.
        return ((String) o1.getAttributes().get(XsdEnumeration.VALUE)).compareTo((String) o2.getAttributes().get(XsdEnumeration.VALUE));
      }
    });
  }

  /**
   * Builds the top-level element for a class in one of three shapes. A node value with at most one
   * field declaration becomes simpleContent extending xsd:string. A value with more declarations
   * becomes a mixed complex type. No value gives a plain complex type of child references and
   * attributes. For example, a value plus two declarations goes mixed, while a value plus one
   * stays text-only.
   */
  private XsdElement createElement(Class<?> c) {
    XsdElement element = new XsdElement();
    element.setNameAttribute(getDefaultName(c));
    element.setComment(_schemaInfo.getElementInfo(c).getDescription());
    // Looked up by element name rather than by class, the same way getOrderedFields looks up the
    // ordering.
    XmlElementInfo typeInfo = _schemaInfo.getElementInfo(getDefaultName(c));
    boolean hasValue = typeInfo.hasNodeValue();
    boolean hasChildren = false;
    if(hasValue && typeInfo.getFieldDeclarations().size() > 1) {
      // This is a mixed content element
      hasChildren = true;
    }
    XsdComplexType complexType = new XsdComplexType();
    element.getChildren().add(complexType);
    if(hasValue && !hasChildren) {
      XsdSimpleContent simpleContent = new XsdSimpleContent();
      complexType.getChildren().add(simpleContent);
      XsdExtension extension = new XsdExtension();
      simpleContent.getChildren().add(extension);
      // The node value is always treated as a string
      extension.setBase("xsd:string");
    }
    else {
      if(hasValue) {
        complexType.setMixed("true");
      }
      // An empty ordering means no field order is declared, so every child goes into one
      // repeatable choice; otherwise a sequence follows the declared order.
      List<XmlFieldOrderingElement> orderedFields = getOrderedFields(c);
      if(orderedFields.isEmpty()) {
        addUnorderedFields(complexType, typeInfo);
      }
      else {
        addOrderedFields(complexType, typeInfo, orderedFields);
      }
      // Attributes are appended after the single choice or sequence. The sort below keeps them
      // after it, in name order, as XSD requires attributes to follow the content model.
      addAttributes(typeInfo, complexType);
      Collections.sort(complexType.getChildren(), new Comparator<SimpleXmlNode>() {
        @Override
        public int compare(SimpleXmlNode o1, SimpleXmlNode o2) {
          // Attributes go after the other children, ordered by name
          if(o1 instanceof XsdAttribute && o2 instanceof XsdAttribute) {
            return ((String) o1.getAttributes().get("name")).compareTo((String) o2.getAttributes().get("name"));
          }
          else if(o1 instanceof XsdAttribute) {
            return 1;
          }
          else if(o2 instanceof XsdAttribute) {
            return -1;
          }
          // Only one non-attribute child is expected, so two of them cannot be ordered
          else {
            throw new IllegalArgumentException("Cannot compare two children of types " + o1.getClass() + " and " + o2.getClass());
          }
        }
      });
    }
    return element;
  }

  /**
   * With no declared order, every child element and child list field may appear in any order and
   * any number of times through one choice of 0 to unbounded.
   */
  private void addUnorderedFields(XsdComplexType complexType, XmlElementInfo typeInfo) {
    complexType.getChildren().add(createChoiceForFields(typeInfo.getFieldDeclarations()));
  }

  /**
   * Each ordering entry becomes one step of the sequence. A single matched field with one concrete
   * class becomes a direct reference carrying the field's bounds. A single field with several
   * classes becomes a choice holding those bounds around bare references. Several matched fields
   * become a repeatable choice. An entry matching no field throws IllegalStateException, and child
   * fields no entry matched go into a trailing repeatable choice after a warning on standard
   * output.
   */
  private void addOrderedFields(XsdComplexType complexType, XmlElementInfo typeInfo, List<XmlFieldOrderingElement> orderedFields) {
    XsdSequence sequence = new XsdSequence();
    complexType.getChildren().add(sequence);
    // Gathers every field matched by any entry, so the leftover scan below can find child fields
    // no entry named.
    Set<XmlFieldDeclaration> matchingDecls = new HashSet<XmlFieldDeclaration>();
    for(XmlFieldOrderingElement orderingElement : orderedFields) {
      List<XmlFieldDeclaration> matchingFields = new ArrayList<XmlFieldDeclaration>();
      for(XmlFieldDeclaration field : typeInfo.getFieldDeclarations()) {
        if(orderingElement.matches(field)) {
          matchingFields.add(field);
          matchingDecls.add(field);
        }
      }

      if(matchingFields.isEmpty()) {
        throw new IllegalStateException("Ordering field " + orderingElement + " is not actually a field on " + typeInfo.getName());
      }
      else if(matchingFields.size() == 1) {
        XmlFieldDeclaration field = matchingFields.get(0);
        List<Class<?>> concreteSubclasses = getRefClasses(field);

        // Zero concrete classes also lands in the else branch, giving a choice with no references.
        if(concreteSubclasses.size() == 1) {
          sequence.getChildren().add(createRefForClass(concreteSubclasses.get(0), field));
        }
        else {
          XsdChoice choice = new XsdChoice();
          choice.setMinOccurs(getMinOccurs(field));
          choice.setMaxOccurs(getMaxOccurs(field));
          for(Class<?> concreteClass : concreteSubclasses) {
            // Bounds sit on the enclosing choice, so each reference carries none and the XSD
            // defaults of one apply.
            choice.getChildren().add(createRefForClass(concreteClass, null));
          }
          Collections.sort(choice.getChildren(), new ElementRefComparator());
          sequence.getChildren().add(choice);
        }
      }
      else {
        sequence.getChildren().add(createChoiceForFields(matchingFields));
      }
    }
    List<XmlFieldDeclaration> unmatchedDecls = new ArrayList<XmlFieldDeclaration>();
    for(XmlFieldDeclaration field : typeInfo.getFieldDeclarations()) {
      // Attribute declarations and any other non-child kinds are never ordered, so they cannot
      // count as unmatched.
      if(!(field instanceof XmlChildElementDeclaration) && !(field instanceof XmlChildListDeclaration)) {
        continue;
      }
      if(!matchingDecls.contains(field)) {
        unmatchedDecls.add(field);
      }
    }
    if(!unmatchedDecls.isEmpty()) {
      System.out.println("WARN: Element " + typeInfo.getName() + " doesn't fully specify the ordering of all elements");
      sequence.getChildren().add(createChoiceForFields(unmatchedDecls));
    }
  }

  /**
   * Fields other than child elements and child lists are skipped, so a whole declaration list can
   * be passed in. Each concrete class of a field yields a reference with that field's own bounds,
   * and references are sorted by ref name.
   */
  private XsdChoice createChoiceForFields(List<XmlFieldDeclaration> fields) {
    XsdChoice choice = new XsdChoice();
    choice.setMinOccurs("0");
    choice.setMaxOccurs("unbounded");
    for(XmlFieldDeclaration field : fields) {
      if(!(field instanceof XmlChildElementDeclaration) && !(field instanceof XmlChildListDeclaration)) {
        continue;
      }
      for(Class<?> concreteClass : getRefClasses(field)) {
        choice.getChildren().add(createRefForClass(concreteClass, field));
      }
    }
    Collections.sort(choice.getChildren(), new ElementRefComparator());
    return choice;
  }

  /**
   * A null field leaves both occurrence attributes unset; callers pass null when the bounds live
   * on an enclosing choice.
   */
  private XsdElement createRefForClass(Class<?> concreteClass, XmlFieldDeclaration field) {
    XsdElement ref = new XsdElement();
    ref.setRef(getDefaultName(concreteClass));
    if(field != null) {
      ref.setMinOccurs(getMinOccurs(field));
      ref.setMaxOccurs(getMaxOccurs(field));
    }
    return ref;
  }

  /**
   * Anything that is not a child element is cast to a child list, so callers must pass only those
   * two kinds. A required single child gives "1" and an optional one "0". A list gives its own
   * minimum, so 2 becomes "2".
   */
  private String getMinOccurs(XmlFieldDeclaration field) {
    if(field instanceof XmlChildElementDeclaration) {
      XmlChildElementDeclaration<?> decl = (XmlChildElementDeclaration<?>) field;
      return decl.isRequired() ? "1" : "0";
    }
    else {
      XmlChildListDeclaration<?> decl = (XmlChildListDeclaration<?>) field;
      return "" + decl.getMinOccurs();
    }
  }

  /**
   * A single child is capped at "1". A list maximum of -1 means no limit, so -1 gives "unbounded"
   * and 5 gives "5".
   */
  private String getMaxOccurs(XmlFieldDeclaration field) {
    if(field instanceof XmlChildElementDeclaration) {
      return "1";
    }
    if(field instanceof XmlChildListDeclaration) {
      int maxOccurs = ((XmlChildListDeclaration<?>) field).getMaxOccurs();
      return maxOccurs == -1 ? "unbounded" : "" + maxOccurs;
    }
    return "unbounded";
  }

  /**
   * Same cast rule as getMinOccurs: only child element or child list declarations may be passed.
   */
  private List<Class<?>> getRefClasses(XmlFieldDeclaration field) {
    if(field instanceof XmlChildElementDeclaration) {
      XmlChildElementDeclaration<?> decl = (XmlChildElementDeclaration<?>) field;
      return getConcreteSubclasses(decl.getElementClass());
    }
    else {
      XmlChildListDeclaration<?> decl = (XmlChildListDeclaration<?>) field;
      return getConcreteSubclasses(decl.getElementClass());
    }
  }

  /**
   * Each attribute declaration becomes an xsd:attribute. use is written only when the attribute is
   * required, leaving it optional by XSD default, and default is written only when non-null.
   */
  private void addAttributes(XmlElementInfo typeInfo, XsdComplexType complexType) {
    for(XmlFieldDeclaration field : typeInfo.getFieldDeclarations()) {
      if(field instanceof XmlAttributeDeclaration) {
        XmlAttributeDeclaration<?> att = (XmlAttributeDeclaration<?>) field;
        XsdAttribute xsdAtt = new XsdAttribute();
        xsdAtt.setNameAttribute(att.getAttributeName());
        xsdAtt.setType(getTypeName(att.getType(), att.getSubType()));
        if(att.isRequired()) {
          xsdAtt.setUse("required");
        }
        if(att.getDefault() != null) {
          xsdAtt.setDefault(att.getDefault());
        }
        xsdAtt.setComment(att.getDescription());
        complexType.getChildren().add(xsdAtt);
      }
    }
  }

  /**
   * Maps String, boxed or primitive Boolean, Integer and Long to built-in XSD types, with String
   * becoming xsd:NMTOKEN when subType is "nmtoken". Any other class falls back to its simple name.
   */
  private String getTypeName(Class<?> type, String subType) {
    if(type == String.class) {
      if("nmtoken".equals(subType)) {
        return "xsd:NMTOKEN";
      }
      else {
        return "xsd:string";
      }
    }
    if(type == Boolean.class || type == boolean.class) {
      return "xsd:boolean";
    }
    if(type == Integer.class || type == int.class) {
      return "xsd:integer";
    }
    if(type == Long.class || type == long.class) {
      return "xsd:long";
    }
    return type.getSimpleName();
  }

  /**
   * Scans the sorted node classes, so matches come in constructor order. Enums are excluded, a
   * concrete refClass in the list matches itself, and a class never given to the generator is
   * never returned.
   */
  private List<Class<?>> getConcreteSubclasses(Class<?> refClass) {
    List<Class<?>> classes = new ArrayList<Class<?>>();
    for(Class<?> c : _nodeClasses) {
      if(!c.isEnum() && refClass.isAssignableFrom(c)) {
        classes.add(c);
      }
    }
    return classes;
  }

  /**
   * Both top-level element names and ref values come from here, which keeps references pointing at
   * declared elements.
   */
  private static String getDefaultName(Class<?> cls) {
    return XmlSchemaInfo.classToElementName(cls);
  }

  private List<XmlFieldOrderingElement> getOrderedFields(Class<?> c) {
    return _schemaInfo.getElementInfo(getDefaultName(c)).getOrderedFields();
  }

  /**
   * Builds a temporary XmlSchemaInfo with a fixed schema version only to scan the given packages
   * for element classes.
   */
  @Deprecated
  public static List<Class<?>> loadAllSchemaClassesInPackages(ClassLoader loader, String... packageNames) throws Exception {
    return new XmlSchemaInfo(new SchemaVersion("1.0.0"), packageNames).loadElementClasses(loader);
  }

  /**
   * Orders references by their ref attribute; createRefForClass always sets it, so both sides have
   * one.
   */
  private static class ElementRefComparator implements Comparator<SimpleXmlNode> {
    @Override
    public int compare(SimpleXmlNode o1, SimpleXmlNode o2) {
      return ((String) o1.getAttributes().get("ref")).compareTo((String) o2.getAttributes().get("ref"));
    }
  }
}
