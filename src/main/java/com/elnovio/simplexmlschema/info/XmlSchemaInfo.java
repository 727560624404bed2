/*
 * Maps XML element names to Java classes found in a list of packages, and from those classes
 * derives per-element info, enum info and the field of a parent that holds a given child. Each
 * lookup is memoized in its own Cache, so each name or key is resolved at most once per instance.
 * Element info and child-field lookups both build on the name-to-class cache, which asks the name
 * mapper for a simple class name and tries each package in order. classToElementName maps in the
 * other direction, from a class back to an element name. An optional wrapper element name lets
 * isTopLevelWrapper treat one named parent as a container of top-level elements.
 */
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlElementName;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.util.Cache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class XmlSchemaInfo {
  // Suffix that classToElementName strips from a class's simple name when no other rule applies,
  // e.g. "ActionNode" becomes "Action".
  public static final String CLASS_SUFFIX = "Node";

  public static final int CLASS_SUFFIX_LENGTH = CLASS_SUFFIX.length();

  private final SchemaVersion _schemaVersion;
  private final ElementToClassNameMapper _elementToClassNameMapper;
  private final List<String> _elementPackages;
  // Keyed by element name; a name with no class loads as null, and that miss is cached too.
  private final Cache<String, XmlElementInfo> _elementInfoMap;
  // Misses are remembered, so each unknown element name triggers the package search only once per
  // instance.
  private final Cache<String, Class<?>> _classByElementName;
  private final Cache<Class<? extends Enum<?>>, XmlEnumInfo> _enumInfoMap;
  // Keyed by the (parent element name, child element name) pair, built by getFieldForNodeType.
  private final Cache<ChildElementKey, XmlFieldDeclaration> _childElementFields;
  // Null when there is no wrapper element, which makes isTopLevelWrapper always false.
  private final String _wrapperElementName;
  // Used only by findClassForElement; loadElementClasses takes its own loader instead.
  private final ClassLoader _classLoader;

  /**
   * @deprecated use {@link #XmlSchemaInfo(SchemaVersion, ClassLoader, String...)}
   */
  @Deprecated
  public XmlSchemaInfo(SchemaVersion schemaVersion, String... elementPackages) {
    // Uses no wrapper and the standard mapper, and reaches the class loader that loaded
    // XmlSchemaInfo through the deprecated wrapper-name constructor.
    this(null, schemaVersion, ElementToClassNameMappers.standard(), elementPackages);
  }

  /**
   * @param classLoader The class loader to use to load Java classes corresponding to element names. This class loader
   *                    need not contain the actual schema XSD file (it can be in a different jar, for example), since
   *                    it is not used for loading schema.
   */
  public XmlSchemaInfo(SchemaVersion schemaVersion, ClassLoader classLoader, String... elementPackages) {
    // Same as the constructor below, with the standard mapper.
    this(null, schemaVersion, classLoader, ElementToClassNameMappers.standard(), elementPackages);
  }

  /**
   * @deprecated use {@link #XmlSchemaInfo(SchemaVersion, ClassLoader, ElementToClassNameMapper, String...)}
   */
  @Deprecated
  public XmlSchemaInfo(SchemaVersion schemaVersion, ElementToClassNameMapper elementToClassNameMapper, String... elementPackages) {
    this(null, schemaVersion, elementToClassNameMapper, elementPackages);
  }

  public XmlSchemaInfo(SchemaVersion schemaVersion, ClassLoader classLoader, ElementToClassNameMapper elementToClassNameMapper, String... elementPackages) {
    // No wrapper element.
    this(null, schemaVersion, classLoader, elementToClassNameMapper, elementPackages);
  }

  /**
   * @deprecated use {@link #XmlSchemaInfo(String, SchemaVersion, ClassLoader, String...)}
   */
  @Deprecated
  public XmlSchemaInfo(String wrapperElementName, SchemaVersion schemaVersion, String... elementPackages) {
    // Ends up with the standard mapper and the class loader that loaded XmlSchemaInfo.
    this(wrapperElementName, schemaVersion, ElementToClassNameMappers.standard(), elementPackages);
  }

  /**
   * @param wrapperElementName a wrapper element (allowed only at the top level) that allows multiple top-level
   *                           elements. Use null to denote that there is no such wrapper element.
   * @param classLoader        The class loader to use to load Java classes corresponding to element names. This class loader
   *                           need not contain the actual schema XSD file (it can be in a different jar, for example), since
   *                           it is not used for loading schema.
   */
  public XmlSchemaInfo(String wrapperElementName, SchemaVersion schemaVersion, ClassLoader classLoader, String... elementPackages) {
    this(wrapperElementName, schemaVersion, classLoader, ElementToClassNameMappers.standard(), elementPackages);
  }

  /**
   * @deprecated use {@link #XmlSchemaInfo(String, SchemaVersion, ClassLoader, ElementToClassNameMapper, String...)}
   */
  @Deprecated
  public XmlSchemaInfo(String wrapperElementName, SchemaVersion schemaVersion, ElementToClassNameMapper elementToClassNameMapper, String... elementPackages) {
    // Supplies the class loader that loaded XmlSchemaInfo.
    this(wrapperElementName, schemaVersion, XmlSchemaInfo.class.getClassLoader(), elementToClassNameMapper, elementPackages);
  }

  // Every other constructor delegates here. The caches are lazy, so no classes are loaded until
  // the first lookup.
  public XmlSchemaInfo(String wrapperElementName, SchemaVersion schemaVersion, ClassLoader classLoader, ElementToClassNameMapper elementToClassNameMapper, String... elementPackages) {
    _wrapperElementName = wrapperElementName;
    _schemaVersion = schemaVersion;
    _elementToClassNameMapper = elementToClassNameMapper;
    // Packages are searched in the order given here, so an earlier package shadows a later one
    // that holds a class of the same name.
    _elementPackages = Collections.unmodifiableList(Arrays.asList(elementPackages));
    _classLoader = classLoader;
    _elementInfoMap = new Cache<String, XmlElementInfo>(new Cache.Loader<String, XmlElementInfo>() {
      public XmlElementInfo load(String key) {
        Class<?> cls = getClassForElement(key);
        // Returning null lets the Cache store its null marker, so a name without a class is not
        // looked up again.
        return cls == null ? null : new XmlElementInfo(cls, _schemaVersion);
      }
    });
    _classByElementName = new Cache<String, Class<?>>(new Cache.Loader<String, Class<?>>() {
      public Class<?> load(String key) {
        return findClassForElement(key);
      }
    });

    // Every enum class yields an info object, so this cache never stores a miss.
    _enumInfoMap = new Cache<Class<? extends Enum<?>>, XmlEnumInfo>(new Cache.Loader<Class<? extends Enum<?>>, XmlEnumInfo>() {
      public XmlEnumInfo load(Class<? extends Enum<?>> key) {
        return new XmlEnumInfo(key);
      }
    });

    _childElementFields = new Cache<ChildElementKey, XmlFieldDeclaration>(new Cache.Loader<ChildElementKey, XmlFieldDeclaration>() {
      public XmlFieldDeclaration load(ChildElementKey key) {
        return findFieldDeclarationForChildElement(key);
      }
    });
  }

  public SchemaVersion getSchemaVersion() {
    return _schemaVersion;
  }

  // Returns null for a name with no matching class.
  public XmlElementInfo getElementInfo(String elementName) {
    return _elementInfoMap.get(elementName);
  }

  // Converts to the element name first, so a class and its element name share one cache entry.
  public XmlElementInfo getElementInfo(Class<?> cls) {
    return getElementInfo(classToElementName(cls));
  }

  public XmlEnumInfo getEnumInfo(Class<? extends Enum<?>> cls) {
    return _enumInfoMap.get(cls);
  }

  public boolean isValidElementName(String elementName) {
    return getClassForElement(elementName) != null;
  }

  // The child's class is looked up first so an unknown child name gives false; the parent's
  // element info then decides by class.
  public boolean isLegalChild(String elementName, String childElementName) {
    Class<?> childClass = getClassForElement(childElementName);
    if (childClass == null) {
      return false;
    }
    return getElementInfo(elementName).isLegalChild(childClass);
  }

  // An unknown element name gives false instead of reaching isAssignableFrom.
  public boolean isElementAssignable(String elementName, Class<?> targetClass) {
    Class<?> elementClass = getClassForElement(elementName);
    if (elementClass == null) {
      return false;
    }
    return targetClass.isAssignableFrom(elementClass);
  }

  // Null when the child name has no class or no field of the parent accepts it.
  public XmlFieldDeclaration getFieldForNodeType(String elementName, String childElementName) {
    return _childElementFields.get(new ChildElementKey(elementName, childElementName));
  }

  // Rules in order: an enum uses its simple name; an XmlElementSchema class with an XmlElementName
  // annotation uses the annotated name; any other class has the suffix cut from its simple name.
  public static String classToElementName(Class<?> cls) {
    String retVal;
    if (cls.isEnum()) {
      retVal = cls.getSimpleName();
    } else if (XmlElementSchema.class.isAssignableFrom(cls) && cls.getAnnotation(XmlElementName.class) != null) {
      retVal = cls.getAnnotation(XmlElementName.class).elementName();
    } else {
      String name = cls.getSimpleName();
      retVal = name.substring(0, name.length() - CLASS_SUFFIX_LENGTH);
    }
    return retVal;
  }

  private Class<?> getClassForElement(String elementName) {
    return _classByElementName.get(elementName);
  }

  /**
   * @param elementName The element name to look up.
   * @return the Java class that implements this element name.
   */
  private Class<?> findClassForElement(String elementName) {
    // The class name is computed once and then tried under each package in turn.
    String className = _elementToClassNameMapper.classNameForElement(elementName);
    for (String elementPackage : _elementPackages) {
      try {
        // Initializing the class runs its static initializers on load. The first package that
        // holds the class wins, and a ClassNotFoundException moves on to the next package.
        return Class.forName(elementPackage + "." + className, true, _classLoader);
      } catch (ClassNotFoundException e) {
        // Keep trying...
      }
    }
    // Reached only when no package holds the class; the caller caches this null as a miss.
    return null;
  }

  // Serves as the loader of the child-field cache. Calling it directly skips that cache and
  // repeats the scan.
  public XmlFieldDeclaration findFieldDeclarationForChildElement(ChildElementKey childElementKey) {
    Class<?> childElementClass = getClassForElement(childElementKey.getChildElementName());
    if (childElementClass == null) {
      System.out.println("WARNING: No class found for element [" + childElementKey.getChildElementName() + "] in packages " + _elementPackages);
      return null;
    }
    XmlElementInfo elementInfo = getElementInfo(childElementKey.getElementName());

    // Fields are scanned in declaration order, and the first one whose element class equals the
    // child's class or is a supertype of it wins. A field typed to a supertype that comes earlier
    // therefore takes the child ahead of a more specific field that comes later.
    for (XmlFieldDeclaration fieldDeclaration : elementInfo.getFieldDeclarations()) {
      Class<?> declClass = null;
      if (fieldDeclaration instanceof XmlChildListDeclaration) {
        declClass = ((XmlChildListDeclaration) fieldDeclaration).getElementClass();
      } else if (fieldDeclaration instanceof XmlChildElementDeclaration) {
        declClass = ((XmlChildElementDeclaration) fieldDeclaration).getElementClass();
      }
      // Fields of any other kind keep declClass null and are skipped.
      if (declClass != null && declClass.isAssignableFrom(childElementClass)) {
        return fieldDeclaration;
      }
    }
    return null;
  }

  // False with no wrapper configured or no parent; otherwise the parent's name is compared with
  // the wrapper name exactly.
  public boolean isTopLevelWrapper(IXmlElement<?> parent) {
    return _wrapperElementName != null && parent != null && parent.getName().equals(_wrapperElementName);
  }

  // Uses the loader passed in, not the one held by this instance, over the same package list.
  public List<Class<?>> loadElementClasses(final ClassLoader classLoader) throws Exception {
    return XmlSchemaClasses.loadAllInPackages(classLoader, _elementPackages);
  }

  // Cache key for child-field lookups; equals and hashCode use both names, so both must be
  // non-null.
  private static class ChildElementKey {
    private final String _elementName;
    private final String _childElementName;

    private ChildElementKey(String elementName, String childElementName) {
      _elementName = elementName;
      _childElementName = childElementName;
    }

    private String getChildElementName() {
      return _childElementName;
    }

    private String getElementName() {
      return _elementName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final ChildElementKey that = (ChildElementKey) o;

      if (!_childElementName.equals(that._childElementName)) return false;
      if (!_elementName.equals(that._elementName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the two name hashes with the usual 31 multiplier, in the same fields equals
      // compares.
      int result = _elementName.hashCode();
      result = 31 * result + _childElementName.hashCode();
      return result;
    }

  }

}
