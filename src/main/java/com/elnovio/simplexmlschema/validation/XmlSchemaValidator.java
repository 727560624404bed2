package com.elnovio.simplexmlschema.validation;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;

import java.util.List;

/**
 * Validates that an XML tree matches a given schema.
 */
public class XmlSchemaValidator {
  private final XmlSchemaInfo _schemaInfo;

  public XmlSchemaValidator(XmlSchemaInfo schemaInfo) {
    _schemaInfo = schemaInfo;
  }

  /**
   * Verifies that the given {@link IXmlElement} node is a match for this schema.  This method will check that the root
   * node has valid attribute values, that all child nodes are comprised of valid elements, that any non-internal validation
   * constraints are satisfied.
   *
   * @param node The node to validate.
   * @return a {@link SchemaValidationResults} object containing any errors that have occurred.
   */
  public SchemaValidationResults validate(IXmlElement<?> node) {
    return validate(node, (IProgressIndicator)null);
  }

  public SchemaValidationResults validate(IXmlElement<?> node, IProgressIndicator progress) {
    SchemaValidationResults validationResults = new SchemaValidationResults();
    validate(node, validationResults, progress);
    return validationResults;
  }

  /**
   * Verifies that the given {@link IXmlElement root node} matches the expected model, according to the schema, and
   * populates the specified {@link SchemaValidationResults validationResults} with any errors that may occur as a
   * result.
   *
   * @param node              The node to validate.
   * @param validationResults The {@link SchemaValidationResults} to populate with errors.
   */
  public void validate(IXmlElement<?> node, SchemaValidationResults validationResults) {
    validate(node, validationResults, null);
  }

  /**
   * Children are checked only under a known element, because legality and ordering need its
   * element info.
   */
  public void validate(IXmlElement<?> node, SchemaValidationResults validationResults, IProgressIndicator progress) {
    validateElement(node, validationResults, progress);
    if (_schemaInfo.isValidElementName(node.getName())) {
      validateChildren(node, validationResults);
    }
  }

  private void validateElement(IXmlElement<?> node, SchemaValidationResults results, IProgressIndicator progress) {
    if (progress != null) {
      progress.checkCanceled();
    }
    // An unknown element gets no further checks. It is Fatal at top level (no parent, or directly
    // under the wrapper) and an Error anywhere else.
    if (!_schemaInfo.isValidElementName(node.getName())) {
      IssueSeverity severity = isTopLevelElement(node) ? IssueSeverity.Fatal : IssueSeverity.Error;
      results.addIssue(node, severity, "Java.XML.UnrecognizedElementName", node.getName());
      return;
    }
    XmlElementInfo elementInfo = _schemaInfo.getElementInfo(node.getName());

    // The element's own hook runs before the per-field checks.
    elementInfo.onValidate(node, results);
    List<XmlFieldDeclaration> fields = elementInfo.getFieldDeclarations();
    for (XmlFieldDeclaration declaration : fields) {
      // Fields that don't apply to the schema's version are left to the extraneous-attribute check.
      if (declaration.appliesToVersion(_schemaInfo.getSchemaVersion())) {
        declaration.validateSchema(results, node, _schemaInfo);
      }
    }
    validateNoExtraneousAttributes(results, node);
    validateNoExtraneousValue(node, results);
  }

  private void validateNoExtraneousAttributes(SchemaValidationResults results, IXmlElement<?> node) {
    for (String attribute : node.getAttributeNames()) {
      if (!_schemaInfo.getElementInfo(node.getName()).isLegalAttributeName(attribute) && !isHeaderAttribute(node, attribute)) {
        results.addError(node, "Java.XML.DoesNotDefineAttribute", node.getName(), attribute);
      }
    }
  }

  private boolean isHeaderAttribute(IXmlElement<?> node, String attribute) {
    // The unprefixed noNamespaceSchemaLocation is accepted only on the root; the xsi and xmlns
    // forms are accepted on any element.
    return (node.getParent() == null && "noNamespaceSchemaLocation".equals(attribute)) ||
           "xsi".equals(attribute) ||
           "xmlns".equals(attribute) ||
           "xmlns:xsi".equals(attribute) ||
           "xsi:noNamespaceSchemaLocation".equals(attribute);
  }

  private void validateNoExtraneousValue(IXmlElement<?> node, SchemaValidationResults results) {
    // Any non-null text is an error unless the element declares a node value.
    if (node.getText() != null && !_schemaInfo.getElementInfo(node.getName()).hasNodeValue()) {
      results.addError(node, "Java.XML.CannotHaveTextContent");
    }
  }

  private void validateChildren(IXmlElement<?> node, SchemaValidationResults results) {
    // Only the first ordering violation under a parent is reported; later children are still
    // checked and validated.
    boolean correctlyOrdered = true;
    for (int i = 0; i < node.getNumChildren(); i++) {
      IXmlElement<?> child = node.getChild(i);
      // An illegal child is reported but not descended into.
      if (!isLegalChild(node, child)) {
        results.addError(node, "Java.XML.CannotHaveChildrenOfType", child.getName());
      } else {
        IXmlElement<?> previous = i == 0 ? null : node.getChild(i - 1);
        IXmlElement<?> next = i == node.getNumChildren() - 1 ? null : node.getChild(i + 1);
        if (correctlyOrdered && !isLegalPosition(node, child, previous, next)) {
          correctlyOrdered = false;
          results.addError(node, "Java.XML.IllegalOrdering", child.getName());
        }
        // Recursion goes as deep as the tree.
        validate(child, results);
      }
    }
  }

  private boolean isLegalChild(IXmlElement<?> parent, IXmlElement<?> child) {
    return _schemaInfo.isLegalChild(parent.getName(), child.getName());
  }

  private boolean isLegalPosition(IXmlElement<?> parent, IXmlElement<?> child, IXmlElement<?> previous, IXmlElement<?> next) {
    // Each child is checked only against its immediate siblings, so the ordering is verified pair
    // by pair.
    XmlFieldDeclaration field = _schemaInfo.getFieldForNodeType(parent.getName(), child.getName());

    XmlFieldDeclaration previousField = previous == null ? null : _schemaInfo.getFieldForNodeType(parent.getName(), previous.getName());

    XmlFieldDeclaration nextField = next == null ? null : _schemaInfo.getFieldForNodeType(parent.getName(), next.getName());

    return canInsertNode(parent, field, previousField, nextField);
  }

  /**
   * Walks the declared order. The previous sibling's field must not follow toInsert's field, and
   * the next sibling's must not precede it. E.g. with order A, B, C, inserting B after C fails,
   * because C matches once B has been found.
   */
  private boolean canInsertNode(IXmlElement<?> parent, XmlFieldDeclaration toInsert, XmlFieldDeclaration before, XmlFieldDeclaration after) {
    List<XmlFieldOrderingElement> ordering = _schemaInfo.getElementInfo(parent.getName()).getOrderedFields();
    boolean foundElement = false;
    for (XmlFieldOrderingElement orderingElement : ordering) {
      if (orderingElement.matches(toInsert)) {
        foundElement = true;
        // Matching toInsert first means a neighbour with the same field, such as a repeated list
        // entry, is always accepted.
        continue;
      }
      if (orderingElement.matches(before) && foundElement) {
        return false;
      }
      if (orderingElement.matches(after) && !foundElement) {
        return false;
      }
    }
    // An empty ordering allows anything; otherwise toInsert's field must appear in it.
    return foundElement || ordering.isEmpty();
  }

  /**
   * Applies default attribute values in an XML tree according to any defaults provided by the schema.
   *
   * @param xmlNode The node to which defaults will be applied
   */
  public void applyDefaults(IXmlElement<?> xmlNode) {
    // Elements with no info get no defaults, but their children are still visited.
    XmlElementInfo elementInfo = _schemaInfo.getElementInfo(xmlNode.getName());
    if (elementInfo != null) {
      for (XmlFieldDeclaration fieldDecl : elementInfo.getFieldDeclarations()) {
        if (fieldDecl instanceof XmlAttributeDeclaration && fieldDecl.appliesToVersion(_schemaInfo.getSchemaVersion())) {
          ((XmlAttributeDeclaration) fieldDecl).applyDefault(xmlNode);
        }
      }
    }
    for (IXmlElement<?> child : xmlNode.getChildren()) {
      applyDefaults(child);
    }
  }

  private boolean isTopLevelElement(IXmlElement<?> xmlNode) {
    // A child of the top-level wrapper counts as top level.
    return xmlNode.getParent() == null || _schemaInfo.isTopLevelWrapper(xmlNode.getParent());
  }
}
