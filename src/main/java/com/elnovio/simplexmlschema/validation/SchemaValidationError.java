/*
 * Holds one validation issue: the element it concerns, an optional attribute, a severity, and a
 * message key with arguments that are localized from the simplexmlschema bundle only when a
 * message is asked for. The constructor rejects a null element or key, which lets equals, hashCode
 * and compareTo use them directly. Equality covers all five fields, so SchemaValidationResults'
 * hash sets keep only one copy of an identical issue.
 */
package com.elnovio.simplexmlschema.validation;

import com.elnovio.pl.pli18n.api.PropertiesBundleFactory;
import com.elnovio.simplexml.api.IXmlElement;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class SchemaValidationError implements Comparable<SchemaValidationError> {
  /**
   * Name of the properties bundle holding the validation messages.
   */
  public static final String BUNDLE = "simplexmlschema";

  private IXmlElement<?> _element;
  /**
   * Null when the issue is not tied to a particular attribute.
   */
  private String _attribute;
  private IssueSeverity _severity;
  private String _key;
  private Object[] _args;

  /**
   * The args array reference is kept as passed, not copied.
   */
  public SchemaValidationError(IXmlElement<?> element, String attribute, IssueSeverity severity, @NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... args) {
    if (element == null) {
      throw new NullPointerException("element cannot be null");
    }
    if (key == null) {
      throw new NullPointerException("key cannot be null");
    }
    _element = element;
    _attribute = attribute;
    _severity = severity;
    _key = key;
    _args = args;
  }

  public String getAttribute() {
    return _attribute;
  }

  public IXmlElement<?> getElement() {
    return _element;
  }

  public IssueSeverity getSeverity() {
    return _severity;
  }

  @Override
  public String toString() {
    return getFullMessage();
  }

  /**
   * Orders by the element's parse location; errors without one, and a null argument, sort after
   * those with one.
   */
  public int compareTo(SchemaValidationError o) {
    if (o == null) {
      return -1;
    }
    if (_element.getParseLocation() == null) {
      return o._element.getParseLocation() == null ? 0 : 1;
    }
    if (o._element.getParseLocation() == null) {
      return -1;
    }
    return _element.getParseLocation().compareTo(o._element.getParseLocation());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final SchemaValidationError that = (SchemaValidationError) o;

    // Arrays.equals compares element by element, so two errors whose arguments hold equal values
    // are equal even when the arrays are different objects.
    if (!Arrays.equals(_args, that._args)) return false;
    if (!_severity.equals(that._severity)) return false;
    if (!_key.equals(that._key)) return false;
    if (!_element.equals(that._element)) return false;
    if (!Objects.equals(_attribute, that._attribute)) return false;

    return true;
  }

  public int hashCode() {
    int result = _element.hashCode();
    result = 31 * result + _severity.hashCode();
    result = 31 * result + _key.hashCode();
    result = 31 * result + Arrays.hashCode(_args);
    // A null attribute adds nothing to the hash, which matches equals treating two null attributes
    // as equal.
    if (_attribute != null) {
      result = 31 * result + _attribute.hashCode();
    }
    return result;
  }

  public String getFullMessage() {
    // Without a parse location, the localized "Java.XML.UnknownFile" text is used as the location,
    // formatted with this error's own arguments. The bundle is loaded on each call.
    String location = _element.getParseLocation() == null ? PropertiesBundleFactory.loadPropertiesBundle(BUNDLE).localize("Java.XML.UnknownFile", _args) : _element.getParseLocation().toString();
    return location + ": " + this.getLocalizedMessage();
  }

  public String getLocalizedMessage() {
    // The text is resolved at call time, so it follows whatever the bundle returns at that moment.
    return PropertiesBundleFactory.loadPropertiesBundle(BUNDLE).localize(_key, _args);
  }

}
