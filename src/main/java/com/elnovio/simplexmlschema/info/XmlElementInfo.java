/*
 * Builds, for one schema class and one schema version, the reflective metadata used to check XML
 * elements against that class. The constructor gathers static XmlFieldDeclaration fields from the
 * class and all its supertypes, drops prohibited attributes, then sorts those that apply to the
 * version into an attribute-name lookup, a child-class lookup and at most one node-value
 * declaration. For a concrete class it also creates an instance through the no-argument
 * constructor, which supplies the field ordering and receives onValidate calls; an abstract class
 * gets no instance, an empty ordering and no custom validation.
 */
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.decl.XmlNodeValueDeclaration;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the metadata about a {@link com.elnovio.simplexmlschema.decl.XmlElementSchema}
 * class
 */
public class XmlElementInfo {
  private final Class<?> _cls;

  private final String _name;

  // The fields of this element, including inherited ones, without prohibited attributes
  private final List<XmlFieldDeclaration> _fieldDeclarations;

  //-- Filled in by processFields

  // Maps from attribute name to Attribute
  private final Map<String, XmlAttributeDeclaration<?>> _legalAttributes;

  // Maps from classType to the field declaration with that field type.
  private final Map<Class<?>, XmlFieldDeclaration> _legalChildren;

  private final List<XmlFieldOrderingElement> _orderedFields;

  private XmlNodeValueDeclaration _nodeValue;

  /**
   * Null exactly when the class is abstract, since a failing constructor throws instead of leaving
   * it null.
   */
  private final XmlElementSchema _elementInstance;

  /**
   * @param cls the class for the element to create a helper for
   */
  public XmlElementInfo(Class<?> cls, SchemaVersion version) {
    _cls = cls;
    _name = XmlSchemaInfo.classToElementName(cls);

    // Collect the field declarations of the class and its supertypes.
    _fieldDeclarations = Collections.unmodifiableList(extractAllFields(cls));

    final Map<String, XmlAttributeDeclaration<?>> legalAttributes = new HashMap<>();
    final Map<Class<?>, XmlFieldDeclaration> legalChildren =
        new HashMap<>();
    // processFields fills the two mutable maps first; only afterwards are they wrapped, so the
    // stored views cannot be changed through this object.
    _nodeValue = processFields(_fieldDeclarations, version, legalAttributes, legalChildren);
    _legalChildren = Collections.unmodifiableMap(legalChildren);
    _legalAttributes = Collections.unmodifiableMap(legalAttributes);

    if (! Modifier.isAbstract(_cls.getModifiers())) {
      try {
        // A concrete class without a usable no-argument constructor, or whose constructor throws,
        // fails construction here with a RuntimeException wrapping the cause.
        _elementInstance = (XmlElementSchema) _cls.getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      _elementInstance = null;
    }

    if (_elementInstance != null) {
      _orderedFields =
          Collections.unmodifiableList(_elementInstance.getOrderedFields());
    } else {
      _orderedFields = Collections.emptyList();
    }
  }

  public List<XmlFieldDeclaration> getFieldDeclarations() {
    return _fieldDeclarations;
  }

  public boolean isLegalAttributeName(String attribute) {
    return _legalAttributes.containsKey(attribute);
  }

  public XmlAttributeDeclaration<?> getAttributeDeclaration(String attribute) {
    return _legalAttributes.get(attribute);
  }

  public List<XmlAttributeDeclaration<?>> getLegalAttributes() {
    // Returns a fresh copy that callers may modify; its order follows the HashMap and is
    // unspecified.
    return new ArrayList<XmlAttributeDeclaration<?>>(_legalAttributes.values());
  }

  /**
   * Also matches subclasses: a child whose class extends or implements a declared child class is
   * legal, found by a linear scan of the keys.
   */
  public boolean isLegalChild(Class<?> childClass) {
    for (Class<?> legalChildClass : _legalChildren.keySet()) {
      if (legalChildClass.isAssignableFrom(childClass)) {
        return true;
      }
    }
    return false;
  }

  public Set<Class<?>> getLegalChildren() {
    return _legalChildren.keySet();
  }

  public Class<?> getElementType() {
    return _cls;
  }

  public List<XmlFieldDeclaration> getChildFields() {
    // Holds one declaration per child class, because processFields keys children by class and a
    // later entry replaces an earlier one.
    return new ArrayList<>(_legalChildren.values());
  }

  public List<XmlFieldOrderingElement> getOrderedFields() {
    return _orderedFields;
  }

  public boolean hasNodeValue() {
    return _nodeValue != null;
  }

  public XmlNodeValueDeclaration getNodeValue() {
    return _nodeValue;
  }

  public String getName() {
    return _name;
  }

  public String getDescription() {
    return getDescription(_cls);
  }

  public void onValidate(IXmlElement<?> xmlElement, SchemaValidationResults results) {
    if (_elementInstance != null) {
      _elementInstance.onValidate(xmlElement, results);
    }
  }

  /**
   * Only a public static getClassDescription declared by cls itself counts; an inherited one, an
   * instance method, a non-String result or any reflection failure yields null.
   */
  static String getDescription(Class<?> cls) {
    try {
      // Let's see if this element has a static getClassDescription() method
      // and return the result if so.
      final Method method = cls.getMethod("getClassDescription");
      if (!Modifier.isStatic(method.getModifiers()) ||
          method.getDeclaringClass() != cls) {
        return null;
      }
      return (String) method.invoke(null);
    } catch (Exception e) {
      // Doesn't have one, doesn't matter...
      return null;
    }
  }

  /**
   * Breadth-first over the type hierarchy: cls first, then its superclass and interfaces, then
   * theirs. The traversed set stops an interface reached by two paths from being scanned twice,
   * and because fields are keyed by name, the first class reached that declares a name keeps its
   * declaration.
   */
  private List<XmlFieldDeclaration> extractAllFields(Class<?> cls) {
    final Map<String, XmlFieldDeclaration> fieldDeclarations = new HashMap<>();
    final List<Class<?>> queue = new ArrayList<>();
    final Set<Class<?>> alreadyTraversed = new HashSet<>();

    queue.add(cls);

    while (! queue.isEmpty()) {
      Class<?> c = queue.remove(0);
      if (alreadyTraversed.add(c)) {
        extractAllFields(c, fieldDeclarations, queue);
      }
    }

    // The list order comes from the HashMap values and is therefore unspecified.
    final List<XmlFieldDeclaration> fieldDeclarationList =
        new ArrayList<>(fieldDeclarations.values());

    // Remove all of the prohibited attributes.
    for (Iterator<XmlFieldDeclaration> it = fieldDeclarationList.iterator(); it.hasNext();) {
      XmlFieldDeclaration fieldDeclaration = it.next();
      if (fieldDeclaration instanceof XmlAttributeDeclaration &&
          ((XmlAttributeDeclaration) fieldDeclaration).isProhibited()) {
        it.remove();
      }
    }

    return fieldDeclarationList;
  }

  private void extractAllFields(Class<?> cls, Map<String, XmlFieldDeclaration> fields, List<Class<?>> queue) {
    // getSuperclass returns null for Object and for interfaces, and those nulls are queued too, so
    // they end here.
    if (cls == null) {
      return;
    }

    extractFieldsForSingleClass(cls, fields);

    queue.add(cls.getSuperclass());

    //noinspection Java8ArraysStream
    queue.addAll(Arrays.asList(cls.getInterfaces()));
  }

  private void extractFieldsForSingleClass(Class<?> cls, Map<String, XmlFieldDeclaration> fieldDeclarations) {
    final Field[] fields = cls.getDeclaredFields();
    for (Field f : fields) {
      // Interested in all static fields that are of type XmlFieldDeclaration
      if (Modifier.isStatic(f.getModifiers()) &&
          XmlFieldDeclaration.class.isAssignableFrom(f.getType())) {
        try {
          // Needed to read private static declarations.
          f.setAccessible(true);
          final XmlFieldDeclaration fieldDeclaration =
              (XmlFieldDeclaration) f.get(null);
          // A name already taken by a class reached earlier keeps that earlier declaration; the
          // one found here is only used to call assertLegalOverride against it with this class's
          // name.
          if (fieldDeclarations.containsKey(f.getName())) {
            final XmlFieldDeclaration existing = fieldDeclarations.get(f.getName());
            fieldDeclaration.assertLegalOverride(existing, cls.getName());
          } else {
            fieldDeclarations.put(f.getName(), fieldDeclaration);
          }
        } catch (IllegalAccessException e) {
          // Should never happen
          throw new RuntimeException(e);
        }
      }
    }
  }

  private XmlNodeValueDeclaration processFields(List<XmlFieldDeclaration> fieldDeclarations,
                                                SchemaVersion version,
                                                Map<String, XmlAttributeDeclaration<?>> legalAttributes,
                                                Map<Class<?>, XmlFieldDeclaration> legalChildren) {
    XmlNodeValueDeclaration value = null;

    for (XmlFieldDeclaration fieldDecl : fieldDeclarations) {
      // Declarations outside the version are left out of every lookup, so their attributes,
      // children or node value are illegal for that version.
      if (!fieldDecl.appliesToVersion(version)) {
        continue;
      }
      if (fieldDecl instanceof XmlAttributeDeclaration) {
        // Keyed by attribute name, so two applicable declarations with the same name leave the one
        // met last in the unspecified list order.
        legalAttributes.put(((XmlAttributeDeclaration) fieldDecl).getAttributeName(), (XmlAttributeDeclaration) fieldDecl);
      } else if (fieldDecl instanceof XmlChildElementDeclaration) {
        legalChildren.put(((XmlChildElementDeclaration) fieldDecl).getElementClass(), fieldDecl);
      } else if (fieldDecl instanceof XmlChildListDeclaration) {
        legalChildren.put(((XmlChildListDeclaration) fieldDecl).getElementClass(), fieldDecl);
      } else if (fieldDecl instanceof XmlNodeValueDeclaration) {
        // If several node-value declarations apply, the last one met is kept.
        value = (XmlNodeValueDeclaration) fieldDecl;
      }
    }

    return value;
  }
}
