package com.elnovio.simplexmlschema.info;

import java.lang.reflect.Method;

/**
 * A simple class to hold on to an enum class and expose its values and description.
 */
public class XmlEnumInfo {
  private Class<? extends Enum<?>> _cls;

  public XmlEnumInfo(Class<? extends Enum<?>> cls) {
    _cls = cls;
  }

  /**
   * Each call returns a new array; reflection failures are rethrown unchecked.
   */
  public Enum<?>[] getValues() {
    try {
      // Get the values() of the enum.
      final Method m = _cls.getMethod("values");
      return (Enum[]) m.invoke(null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public String getDescription() {
    return XmlElementInfo.getDescription(_cls);
  }
}
