/*
 * Describes one XML attribute of an element and checks a parsed element against it. The
 * constructor, usually reached through XmlNodeMetadataBuilder.AttributeBuilder.build, fixes every
 * setting. validateSchema reads the attribute and reports missing, prohibited, wrongly typed or
 * masked-out values to SchemaValidationResults, passing enum checks to validateEnumValue and its
 * two lookup helpers. applyDefault fills in the default on an element that lacks the attribute,
 * and assertLegalOverride checks a replacing declaration against this one.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.util.Objects;

/**
 * Metadata for an attribute - specifies the type of the attribute.
 */
public class XmlAttributeDeclaration<T> extends XmlFieldDeclaration {
  private final String _description;
  private final String _attributeName;
  private final Class<T> _type;
  private final boolean _required;
  /**
   * Not set by the constructor, so isPrimary returns false for every instance.
   */
  private final boolean _primary = false;
  private final String _default;
  private final String _subType;
  private final boolean _prohibited;
  /**
   * Regular expression that the whole value must match; null turns the check off.
   */
  private final String _characterMask;

  /**
   * Creates a new attribute declaration for the given name and info. Values are type-checked for String (nmtoken
   * subtype), Boolean, Integer and enumerated types.
   */
  public XmlAttributeDeclaration( String attributeName, Class<T> type, boolean required, String description, String defaultValue, String subType, boolean prohibited, String characterMask, SchemaVersion sinceVersion, SchemaVersion removedVersion ) {
    super( sinceVersion, removedVersion );
    _attributeName = attributeName;
    _description = description;
    _type = type;
    _required = required;
    _default = defaultValue;
    _subType = subType;
    _prohibited = prohibited;
    _characterMask = characterMask;
  }

  public String getAttributeName() {
    return _attributeName;
  }

  public Class<T> getType() {
    return _type;
  }

  public boolean isRequired() {
    return _required;
  }

  public boolean isPrimary() {
    return _primary;
  }

  public String getDescription() {
    return _description;
  }

  public String getDefault() {
    return _default;
  }

  public boolean isProhibited() {
    return _prohibited;
  }

  public String getSubType() {
    return _subType;
  }

  public void validateSchema( SchemaValidationResults results, IXmlElement<?> node, XmlSchemaInfo schemaInfo ) {
    String nodeValue = node.getAttribute( getAttributeName() );
    String elementName = node.getName();

    // An empty value counts as missing for a required attribute, so required="" is reported as
    // AttributeRequired rather than as a type error.
    if( _required && (nodeValue == null || nodeValue.equals( "" )) ) {
      results.addError( node, "Java.XML.AttributeRequired", _attributeName, elementName );
    }
    else if( nodeValue != null ) {
      if( _prohibited ) {
        results.addError( node, "Java.XML.AttributeProhibited", _attributeName, elementName );
      }
      else {
        //
        // Check that the value is of the correct type.
        //
        if( _type == Boolean.class || _type == boolean.class ) {
          if( !(nodeValue.equals( "true" ) || nodeValue.equals( "false" )) ) {
            results.addError( node, "Java.XML.AttributeWrongType", _attributeName, elementName, "boolean" );
          }
        }
        else if( _type == String.class && "nmtoken".equals( _subType ) ) {
          if( !isNmtoken( nodeValue ) ) {
            results.addError( node, "Java.XML.AttributeWrongType", _attributeName, elementName, "valid nmtoken" );
          }
        }
        else if( _type == Integer.class || _type == int.class ) {
          // Integer.parseInt accepts an optional sign within int range, so "-5" passes while
          // "3000000000" or "1.0" report InvalidIntegerValue.
          try {
            Integer.parseInt( nodeValue );
          }
          catch( NumberFormatException e ) {
            results.addError( node, "Java.XML.InvalidIntegerValue",
                              _attributeName, elementName );
          }
        }
        else if( _type.isEnum() ) {
          validateEnumValue( results, node, nodeValue, elementName );
        }

        // Runs after the type checks, not instead of them, so one value can yield both a type
        // error and this error. String.matches needs the entire value to match: mask [a-z]+
        // rejects "abc1".
        if( _characterMask != null && !nodeValue.matches( _characterMask ) ) {
          results.addError( node, "Java.XML.AttributeContainsInvalidCharacters", _attributeName, elementName );
        }
      }
    }
  }

  /**
   * The lookup is chosen by whether the enum implements EnumWithXmlName; the error names the
   * offending value and the enum's simple name.
   */
  private void validateEnumValue( SchemaValidationResults results, IXmlElement<?> node, String nodeValue, String elementName ) {
    boolean found = EnumWithXmlName.class.isAssignableFrom( _type )
      ? findValueWithMatchingXmlName( nodeValue )
      : findValueWithMatchingName( nodeValue );

    if( !found ) {
      results.addError( node, "Java.XML.AttributeWrongEnumerationValue",
                   nodeValue, _attributeName, elementName, _type.getSimpleName() );
    }
  }

  /**
   * Linear scan over the constants, comparing case-sensitively with each getXmlName result.
   */
  private boolean findValueWithMatchingXmlName( String nodeValue ) {
    for( T value : _type.getEnumConstants() ) {
      if( nodeValue.equals( ((EnumWithXmlName)value).getXmlName() ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Enum.valueOf matches the Java constant name exactly, so for a constant RED the value "RED"
   * passes and "red" fails; the raw Class cast satisfies valueOf's generic bound.
   */
  private boolean findValueWithMatchingName( String nodeValue ) {
    try {
      Enum.valueOf( (Class)_type, nodeValue );
      return true;
    }
    catch( IllegalArgumentException e ) {
      return false;
    }
  }

  /**
   * Only name and type must agree; required, default, mask and the other settings of the
   * overriding attribute may differ. A non-attribute field is rejected outright.
   */
  public void assertLegalOverride( XmlFieldDeclaration field, String declaringClassName ) {
    if( !(field instanceof XmlAttributeDeclaration) ) {
      throw new IllegalStateException( "The attribute " + _attributeName +
                                       " on " + declaringClassName +
                                       " cannot be overridden by a field that isn't an attribute" );
    }

    XmlAttributeDeclaration<?> attrOverride = (XmlAttributeDeclaration)field;
    if( !(Objects.equals( _attributeName, attrOverride._attributeName ) &&
          Objects.equals( _type, attrOverride._type )) ) {
      throw new IllegalStateException( "The attribute " + _attributeName +
                                       " on " + declaringClassName +
                                       " must have the same name and type as the attribute it is overriding" );
    }
  }

  /**
   * Accepts letters, digits and the characters . - _ : at any position; Character.isLetter and
   * isDigit also admit non-ASCII letters and digits, so "élan-1" passes while "a b" fails on the
   * space.
   */
  public static boolean isNmtoken( String nodeValue ) {
    final int len = nodeValue.length();
    for( int i = 0; i < len; i++ ) {
      char c = nodeValue.charAt( i );
      if( !(Character.isLetter( c ) || Character.isDigit( c ) || c == '.' || c == '-' || c == '_' || c == ':') ) {
        return false;
      }
    }
    return true;
  }

  public String getCharacterMask() {
    return _characterMask;
  }

  /**
   * Only a missing attribute receives the default; one present with an empty value is left
   * untouched, and nothing happens when no default was declared.
   */
  public void applyDefault( IXmlElement<?> node ) {
    String attr = node.getAttribute( getAttributeName() );
    if( attr == null && _default != null ) {
      node.setAttribute( getAttributeName(), _default );
    }
  }
}
