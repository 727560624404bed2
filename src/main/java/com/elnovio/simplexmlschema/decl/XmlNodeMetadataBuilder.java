/*
 * Builds XmlAttributeDeclaration objects fluently. attribute() starts an AttributeBuilder with a
 * name and type, each setter records one setting and returns the same builder for chaining, and
 * build passes everything to the declaration constructor. Unset values stay null, and required and
 * prohibited start false.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexmlschema.info.SchemaVersion;

public class XmlNodeMetadataBuilder {
  public static <T> AttributeBuilder<T> attribute( String attributeName, Class<T> attributeType ) {
    return new AttributeBuilder<T>( attributeName, attributeType );
  }

  public interface DeclarationBuilder {
    XmlFieldDeclaration build();
  }

  public static class AttributeBuilder<T> implements DeclarationBuilder {
    protected String _attributeName;
    protected Class<T> _attributeType;
    protected boolean _required = false;
    protected String _description;
    protected String _default;
    protected String _subType;
    protected boolean _prohibited;
    protected String _characterMask;
    protected SchemaVersion _sinceVersion;
    protected SchemaVersion _removedVersion;

    public AttributeBuilder( String attributeName, Class<T> attributeType ) {
      _attributeName = attributeName;
      _attributeType = attributeType;
    }

    /**
     * required and optional write the same flag, so the last call in a chain wins:
     * required().optional() builds an optional attribute.
     */
    public AttributeBuilder<T> required() {
      _required = true;
      return this;
    }

    public AttributeBuilder<T> optional() {
      _required = false;
      return this;
    }

    public AttributeBuilder<T> withDescription( String description ) {
      _description = description;
      return this;
    }

    /**
     * Stored as text and written by XmlAttributeDeclaration.applyDefault only when the attribute
     * is missing.
     */
    public AttributeBuilder<T> withDefault( String defaultVal ) {
      _default = defaultVal;
      return this;
    }

    public AttributeBuilder<T> asSubType( String subType ) {
      _subType = subType;
      return this;
    }

    public AttributeBuilder<T> prohibited() {
      _prohibited = true;
      return this;
    }

    public AttributeBuilder<T> withCharacterMask( String mask ) {
      _characterMask = mask;
      return this;
    }

    public AttributeBuilder<T> addedInVersion( SchemaVersion sinceVersion ) {
      _sinceVersion = sinceVersion;
      return this;
    }

    public AttributeBuilder<T> removedInVersion( SchemaVersion removedVersion ) {
      _removedVersion = removedVersion;
      return this;
    }

    /**
     * Each call makes a new declaration from the builder's current settings, so one builder can
     * produce several declarations with changes in between.
     */
    public XmlAttributeDeclaration<T> build() {
      return new XmlAttributeDeclaration<T>( _attributeName, _attributeType, _required, _description, _default,
                                             _subType, _prohibited, _characterMask, _sinceVersion, _removedVersion );
    }
  }
}
