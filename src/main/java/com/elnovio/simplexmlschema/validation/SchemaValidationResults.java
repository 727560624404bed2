package com.elnovio.simplexmlschema.validation;

import com.elnovio.simplexml.api.IXmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Collects validation results that occur during XML schema validation.
 */
public class SchemaValidationResults {
  /**
   * Issues are grouped by severity. Each set drops duplicates by equals, and its iteration order
   * is hash order, not insertion or file order.
   */
  private Map<IssueSeverity, Set<SchemaValidationError>> _issuesBySeverity = new HashMap<IssueSeverity, Set<SchemaValidationError>>();

  /**
   * Adds an error to the validation results, with a message that is generated from a message template in the bundle.
   *
   * @param node The XML node with the error.
   * @param key  The message template key
   * @param args Any arguments needed by the message template.
   */
  public void addError(IXmlElement<?> node, @NotNull @PropertyKey(resourceBundle = SchemaValidationError.BUNDLE) String key, Object... args) {
    addIssue(new SchemaValidationError(node, null, IssueSeverity.Error, key, args));
  }

  /**
   * Adds an issue (error or warning), with a message that is generated from a message template in the bundle.
   *
   * @param node     The XML node with the error.
   * @param severity The issue severity (error or warning).
   * @param key      The message template key
   * @param args     Any arguments needed by the message template.
   */
  public void addIssue(IXmlElement<?> node, IssueSeverity severity, @NotNull @PropertyKey(resourceBundle = SchemaValidationError.BUNDLE) String key, Object... args) {
    addIssue(new SchemaValidationError(node, null, severity, key, args));
  }

  /**
   * A set is created only when its first issue arrives and is never emptied, so a present key
   * means at least one issue.
   */
  public void addIssue(SchemaValidationError issue) {
    Set<SchemaValidationError> issues = _issuesBySeverity.get(issue.getSeverity());
    if (issues == null) {
      issues = new HashSet<SchemaValidationError>();
      _issuesBySeverity.put(issue.getSeverity(), issues);
    }
    issues.add(issue);
  }

  /**
   * null or no severities means all of them. Severities come out in the order given, and the order
   * within one is unspecified. A new list is built on each call.
   */
  public List<? extends SchemaValidationError> getIssues(IssueSeverity... severities) {
    List<SchemaValidationError> result = new ArrayList<SchemaValidationError>();
    if (severities == null || severities.length == 0) {
      severities = IssueSeverity.values();
    }
    for (IssueSeverity severity : severities) {
      if (_issuesBySeverity.containsKey(severity)) {
        result.addAll(_issuesBySeverity.get(severity));
      }
    }
    return result;
  }

  /**
   * @return both fatal and nonfatal errors that occurred during schema validation.
   */
  public List<? extends SchemaValidationError> getErrors() {
    return getIssues(IssueSeverity.Fatal, IssueSeverity.Error);
  }

  public List<? extends SchemaValidationError> getWarnings() {
    return getIssues(IssueSeverity.Warning);
  }

  /**
   * Checks whether there are any issues of the given severities (of any severity if none are given).
   */
  public boolean hasIssues(IssueSeverity... severities) {
    if (severities == null || severities.length == 0) {
      severities = IssueSeverity.values();
    }
    for (IssueSeverity severity : severities) {
      // containsKey is enough because only non-empty sets are ever stored.
      if (_issuesBySeverity.containsKey(severity)) {
        return true;
      }
    }
    return false;
  }

  public boolean hasErrors() {
    return hasIssues(IssueSeverity.Fatal, IssueSeverity.Error);
  }

  public boolean hasWarnings() {
    return hasIssues(IssueSeverity.Warning);
  }


}
