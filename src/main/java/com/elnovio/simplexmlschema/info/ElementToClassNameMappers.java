/*
 * Supplies element-to-class-name mappers: a shared standard one that appends
 * XmlSchemaInfo.CLASS_SUFFIX to the element name, and per-call variants that first look the name
 * up in an exceptions map built from annotated schema classes. The map is built once when the
 * variant is created and afterwards only read, so lookups do no reflection.
 */
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexmlschema.decl.XmlElementName;
import com.elnovio.simplexmlschema.decl.XmlElementSchema;

import java.util.HashMap;
import java.util.Map;

public class ElementToClassNameMappers {

  private static class StandardElementToClassNameMapper implements ElementToClassNameMapper {
    public String classNameForElement(String elementName) {
      return elementName + XmlSchemaInfo.CLASS_SUFFIX;
    }
  }

  private final static ElementToClassNameMapper STANDARD =
      new StandardElementToClassNameMapper();

  public static ElementToClassNameMapper standard() {
    return STANDARD;
  }

  @SafeVarargs
  public static ElementToClassNameMapper standardWithExceptions(
      final Class<? extends XmlElementSchema>... exceptions) {
    final Map<String, String> exceptionsByElementName = buildExceptionsMap(exceptions);

    return new StandardElementToClassNameMapper() {
      public String classNameForElement(String elementName) {
        // A listed element gets the exception class's simple name with no suffix added; any other
        // name falls back to the standard suffix rule.
        if (exceptionsByElementName.containsKey(elementName)) {
          return exceptionsByElementName.get(elementName);
        } else {
          return super.classNameForElement(elementName);
        }
      }
    };
  }

  @SafeVarargs
  private static Map<String, String> buildExceptionsMap(
      Class<? extends XmlElementSchema>... exceptions) {
    final Map<String, String> map = new HashMap<>();
    for (Class<? extends XmlElementSchema> exception : exceptions) {
      // Every exception class must carry XmlElementName, since its element name is the map key;
      // one without it makes the whole call fail.
      final XmlElementName nameAnnotation = exception.getAnnotation(XmlElementName.class);
      if (nameAnnotation == null) {
        throw new IllegalArgumentException("Class " + exception + " does not have the " +
            "XmlElementName annotation");
      }
      // Two classes naming the same element leave only the one listed later.
      map.put(nameAnnotation.elementName(), exception.getSimpleName());
    }
    return map;
  }
}
